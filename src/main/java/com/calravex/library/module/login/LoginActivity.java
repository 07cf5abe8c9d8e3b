/*
 * Runs the login screen: account-and-password login, QQ or WeChat login through ShareSDK, and
 * links to registration and password recovery. onCreate injects the views, then initDate sets up
 * the Handler, the SDK and the password visibility toggle, and prefills the form when UserManage
 * reports a logged-in user. Password login posts to the server and, on a parsed reply, saves the
 * returned user with the typed password before opening MainActivity. Third-party login first asks
 * the platform for the user's account info. Its callbacks post toast codes through the Handler
 * and, once the platform is valid with a user id, call threeLogin, which either signs in or hands
 * over to phone verification.
 */
package com.calravex.library.module.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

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
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;
import com.calravex.library.tools.ToolToast;
import com.calravex.library.tools.security.Base64;
import com.calravex.library.universalimageloader.ImageLoaderUtil;

import java.util.HashMap;

/**
 * Serves as both the ShareSDK listener and the callback of its own Handler, so the MSG_AUTH_*
 * codes link the two roles.
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements PlatformActionListener,
        Handler.Callback
{

    @ViewInject(R.id.edtTxtUserName)
    private EditText edtTxtUserName;

    @ViewInject(R.id.edtTxtPassword)
    private EditText edtTxtPassword;

    @ViewInject(R.id.ivPhoto)
    private ImageView ivPhoto;

    @ViewInject(R.id.cbVisible)
    private CheckBox cbVisible;

    @ViewInject(R.id.tvFindPassword)
    private TextView tvFindPassword;

    /**
     * Created in initDate on the thread running onCreate, so its messages are handled on that
     * thread's looper; null until initDate runs.
     */
    private Handler handler;

    /**
     * Set to the trimmed account as soon as login() starts, before the password checks, so it
     * keeps the value even when login stops early.
     */
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Binds the @ContentView layout and the @ViewInject fields; initDate dereferences those
        // fields, so this call must come first.
        ViewUtils.inject(this);
        this.initWidget();
        this.initDate();
    }

    private void initWidget()
    {
    }

    public void initDate()
    {
        // Passing this as callback routes every message to handleMessage below.
        handler = new Handler(this);
        // Must run before onClick calls ShareSDK.getPlatform for WeChat or QQ.
        ShareSDK.initSDK(act);

        this.visiable();

        //当前用户已登录
        if (UserManage.isLogin())
        {
            // Prefills with the values saved at the last login; after a QQ or WeChat login both
            // were set to empty strings, so the fields come up blank while the avatar still loads.
            UserInfoEntity user = UserManage.getUser();
            edtTxtUserName.setText(user.getUsername());
            edtTxtPassword.setText(user.getPassword());
            ImageLoaderUtil.getRoundImage(user.getImageId(), ivPhoto);
        }

        edtTxtUserName.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Acts only when the field loses focus: if the typed name equals the saved user's
                // name, that user's avatar is reloaded; otherwise the current image stays.
                if (!hasFocus)
                {
                    if (edtTxtUserName.getText().toString()
                            .equals(UserManage.getUser().getUsername()))
                    {
                        ImageLoaderUtil.getRoundImage(UserManage.getUser()
                                .getImageId(), ivPhoto);
                    }
                }

            }
        });
    }

    /**
     * 显示or隐藏密码
     */
    private void visiable()
    {
        CheckBox.OnCheckedChangeListener checkBox_Listener = new CheckBox.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked)
            {
                // Changing the input type moves the cursor, so both branches put the selection
                // back after the last character.
                if (cbVisible.isChecked())
                {
                    //设置EditText的显示方式为可见的
                    edtTxtPassword
                            .setInputType(InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable etable = edtTxtPassword.getText();
                    Selection.setSelection(etable, etable.length());
                }
                else
                {
                    //设置EditText的显示方式为隐藏
                    edtTxtPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etable = edtTxtPassword.getText();
                    Selection.setSelection(etable, etable.length());
                }
            }
        };

        //绑定监听器
        cbVisible.setOnCheckedChangeListener(checkBox_Listener);
    }

    /***
     * 密码登录
     */
    private void login()
    {
        // Trimmed before the empty check, so an input of only spaces counts as empty.
        username = edtTxtUserName.getText().toString().trim();
        if (TextUtils.isEmpty(username))
        {
            ToolToast.showShort("请输入登录账号");
            return;
        }

        final String password = edtTxtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password))
        {
            ToolToast.showShort("请输入密码");
            return;
        }

        // The length is checked after trimming: " 12345 " becomes "12345" with length 5 and is
        // rejected. Only a length below 6 is rejected here.
        if (password.length() < 6)
        {
            ToolToast.showShort("密码位数为6-16位");
            return;
        }

        // The account becomes the last path segment, e.g. "api/sys/user/login" plus "/alice"; only
        // the password goes in the body.
        xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_READ);
        httpClient.url.append("api/sys/user/login");
        httpClient.url.append("/" + username);
        //密码需要base64编码，放在请求体里
        httpClient.setParam("password", Base64.encode(password.getBytes()));

        httpClient.post(new xResopnse()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                // When parsing yields null, this callback does nothing and the user stays on this
                // screen.
                UserEntity response = JsonUtil.parseObject(act, responseInfo.result, UserEntity.class);
                if (response != null)
                {
                    // Stores the returned user, then reads it back and adds the typed password so
                    // initDate can prefill both fields on the next visit.
                    UserManage.update(response.getData());

                    //保存user的password字段
                    UserInfoEntity user = UserManage.getUser();
                    user.setPassword(password);
                    UserManage.update(user);

                    //进入主界面
                    skipActivity(act, MainActivity.class);
                }
            }
        });
    }

    /***
     * QQ或微信登录
     */
    private void threeLogin(Platform platform)
    {
        xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_READ);
        // Any platform other than QQ goes to the WeChat endpoint; the platform token is appended
        // as the last path segment.
        if (platform.getName().equals(QQ.NAME))
        {
            httpClient.url.append("api/sys/user/loginByQQ");
        }
        else
        {
            httpClient.url.append("api/sys/user/loginByWeChat");
        }
        httpClient.url.append("/" + platform.getDb().getToken());

        httpClient.post(new xResopnse()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                // Unlike login(), this branches on the reply code: "200" signs in, "500" leads to
                // phone verification, and any other code does nothing.
                UserEntity response = JsonUtil.parseObjectAll(act, responseInfo.result, UserEntity.class, "");
                if (response != null)
                {
                    if (response.getCode().equals("200"))
                    {
                        UserManage.update(response.getData());

                        //设置user的password字段为空
                        UserInfoEntity user = UserManage.getUser();
                        // Clearing name and password makes initDate's prefill show empty fields
                        // after a third-party login.
                        user.setPassword("");
                        user.setUsername("");
                        UserManage.update(user);

                        //进入主界面
                        skipActivity(act, MainActivity.class);
                    }
                    else if (response.getCode().equals("500"))
                    {
                        //跳转到验证手机页
                        Bundle bundle = new Bundle();
                        // The verification page receives the platform label and the platform's
                        // name, icon and token under these keys.
                        if (platform.getName().equals(QQ.NAME))
                        {
                            bundle.putString("platform", "QQ");
                        }
                        else
                        {
                            bundle.putString("platform", "WeChat");
                        }
                        bundle.putString("name", platform.getDb().getUserName());
                        bundle.putString("icon", platform.getDb().getUserIcon());
                        bundle.putString("taken", platform.getDb().getToken());

                        skipActivity(act, CheckPhoneActivity.class, bundle);
                    }
                }
            }
        });
    }

    /***
     * QQ或微信，账号授权
     */
    private void authorize(Platform plat)
    {
        // Sends this platform's callbacks to onComplete, onError and onCancel. showUser fetches
        // the account info and reports through onComplete with ACTION_USER_INFOR.
        plat.setPlatformActionListener(this);
        // 关闭SSO授权
        plat.SSOSetting(false);
        //authorize则获取授权信息,而showUser则获取账号信息
        plat.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int i,
            HashMap<String, Object> hashMap)
    {
        // The toast is posted through the handler, while the validity check below runs for any
        // action code, not only user info.
        if (i == Platform.ACTION_USER_INFOR)
        {
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            msg.obj = new Object[]
                    {
                            platform.getName(), hashMap
            };
            handler.sendMessage(msg);
        }

        //判断指定平台是否已经完成授权
        boolean isAuthValid=platform.isValid();
        // threeLogin is called only when the platform reports valid authorization and holds a
        // non-null user id; otherwise nothing more happens.
        if(isAuthValid)
        {
            String userId = platform.getDb().getUserId();
            if (userId != null)
            {
                this.threeLogin(platform);
            }
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable)
    {
        // Only the user-info action shows the failure toast; the stack trace is printed for every
        // action code.
        if (i == Platform.ACTION_USER_INFOR)
        {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int i)
    {
        if (i == Platform.ACTION_USER_INFOR)
        {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    /**
     * Shared codes between the platform callbacks and handleMessage; any other msg.what matches no
     * case and shows nothing.
     */
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;

    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case MSG_AUTH_CANCEL:
                Toast.makeText(act, "取消授权", Toast.LENGTH_SHORT).show();
                break;
            case MSG_AUTH_ERROR:
                Toast.makeText(act, "授权失败", Toast.LENGTH_SHORT).show();
                break;
            case MSG_AUTH_COMPLETE:
                Toast.makeText(act, "授权成功", Toast.LENGTH_SHORT).show();
                break;
        }
        // Returning false means the Handler also runs its own handleMessage after this one.
        return false;
    }

    /**
     * Registers onClick for the listed views; the switch dispatches on the view's id, and an id
     * without a case is ignored.
     */
    @OnClick(
            {2131427457, 2131427453, 2131427423, 2131427458,
                    2131427454, 2131427455, 2131427456})
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnLogin:
                this.login();
                break;
            case R.id.ivClear:
                // Clearing the name also resets the photo to the default logo, since the avatar
                // belonged to the saved user.
                edtTxtUserName.setText("");
                ivPhoto.setImageResource(R.drawable.login_logo);
                edtTxtPassword.setText("");
                break;
            case R.id.ivWx:
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                this.authorize(wechat);
                break;
            case R.id.ivQQ:
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                this.authorize(qq);
                break;
            case R.id.tvRegister:
                this.skipActivity(act, RegisterActivity.class);
                break;
            case R.id.tvFindPassword:
                Bundle bundle = new Bundle();
                // The "type" extra set to "1" is passed on to FindPasswordActivity.
                bundle.putString("type", "1");
                this.showActivity(act, FindPasswordActivity.class, bundle);
                break;
        }
    }
}
