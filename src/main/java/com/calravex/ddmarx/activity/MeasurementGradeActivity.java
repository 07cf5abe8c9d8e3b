/*
 * Shows the score of a finished assessment, rates it into a grade band, and shows the user's
 * average, today's rank and how the rank moved since yesterday. The score, the problem list and
 * the other values come from the starting intent's extras. The rank figures come from a single
 * request sent on creation. The title buttons close the screen or open a share dialog, while the
 * bottom buttons either close this screen together with IntroductionTopicActivity or reopen
 * ExamResultActivity with the same problems.
 */
package com.calravex.ddmarx.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.entity.ProblemEntity;
import com.calravex.ddmarx.entity.UserRankEntity;
import com.calravex.library.core.BaseActivity;
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;
import com.calravex.library.module.share.ShareDialog;
import com.calravex.library.tools.ToolLog;

import java.io.Serializable;
import java.util.List;

/**
 * 测评成绩
 */
@ContentView(R.layout.activity_measurement_grade)
public class MeasurementGradeActivity extends BaseActivity {

	@ViewInject(R.id.ivRight)
	private ImageView ivRight;
	@ViewInject(R.id.tvCenter)
	private TextView tvCenter;
	@ViewInject(R.id.tvSroce)
	private TextView tvSroce;
	@ViewInject(R.id.tvResult)
	private TextView tvResult;
	@ViewInject(R.id.tvAvg)
	private TextView tvAvg;
	@ViewInject(R.id.tvRank)
	private TextView tvRank;
	@ViewInject(R.id.tvDes)
	private TextView tvDes;
	private String mark;
	private String bigClass;
	private String smallClass;
	private String title;
	/**
	 * Problem list received from the caller, passed on unchanged when the replay button is
	 * pressed.
	 */
	private List<ProblemEntity> problems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initWidget();
		initDate();
	}

	private void initWidget() {
		tvCenter.setText("测评成绩");
		ivRight.setImageResource(R.drawable.rank_list_share);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			tvSroce.setText(bundle.getString("score"));
			bigClass = bundle.getString("big_class");
			smallClass = bundle.getString("small_class");
			mark = bundle.getString("mark");
			title = bundle.getString("title");
			ToolLog.d(bundle.getString("score"));
			problems = (List<ProblemEntity>) bundle.getSerializable("problems");
			// The score extra must hold a number, since each branch parses it with
			// Double.parseDouble. The bands are below 60, 60 up to 90, 90 up to 100, and 100 or
			// more; for example, "85" fails the first test, passes the second and shows 本轮成绩为及格.
			if (Double.parseDouble(bundle.getString("score")) < 60.00) {
				tvResult.setText("本轮成绩为不及格");
			} else if (Double.parseDouble(bundle.getString("score")) >= 60.00 && Double.parseDouble(bundle.getString("score")) < 90.00) {
				tvResult.setText("本轮成绩为及格");
			} else if (Double.parseDouble(bundle.getString("score")) >= 90.00 && Double.parseDouble(bundle.getString("score")) < 100.00) {
				tvResult.setText("本轮成绩为良好");
			} else if (Double.parseDouble(bundle.getString("score")) >= 100.00) {
				tvResult.setText("本轮成绩为优秀");
			} else {
				// Only a score that parses to NaN fails every comparison and falls through to this
				// log.
				ToolLog.d(bundle.getString("score"));
			}
		}
	}

	public void initDate() {
		userRank();
	}

	private void userRank() {
		xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_READ);
		httpClient.url.append("app/sys/user/userRank");
		httpClient.post(new xResopnse() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UserRankEntity response = JsonUtil.parseObject(act, responseInfo.result, UserRankEntity.class);
				if (response != null) {
					UserRankEntity.DataEntity data = response.getData();
					// Each figure is written only when the reply has it, so an empty value leaves
					// the layout's text in place.
					if (!TextUtils.isEmpty(data.getAvgScore())) {
						tvAvg.setText(data.getAvgScore() + "分");
					}
					if (!TextUtils.isEmpty(data.getTodayRank())) {
						tvRank.setText("第" + data.getTodayRank() + "名");
					}
					// The movement text needs both ranks; each is parsed with Integer.valueOf, so
					// both must be whole numbers.
					if (!TextUtils.isEmpty(data.getTodayRank()) && !TextUtils.isEmpty(data.getYesterdayRank())) {
						// change is yesterday minus today (rank 1 is the top). Today 5 and yesterday
						// 8 gives 3, which shows "上升3名".
						int change = Integer.valueOf(data.getYesterdayRank()) - Integer.valueOf(data.getTodayRank());
						if (change > 0) {
							tvDes.setText("上升" + (change) + "名");
						} else if (change < 0) {
							tvDes.setText("下降" + (-change) + "名");
						} else {
							tvDes.setText("成绩稳定");
						}
					}
				}
			}

		});
	}

	@OnClick({ R.id.ivLeft, R.id.ivRight, R.id.btnBack, R.id.btnRePlay })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			// Closes IntroductionTopicActivity through its static instance field as well as this
			// screen, so that field must be set when this button is pressed.
			IntroductionTopicActivity.instance.finish();
			finish();
			break;
		case R.id.ivLeft:
			finish();
			break;
		case R.id.ivRight:
			new ShareDialog().show(act);
			break;
		case R.id.btnRePlay:
			Bundle bundle = new Bundle();
			bundle.putSerializable("problems", (Serializable) problems);
			showActivity(act, ExamResultActivity.class, bundle);
			break;
		}
	}

}
