/*
 * Carries one run of an event code: the caller's positional params, the return params a runner
 * adds, and the success flag and failure exception set when the run ends. Lookups by index return
 * null rather than throwing. Equality ignores every result field, so a finished event equals a
 * fresh one with the same code and params.
 */
package com.garbenor.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One run of an event code: positional params in, positional return params out. Two events are
 * equal when code and params are equal.
 */
public class Event {

	private final int mEventCode;
	private final Object[] mParams;
	private List<Object> mReturnParams;
	private boolean mIsSuccess;
	private Exception mFailException;

	public Event(int code, Object... params) {
		mEventCode = code;
		mParams = params;
	}

	public int getEventCode() {
		return mEventCode;
	}

	public Object getParamAtIndex(int index) {
		// An out-of-range index and a null params array both yield null, so callers cannot tell a
		// missing param from a null one. The array is null only when a null array is passed
		// explicitly; calling with no varargs gives an empty array.
		if (mParams == null || index < 0 || index >= mParams.length) {
			return null;
		}
		return mParams[index];
	}

	public void addReturnParam(Object obj) {
		if (mReturnParams == null) {
			mReturnParams = new ArrayList<Object>();
		}
		mReturnParams.add(obj);
	}

	public Object getReturnParamAtIndex(int index) {
		if (mReturnParams == null || index < 0 || index >= mReturnParams.size()) {
			return null;
		}
		return mReturnParams.get(index);
	}

	/** the first return param that is an instance of cls, else null */
	public Object findReturnParam(Class<?> cls) {
		if (mReturnParams != null) {
			for (Object obj : mReturnParams) {
				if (cls.isInstance(obj)) {
					return obj;
				}
			}
		}
		return null;
	}

	public boolean isSuccess() {
		return mIsSuccess;
	}

	public void setSuccess(boolean bSuccess) {
		mIsSuccess = bSuccess;
	}

	public Exception getFailException() {
		return mFailException;
	}

	public void setFailException(Exception e) {
		mFailException = e;
	}

	public String getFailMessage() {
		return mFailException == null ? null : mFailException.getMessage();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Event)) {
			return false;
		}
		Event other = (Event) o;
		return mEventCode == other.mEventCode && Arrays.equals(mParams, other.mParams);
	}

	@Override
	public int hashCode() {
		return 31 * mEventCode + Arrays.hashCode(mParams);
	}
}
