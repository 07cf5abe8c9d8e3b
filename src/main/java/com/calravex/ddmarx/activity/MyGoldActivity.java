/*
 * Shows the coin balance of the locally stored user and links to the coin-usage explanation,
 * top-up and top-up history screens.
 */
package com.calravex.ddmarx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.UserManage;
import com.calravex.library.core.BaseActivity;

/**
 * 我的金币界面
 * 
 */
@ContentView(R.layout.activity_my_gold)
public class MyGoldActivity extends BaseActivity {

	@ViewInject(R.id.ivLeft)
	private ImageView ivLeft;
	@ViewInject(R.id.ivRight)
	private ImageView ivRight;
	@ViewInject(R.id.tvCenter)
	private TextView tvCenter;
	@ViewInject(R.id.tvCenterRight)
	private TextView tvCenterRight;
	@ViewInject(R.id.btnRecharge)
	private Button btnRecharge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initWidget();
		initDate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the balance on every return so a top-up or spending done elsewhere shows; on
		// first start this runs right after the call in onCreate.
		initDate();
	}

	private void initWidget() {
		tvCenter.setText("我的金币");
		ivRight.setImageDrawable(getResources().getDrawable(R.drawable.icon_37));
	}

	public void initDate() {
		// No server request is made; the value is whatever the local user record holds, such as
		// the deductions consumeMoney writes.
		tvCenterRight.setText(Integer.toString(UserManage.getUser().getElectronicCurrency()));
	}

	@OnClick({ R.id.ivLeft, R.id.ivRight, R.id.btnRecharge, R.id.tvloadMoney })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			finish();
			break;
		case R.id.ivRight:
			showActivity(act, ActivityGoldUseExplain.class);
			break;
		case R.id.btnRecharge:
			showActivity(act, TopUpActivity.class);
			break;
		case R.id.tvloadMoney:
			showActivity(act, LoadMoneyHistoryActivity.class);
			break;
		}
	}
}
