// Stand-in for RongCloud IM (an IM cloud, not available here): the conversation list screen.
package io.rong.imkit;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/** 会话列表：列出记下的用户名字；界面全部在代码里建 */
public class ConversationListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		TextView title = new TextView(this);
		title.setText("消息");
		title.setTextColor(Color.BLACK);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		title.setPadding(pad, pad, pad, pad);
		root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView empty = new TextView(this);
		empty.setText("暂无会话");
		empty.setTextColor(Color.GRAY);
		empty.setGravity(Gravity.CENTER);
		empty.setPadding(pad, pad, pad, pad);
		root.addView(empty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		List<String> names = new ArrayList<String>();
		// This stub lists the names of user infos cached through RongIM.refreshUserInfoCache, one
		// row per user id. RongCloud's list shows conversations from its IM service.
		for (UserInfo info : RongIM.getInstance().getUserInfos()) {
			names.add(info.getName());
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setTextColor(Color.BLACK);
				return view;
			}
		});
		listView.setEmptyView(empty);
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}
}
