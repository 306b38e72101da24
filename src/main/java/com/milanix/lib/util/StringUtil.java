/*
 * Input checks by whole-string regex, and pinyin helpers built on ICU transliteration. getAlpha
 * takes the first initial from getPinYin to choose an index letter.
 */
package com.milanix.lib.util;

import android.icu.text.Transliterator;

public class StringUtil {

	public static boolean checkMobile(String mobile) {
		// The whole string must match: 11 digits, starting with 1, with 3 to 9 as the second
		// digit.
		return mobile.matches("1[3-9]\\d{9}");
	}

	/** 6-18个字母或者数字 */
	public static boolean checkPsw(String psw) {
		return psw.matches("[A-Za-z0-9]{6,18}");
	}

	public static boolean isNumeric(String str) {
		return str.matches("\\d+");
	}

	/** {首字母, 全拼}，小写，例如 "张三" → {"zs", "zhangsan"} */
	public static String[] getPinYin(String str) {
		// Non-Han text passes through Latin-ASCII and Lower, so "Tom" gives {"t", "tom"}.
		String latin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower").transliterate(str).trim();
		StringBuilder first = new StringBuilder();
		for (String word : latin.split("\\s+")) {
			if (!word.isEmpty()) {
				first.append(word.charAt(0));
			}
		}
		return new String[] { first.toString(), latin.replaceAll("\\s+", "") };
	}

	/** 首字母(A-Z)，其他返回"#" */
	public static String getAlpha(String str) {
		String first = getPinYin(str)[0];
		// Returns "#" for empty input or a non-letter first initial. Example: "3D" becomes "3d",
		// whose initial '3' gives "#".
		char c = first.isEmpty() ? '#' : Character.toUpperCase(first.charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}
}
