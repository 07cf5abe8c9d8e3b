/*
 * Base fragment that keeps its host activity in act and offers the same activity-launch helpers as
 * BaseActivity, without the variants that finish the caller.
 */
package com.calravex.library.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * 所有 Fragment 的基类
 */
public class BaseFragment extends Fragment {

	/** 所在界面 */
	public FragmentActivity act;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// act is set here so it is available from attach onward. The cast holds because a support
		// Fragment is always hosted by a FragmentActivity.
		act = (FragmentActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reassigned from getActivity(), which returns the same host while the fragment is
		// attached.
		act = getActivity();
	}

	/**
	 * 打开界面
	 */
	public void showActivity(Activity aty, Class<?> cls) {
		Intent intent = new Intent();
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
}
