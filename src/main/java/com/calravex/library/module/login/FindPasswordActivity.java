/*
 * Runs a password reset on one screen in three stages: confirm that the phone number is
 * registered, send and verify an SMS code, then submit a new password. Control passes through
 * chained server callbacks. A tap on tvVerification calls checkMobile, and a "500" reply from it
 * triggers captcha. captcha starts the resend countdown and arms btnChange, whose handler calls
 * testcode. A "200" from testcode raises step and swaps to the password panel, where btnChangeTwo
 * calls changepassword. phone, step and the entered strings are fields shared across these
 * callbacks, and the "type" extra decides where a successful change leads.
 */
package com.calravex.library.module.login;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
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
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.UserManage;
import com.calravex.ddmarx.entity.UserInfoEntity;
import com.calravex.library.core.BaseActivity;
import com.calravex.library.core.BaseResponse;
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;
import com.calravex.library.tools.ToolToast;
import com.calravex.library.tools.ToolValidate;
import com.calravex.library.tools.security.Base64;

@ContentView(value = R.layout.activity_find_password)
public class FindPasswordActivity extends BaseActivity {
    @ViewInject(R.id.ivLeft)
    private ImageView ivLeft;
    @ViewInject(R.id.tvCenter)
    private TextView tvCenter;
    @ViewInject(R.id.btnChange)
    private Button btnChange;
    @ViewInject(R.id.btnChangeTwo)
    private Button btnChangeTwo;
    @ViewInject(R.id.llytPhone)
    private LinearLayout llytPhone;
    @ViewInject(R.id.edtTxtPhonenumber)
    private EditText edtTxtPhonenumber;
    @ViewInject(R.id.llytCode)
    private LinearLayout llytCode;
    @ViewInject(R.id.tvVerification)
    private TextView tvVerification;
    /**
     * A new timer is created on each tap of tvVerification, and it is started only after the code
     * request gets a parsed reply.
     */
    private TimeCount time;
    @ViewInject(R.id.edtTxtPassword)
    private EditText edtTxtPassword;
    @ViewInject(R.id.llytPassword)
    private LinearLayout llytPassword;
    private String responseCode;
    /**
     * Holds 0 while the phone and code panel is shown and 1 after a code passes verification. The
     * back arrow reads it to choose between closing the screen and going back a panel.
     */
    private int step = 0;
    /**
     * Assigned only by Msg().
     */
    GetSmsContent content;
    @ViewInject(R.id.edtTxtCode)
    private EditText edtTxtCode;
    @ViewInject(R.id.cbVisible)
    private CheckBox cbVisible;
    /**
     * Captured when tvVerification is tapped, then reused by checkMobile, captcha and showphone.
     */
    private String phone;
    /**
     * Read from the "type" extra. The values "1" and "2" choose where to go after a successful
     * change.
     */
    private String type;
    private String edtTxtCodeString;
    private String edtTxtPasswordString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initWidget();
        initDate();
    }

    private void initWidget() {
        tvCenter.setText("修改密码");
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
        }
    }

    private void initDate() {
        // btnChange starts in the qianfen colour with no click handler; it turns white and gets
        // its handler only once a code has been sent.
        btnChange.setTextColor(getResources().getColor(R.color.qianfen));
        //发送验证码
        tvVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TimeCount ignores these arguments, so the countdown lasts 60 seconds, not 12.
                time = new TimeCount(12000, 1000); // 构造CountDownTimer对象
                phone = edtTxtPhonenumber.getText().toString().trim();
                // An empty or malformed number stops with a toast; only a valid number reaches the
                // server.
                if (TextUtils.isEmpty(phone)) {
                    ToolToast.showShort("请输入手机号");
                } else if (!ToolValidate.isMobilePhone(phone)) {
                    ToolToast.showShort("请输入正确的手机号");
                } else {
                    checkMobile();
                }
            }
        });
    }

    /**
     * 密码可见
     */
    private void visiable() {
        // Each branch switches the password field between visible and masked text, then moves the
        // cursor back to the end of the text.
        CompoundButton.OnCheckedChangeListener checkBox_Listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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

    /**
     * 发送验证码之前验证手机号码
     * 如果此号已存在 验证码发送成功
     */
    private void checkMobile() {
        // Uses the same endpoint as the sign-up check, but here a "500" reply is the success case,
        // because a reset needs an existing account.
        xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_WRITE);
        httpClient.url.append("api/sys/user/checkMobile");
        httpClient.url.append("/" + phone);
        httpClient.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse response = JsonUtil.parseObjectAll(act, responseInfo.result, BaseResponse.class, "");
                if (null != response) {
                    // Any other code, including "200", shows the not-registered toast, and no code
                    // is sent.
                    if (response.getCode().equals("500")) {
                        //账号存在
                        captcha();
                    } else {
                        ToolToast.showLong("该号码未注册过");
                    }
                }
            }
        });
    }

    /**
     * Asks for an SMS code for phone. Any parsed reply, whatever its code, shows the server
     * message, starts the countdown and arms btnChange through showpassword.
     */
    private void captcha() {
        xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_WRITE);
        httpClient.url.append("api/sys/user/captcha/");
        httpClient.url.append(phone);
        httpClient.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse response = JsonUtil.parseObject(act, responseInfo.result, BaseResponse.class);
                if (null != response) {
                    ToolToast.showShort(response.getMessage());
                    // time was assigned in the tvVerification handler that led here, so it is not
                    // null at this point.
                    time.start(); // 开始计时
                    btnChange.setTextColor(getResources().getColor(R.color.white));
                    showpassword();
                }
            }
        });
    }

    /**
     * 接受短信内容
     */
    public void Msg() {
        content = new GetSmsContent(this, new Handler(), edtTxtCode);
        // The observer is registered on the SMS content URI with descendant URIs included.
        this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
    }

    /**
     * 查找密码之前的验证码验证
     */
    private void testcode() {
        xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_WRITE);
        httpClient.url.append("api/sys/user/validCode/");
        // The phone number is read again from the field rather than taken from the stored phone,
        // so an edit made after the code was sent changes what is checked.
        httpClient.url.append(edtTxtPhonenumber.getText().toString().trim());
        httpClient.url.append("/" + edtTxtCode.getText().toString().trim());
        httpClient.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse response = JsonUtil.parseObjectAll(act, responseInfo.result, BaseResponse.class, "");
                if (null != response) {
                    if (response.getCode().equals("200")) {
                        ToolToast.showShort(response.getMessage());
                        // step is raised before the panel switch so that the back arrow can undo
                        // it.
                        step++;
                        showphone();
                    } else {
                        ToolToast.showLong("验证码不正确");
                    }
                }
            }
        });
    }

    /**
     * 验证码非空验证
     */
    private void showpassword() {
        // Each call replaces btnChange's previous listener rather than adding another one.
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtTxtCodeString = edtTxtCode.getText().toString().trim();
                // Only an empty code or a code of exactly five characters is stopped here; any
                // other length goes on to testcode.
                if (TextUtils.isEmpty(edtTxtCodeString)) {
                    ToolToast.showShort("请输入验证码");
                } else if (edtTxtCodeString.length() == 5) {
                    ToolToast.showShort("验证码格式不正确，请重新输入");
                } else {
                    // 验证码验证
                    testcode();
                }
            }
        });
    }

    /**
     * 切换到修改密码界面
     * <p/>
     * 手机号码非空及格式验证
     */
    private void showphone() {
        // The visibility listener is registered each time this panel is shown, and the newest
        // registration replaces the earlier one.
        visiable();
        llytPassword.setVisibility(View.VISIBLE);
        llytPhone.setVisibility(View.GONE);
        llytCode.setVisibility(View.GONE);
        btnChange.setVisibility(View.GONE);
        btnChangeTwo.setVisibility(View.VISIBLE);
        // These checks only show a toast; the panel switch above has already happened.
        if (TextUtils.isEmpty(phone)) {
            ToolToast.showShort("请输入手机号码");
        } else if (!ToolValidate.isMobilePhone(phone)) {
            ToolToast.showShort("请输入正确手机号");
        }
    }

    /**
     * 修改密码
     */
    private void changepassword() {
        xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_WRITE);
        httpClient.url.append("api/sys/user/changePwd");
        httpClient.url.append("/" + edtTxtPhonenumber.getText().toString().trim());
        // The URL becomes .../changePwd/{phone}/{code}, while the new password travels separately
        // as a Base64 "password" parameter. Its bytes are taken in the platform default charset.
        httpClient.setParam("password", Base64.encode(edtTxtPasswordString.getBytes()));
        httpClient.url.append("/" + edtTxtCode.getText().toString().trim());
        httpClient.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse response = JsonUtil.parseObject(act, responseInfo.result, BaseResponse.class);
                if (null != response) {
                    responseCode = response.getCode();
                    // Only "200" is acted on. Any other code does nothing, and its message is not
                    // shown.
                    if(responseCode.equals("200")){
                        ToolToast.showShort(response.getMessage());
                        // The stored user's password is replaced with the new plain-text password
                        // and saved through UserManage.
                        UserInfoEntity user = UserManage.getUser();
                        user.setPassword(edtTxtPasswordString);
                        UserManage.update(user);
                        // "1" moves to LoginActivity and "2" just closes this screen; any other
                        // value leaves the screen open.
                        if(type.equals("1")){
                            skipActivity(act, LoginActivity.class);
                        }else if(type.equals("2")){
                            finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * Only ivLeft and btnChangeTwo are bound here; btnChange gets its listener in showpassword.
     */
    @OnClick({R.id.ivLeft, R.id.btnChangeTwo})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft://返回
                // At step 0 back closes the screen. Otherwise it restores the phone and code panel
                // and lowers step, so a second back then closes.
                if (step == 0) {
                    finish();
                } else {
                    llytPassword.setVisibility(View.GONE);
                    llytPhone.setVisibility(View.VISIBLE);
                    llytCode.setVisibility(View.VISIBLE);
                    btnChange.setVisibility(View.VISIBLE);
                    btnChangeTwo.setVisibility(View.GONE);
                    step--;
                }
                break;
            case R.id.btnChangeTwo:
                // The checks run in order: empty, shorter than 6 characters, then isPassword2. For
                // example, "abc12" fails the length check before the pattern is tested.
                edtTxtPasswordString = edtTxtPassword.getText().toString().trim();
                if (TextUtils.isEmpty(edtTxtPasswordString)) {
                    ToolToast.showShort("请输入密码");
                } else if (edtTxtPasswordString.length() < 6) {
                    ToolToast.showShort("密码过短，请重新输入");
                } else if (!ToolValidate.isPassword2(edtTxtPasswordString)) {
                    ToolToast.showShort("密码需要字母与数字或符号组合");
                } else {
                    //密码提交服务器，修改成功后离开
                    changepassword();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 验证码重发倒计时
     */
    class TimeCount extends CountDownTimer {
        // 传入的参数不使用，固定为60秒、每秒一次
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(60000, 1000);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            tvVerification.setText("发送验证码");
            tvVerification.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clicks stay disabled while the countdown runs, and the label shows the whole seconds
            // left. For example, 59999 ms shows (59), and onFinish enables clicks again.
            tvVerification.setClickable(false);
            tvVerification.setText("重新获取(" + millisUntilFinished / 1000 + ")");
        }
    }
}
