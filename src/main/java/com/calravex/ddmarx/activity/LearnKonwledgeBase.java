/*
 * Shows the user's mastered knowledge points grouped in a list. On creation it posts a request
 * whose path ends with ToolDataBase.getMasterCount(). On a 200 reply it replaces the local store's
 * problems with the returned ones, each tagged with the current user's id and the TYPE_RIGHT
 * state. It then builds the groups from ToolDataBase.groupByMaster(), and tapping a group reads
 * that group's problems back from the local store and opens ProblemAnalysisActivity with them.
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
import com.calravex.ddmarx.UserManage;
import com.calravex.ddmarx.adapter.GroupAdapter;
import com.calravex.ddmarx.entity.AllProblemEntity;
import com.calravex.ddmarx.entity.GroupEntity;
import com.calravex.ddmarx.entity.ProblemEntity;
import com.calravex.library.core.BaseActivity;
import com.calravex.library.db.ProblemConfigs;
import com.calravex.library.db.ToolDataBase;
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;
import com.calravex.library.tools.ToolLog;

import java.io.Serializable;
import java.util.List;

/**
 * 掌握知识点列表
 */
@ContentView(R.layout.activity_answer_error)
public class LearnKonwledgeBase extends BaseActivity {
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.tvCenter)
	private TextView tvCenter;
	private GroupAdapter adapter;
	/**
	 * Group rows behind the adapter, set only by sortPromble; onItemClick indexes it by list
	 * position, so it must stay the same list the adapter shows.
	 */
	private List<GroupEntity> mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initWidget();
		initDate();
	}

	private void initWidget() {
		tvCenter.setText("掌握知识点");
	}

	private void initDate() {
		masterProblem();
	}

	/**
	 * 拉取已掌握的题目并存入本地数据库
	 */
	private void masterProblem() {
		xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_READ);
		httpClient.url.append("app/ddmarx/exam/myKnowledgeList/");
		httpClient.url.append(ToolDataBase.getMasterCount());
		httpClient.post(new xResopnse() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				AllProblemEntity response = JsonUtil.parseObjectAll(act,
						responseInfo.result, AllProblemEntity.class, "");
				if (response != null) {
					if (response.getCode().equals("200")) {
						List<ProblemEntity> data = response.getData();
						// clearAll runs before the null check, so a 200 reply carrying no data
						// still leaves the store cleared.
						ToolDataBase.clearAll();
						if (data != null) {
							ToolLog.d("掌握数：" + data.size());
							for (ProblemEntity entity : data) {
								entity.setBelongId(UserManage.getUser()
										.getUserId());
								entity.setProblemState(ProblemConfigs.TYPE_RIGHT);
								ToolDataBase.save(entity);
							}
						}
					}
					// Regrouping runs for any parsed reply, not only code 200, so on another code
					// the list is built from what the store already holds.
					sortPromble();
				}
			}

		});
	}

	/** 按知识点分组显示 */
	private void sortPromble() {
		mData = ToolDataBase.groupByMaster();
		adapter = new GroupAdapter(act, mData);
		listview.setAdapter(adapter);
	}

	@OnClick({ R.id.ivLeft })
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			finish();
			break;
		}
	}

	/**
	 * 列表点击
	 */
	@OnItemClick(R.id.listview)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String title = mData.get(position).getName();
		List<ProblemEntity> data = ToolDataBase.findKnowledge(title, ProblemConfigs.TYPE_RIGHT);
		// The row titled 掌握知识点 gets all mastered problems instead of the lookup by that title done
		// just above.
		if (title.equals("掌握知识点"))
			data = ToolDataBase.findMasterProblem();
		// The count is compared as a string, so a group whose count is "0" opens nothing.
		if (!mData.get(position).getCount().equals("0")) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("problems", (Serializable) data);
			bundle.putString("title", title);
			bundle.putInt("type", 1);
			showActivity(act, ProblemAnalysisActivity.class, bundle);
		}
	}
}
