/*
 * Converts Chinese characters to lower-case, toneless pinyin with pinyin4j, writing ü as v, and
 * copies every other character through unchanged. getFirstSpell builds on getPinyin: it converts
 * only the first character and keeps one upper-cased letter of the result.
 */
package com.garbenor.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

public class PinyinUtils {

	/**
	 * A single format object, configured in the static block below, is reused by every conversion.
	 */
	private static final HanyuPinyinOutputFormat sFormat = new HanyuPinyinOutputFormat();

	static {
		sFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		sFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		sFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/** the pinyin of every Chinese character (first reading, no tones); other characters stay */
	public static String getPinyin(String hanzi) {
		StringBuilder sb = new StringBuilder();
		for (char c : hanzi.toCharArray()) {
			// pinyin4j returns null for a char that has no reading, such as a Latin letter. A
			// caught exception also leaves py null, so either way the char itself is appended.
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, sFormat);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			}
			if (py != null && py.length > 0) {
				// A character with several readings always contributes only its first reading.
				sb.append(py[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** the upper-case initial of the first character's pinyin (the character itself if not Chinese) */
	public static String getFirstSpell(String hanzi) {
		if (hanzi == null || hanzi.length() == 0) {
			return "";
		}
		// For a Chinese first character whose pinyin is "zhang", this gives "Z". For "abc" it
		// gives "A".
		return getPinyin(hanzi.substring(0, 1)).substring(0, 1).toUpperCase(Locale.ENGLISH);
	}
}
