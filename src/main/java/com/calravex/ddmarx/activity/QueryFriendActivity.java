/*
 * Looks up another user by an 11-character phone number typed into edtTxtPhone and shows their
 * avatar and name. The text watcher sends a findFriend request each time the field holds exactly
 * 11 characters and hides the result at any other length. A successful lookup stores the user in
 * data, and btnSee passes that user to PersonalDataActivity.
 */
package com.calravex.ddmarx.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calravex.ddmarx.CommonGlobal;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.entity.FriendEntity;
import com.calravex.library.core.BaseActivity;
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;
import com.calravex.library.universalimageloader.ImageLoaderUtil;

/**
 * 功能：查询好友页面
 * 
 */
@ContentView(R.layout.activity_query_friend)
public class QueryFriendActivity extends BaseActivity {

	@ViewInject(R.id.tvCancel)
	private TextView tvCancel;
	@ViewInject(R.id.edtTxtPhone)
	private EditText edtTxtPhone;
	@ViewInject(R.id.ivClear)
	private ImageView ivClear;
	@ViewInject(R.id.llytResult)
	private LinearLayout llytResult;
	@ViewInject(R.id.ivImg)
	private ImageView ivImg;
	@ViewInject(R.id.tvName)
	private TextView tvName;
	/**
	 * Last user returned by findFriend; btnSee does nothing while this is null.
	 */
	private FriendEntity.DataEntity data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initWidget();
		initDate();
	}

	private void initWidget() {
		edtTxtPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Only a length of exactly 11 starts a search; at 10 or 12 characters the result
				// is hidden.
				if (edtTxtPhone.getText().toString().length() == 11) {
					findFriend();
				} else {
					llytResult.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	private void initDate() {

	}

	/**
	 * 查找好友
	 */
	private void findFriend() {
		xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_READ);
		httpClient.url.append("app/ddmarx/social/findFriend/");
		// The typed number becomes the last path segment of the lookup URL.
		httpClient.url.append(edtTxtPhone.getText().toString());
		httpClient.post(new xResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				FriendEntity mFriendEntity = JsonUtil.parseObject(act,
						responseInfo.result, FriendEntity.class);
				// If the response fails to parse, the result panel is hidden.
				if (mFriendEntity != null) {
					llytResult.setVisibility(View.VISIBLE);
					data = mFriendEntity.getData();
					ImageLoaderUtil.getSmallImage(data.getImageId(), ivImg);
					tvName.setText(data.getName());
				} else {
					llytResult.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@OnClick(value = { R.id.tvCancel, R.id.ivClear, R.id.btnSee })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCancel:
			finish();
			break;
		case R.id.ivClear:
			// Clearing the field also fires the text watcher with length 0, which hides the result
			// as well.
			edtTxtPhone.setText("");
			llytResult.setVisibility(View.INVISIBLE);
			break;
		case R.id.btnSee:
			if (data != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("user_info", data);
				// The bundle carries the user both as a serialized entity and as userID, tagged
				// with type CommonGlobal.TYPE_SEARCH_AND_RANK.
				bundle.putInt("type", CommonGlobal.TYPE_SEARCH_AND_RANK);
				bundle.putString("userID", data.getUserId());
				showActivity(act, PersonalDataActivity.class,
						bundle);
			}
			break;
		}
	}
}
