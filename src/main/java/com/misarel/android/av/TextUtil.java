package com.misarel.android.av;

import java.util.ArrayList;

public class TextUtil {

	/**
	 * Every piece of text that follows an occurrence of start up to the next end; a start with no
	 * end after it ends the search.
	 */
	public static ArrayList<String> getElements(StringBuffer text, String start, String end) {
		ArrayList<String> list = new ArrayList<String>();
		int from = 0;
		while (true) {
			int s = text.indexOf(start, from);
			if (s < 0) {
				break;
			}
			s += start.length();
			int e = text.indexOf(end, s);
			if (e < 0) {
				break;
			}
			list.add(text.substring(s, e));
			from = e + end.length();
		}
		return list;
	}

	/**
	 * The text between the first left and the next right after it; "" when either is missing.
	 */
	public static String getTowStringCenter(String text, String left, String right) {
		int s = text.indexOf(left);
		if (s < 0) {
			return "";
		}
		s += left.length();
		int e = text.indexOf(right, s);
		if (e < 0) {
			return "";
		}
		return text.substring(s, e);
	}
}
