package com.example.travelguide.utils;

public class SexUtil {
	/**
	 * 获取性别
	 * @param sex 性别编号[0不限1男其他女]
	 * @return 性别名称
	 */
	public static String getSex(int sex){
		// 0 is "不限" (any), 1 is male, and every other value, negatives included, is female.
		String st = "";
		switch (sex) {
		case 0:
			st="不限";
			break;
		case 1:
			st="男";
			break;

		default:
			st="女";
			break;
		}
		return st;
	}
}
