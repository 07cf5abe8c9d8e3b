/*
 * Home screen fragment: on each resume it fetches the user's study plan and today's rank over HTTP
 * and writes them into injected views, and it routes taps to other activities or to a test
 * launcher. setHomeInfo fills the remaining-days count, completed and planned counts, progress bar
 * and exam type. It also caches allAmount, planAmount, endTime and nows, which onExam later reads
 * to decide whether a test may start. userRank fills the rank text and the percentage of users
 * ranked after this one. Replies arrive asynchronously, so onExam must handle the plan fields not
 * being set yet.
 */
package com.calravex.ddmarx.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.activity.EveryMaYuanActivity;
import com.calravex.ddmarx.activity.IntroductionTopicActivity;
import com.calravex.ddmarx.activity.LeanPlanActivity;
import com.calravex.ddmarx.activity.MainActivity;
import com.calravex.ddmarx.activity.MyKnowledgeBaseActivity;
import com.calravex.ddmarx.activity.RankActivity;
import com.calravex.ddmarx.entity.ExamTypeEntity;
import com.calravex.ddmarx.entity.HomeEntity;
import com.calravex.ddmarx.entity.HomeInfoEntity;
import com.calravex.ddmarx.entity.UserRankEntity;
import com.calravex.ddmarx.util.SeparateUtil;
import com.calravex.ddmarx.util.TodayCountUtil;
import com.calravex.library.core.BaseFragment;
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;
import com.calravex.library.tools.ToolDateTime;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ContentFragment extends BaseFragment {
	@ViewInject(R.id.tvAll)
	private TextView tvAll;
	@ViewInject(R.id.pbarL)
	private ProgressBar pbarL;
	@ViewInject(R.id.tvPercentage)
	private TextView tvPercentage;
	@ViewInject(R.id.tvRanking)
	private TextView tvRanking;
	@ViewInject(R.id.di)
	private TextView di;

	@ViewInject(R.id.ming)
	private TextView ming;
	@ViewInject(R.id.ivRight)
	private ImageView ivRight;

	@ViewInject(R.id.tvRest)
	private TextView tvRest;

	@ViewInject(R.id.tvComplete)
	private TextView tvComplete;

	@ViewInject(R.id.tvType)
	private TextView tvType;

	@ViewInject(R.id.tvToday)
	private TextView tvToday;

	/**
	 * Cached by setHomeInfo from the last plan reply and null until then; onExam compares
	 * allAmount with planAmount as integers.
	 */
	private String allAmount;
	private String planAmount;
	private String endTime;
	/**
	 * Today's date as yyyy-MM-dd, taken when the plan reply is handled rather than when a test
	 * button is tapped.
	 */
	private String nows;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_content, container,
				false);
		// Binds the @ViewInject fields and the @OnClick handler to the inflated view, so it must
		// run before any widget field is used here or in onResume.
		ViewUtils.inject(this, view);
		initWidget();
		initDate();
		return view;
	}

	private void initWidget() {
		
	}

	private void initDate() {
		examTypeList();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// These run on every resume, not only on creation, so returning from any opened activity
		// reloads the plan and rank; today's count is read locally with no request.
		detailPlan();
		userRank();
		tvToday.setText(TodayCountUtil.getCount()+"");
	}

	private void detailPlan() {
		xHttpClient httpClient = new xHttpClient(act, false, xHttpClient.TYPE_READ);
		httpClient.url.append("app/ddmarx/plan/detailPlan");
		httpClient.post(new xResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				HomeEntity home = JsonUtil.parseObject(act, responseInfo.result,
						HomeEntity.class);
				// A null parse result leaves the views and cached fields as they were; on first
				// load this keeps allAmount null, which onExam treats as not loaded.
				if (home != null) {
					setHomeInfo(home.getData());
				}

			}
		});
	}

	private void examTypeList() {
		xHttpClient httpClient = new xHttpClient(act, false, xHttpClient.TYPE_READ);
		httpClient.url.append("app/ddmarx/exam/examTypeList");
		httpClient.post(new xResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ExamTypeEntity types = JsonUtil.parseObject(act, responseInfo.result,
						ExamTypeEntity.class);
			}
		});
	}

	private void setHomeInfo(HomeInfoEntity homeInfo) {

		// 获取当前日期
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date();
		nows = formatter.format(curDate);

		// 剩余天数
		String diff;
		// A negative distance is clamped to 0, so diff is never negative: a result of "-3" gives
		// diff "0" and "5" gives "5". The if branch repeats the same call with the same arguments.
		String strDifferent=ToolDateTime.distanceTime(nows, homeInfo.getStartDate());
		
		if (Integer.parseInt(strDifferent)>=0) 
		{
			diff = ToolDateTime.distanceTime(nows,
					homeInfo.getStartDate());
		} else
		{
			diff = "0";
		}

		// Adds 1 to distanceTime(end, start) and subtracts diff; e.g. 29 and diff 5 give 30 - 5 =
		// 25. A negative result is shown as 0.
		String different = (Integer.parseInt(ToolDateTime.distanceTime(
				homeInfo.getEndDate(), homeInfo.getStartDate())) + 1)
				- Integer.parseInt(diff) + "";
		if (!TextUtils.isEmpty(different)) {
			if (Integer.parseInt(different)>=0) {

				tvRest.setText(different);
			} else {
				tvRest.setText("0");
			}
		}

		// 完成词条
		tvComplete.setText(homeInfo.getAllAmount());
		// tvComplete and allAmount take getAllAmount, while tvAll and planAmount take
		// getPlanAmount.
		allAmount = homeInfo.getAllAmount();
		// 所有词条
		tvAll.setText(homeInfo.getPlanAmount());
		planAmount = homeInfo.getPlanAmount();
		// 百分比
		int all = Integer.valueOf(homeInfo.getPlanAmount());
		int now = Integer.valueOf(homeInfo.getAllAmount());
		// The cast to double keeps integer division from truncating the ratio; 30 completed of 120
		// planned gives 0.25 and setProgress(25).
		double percent = (double) now / all;
		pbarL.setProgress((int) (100 * percent));
		// 截止日期
		endTime = homeInfo.getEndDate();

		// type
		tvType.setText(SeparateUtil.sortType(homeInfo.getExamType()));

	}

	private void userRank() {
		xHttpClient httpClient = new xHttpClient(act, false, xHttpClient.TYPE_READ);
		httpClient.url.append("app/sys/user/userRank");
		httpClient.post(new xResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UserRankEntity rank = JsonUtil.parseObject(act, responseInfo.result,
						UserRankEntity.class);
				if (rank != null) {
					// An empty todayRank shows a placeholder text instead of a number and hides di
					// and ming; otherwise both are made visible again.
					UserRankEntity.DataEntity data = rank.getData();
					// ranking
					if (!TextUtils.isEmpty(data.getTodayRank())) {
						tvRanking.setText(data.getTodayRank());
						di.setVisibility(View.VISIBLE);
						ming.setVisibility(View.VISIBLE);
					} else {
						tvRanking.setText("   暂无排名");
						di.setVisibility(View.GONE);
						ming.setVisibility(View.GONE);
					}

					// percentage
					int all = Integer.valueOf(data.getUserAmount());
					if (!TextUtils.isEmpty(data.getTodayRank())) {
						int myRank = Integer.valueOf(data.getTodayRank());
						// Percent of users ranked after this user: userAmount 200 and todayRank 50
						// give (200 - 50) / 200 * 100 = 75.0, shown as 75.00 after HALF_UP
						// rounding to two places. Without a rank the previous percentage text is
						// left unchanged.
						BigDecimal b = new BigDecimal(((double) (all-myRank) / all) * 100);
						tvPercentage.setText(b.setScale(2,
								BigDecimal.ROUND_HALF_UP)
								+ "");
					}
				}
			}
		});
	}

	/**
	 * Each test button calls onExam with a letter, a group number and a title; the other buttons
	 * open an activity or the side menu. llpbarL and tvPlan both open LeanPlanActivity.
	 */
	@OnClick({
			R.id.tvRank, R.id.ivLeft, R.id.tvPlan,
			R.id.tvKnowledge, R.id.tvStudyExamination, R.id.tvPractice,
			R.id.tvComposite, R.id.tvGraduate, R.id.tvOwn, R.id.tvCareer,
			R.id.tvServants, R.id.tvEnd, R.id.llFour, R.id.llFive, R.id.llpbarL,R.id.ivRight })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvRank:
			showActivity(act, RankActivity.class);// 排名
			break;

			// 知识库清单
		case R.id.ivRight:
			showActivity(act, MyKnowledgeBaseActivity.class);
			break;

			// 左侧菜单
		case R.id.ivLeft:
			// Goes through a static helper on MainActivity, so that helper must already be
			// initialized when this button is tapped.
			MainActivity.mHelper.showMenu();
			break;

			// 我的学习计划
		case R.id.llpbarL:
			showActivity(act, LeanPlanActivity.class);
			break;
			
			// 我的学习计划
		case R.id.tvPlan:
			showActivity(act, LeanPlanActivity.class);
			break;

		// 基础知识测评
		case R.id.tvKnowledge:
			onExam("A", "1", "基础知识测评");
			break;

		// 发展演进测评
		case R.id.tvStudyExamination:
			onExam("B", "1", "发展演进测评");
			break;

		// 实践运用测评
		case R.id.tvPractice:
			onExam("C", "1", "实践运用测评");
			break;

		// 综合能力测评
		case R.id.tvComposite:
			onExam("D", "1", "综合能力测评");
			break;

		// 考研测评
		case R.id.tvGraduate:
			onExam("A", "2", "考研测评");
			break;

		// 自考测评
		case R.id.tvOwn:
			onExam("B", "2", "自考测评");
			break;

		// 考事业单位测评
		case R.id.tvCareer:
			onExam("C", "2", "考事业单位测评");
			break;

		// 考公务员测评
		case R.id.tvServants:
			onExam("D", "2", "考公务员测评");
			break;

		// 期末考测评
		case R.id.tvEnd:
			onExam("E", "2", "期末考测评");
			break;

		// 马院课每日打卡
		case R.id.llFour:
			showActivity(act, EveryMaYuanActivity.class);
			break;

		// 组织党员测评
		case R.id.llFive:
			onExam("A", "3", "组织党员测评");
			break;

		default:
			break;
		}
	}

	/**
	 * Until setHomeInfo has run (the plan reply has not arrived, or the request failed) allAmount
	 * is null and a tap does nothing. A test opens only when the plan is unfinished and
	 * distanceTime(endTime, nows) is non-negative. Otherwise a centered toast is shown.
	 */
	private void onExam(String small_class, String big_class, String title) {
		if (allAmount == null) {
			return;
		}
		// Completed at or above planned means the plan is finished, so no test opens; the two
		// toasts differ only by the sign of distanceTime(endTime, nows).
		if(Integer.parseInt(allAmount)>=Integer.parseInt(planAmount))
		{
			if (Integer.parseInt(ToolDateTime.distanceTime(endTime, nows)) >= 0) {
				Toast toast=Toast.makeText(act,
						"恭喜您，完成计划!请从新制定您的计划",Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}else {
				Toast toast=Toast.makeText(act,
						"您的计划已过期请从新制定您的计划!",Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			
		}else {
			if (Integer.parseInt(ToolDateTime.distanceTime(endTime, nows)) >= 0) {
				// The three arguments are passed to IntroductionTopicActivity under the keys
				// small_class, big_class and title; e.g. tvGraduate passes A, 2 and its title.
				Bundle bundle = new Bundle();
				bundle.putString("small_class", small_class);
				bundle.putString("big_class", big_class);
				bundle.putString("title", title);
				showActivity(act, IntroductionTopicActivity.class, bundle);
			} else {
				Toast toast=Toast.makeText(act,
						"您的计划没有在规定时间内完成，请从新制定时间",Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
		
	}
}
