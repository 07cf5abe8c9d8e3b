/*
 * Builds paths under the external storage root: a DDMarx base folder with log and apk subfolders,
 * each ending in a separator.
 */
package com.calravex.library.exception;

import android.os.Environment;

import java.io.File;

public class FileContants {

	// sd卡主目录
	public static final String DIR_BASE = Environment.getExternalStorageDirectory() + File.separator + "DDMarx" + File.separator;
	// log目录
	public static final String DIR_LOG = DIR_BASE + "log" + File.separator;
	// apk目录
	public static final String DIR_APK = DIR_BASE + "apk" + File.separator;
}
