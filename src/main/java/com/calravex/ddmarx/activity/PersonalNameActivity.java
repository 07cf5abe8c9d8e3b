/*
 * Edits the user's display name. The field is prefilled from the "name" extra, ivClear empties it,
 * and tvRight posts the text to the profile-update endpoint. The screen closes only after the
 * response parses, and the profile screen shows the new name when its onResume reloads the
 * details.
 */
package com.calravex.ddmarx.activity;

import android.os.Bundle;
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
import com.calravex.library.core.BaseActivity;
import com.calravex.library.core.BaseResponse;
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;

@ContentView(R.layout.activity_personal_name)
public class PersonalNameActivity extends BaseActivity {
    @ViewInject(R.id.ivLeft)
    private ImageView ivLeft;
    @ViewInject(R.id.tvCenter)
    private TextView tvCenter;
    @ViewInject(R.id.tvRight)
    private TextView tvRight;

    @ViewInject(R.id.etName)
    private EditText etName;

    /**
     * Copied from etName when Save is tapped, and read by changename as the "name" parameter.
     */
    private String Name;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initWidget();
        initDate();
    }


    private void initWidget() {
        tvCenter.setText("名字");
        tvRight.setText("保存");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            etName.setText(bundle.getString("name"));
        }


    }

    public void initDate() {

    }
    
    /**
     * If the response does not parse, the screen stays open with the typed name, so the user can
     * save again.
     */
    private void changename() {
        xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_WRITE);
        httpClient.url.append("app/sys/user/updateDetail");
        //	personSignal 个性签名
        //	name 名字
        //	gender 性别 男/女
        httpClient.setParam("name", Name);
        httpClient.post(new xResopnse() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse response = JsonUtil.parseObject(act, responseInfo.result, BaseResponse.class);
                if (response != null){
                    finish();
                }
            }
        });
    }

    @OnClick({R.id.ivLeft,R.id.ivClear,R.id.tvRight})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.tvRight:
                // The text is read at click time, so the latest edit is the one sent.
                Name = etName.getText().toString();
                changename();
                break;
            case R.id.ivClear:
                etName.setText("");
                break;
        }
    }



}
