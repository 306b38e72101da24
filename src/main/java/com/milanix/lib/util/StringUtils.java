/*
 * Two plain string helpers: splitting on a literal delimiter and trimming leading whitespace.
 */
package com.milanix.lib.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

	/** 按分隔符拆分，保留空段 */
	public static String[] delimitedListToStringArray(String str, String delimiter) {
		List<String> result = new ArrayList<String>();
		int pos = 0;
		int next;
		// The delimiter is literal, not a regex. Example: "a,,b," with "," gives pieces at
		// positions 0, 2, 3 and 5, so the result is {"a", "", "b", ""}.
		while ((next = str.indexOf(delimiter, pos)) != -1) {
			result.add(str.substring(pos, next));
			pos = next + delimiter.length();
		}
		result.add(str.substring(pos));
		return result.toArray(new String[0]);
	}

	public static String trimLeadingWhitespace(String str) {
		int i = 0;
		while (i < str.length() && Character.isWhitespace(str.charAt(i))) {
			i++;
		}
		return str.substring(i);
	}
}
