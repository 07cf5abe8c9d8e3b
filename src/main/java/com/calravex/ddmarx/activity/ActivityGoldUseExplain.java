/*
 * Shows the coin-usage explanation screen. The layout comes from the ContentView annotation,
 * injection binds the title and back views, the title text is set, and the back icon closes the
 * activity.
 */
package com.calravex.ddmarx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.calravex.ddmarx.R;
import com.calravex.library.core.BaseActivity;

@ContentView(R.layout.activity_gold_use_explain)
public class ActivityGoldUseExplain extends BaseActivity {

	@ViewInject(R.id.ivLeft)
	private ImageView ivLeft;
	@ViewInject(R.id.tvCenter)
	private TextView tvCenter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initWidget and initDate, because both use the injected fields.
		ViewUtils.inject(this);
		initWidget();
		initDate();
		//返回
		ivLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initWidget() {


	}

	private void initDate() {
		tvCenter.setText("金币使用说明");
		
	}
}
