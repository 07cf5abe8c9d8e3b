/*
 * Returns the absolute path of a named subdirectory under the app's external files directory,
 * falling back to the internal files directory when external storage is unavailable. The
 * subdirectory is created if it does not exist.
 */
package com.calravex.library.tools;

import android.content.Context;

import java.io.File;

/**
 * 应用的存储目录（应用专属外部目录，不可用时用内部目录）
 */
public class ToolStorage {

	/** 选图时复制过来的图片 */
	public static String getImageDir(Context context) {
		return getDir(context, "image");
	}

	/** 头像和截图 */
	public static String getAvatorDir(Context context) {
		return getDir(context, "avator");
	}

	private static String getDir(Context context, String name) {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
