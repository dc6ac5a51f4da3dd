package com.cylafen.rss.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {
	/** Length a feed title is cut to on the back button. */
	private static final int TITLE_LENGTH = 10;

	public static String shortTitle(String title) {
		return shortString(title, TITLE_LENGTH);
	}

	/** The first max characters of str, followed by "..." when it was longer. */
	public static String shortString(String str, int max) {
		if(str.length() <= max) return str;
		return str.substring(0, max) + "...";
	}

	/** The date's text in China Standard Time, e.g. "2024-01-01 18:00". */
	public static String getCstTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return format.format(date);
	}
}
