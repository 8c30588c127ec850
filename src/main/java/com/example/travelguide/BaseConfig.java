package com.example.travelguide;

/** Build switches of the app. */
public class BaseConfig {

	/** when set, utils.L writes its messages to the log */
	public static final boolean debug = false;
}
