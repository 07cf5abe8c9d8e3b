/*
 * Tracks each user's daily question total in a private preferences file, storing a date and a
 * count under keys built from the user id. getCount ignores a stored count whose date is not
 * today, and addCount builds on getCount, so the first addition on a new day starts again from
 * num.
 */
package com.calravex.ddmarx.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calravex.ddmarx.MApplication;
import com.calravex.ddmarx.UserManage;
import com.calravex.library.tools.ToolDateTime;

/**
 * 当前用户今天做过的题数，存在 SharedPreferences 里：记下日期和数目，日期不是今天时从 0 开始。
 */
public class TodayCountUtil {

	private static final String NAME = "TODAY_COUNT";

	private static SharedPreferences prefs() {
		return MApplication.self.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** 每个用户一组键 */
	private static String key() {
		// A null user id falls back to "", so every such call shares one date and count key pair.
		String userId = UserManage.getUser().getUserId();
		return userId == null ? "" : userId;
	}

	private static String today() {
		return ToolDateTime.gainCurrentDate("yyyy-MM-dd");
	}

	/**
	 * 今天做过的题数。
	 */
	public static int getCount() {
		SharedPreferences sp = prefs();
		if (!today().equals(sp.getString("date_" + key(), ""))) {
			return 0;
		}
		return sp.getInt("count_" + key(), 0);
	}

	/**
	 * 今天的题数加上 num。
	 */
	public static void addCount(int num) {
		int count = getCount() + num;
		// commit writes synchronously, so the new date and count are stored before this method
		// returns.
		prefs().edit().putString("date_" + key(), today()).putInt("count_" + key(), count).commit();
	}
}
