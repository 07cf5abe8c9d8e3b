/*
 * Regex checks for input: an 11-digit number starting with 1, and a password with a letter plus a
 * digit or symbol and no spaces. "abc123" passes and "abcdef" fails. Both checks return false for
 * null.
 */
package com.calravex.library.tools;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class ToolValidate {

	/** 11 位，以 1 开头 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	/** 至少一个字母，且至少一个数字或符号，不含空白 */
	private static final Pattern PASSWORD2 = Pattern.compile("^(?=.*[A-Za-z])(?=.*[^A-Za-z\\s])\\S+$");

	public static boolean isMobilePhone(String phone) {
		return phone != null && MOBILE.matcher(phone).matches();
	}

	/**
	 * 密码为字母与数字或符号的组合
	 */
	public static boolean isPassword2(String password) {
		return password != null && PASSWORD2.matcher(password).matches();
	}
}
