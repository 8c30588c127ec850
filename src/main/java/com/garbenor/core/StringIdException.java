package com.garbenor.core;

/** An exception whose message is a string resource of the application. */
public class StringIdException extends Exception {

	private static final long serialVersionUID = 1L;

	public StringIdException(int stringId) {
		// The text is resolved at construction and needs XApplication.onCreate to have run.
		super(XApplication.getApplication().getString(stringId));
	}
}
