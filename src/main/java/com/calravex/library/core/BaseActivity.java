/*
 * Base activity that stores itself in act and offers helpers to start another activity, with or
 * without extras, and optionally finish the one that launched it.
 */
package com.calravex.library.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 所有界面的基类
 */
public class BaseActivity extends FragmentActivity {

	/** 当前界面 */
	public BaseActivity act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// act is null until this runs, so subclasses should read it only after calling
		// super.onCreate.
		act = this;
	}

	/**
	 * 打开界面
	 */
	public void showActivity(Activity aty, Class<?> cls) {
		Intent intent = new Intent();
		// Every helper launches from aty rather than this, so any activity can be passed in as the
		// starting point.
		intent.setClass(aty, cls);
		aty.startActivity(intent);
	}

	/**
	 * 带参数打开界面
	 */
	public void showActivity(Activity aty, Class<?> cls, Bundle extras) {
		Intent intent = new Intent();
		intent.setClass(aty, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		aty.startActivity(intent);
	}

	/**
	 * 打开界面并关闭当前界面
	 */
	public void skipActivity(Activity aty, Class<?> cls) {
		showActivity(aty, cls);
		// finish runs right after startActivity is called, so the new screen opens and aty is
		// removed from the back stack.
		aty.finish();
	}

	/**
	 * 带参数打开界面并关闭当前界面
	 */
	public void skipActivity(Activity aty, Class<?> cls, Bundle extras) {
		showActivity(aty, cls, extras);
		aty.finish();
	}
}
