// Stand-in for RongCloud IM (an IM cloud, not available here): RongIM, keeps user infos in memory.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIM {

	private static final RongIM INSTANCE = new RongIM();

	private final Map<String, UserInfo> userInfos = new LinkedHashMap<String, UserInfo>();

	public static RongIM getInstance() {
		return INSTANCE;
	}

	/** 记下（或更新）用户信息 */
	public synchronized void refreshUserInfoCache(UserInfo userInfo) {
		userInfos.put(userInfo.getUserId(), userInfo);
	}

	/** 打开会话列表 */
	public void startConversationList(Context context) {
		// This stub starts its own ConversationListActivity by class, and keeps user infos only in
		// this in-memory map.
		Intent intent = new Intent(context, ConversationListActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	synchronized List<UserInfo> getUserInfos() {
		return new ArrayList<UserInfo>(userInfos.values());
	}
}
