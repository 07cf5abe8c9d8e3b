/*
 * Sets up process-wide services when the app starts: a default-configured image loader and the
 * local database "ddmarx.db", both kept for the rest of the process. It also keeps a static
 * reference to itself so code without a Context can reach the application. The cookie store for
 * network requests is built on first use and then reused.
 */
package com.calravex.ddmarx;

import android.app.Application;
import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：图片加载器、本地数据库、Cookie 存储
 */
public class MApplication extends Application {

	public static MApplication self;

	/** 本地题目库（ToolDataBase 使用） */
	public static DbUtils db;

	private PreferencesCookieStore cookieStore;

	@Override
	public void onCreate() {
		super.onCreate();
		self = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		db = DbUtils.create(this, "ddmarx.db");
	}

	public static Context getContext() {
		return self;
	}

	/** 屏幕宽度（像素） */
	public int getWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	/** 网络请求共用的 Cookie 存储 */
	public synchronized PreferencesCookieStore getCookieStore() {
		// Synchronized on the instance so two threads asking at once still get one shared store.
		if (cookieStore == null) {
			cookieStore = new PreferencesCookieStore(this);
		}
		return cookieStore;
	}
}
