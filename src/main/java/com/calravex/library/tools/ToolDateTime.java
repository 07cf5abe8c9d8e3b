/*
 * Date helpers built on SimpleDateFormat with the China locale. parseDate turns text into a Date,
 * or null when the text is empty or cannot be parsed. distanceTime and dayForWeek call it with
 * yyyy-MM-dd and return "0" or "" for bad input instead of throwing.
 */
package com.calravex.library.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具（日期文本都是 yyyy-MM-dd）
 */
public class ToolDateTime {

	private static final String DAY_PATTERN = "yyyy-MM-dd";
	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * 当前时间按 pattern 格式化
	 */
	public static String gainCurrentDate(String pattern) {
		// A new formatter on each call avoids sharing a SimpleDateFormat, which is not
		// thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/**
	 * 按 pattern 解析，解析不了返回 null（空文字，如还没定的计划日期，也是 null）
	 */
	public static Date parseDate(String text, String pattern) {
		if (text == null || text.isEmpty()) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 两个日期相差的整天数 a - b（a 在 b 之后为正），如 ("2015-09-10", "2015-09-01") 为 "9"；
	 * 有日期解析不了时为 "0"
	 */
	public static String distanceTime(String a, String b) {
		Date da = parseDate(a, DAY_PATTERN);
		Date db = parseDate(b, DAY_PATTERN);
		if (da == null || db == null) {
			return "0";
		}
		// 四舍五入抵掉夏令时的一小时
		long days = Math.round((da.getTime() - db.getTime()) / (24 * 60 * 60 * 1000.0));
		return Long.toString(days);
	}

	/**
	 * 日期是星期几："星期一" .. "星期日"；解析不了时为 ""
	 */
	public static String dayForWeek(String date) {
		Date d = parseDate(date, DAY_PATTERN);
		if (d == null) {
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEK_DAYS
		// starting at 星期日.
		return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
