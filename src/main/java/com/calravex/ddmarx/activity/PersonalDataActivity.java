/*
 * Shows another user's name and avatar and offers to send them a friend request. The user id and
 * an optional user object come from the intent extras. The object, if present, is shown at once,
 * and a read request for the id then overwrites it with fresh data. The last shown user is kept in
 * data, which the add-friend button passes on to AddFriendActivity. The button is hidden when the
 * id is the signed-in user's own.
 */
package com.calravex.ddmarx.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.UserManage;
import com.calravex.ddmarx.entity.FriendEntity;
import com.calravex.library.core.BaseActivity;
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;
import com.calravex.library.universalimageloader.ImageLoaderUtil;

/**
 * 其他用户的资料页。由排行榜(RankAdapter)和查找好友(QueryFriendActivity)打开，extras 里有 userID；
 * 查找好友还会带上 user_info(FriendEntity.DataEntity)，在资料取到前先显示它。
 */
@ContentView(R.layout.activity_personal_data)
public class PersonalDataActivity extends BaseActivity {

	@ViewInject(R.id.ivLeft)
	private ImageView ivLeft;
	@ViewInject(R.id.tvCenter)
	private TextView tvCenter;
	@ViewInject(R.id.ivImg)
	private ImageView ivImg;
	@ViewInject(R.id.tvName)
	private TextView tvName;
	@ViewInject(R.id.btnAddFriend)
	private Button btnAddFriend;

	private String userID;
	private FriendEntity.DataEntity data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initWidget();
		initDate();
	}

	private void initWidget() {
		tvCenter.setText("个人资料");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			userID = bundle.getString("userID");
			FriendEntity.DataEntity info = (FriendEntity.DataEntity) bundle.getSerializable("user_info");
			if (info != null) {
				showUser(info);
			}
		}
		// 自己的资料页不能加自己为好友
		if (!TextUtils.isEmpty(userID) && userID.equals(UserManage.getUser().getUserId())) {
			btnAddFriend.setVisibility(View.GONE);
		}
	}

	public void initDate() {
		// Without an id no request is made, so the page shows only what user_info supplied, or
		// stays blank.
		if (!TextUtils.isEmpty(userID)) {
			userInfo();
		}
	}

	private void showUser(FriendEntity.DataEntity info) {
		// Both the extras and the network reply go through this method, and storing the user here
		// is what lets the add-friend button act.
		data = info;
		tvName.setText(info.getName());
		ImageLoaderUtil.getSmallImage(info.getImageId(), ivImg);
	}

	/**
	 * 用户资料
	 */
	private void userInfo() {
		xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_READ);
		httpClient.url.append("app/sys/user/userInfo/");
		// The id is sent as the last path segment, not as a parameter.
		httpClient.url.append(userID);
		httpClient.post(new xResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				FriendEntity response = JsonUtil.parseObject(act, responseInfo.result, FriendEntity.class);
				if (response != null && response.getData() != null) {
					showUser(response.getData());
				}
			}
		});
	}

	@OnClick({ R.id.ivLeft, R.id.btnAddFriend })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			finish();
			break;
		case R.id.btnAddFriend:
			// 资料取到后才能发好友申请
			if (data != null) {
				Bundle bundle = new Bundle();
				// The whole user object travels under friend_user, which is why
				// FriendEntity.DataEntity is Serializable.
				bundle.putSerializable("friend_user", data);
				showActivity(act, AddFriendActivity.class, bundle);
			}
			break;
		}
	}
}
