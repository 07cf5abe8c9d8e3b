/*
 * Writes debug logs under one fixed tag, and String.valueOf turns a null message into "null".
 */
package com.calravex.library.tools;

import android.util.Log;

/**
 * 日志
 */
public class ToolLog {

	private static final String TAG = "ddmarx";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
