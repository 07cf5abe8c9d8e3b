// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: DbModel.
package com.lidroid.xutils.db.table;

import java.util.HashMap;

/** 查询结果的一行：列名（select 里写的表达式）到文本值 */
public class DbModel {

	private final HashMap<String, String> dataMap = new HashMap<String, String>();

	public HashMap<String, String> getDataMap() {
		return dataMap;
	}
}
