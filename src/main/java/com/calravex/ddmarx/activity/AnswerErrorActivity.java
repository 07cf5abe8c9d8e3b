/*
 * Shows the wrong-answer bank grouped by knowledge point. Each resume downloads the user's error
 * problems, replaces the local error rows with them, and rebuilds the grouped list from the
 * database. After confirmation, clearing deletes the same problems on the server and locally.
 * Tapping a non-empty group opens the analysis screen with that group's problems.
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
import com.calravex.ddmarx.dialog.KindlyReminderDialog;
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
import com.calravex.library.tools.ToolToast;

import java.io.Serializable;
import java.util.List;

@ContentView(R.layout.activity_answer_error)
public class AnswerErrorActivity extends BaseActivity {
	@ViewInject(R.id.tvCenter)
	private TextView tvCenter;
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.tvRight)
	private TextView tvRight;
	private List<GroupEntity> mData;
	private GroupAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initWidget();
	}

	/**
	 * Reloading here refreshes the list each time the user returns from the analysis screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initDate();
	}

	private void initWidget() {
		tvCenter.setText("错题库");
		tvRight.setText("清空");
	}

	private void initDate() {
		errProblem();
	}

	/**
	 * 获取错题库
	 */
	private void errProblem() {
		xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_READ);
		httpClient.url.append("app/ddmarx/exam/loadErrProblemList/");
		httpClient.url.append(0);
		httpClient.post(new xResopnse() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				AllProblemEntity response = JsonUtil.parseObjectAll(act, responseInfo.result, AllProblemEntity.class, "");
				if (response != null) {
					if(response.getCode().equals("200")){
						List<ProblemEntity> data = response.getData();
						// Local error rows are cleared before the null check, so a 200 response
						// with no data leaves the bank empty.
						ToolDataBase.clearErr();
						if (data != null) {
							ToolLog.d("错题库数："+data.size());
							for (ProblemEntity entity : data) {
								// Each row is tagged with the stored user's ID and the error state
								// before it is saved.
								entity.setBelongId(UserManage.getUser().getUserId());
								entity.setProblemState(ProblemConfigs.TYPE_ERROR);
								ToolDataBase.save(entity);
							}
						}
					}
					// This runs for any parsed response, including non-200 codes, so the list then
					// shows whatever error rows were already stored.
					sortPromble();
				}
			}
		});
	}

	/**
	 * 分类统计错题个数
	 */
	private void sortPromble() {
		mData = ToolDataBase.groupByErr();
		adapter = new GroupAdapter(act, mData);
		listview.setAdapter(adapter);
	}

	/**
	 * 清空所有错题
	 */
	private void deleteAllPromble() {
		List<ProblemEntity> data = ToolDataBase.findErrorProblem();
		// IDs are joined with a leading comma that substring(1) drops. For example, problems 5 and
		// 9 give ",5,9", and the path ends in "5,9". The click handler reaches this only when the
		// error count is non-zero.
		String errId="";
		for (ProblemEntity entity : data) {
			errId += ","+entity.getSysId();
		}
		
		xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_WRITE);
		httpClient.url.append("app/ddmarx/exam/delErrProblem/");
		httpClient.url.append(errId.substring(1));
		httpClient.post(new xResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				AllProblemEntity response = JsonUtil.parseObject(act, responseInfo.result, AllProblemEntity.class);
				if(response!=null){
					ToolToast.showShort("清除成功！");
					// The adapter and the local table are emptied once a response parses, and the
					// response code is not checked.
					adapter.removeAll();
					ToolDataBase.clearErr();
					adapter.notifyDataSetChanged();
				}else{
					ToolToast.showShort("清除失败！");
				}
			}
		});
	}

	@OnClick({ R.id.ivLeft, R.id.tvRight })
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			this.finish();
			break;
		case R.id.tvRight:
			if (0 != ToolDataBase.getErrorCount()) {
				KindlyReminderDialog.getInstance().show(act, "是否清空所有错题记录？", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteAllPromble();
					}
				});
			}
			break;
		}
	}

	@OnItemClick(R.id.listview)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String title = mData.get(position).getName();
		List<ProblemEntity> data = ToolDataBase.findKnowledge(title, ProblemConfigs.TYPE_ERROR);
		// "全部错题" is not a knowledge point, so that group takes every error problem instead of the
		// title lookup.
		if (title.equals("全部错题")) {
			data = ToolDataBase.findErrorProblem();
		}
		// Groups whose count string is "0" open nothing.
		if (!mData.get(position).getCount().equals("0")) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("problems", (Serializable) data);
			bundle.putString("title", title);
			// Type 2 is passed to the analysis screen along with the problem list and title.
			bundle.putInt("type", 2);
			showActivity(act, ProblemAnalysisActivity.class, bundle);
		}
	}
}
