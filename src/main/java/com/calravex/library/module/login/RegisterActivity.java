/*
 * Runs a two-step sign-up screen. Step one validates the nickname, phone and password, then asks
 * the server whether the username is free and then whether the mobile is free; only when both
 * checks return code "200" does a confirm dialog switch to step two, which requests an SMS code
 * and starts a 60-second resend countdown. Step two submits the code via register(), whose success
 * logs in with the same nickname and password, stores the user and opens the plan screen. The
 * shared step field decides whether back leaves the screen or offers a return to step one, and a
 * picked, cropped avatar is uploaded to obtain imageId.
 */
package com.calravex.library.module.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calravex.ddmarx.MApplication;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.UserManage;
import com.calravex.ddmarx.activity.PlanActivity;
import com.calravex.ddmarx.activity.SuperMayuanProtocol;
import com.calravex.ddmarx.dialog.GenderDialog;
import com.calravex.ddmarx.entity.ImageEntity;
import com.calravex.ddmarx.entity.UserEntity;
import com.calravex.ddmarx.entity.UserInfoEntity;
import com.calravex.library.core.BaseActivity;
import com.calravex.library.core.BaseResponse;
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xAllResopnse;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;
import com.calravex.library.tools.ToolImage;
import com.calravex.library.tools.ToolPhoto;
import com.calravex.library.tools.ToolStorage;
import com.calravex.library.tools.ToolToast;
import com.calravex.library.tools.ToolValidate;
import com.calravex.library.tools.security.Base64;
import com.calravex.library.widget.RoundImageView;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

	@ViewInject(R.id.edtTxtPhone)
	private TextView edtTxtPhone;

	@ViewInject(R.id.ivPhoto)
	private ImageView ivPhoto;

	@ViewInject(R.id.edtTxtNickname)
	private TextView edtTxtNickname;

	@ViewInject(R.id.edtTxtPassword)
	private EditText edtTxtPassword;

	@ViewInject(R.id.cbVisible)
	private CheckBox cbVisible;

	/**
	 * Filled only by the btnRegister validation and read later by asynchronous callbacks, so they
	 * must be set before checkUsername() starts the request chain.
	 */
	private String nickname;
	private String password;
	private String phone;
	/**
	 * Set by a successful upload, or to a fixed default at registration when no avatar was
	 * uploaded.
	 */
	private String imageId;
	private String code;
	/**
	 * Created in initWidget and shared by the tvCode click, the confirm dialog and onDestroy.
	 */
	private TimeCount time;

	@ViewInject(R.id.tvHeadline)
	private TextView tvHeadline;

	@ViewInject(R.id.btnPutIn)
	private Button btnPutIn;

	@ViewInject(R.id.etCode)
	private EditText etCode;

	@ViewInject(R.id.tvPhoneCode)
	private TextView tvPhoneCode;

	@ViewInject(R.id.llOne)
	private LinearLayout llOne;

	@ViewInject(R.id.llTwo)
	private LinearLayout llTwo;

	@ViewInject(R.id.tvCode)
	private TextView tvCode;

	// current step: ONE = account form, TWO = verification code form
	private int step = 1;
	/**
	 * Constants compared against step; step starts at ONE and only the confirm dialog sets TWO.
	 */
	private int ONE = 1;
	private int TWO = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initWidget();
		initDate();
	}

	private void initWidget() {
		tvHeadline.setText(Html
				.fromHtml("我们已经发送了<font color=#14a8e4>校验码</font>到您的手机"));
		// 60000 ms total with 1000 ms ticks, so the resend label counts down from about 59
		// seconds.
		time = new TimeCount(60000, 1000);

		// Any extras at all switch the submit label to the binding text; no other behaviour here
		// depends on them.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			btnPutIn.setText("绑定");
		}
	}

	public void initDate() {
		visiable();

	}

	/**
	 * <h1>图片上传</h1>
	 */
	public void upload(String file, final Bitmap cropBm) {
		xHttpClient client = new xHttpClient(act, xHttpClient.TYPE_WRITE);
		client.url.append("/api/sys/picture/upload/");
		client.upload(file, new xAllResopnse() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Only a parsed non-null response updates the avatar view and imageId; a failed
				// upload leaves both unchanged.
				ImageEntity response = JsonUtil.parseObject(act,
						responseInfo.result, ImageEntity.class);
				if (response != null) {
					RoundImageView roundImageView = new RoundImageView(
							MApplication.getContext());
					// The cropped bitmap is rounded at size 360 before display, while the square
					// file is what was uploaded.
					Bitmap tmpBm = roundImageView.getCroppedRoundBitmap(cropBm,
							360);
					ivPhoto.setImageBitmap(tmpBm);
					ImageEntity.DataEntity data = response.getData();
					imageId = data.getSysId();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}

		});
	}

	/**
	 * <h1>注册</h1>
	 * 
	 */
	private void register() {
		xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_WRITE);
		httpClient.url.append("api/sys/user/register");
		httpClient.setParam("mobile", phone);
		httpClient.setParam("username", nickname);
		// The password is sent as Base64 of its default-charset bytes; login() encodes it the same
		// way.
		httpClient.setParam("password", Base64.encode(password.getBytes()));
		httpClient.setParam("imageId", imageId);
		httpClient.setParam("code", code);
		// On success this shows the message, starts login() and finishes this screen, so the login
		// callback runs after finish().
		httpClient.post(new xResopnse() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse response = JsonUtil.parseObject(act,
						responseInfo.result, BaseResponse.class);
				if (response != null) {
					ToolToast.showShort(response.getMessage());
					login();
					finish();
				}
			}
		});
	}

	/**
	 * <h1>登录</h1>
	 * 
	 */
	private void login() {
		xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_READ);
		httpClient.url.append("api/sys/user/login");
		// The nickname is used as a path segment, not as a parameter.
		httpClient.url.append("/" + nickname);
		httpClient.setParam("password", Base64.encode(password.getBytes()));
		httpClient.post(new xResopnse() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UserEntity response = JsonUtil.parseObject(act,
						responseInfo.result, UserEntity.class);
				if (response != null) {
					// Stores the returned user, then re-saves it with the password typed here
					// attached.
					UserManage.update(response.getData());
					UserInfoEntity user = UserManage.getUser();
					user.setPassword(password);
					UserManage.update(user);
					Bundle bundle = new Bundle();
					// PlanActivity receives the extra "exam" with value "01".
					bundle.putString("exam", "01");
					skipActivity(act, PlanActivity.class, bundle);
				}
			}
		});
	}

	/**
	 * <h1>短信验证码</h1>
	 */
	private void captcha() {
		xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_WRITE);
		httpClient.url.append("api/sys/user/captcha/");
		httpClient.url.append(phone);
		httpClient.post(new xResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse response = JsonUtil.parseObject(act,
						responseInfo.result, BaseResponse.class);
				if (response != null) {
					ToolToast.showShort(response.getMessage());
				}
			}
		});
	}

	/**
	 * Response codes of the most recent username and mobile checks; each is compared with "200".
	 */
	private String checkname;
	private String checkphone;

	/**
	 * The mobile check is started only from this callback, so it always follows the username
	 * check, and the step switch is decided in checkMobile.
	 */
	private void checkUsername() {
		xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_WRITE);
		httpClient.url.append("api/sys/user/checkUsername");
		httpClient.url.append("/" + nickname);
		httpClient.post(new xResopnse() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse response = JsonUtil.parseObject(act,
						responseInfo.result, BaseResponse.class);
				if (response != null) {
					checkname = response.getCode();
					checkMobile();
				}
			}
		});
	}

	private void checkMobile() {
		xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_WRITE);
		httpClient.url.append("api/sys/user/checkMobile");
		httpClient.url.append("/" + phone);
		httpClient.post(new xResopnse() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse response = JsonUtil.parseObject(act,
						responseInfo.result, BaseResponse.class);
				if (response != null) {
					checkphone = response.getCode();
					// If either code is not "200", no dialog appears and the screen stays on step
					// one.
					if (checkname.equals("200") && checkphone.equals("200")) {

						GenderDialog.getInstance().show(
								act,
								edtTxtPhone.getText().toString(),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Hides the account form, shows the code form, greys the
										// submit button and shows the target phone number.
										llOne.setVisibility(View.GONE);
										llTwo.setVisibility(View.VISIBLE);
										btnPutIn.setBackgroundColor(Color.GRAY);
										tvPhoneCode.setText(phone);
										captcha();
										// Cancelling before starting restarts the countdown from
										// the full 60 seconds even if it was already running.
										time.cancel();
										time.start();
										if (!TextUtils.isEmpty(etCode.getText()
												.toString())) {
											btnPutIn.setBackgroundColor(Color.RED);
										}
										// Reads the field as it is when the dialog is clicked;
										// btnPutIn reads it again before registering.
										code = etCode.getText().toString();
										step = TWO;
									}
								});
					}
				}
			}
		});
	}

	// toggles password visibility and keeps the cursor at the end
	private void visiable() {
		CompoundButton.OnCheckedChangeListener checkBox_Listener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Changing the input type can move the cursor, so each branch puts the selection
				// back after the last character.
				if (cbVisible.isChecked()) {
					edtTxtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					Editable etable = edtTxtPassword.getText();
					Selection.setSelection(etable, etable.length());
				} else {
					edtTxtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Editable etable = edtTxtPassword.getText();
					Selection.setSelection(etable, etable.length());
				}
			}

		};
		cbVisible.setOnCheckedChangeListener(checkBox_Listener);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, but super is still called below.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 256 matches the request code passed to selectPicture from the ivPhoto click.
			case 256:
				String filePath = ToolPhoto.getResultPhotoPath(this, data,
						ToolStorage.getImageDir(this));
				// The chosen photo is sent on to a 300 by 300 crop, whose result arrives as
				// REQUEST_CROP.
				ToolPhoto.startCorpImage(this, filePath, 300, 300);
				break;
			case ToolPhoto.REQUEST_CROP:
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						final Bitmap cropBm = (Bitmap) extras
								.getParcelable("data");
						if (cropBm != null) {
							// The timestamp gives each cropped avatar its own file name before it
							// is saved and uploaded.
							String file = ToolStorage.getAvatorDir(this)
									+ File.separator + "Avator_"
									+ System.currentTimeMillis() + ".jpg";
							ToolImage.saveBitmap(file, cropBm, true);
							upload(file, cropBm);
						}
					}
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its ticks no longer update tvCode once the screen is gone.
		time.cancel();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called: on step one this opens the login screen and
		// finishes, on step two it only asks.
		if (step == ONE) {
			showActivity(act, LoginActivity.class);
			finish();
		}
		if (step == TWO) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(act);
			dialog.setMessage("验证码短信可能略有延迟,确定取消并重新开始?");
			dialog.setPositiveButton("返回",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Returning to step one swaps the panels back but leaves the countdown
							// running.
							llOne.setVisibility(View.VISIBLE);
							llTwo.setVisibility(View.GONE);
							step = ONE;
						}
					});
			dialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			dialog.show();
		}
	}

	/**
	 * Listens on the views given by the raw ids in the annotation; dispatch below uses the R.id
	 * constants.
	 */
	@OnClick({ 2131427420, 2131427483, 2131427424, 2131427423, 2131427533,
			2131427421, 2131427523, 2131427425, 2131427540, 2131427539 })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvBack:
			// Same behaviour as onBackPressed for the on-screen back control.
			if (step == ONE) {
				showActivity(act, LoginActivity.class);
				finish();
			}
			if (step == TWO) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(act);
				dialog.setMessage("验证码短信可能略有延迟,确定取消并重新开始?");
				dialog.setPositiveButton("返回",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								llOne.setVisibility(View.VISIBLE);
								llTwo.setVisibility(View.GONE);
								step = ONE;
							}
						});
				dialog.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				dialog.show();
			}
			break;
		case R.id.ivPhoto:
			ToolPhoto.selectPicture(act, 256);
			break;
		case R.id.ivClear:
			edtTxtNickname.setText("");
			break;
		case R.id.btnRegister:
			if (TextUtils.isEmpty(imageId)) {
				imageId = "20150824100000000160";
			}

			nickname = edtTxtNickname.getText().toString().trim();
			// A nickname made only of digits is rejected, e.g. "12345" matches while "ab12" does
			// not; an empty string does not match and falls to the empty check.
			Pattern p = Pattern.compile("[0-9]+");
			Matcher m = p.matcher(nickname);
			if (m.matches()) {
				ToolToast.showShort("昵称不能纯为数字");
				return;
			}

			if (TextUtils.isEmpty(nickname)) {
				ToolToast.showShort("请输入昵称账号");
				return;
			}
			phone = edtTxtPhone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				ToolToast.showShort("请输入手机号码");
				return;
			}
			if (!ToolValidate.isMobilePhone(phone)) {
				ToolToast.showShort("请输入正确手机号");
				return;
			}
			password = edtTxtPassword.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				ToolToast.showShort("请输入密码");
				return;
			}
			// Length is checked after trimming, so "abc12" with five characters is rejected.
			if (password.length() < 6) {
				ToolToast.showShort("密码过短，请重新输入");
				return;
			}
			// 密码需要字母与数字或符号组合
			if (!ToolValidate.isPassword2(password)) {
				ToolToast.showShort("密码需要字母与数字或符号组合");
				return;
			}
			// Starts the server checks; the step switch happens later in the checkMobile callback.
			checkUsername();
			break;
		case R.id.tvAgreement:
			showActivity(act, SuperMayuanProtocol.class);
			break;
		case R.id.ivClear1:
			edtTxtPhone.setText("");
			break;
		case R.id.tvCode:
			// Starting the timer disables tvCode on the first tick until onFinish re-enables it.
			time.start();
			captcha();
			break;
		case R.id.btnPutIn:
			// The code typed on step two is required; register() sends it with the stored step one
			// values.
			code = etCode.getText().toString();
			if (TextUtils.isEmpty(code)) {
				ToolToast.showShort("请填写校验码");
				return;
			} else {
				register();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Drives the resend label: each tick disables tvCode and shows the seconds left, and finishing
	 * restores a clickable resend text.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tvCode.setText(Html
					.fromHtml("<font color=#14a8e4>重新发送效验码</font>"));
			tvCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tvCode.setClickable(false);
			// Integer division truncates, e.g. 59500 ms remaining shows 59.
			tvCode.setText("接受短信大约需要" + millisUntilFinished / 1000 + "秒");
		}
	}
}
