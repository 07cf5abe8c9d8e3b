/*
 * Lists the friend requests sent to the current user. On creation it binds an empty
 * AddFriendAdapter and then posts a read request. The success callback parses the reply, replaces
 * the adapter's rows with the returned requests and shows the empty-state text whenever the
 * adapter ends up with no rows.
 */
package com.calravex.ddmarx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.adapter.AddFriendAdapter;
import com.calravex.ddmarx.entity.AddFriendEntity;
import com.calravex.library.core.BaseActivity;
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;

import java.util.ArrayList;

/**
 * 新的朋友：发给我的好友申请，每行的"接受"由 AddFriendAdapter 发 passFriend。
 */
@ContentView(R.layout.activity_new_friend)
public class NewFriendActivity extends BaseActivity {

	@ViewInject(R.id.ivLeft)
	private ImageView ivLeft;
	@ViewInject(R.id.tvCenter)
	private TextView tvCenter;
	@ViewInject(R.id.listView)
	private ListView listView;
	@ViewInject(R.id.tvNodata)
	private TextView tvNodata;

	private AddFriendAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initWidget();
		initDate();
	}

	private void initWidget() {
		tvCenter.setText("新的朋友");
		// The adapter starts empty so the list is bound before the network reply arrives; the
		// reply fills this same adapter instead of creating a new one.
		adapter = new AddFriendAdapter(act, new ArrayList<AddFriendEntity.DataEntity>());
		listView.setAdapter(adapter);
	}

	public void initDate() {
		newFriendList();
	}

	/**
	 * 好友申请列表（一页取完）
	 */
	private void newFriendList() {
		xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_READ);
		httpClient.url.append("app/ddmarx/social/newFriendList");
		httpClient.setParam("paging.currentPage", "1");
		// Page 1 with a page size of Integer.MAX_VALUE asks the server for every request in one
		// response, so no paging is needed here.
		httpClient.setParam("paging.pageSize", Integer.toString(Integer.MAX_VALUE));
		httpClient.post(new xResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				AddFriendEntity response = JsonUtil.parseObject(act, responseInfo.result, AddFriendEntity.class);
				// On a null response or null data the current rows are kept; only a non-null list
				// clears and refills them.
				if (response != null && response.getData() != null) {
					adapter.removeAll();
					adapter.addAll(response.getData());
					adapter.notifyDataSetChanged();
				}
				// Evaluated outside the check so the empty-state text also appears when the reply
				// was unusable and the list is still empty.
				tvNodata.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@OnClick({ R.id.ivLeft })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			finish();
			break;
		}
	}
}
