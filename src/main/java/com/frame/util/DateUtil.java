package com.frame.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtil {
	// ================================================================================
	// Methods
	// ================================================================================

	public static String format(Date date, String format) {

		// Returns an empty string when the pattern is invalid or formatting fails.
		String val = "";

		try {

			val = new SimpleDateFormat(format).format(date);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return val;
	}

	// 是否在指定时间段内(不包含起止时间)。格式由date的长度决定
	public static boolean isBetween(String date, String beginD, String endD) {

		try {

			// 样式：yyyy-MM-dd HH:mm:ss
			SimpleDateFormat simpleDate = null;

			// The pattern is chosen only by the length of date, so beginD and endD must use the
			// same layout. Only lengths 19, 16, 13 and 10 set a pattern; any other gives false.
			if (19 == date.length())
				simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			else if (16 == date.length())
				simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			else if (13 == date.length())
				simpleDate = new SimpleDateFormat("yyyy-MM-dd HH");
			else if (10 == date.length())
				simpleDate = new SimpleDateFormat("yyyy-MM-dd");
			else
				return false;

			Date cur = simpleDate.parse(date), begin = simpleDate.parse(beginD), end = simpleDate.parse(endD);
			// The comparison is strict: a date equal to begin or end returns false.
			if (cur.after(begin) && cur.before(end)) {
				return true;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return false;
	}

	// ================================================================================
}
