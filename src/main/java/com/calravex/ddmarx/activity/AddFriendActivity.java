/*
 * Sends a friend request that carries a verification message. The user to add arrives as the
 * serializable "friend_user" extra. Tapping send posts the request. On any parsed response the
 * screen shows the server message, refreshes the chat library's cached profile for that user, and
 * closes.
 */
package com.calravex.ddmarx.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.entity.FriendEntity;
import com.calravex.library.core.BaseActivity;
import com.calravex.library.core.BaseResponse;
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;
import com.calravex.library.tools.ToolToast;
import com.calravex.library.universalimageloader.ImageLoaderUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

@ContentView(R.layout.activity_friend_code)
public class AddFriendActivity extends BaseActivity {
	@ViewInject(R.id.edtTxtMsg)
	private EditText edtTxtMsg;
	@ViewInject(R.id.tvCenter)
	private TextView tvCenter;
	@ViewInject(R.id.tvRight)
	private TextView tvRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initWidget();
		initDate();

	}

	private FriendEntity.DataEntity mData;

	private void initWidget() {
		tvCenter.setText("朋友验证");
		tvRight.setText("发送");

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// mData stays null when the intent has no extras, and addFriend reads it.
			mData = (FriendEntity.DataEntity) bundle.getSerializable("friend_user");
		}

	}

	public void initDate() {

	}

	private void addFriend() {

		String msg = edtTxtMsg.getText().toString().trim();
		// Blank or whitespace-only input is rejected before any request is made.
		if (TextUtils.isEmpty(msg)) {
			ToolToast.showShort("请输入验证消息");
		} else {

			xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_READ);
			httpClient.url.append("app/ddmarx/social/addFriend/");
			httpClient.url.append(mData.getUserId());
			// The message is URI-encoded and sent as the last path segment after the user ID, so
			// ID 42 with "hello there" ends the path in 42/hello%20there.
			httpClient.url.append("/" + Uri.encode(msg));
			httpClient.post(new xResopnse() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseResponse response = JsonUtil.parseObject(act, responseInfo.result, BaseResponse.class);
					// Success is judged only by whether the response parses. The response code is
					// not checked before the toast, the cache refresh and finish.
					if (response != null) {
						
						ToolToast.showShort(response.getMessage());
						// The avatar URL is the small-image base address followed by the user's
						// image ID.
						RongIM.getInstance().refreshUserInfoCache(new UserInfo(mData.getUserId(), mData.getName(),
								Uri.parse(ImageLoaderUtil.smallImageUrl + mData.getImageId())));
						finish();
					}
				}
			});
		}

	}

	@OnClick({ R.id.ivClean, R.id.ivLeft, R.id.tvRight })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivClean:
			edtTxtMsg.setText("");
			break;
		case R.id.ivLeft:
			this.finish();
			break;
		case R.id.tvRight:
			addFriend();
			break;
		}
	}
}
