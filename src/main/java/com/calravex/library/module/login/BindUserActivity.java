/*
 * Screen that creates a new account for a third-party login whose phone number has no account yet.
 * It reads platform, taken, phone and a suggested name from the intent, and lets the user toggle
 * password visibility and request an SMS code with a 60-second countdown. bindUser checks the
 * name, password and code locally before posting. On success it stores the returned user together
 * with the typed username and password, finishes CheckPhoneActivity if it is set, and opens
 * MainActivity.
 */
package com.calravex.library.module.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.calravex.ddmarx.activity.SuperMayuanProtocol;
import com.calravex.ddmarx.entity.UserEntity;
import com.calravex.ddmarx.entity.UserInfoEntity;
import com.calravex.library.core.BaseActivity;
import com.calravex.library.core.BaseResponse;
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;
import com.calravex.library.tools.ToolToast;
import com.calravex.library.tools.ToolValidate;
import com.calravex.library.tools.security.Base64;

import java.util.regex.Pattern;

/**
 * QQ/微信登录后，手机号还没注册：填账号、密码和短信校验码，新建账号并绑定这个平台。
 * CheckPhoneActivity 传入 platform、name、icon、taken(平台 token)、phone。
 */
@ContentView(R.layout.activity_bind_user)
public class BindUserActivity extends BaseActivity {

	@ViewInject(R.id.ivLeft)
	private ImageView ivLeft;
	@ViewInject(R.id.tvCenter)
	private TextView tvCenter;
	@ViewInject(R.id.tvPhoneCode)
	private TextView tvPhoneCode;
	@ViewInject(R.id.edtTxtNickname)
	private EditText edtTxtNickname;
	@ViewInject(R.id.edtTxtPassword)
	private EditText edtTxtPassword;
	@ViewInject(R.id.cbVisible)
	private CheckBox cbVisible;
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
		tvCenter.setText("绑定新账号");
		// 60000 ms in total with a tick every 1000 ms, driving the label on the code button.
		time = new TimeCount(60000, 1000);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			platform = bundle.getString("platform");
			taken = bundle.getString("taken");
			phone = bundle.getString("phone");
			// 平台昵称作为建议的账号名
			edtTxtNickname.setText(bundle.getString("name"));
		}
		tvPhoneCode.setText(phone);
		// The checkbox switches the field between visible and hidden input types. After each
		// switch the caret is put back at the end of the text.
		cbVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					edtTxtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					edtTxtPassword.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				Editable etable = edtTxtPassword.getText();
				Selection.setSelection(etable, etable.length());
			}
		});
	}

	/**
	 * 短信验证码
	 */
	private void captcha() {
		xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_WRITE);
		httpClient.url.append("api/sys/user/captcha/");
		// The phone number is a path segment, so this request sends no form fields.
		httpClient.url.append(phone);
		httpClient.post(new xResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse response = JsonUtil.parseObject(act, responseInfo.result, BaseResponse.class);
				// Non-200 replies are toasted inside parseObject and come back as null, so only
				// success messages reach this toast.
				if (response != null) {
					ToolToast.showShort(response.getMessage());
				}
			}
		});
	}

	private void bindUser() {
		// final so the success callback can save the same trimmed username that was sent.
		final String username = edtTxtNickname.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			ToolToast.showShort("请输入昵称账号");
			return;
		}
		// matches() needs the whole name to be digits. "12345" is rejected and "a123" passes. An
		// empty name would also match, but it is already rejected above.
		if (Pattern.matches("[0-9]*", username)) {
			ToolToast.showShort("昵称不能纯为数字");
			return;
		}
		// Trimmed before every check and before sending, so surrounding spaces never reach the
		// server or the stored password.
		final String password = edtTxtPassword.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			ToolToast.showShort("请输入密码");
			return;
		}
		// Length is checked before the pattern, so short passwords get this message first. "ab1"
		// fails here, while "abcdef" passes here but fails isPassword2 because it has no digit or
		// symbol.
		if (password.length() < 6) {
			ToolToast.showShort("密码过短，请重新输入");
			return;
		}
		if (!ToolValidate.isPassword2(password)) {
			ToolToast.showShort("密码需要字母与数字或符号组合");
			return;
		}
		// The code is checked last, so name and password problems are reported first.
		String code = edtTxtCode.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			ToolToast.showShort("请填写校验码");
			return;
		}

		xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_WRITE);
		httpClient.url.append("api/sys/user/bindUser");
		httpClient.setParam("platform", platform);
		httpClient.setParam("token", taken);
		httpClient.setParam("mobile", phone);
		httpClient.setParam("username", username);
		// 密码需要base64编码
		httpClient.setParam("password", Base64.encode(password.getBytes()));
		httpClient.setParam("code", code);
		httpClient.post(new xResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// On a non-200 code parseObject toasts the server message and returns null, which
				// leaves the form filled in.
				UserEntity response = JsonUtil.parseObject(act, responseInfo.result, UserEntity.class);
				if (response != null) {
					UserManage.update(response.getData());
					// 保存账号和密码，下次登录页自动填入
					UserInfoEntity user = UserManage.getUser();
					user.setUsername(username);
					user.setPassword(password);
					UserManage.update(user);
					// Finishes the phone-check screen that led here, when its static instance is
					// set.
					if (CheckPhoneActivity.instance != null) {
						CheckPhoneActivity.instance.finish();
					}
					skipActivity(act, MainActivity.class);
				}
			}
		});
	}

	@OnClick({ R.id.ivLeft, R.id.ivClear, R.id.tvVerification, R.id.btnRegister, R.id.tvAgreement })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			finish();
			break;
		case R.id.ivClear:
			edtTxtNickname.setText("");
			break;
		case R.id.tvVerification:
			// The countdown starts without waiting for the request. onTick keeps the button
			// unclickable until onFinish.
			time.start();
			captcha();
			break;
		case R.id.btnRegister:
			bindUser();
			break;
		case R.id.tvAgreement:
			showActivity(act, SuperMayuanProtocol.class);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops further ticks from updating views after the screen is destroyed.
		time.cancel();
		super.onDestroy();
	}

	/**
	 * Inner (non-static) class so it can update tvVerification directly.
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
			// Integer division gives whole seconds, so 42500 ms left shows as 42秒.
			tvVerification.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
