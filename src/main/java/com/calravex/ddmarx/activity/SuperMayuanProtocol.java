/*
 * Displays the user agreement. The text comes from the layout, so the code only injects the views,
 * sets the title and closes the screen when the left icon is tapped.
 */
package com.calravex.ddmarx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calravex.ddmarx.R;
import com.calravex.library.core.BaseActivity;

/**
 * 用户协议（注册页的协议链接打开）。正文在布局里(@string/agreement)。
 */
@ContentView(R.layout.activity_super_mayuan_protocol)
public class SuperMayuanProtocol extends BaseActivity {

	@ViewInject(R.id.ivLeft)
	private ImageView ivLeft;
	@ViewInject(R.id.tvCenter)
	private TextView tvCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Must come after ViewUtils.inject, since tvCenter is null until then.
		tvCenter.setText("用户协议");
	}

	@OnClick({ R.id.ivLeft })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			finish();
			break;
		}
	}
}
