/*
 * Pairs an id with a display name and a flag. Equality and hash rest on the id alone, so list
 * lookups such as contains and remove match by id.
 */
package com.garbenor.core;

import java.io.Serializable;

/** An id (for chosen pictures: the file path) with a display name; equal by id. */
public class NameObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String mId;
	private String mName;
	private boolean mIsOriginal;

	public NameObject(String id) {
		mId = id;
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public boolean isOriginal() {
		return mIsOriginal;
	}

	public void setOriginal(boolean bOriginal) {
		mIsOriginal = bOriginal;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof NameObject)) {
			return false;
		}
		String id = ((NameObject) o).mId;
		// Null ids equal each other, which keeps this consistent with hashCode returning 0 for
		// them.
		return mId == null ? id == null : mId.equals(id);
	}

	@Override
	public int hashCode() {
		return mId == null ? 0 : mId.hashCode();
	}
}
