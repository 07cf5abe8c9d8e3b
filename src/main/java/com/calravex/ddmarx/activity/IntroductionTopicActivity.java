/*
 * Lists the exam topics for one pair of categories and opens the measurement screen for the topic
 * tapped. The big class, small class and title come from the intent extras. examTypeList posts the
 * two classes as path segments, and the reply's data is added to the adapter that initDate created
 * with an empty list. The request starts in initWidget before initDate builds that adapter, so the
 * adapter must exist by the time the reply's callback runs. A tap passes the same classes and
 * title on, plus the tapped entry as the mark.
 */
package com.calravex.ddmarx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.adapter.TopicAdapter;
import com.calravex.ddmarx.entity.ExamEntity;
import com.calravex.library.core.BaseActivity;
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;

import java.util.ArrayList;

@ContentView(R.layout.activity_introduction_topic)
public class IntroductionTopicActivity extends BaseActivity{

	@ViewInject(R.id.tvCenter)
	private TextView tvCenter;
	@ViewInject(R.id.listview)
	private ListView listview;

	/**
	 * Used only when no extras arrive; with extras it is replaced by the title extra, which may be
	 * null and then leaves the heading empty.
	 */
	private String title="考试评测";
	private String smallClass;
	private String bigClass;
	private TopicAdapter adapter;

	/**
	 * Points at the most recently created instance; it is set at the end of onCreate and never
	 * cleared in this class.
	 */
	public static IntroductionTopicActivity instance = null;// 单例

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initWidget();
		initDate();
		instance = this;
	}

	private void initWidget() {
		Bundle usermap = getIntent().getExtras();
		if (usermap != null) {
			smallClass = usermap.getString("small_class");
			bigClass = usermap.getString("big_class");
			title = usermap.getString("title");
			examTypeList(bigClass,smallClass);
		}
		tvCenter.setText(title);

	}
	public void initDate() {
		adapter =new TopicAdapter(act,new ArrayList<String>());
		listview.setAdapter(adapter);
	}

	/**
	 * 考试题目
	 */
	private void examTypeList(String bigClass,String smallClass) {
		xHttpClient httpClient =new xHttpClient(act, xHttpClient.TYPE_READ);
		httpClient.url.append("app/ddmarx/exam/examList");
		// The classes form the last two path segments: examList/<big>/<small>.
		httpClient.url.append("/"+bigClass);
		httpClient.url.append("/"+smallClass);
		httpClient.post(new xResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				ExamEntity response = JsonUtil.parseObject(act,responseInfo.result, ExamEntity.class);
				if (response != null) {
					// Entries are appended rather than swapped in, so each successful reply adds
					// to the list.
					adapter.addAll(response.getData());

					adapter.notifyDataSetChanged();
				}
			}
		});

	}

	/**
	 * OnClick:(点击事件). <br/>

	 */
	@OnClick({R.id.ivLeft})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivLeft:
				finish();
				break;
			default:
				break;
		}
	}
	/**
	 * onItemClick:(列表点击事件). <br/>

	 */
	@OnItemClick({R.id.listview})
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle usermap =new Bundle();
		usermap.putString("small_class",smallClass);
		usermap.putString("big_class",bigClass);
		usermap.putString("title",title);
		// position indexes the adapter's backing list, so it must line up with the visible rows;
		// the entry is trimmed before being sent on as the mark.
		usermap.putString("mark",adapter.getList().get(position).trim());
		showActivity(act,MeasurementTopicActivity.class, usermap);
	}
}
