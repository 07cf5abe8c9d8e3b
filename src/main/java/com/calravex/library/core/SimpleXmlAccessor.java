/*
 * Wraps one named SharedPreferences file for reading, writing and removing strings.
 */
package com.calravex.library.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 的简单封装
 */
public class SimpleXmlAccessor {

	private SharedPreferences preferences;

	public SimpleXmlAccessor(Context context, String name, int mode) {
		preferences = context.getSharedPreferences(name, mode);
	}

	/** 没有时返回 "" */
	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public void putString(String key, String value) {
		// commit writes synchronously, so the value is persisted by the time this call returns;
		// remove behaves the same way.
		preferences.edit().putString(key, value).commit();
	}

	public void remove(String key) {
		preferences.edit().remove(key).commit();
	}
}
