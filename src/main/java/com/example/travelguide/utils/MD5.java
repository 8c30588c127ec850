package com.example.travelguide.utils;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * The lower-case hex MD5 of the UTF-8 text; passwords are sent only in this form.
	 */
	public static String MD5Encrypt(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff drops the sign so every byte prints as two digits, e.g. -1 as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
