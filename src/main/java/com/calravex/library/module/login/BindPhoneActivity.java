/*
 * Screen that links a third-party login to the existing account of a phone number. platform, taken
 * and phone come from the launching intent. The user asks for an SMS code, which starts a
 * 60-second countdown on the button, and then submits the code. After a successful bind, the
 * returned user is stored with username and password blanked, the CheckPhoneActivity instance is
 * finished if it is set, and the app moves to MainActivity.
 */
package com.calravex.library.module.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.UserManage;
import com.calravex.ddmarx.activity.MainActivity;
import com.calravex.ddmarx.entity.UserEntity;
import com.calravex.ddmarx.entity.UserInfoEntity;
import com.calravex.library.core.BaseActivity;
import com.calravex.library.core.BaseResponse;
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;
import com.calravex.library.tools.ToolToast;

/**
 * QQ/微信登录后，手机号已注册：凭短信校验码把这个平台绑定到该手机号的账号。
 * CheckPhoneActivity 传入 platform、phone、taken(平台 token)。
 */
@ContentView(R.layout.activity_bind_phone)
public class BindPhoneActivity extends BaseActivity {

	@ViewInject(R.id.ivLeft)
	private ImageView ivLeft;
	@ViewInject(R.id.tvCenter)
	private TextView tvCenter;
	@ViewInject(R.id.tvPhoneCode)
	private TextView tvPhoneCode;
	@ViewInject(R.id.edtTxtCode)
	private EditText edtTxtCode;
	@ViewInject(R.id.tvVerification)
	private TextView tvVerification;

	/**
	 * platform, taken and phone stay null when the intent has no extras. taken is sent as the
	 * token parameter.
	 */
	private String platform;
	private String taken;
	private String phone;
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initWidget();
	}

	private void initWidget() {
		tvCenter.setText("绑定手机号");
		// 60000 ms in total with a tick every 1000 ms, which drives the label on the code button.
		time = new TimeCount(60000, 1000);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			platform = bundle.getString("platform");
			taken = bundle.getString("taken");
			phone = bundle.getString("phone");
		}
		tvPhoneCode.setText(phone);
	}

	/**
	 * 短信验证码
	 */
	private void captcha() {
		xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_WRITE);
		// The phone number is a path segment here, not a form field, so this request has no body
		// parameters.
		httpClient.url.append("api/sys/user/captcha/");
		httpClient.url.append(phone);
		httpClient.post(new xResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// parseObject already toasts the server message and returns null on a non-200
				// code, so only a success message reaches this toast.
				BaseResponse response = JsonUtil.parseObject(act, responseInfo.result, BaseResponse.class);
				if (response != null) {
					ToolToast.showShort(response.getMessage());
				}
			}
		});
	}

	private void bindPhone() {
		String code = edtTxtCode.getText().toString().trim();
		// Only emptiness is checked locally, and the server judges the code itself.
		if (TextUtils.isEmpty(code)) {
			ToolToast.showShort("请填写校验码");
			return;
		}
		xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_WRITE);
		httpClient.url.append("api/sys/user/bindPhone");
		httpClient.setParam("platform", platform);
		httpClient.setParam("token", taken);
		httpClient.setParam("mobile", phone);
		httpClient.setParam("code", code);
		httpClient.post(new xResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// On a non-200 code parseObject shows the server message and this screen stays
				// open for another try.
				UserEntity response = JsonUtil.parseObject(act, responseInfo.result, UserEntity.class);
				if (response != null) {
					UserManage.update(response.getData());
					// 和第三方登录一样，不保存账号密码
					UserInfoEntity user = UserManage.getUser();
					user.setPassword("");
					user.setUsername("");
					UserManage.update(user);
					// Finishes the phone-check screen that led here, when its static instance is
					// set, before moving on.
					if (CheckPhoneActivity.instance != null) {
						CheckPhoneActivity.instance.finish();
					}
					skipActivity(act, MainActivity.class);
				}
			}
		});
	}

	@OnClick({ R.id.ivLeft, R.id.tvVerification, R.id.btnChange })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			finish();
			break;
		case R.id.tvVerification:
			// The countdown starts without waiting for the request. Its onTick makes the button
			// unclickable until onFinish re-enables it.
			time.start();
			captcha();
			break;
		case R.id.btnChange:
			bindPhone();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from touching the views after the screen is destroyed.
		time.cancel();
		super.onDestroy();
	}

	/**
	 * Inner (non-static) class so it can reach tvVerification directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tvVerification.setText("重新获取");
			tvVerification.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tvVerification.setClickable(false);
			// Integer division shows whole seconds, so 42500 ms left shows as 42秒.
			tvVerification.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
