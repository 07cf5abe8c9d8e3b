/*
 * Edits the personal signature with a limit of num characters and a live count of characters
 * remaining. initWidget prefills the field from the "mayuan" extra and sets the first count.
 * initDate then installs a watcher that updates the count on each change and removes the
 * just-typed character once the text runs past the limit. Save posts the text as personSignal and
 * closes when the response parses.
 */
package com.calravex.ddmarx.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

@ContentView(R.layout.activity_personal_signature)
public class PersonalSignatureActivity extends BaseActivity {
    @ViewInject(R.id.ivLeft)
    private ImageView ivLeft;
    @ViewInject(R.id.tvCenter)
    private TextView tvCenter;
    @ViewInject(R.id.tvRight)
    private TextView tvRight;
    @ViewInject(R.id.etName)
    private EditText etName;

    private String mayuan;

    @ViewInject(R.id.tvSum)
    private TextView tvSum;

    /**
     * Length of the prefilled text, used only for the first remaining-count.
     */
    private int length;

    /**
     * Character limit. For example, a 12-character prefill shows 30 - 12 = 18.
     */
    private int num = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initWidget();
        initDate();
    }

    private void initWidget() {
        tvCenter.setText("个性签名");
        tvRight.setText("保存");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            etName.setText(bundle.getString("mayuan"));
        }
        // The watcher is added later, in initDate, so the prefill above does not fire it. The
        // count is therefore worked out here directly.
        length = etName.length();
        int remaining = num - length;
        tvSum.setText(String.valueOf(remaining));
    }


    public void initDate() {
        sum();

    }

    private void changeSignature() {
        xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_WRITE);
        httpClient.url.append("app/sys/user/updateDetail");
        //	personSignal 个性签名
        //	name 名字
        //	gender 性别 男/女
        httpClient.setParam("personSignal", mayuan);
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

    /**
     * Attaches the watcher that keeps tvSum in step with the text and enforces the num limit.
     */
    public void sum() {
        etName.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the changed text so afterTextChanged can compare its length against num.
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count is updated before the limit check, so for an instant it can read 30 -
                // 31 = -1 until the excess is removed.
                int number = num - s.length();
                tvSum.setText("" + number);
                selectionStart = etName.getSelectionStart();
                selectionEnd = etName.getSelectionEnd();
                // 超出字数上限时删除刚输入的字符
                if (temp.length() > num) {
                    // Deletes from one before the selection start up to the selection end. For a
                    // single character typed with no selection, that is the character just
                    // entered.
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    // setText runs the watcher again, which recomputes the count for the shortened
                    // text.
                    etName.setText(s);
                    etName.setSelection(tempSelection);
                }
            }
        });
    }

    @OnClick({R.id.ivLeft, R.id.tvRight})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                finish();
                break;
            case R.id.tvRight:
                // The text is read at click time and stored in mayuan, which changeSignature sends
                // as personSignal.
                mayuan = etName.getText().toString();
                changeSignature();
                break;
        }
    }
}
