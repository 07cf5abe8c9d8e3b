/*
 * Shows short or long toasts through the application context in MApplication.self, so callers need
 * no Context.
 */
package com.calravex.library.tools;

import android.widget.Toast;

import com.calravex.ddmarx.MApplication;

/**
 * 提示
 */
public class ToolToast {

	public static void showShort(String msg) {
		Toast.makeText(MApplication.self, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(String msg) {
		Toast.makeText(MApplication.self, msg, Toast.LENGTH_LONG).show();
	}
}
