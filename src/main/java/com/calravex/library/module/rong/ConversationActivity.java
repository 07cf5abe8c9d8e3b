/*
 * Chat screen for one friend whose messages live only in a static in-memory map. initWidget reads
 * a FriendListEntity from the user_info extra, uses its name as the title, and binds the list
 * stored under that friend's userId, creating an empty list the first time. send appends the typed
 * text prefixed with 我：, then scrolls to it. Nothing is sent or saved, so reopening a friend in
 * the same process shows the earlier lines, and a new process starts empty.
 */
package com.calravex.library.module.rong;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.entity.FriendListEntity;
import com.calravex.library.core.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 和一位好友聊天。标题是好友的名字；消息只保存在内存里（按好友分开，进程结束即清空）。
 * 好友页(MyFriendActivity)传入 user_info(FriendListEntity)。
 */
@ContentView(R.layout.activity_conversation)
public class ConversationActivity extends BaseActivity {

	/** 好友 userId -> 已发的消息 */
	private static final Map<String, List<String>> MESSAGES = new HashMap<>();

	@ViewInject(R.id.ivLeft)
	private ImageView ivLeft;
	@ViewInject(R.id.tvCenter)
	private TextView tvCenter;
	@ViewInject(R.id.listView)
	private ListView listView;
	@ViewInject(R.id.edtTxtMsg)
	private EditText edtTxtMsg;

	private List<String> messages;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initWidget();
	}

	private void initWidget() {
		FriendListEntity friend = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			friend = (FriendListEntity) bundle.getSerializable("user_info");
		}
		String targetId = friend == null ? null : friend.getUserId();
		String title = friend == null ? null : friend.getName();
		tvCenter.setText(title);

		// A missing friend or userId uses the "" key, so all such chats share one list.
		String key = targetId == null ? "" : targetId;
		messages = MESSAGES.get(key);
		if (messages == null) {
			messages = new ArrayList<>();
			MESSAGES.put(key, messages);
		}
		// The adapter wraps the same list stored in MESSAGES, so send only has to add and notify.
		adapter = new ArrayAdapter<>(act, android.R.layout.simple_list_item_1, messages);
		listView.setAdapter(adapter);
	}

	private void send() {
		String msg = edtTxtMsg.getText().toString().trim();
		// Input that is empty after trimming is ignored, and the field keeps its text.
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		messages.add("我：" + msg);
		adapter.notifyDataSetChanged();
		// Scrolls to the newest entry at index size - 1.
		listView.setSelection(messages.size() - 1);
		edtTxtMsg.setText("");
	}

	@OnClick({ R.id.ivLeft, R.id.rc_send })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			finish();
			break;
		case R.id.rc_send:
			send();
			break;
		}
	}
}
