/*
 * Zero-pads an int to at least two digits for building date strings.
 */
package com.calravex.ddmarx.util;

/**
 * 日期拼接用的数字格式化。
 */
public class ConvertUtil {

	/**
	 * 补足两位：5 -> "05"，12 -> "12"。
	 */
	public static String Convert(int num) {
		return String.format("%02d", num);
	}
}
