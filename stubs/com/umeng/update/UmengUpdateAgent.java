// Stand-in for the Umeng update SDK (its update server is not available here): UmengUpdateAgent.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * 检查更新：最新版本号取自系统属性 ddmarx.latestVersion（未设置即没有更新），
 * 比应用的 versionName 新则为有更新（0），否则没有更新（1）；结果在主线程交给监听器。
 */
public class UmengUpdateAgent {

	public static final String LATEST_VERSION_PROPERTY = "ddmarx.latestVersion";

	private static boolean autoPopup = true;
	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(final Context context) {
		String current = "";
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The Umeng SDK asks its update server. This stub reads the latest version from a system
		// property instead, so the listener only ever gets status 0 or 1.
		String latest = System.getProperty(LATEST_VERSION_PROPERTY);
		final boolean hasUpdate = latest != null && latest.trim().length() > 0
				&& compareVersion(latest.trim(), current == null ? "" : current) > 0;
		final UpdateResponse response = hasUpdate ? new UpdateResponse(latest.trim()) : null;
		final UmengUpdateListener l = listener;
		final boolean popup = autoPopup;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onUpdateReturned(hasUpdate ? 0 : 1, response);
				}
				if (popup && hasUpdate) {
					showUpdateDialog(context, response);
				}
			}
		});
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		String version = response == null ? "" : response.version;
		new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("最新版本：" + version)
				.setPositiveButton("确定", null).show();
	}

	/** 按 . 分段比较，数字段按数值 */
	private static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i] : "0";
			String sb = i < pb.length ? pb[i] : "0";
			int c;
			try {
				c = Long.compare(Long.parseLong(sa), Long.parseLong(sb));
			} catch (NumberFormatException e) {
				c = sa.compareTo(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
}
