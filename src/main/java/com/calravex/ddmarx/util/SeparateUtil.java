/*
 * Converts between exam-type codes and names by a linear search over two parallel arrays, and maps
 * role codes to level names with a switch. The two arrays must keep the same length and matching
 * order, or the two exam-type lookups stop being inverses of each other.
 */
package com.calravex.ddmarx.util;

/**
 * 考试类型代码与名称、角色代码与等级名称之间的转换。
 * 考试类型名称与定制计划页（activity_plan）单选按钮上的文字一致，两个方向互为逆运算。
 */
public class SeparateUtil {

	/** 考试类型代码 "01".."07" */
	private static final String[] TYPE_CODES = { "01", "02", "03", "04", "05", "06", "07" };
	/** 与代码一一对应的名称，依次是 rdoBasicTest、rdoPubMed、rdoCountryTest、rdoProvincialTest、rdoBusiness、rdoSelf、rdoSel 的文字 */
	private static final String[] TYPE_NAMES = { "期末考试", "备考研究生", "国家公务员", "省公务员", "事业单位", "自学考试", "入党考试" };

	/**
	 * 考试类型代码 -> 名称；未知或为空时返回 ""。
	 */
	public static String sortType(String code) {
		for (int i = 0; i < TYPE_CODES.length; i++) {
			// equals is called on the array element, so a null code simply misses every entry and
			// falls through to "".
			if (TYPE_CODES[i].equals(code)) {
				return TYPE_NAMES[i];
			}
		}
		return "";
	}

	/**
	 * 考试类型名称 -> 代码；未知或为空时返回 ""。
	 */
	public static String sortType2(String name) {
		for (int i = 0; i < TYPE_NAMES.length; i++) {
			if (TYPE_NAMES[i].equals(name)) {
				return TYPE_CODES[i];
			}
		}
		return "";
	}

	/**
	 * 角色代码 "02".."06" -> 等级名称（交卷分数的小数位也按这个等级加）；未知或为空时返回 ""。
	 */
	public static String sortRole(String code) {
		// A switch on a null String throws NullPointerException, so null is turned away here
		// first.
		if (code == null) {
			return "";
		}
		switch (code) {
		case "02":
			return "初学者";
		case "03":
			return "学徒";
		case "04":
			return "学士";
		case "05":
			return "硕士";
		case "06":
			return "博士";
		default:
			return "";
		}
	}
}
