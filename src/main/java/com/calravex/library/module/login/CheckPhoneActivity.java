/*
 * Collects a phone number, asks the server whether it is already registered, and opens one of two
 * binding screens depending on the reply. The platform, name, icon and taken extras read at
 * start-up are carried into the next screen together with the entered number. onCreate injects the
 * views before initWidget reads and writes them, and a static field exposes the running screen
 * while it is alive.
 */
package com.calravex.library.module.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calravex.ddmarx.R;
import com.calravex.library.core.BaseActivity;
import com.calravex.library.core.BaseResponse;
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;
import com.calravex.library.tools.ToolToast;
import com.calravex.library.tools.ToolValidate;

@ContentView(value = R.layout.activity_check_phone)
public class CheckPhoneActivity extends BaseActivity {

    /**
     * Set at the end of onCreate and cleared in onDestroy, so it is null whenever no instance of
     * this screen is alive.
     */
    public static CheckPhoneActivity instance = null;
    @ViewInject(R.id.edtTxtPhoneNumber)
    private EditText edtTxtPhoneNumber;
    @ViewInject(R.id.tvCenter)
    private TextView tvCenter;
    //启动的时候传递进来的四个参数
    private String platform;
    private String name;
    private String icon;
    private String taken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initWidget, which writes to tvCenter; before injection the annotated
        // fields are still null.
        ViewUtils.inject(this);
        initWidget();
        initDate();
        instance = this;
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    private void initWidget() {
        tvCenter.setText("请输入手机号");
        // With no extras the four fields stay null and are forwarded as null to the next screen.
        Bundle bundle = this.getIntent().getExtras();
        //根据key读取value
        if (bundle != null) {
            platform = bundle.getString("platform");
            name = bundle.getString("name");
            icon = bundle.getString("icon");
            taken = bundle.getString("taken");
        }
    }

    public void initDate() {

    }

    /**
     * 验证手机号码是否存在 选择是否为新用户还是第三方登陆绑定手机号码
     */
    private void checkMobile() {
        final String phone = edtTxtPhoneNumber.getText().toString();
        // A malformed number stops here with a toast, and no request is sent.
        if (!ToolValidate.isMobilePhone(phone)) {
            ToolToast.showShort("请输入正确手机号");
        }else {
            xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_WRITE);
            httpClient.url.append("api/sys/user/checkMobile");
            // The number is sent as the last path segment after a slash, not as a request
            // parameter.
            httpClient.url.append( "/" + phone);
            httpClient.post(new xResopnse() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseResponse response = JsonUtil.parseObjectAll(act, responseInfo.result, BaseResponse.class, "");
                    // A null result means the reply could not be parsed, and nothing further
                    // happens.
                    if (null != response) {
                        Bundle bundle = new Bundle();
                        // Code "200" passes all four start-up extras plus the phone to
                        // BindUserActivity. Code "500" passes only platform, phone and taken to
                        // BindPhoneActivity. Any other code keeps the user here with no message.
                        if (response.getCode().equals("200")) {
                            bundle.putString("platform", platform);
                            bundle.putString("name", name);
                            bundle.putString("icon", icon);
                            bundle.putString("taken", taken);
                            bundle.putString("phone", phone);
                            showActivity(act, BindUserActivity.class, bundle);
                        } else if (response.getCode().equals("500")) {
                            bundle.putString("platform", platform);
                            bundle.putString("phone", phone);
                            bundle.putString("taken", taken);
                            showActivity(act, BindPhoneActivity.class, bundle);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes to LoginActivity through skipActivity instead of using the default back
        // behaviour.
        skipActivity(act, LoginActivity.class);
    }

    /**
     * ivLeft behaves like the back key, and btnChange starts the number check.
     */
    @OnClick({R.id.ivLeft, R.id.btnChange})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLeft:
                skipActivity(act, LoginActivity.class);
                break;
            case R.id.btnChange:
                checkMobile();
                break;
            default:
                break;
        }

    }

}
