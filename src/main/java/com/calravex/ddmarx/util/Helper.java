package com.calravex.ddmarx.util;

import com.calravex.ddmarx.CommonGlobal;

/**
 * 分页计算。
 */
public class Helper {

	/**
	 * 按每页 CommonGlobal.PAGESIZE 条计算总页数：0 条为 0 页，1~10 条为 1 页，11 条为 2 页。
	 */
	public static int paging(int records) {
		if (records <= 0) {
			return 0;
		}
		return (records + CommonGlobal.PAGESIZE - 1) / CommonGlobal.PAGESIZE;
	}
}
