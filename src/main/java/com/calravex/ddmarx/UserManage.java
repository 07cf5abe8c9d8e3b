/*
 * Saves the current user as a JSON string under a single key in a named XML store and rebuilds the
 * entity on each read. Login state is derived from whether the stored user has a non-empty user
 * ID.
 */
package com.calravex.ddmarx;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calravex.ddmarx.entity.UserInfoEntity;
import com.calravex.library.core.SimpleXmlAccessor;

public class UserManage {
	private static SimpleXmlAccessor accessor;
	private static final String NAME = "USER_INFO";
	private static final String KEY = "user";

	/**
	 * The store is created on first use, so MApplication.self must already be set by then.
	 */
	public static SimpleXmlAccessor getAccessor() {
		if (accessor == null) {
			accessor = new SimpleXmlAccessor(MApplication.self, NAME,
					Context.MODE_APPEND);
		}
		return accessor;
	}

	/**
	 * 得到默认的用户信息
	 */
	public static UserInfoEntity getUser() {
		String tmp = getAccessor().getString(KEY);
		if (tmp != null && !tmp.equals("")) {
			UserInfoEntity user = JSON.parseObject(tmp, UserInfoEntity.class);
			// getUser never returns null: a missing or empty record, or one that parses to null,
			// gives a blank entity, which isLogin treats as logged out.
			if (user == null) {
				user = new UserInfoEntity();
			}
			return user;
		} else {
			UserInfoEntity user = new UserInfoEntity();
			return user;
		}
	}

	/**
	 * 更新用户
	 */
	public static void update(UserInfoEntity user) {
		if (user != null) {
			getAccessor().putString(KEY, JSON.toJSONString(user));
		}
	}

	/**
	 * 是否登录过
	 */
	public static boolean isLogin() {
		UserInfoEntity user = getUser();
		if (TextUtils.isEmpty(user.getUserId())) {
			return false;
		}
		return true;
	}

	/**
	 * 清除记录
	 */
	public static void clear() {
		// After removal, getUser returns a blank entity and isLogin returns false.
		getAccessor().remove(KEY);
	}
	
}
