/*
 * Reads the app's version name once, when the class is first loaded, through MApplication.self,
 * which must already be set. If the lookup fails, the error is logged and the value is left as "".
 */
package com.calravex.library.config;

import android.content.pm.PackageManager;

import com.calravex.ddmarx.MApplication;

/**
 * 系统环境信息
 */
public class SysEnv {

	/** 应用版本名（清单中的 versionName） */
	public static final String APP_VERSION = getVersionName();

	private static String getVersionName() {
		try {
			return MApplication.self.getPackageManager()
					.getPackageInfo(MApplication.self.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
