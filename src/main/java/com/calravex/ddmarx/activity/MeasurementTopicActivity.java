/*
 * Runs a timed quiz. It fetches a problem set for the class and mark passed in the intent extras,
 * shows one ProblemFragment per problem in a pager the user cannot swipe, and submits results when
 * the 240-second TimeCount runs out or when AutNext finishes on the last problem. The static
 * onNextProblem is the entry point that starts the one-second AutNext timer. Answer states are
 * read at submit time from the same ProblemEntity objects handed to the fragments, through the
 * static PROBLEMS list. Paid help in consumeMoney acts on the fragment at the tracked position and
 * deducts coins from the locally stored user, and a successful submit saves every problem locally
 * and opens the grade screen.
 */
package com.calravex.ddmarx.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.UserManage;
import com.calravex.ddmarx.adapter.MyFragmentPagerAdapter;
import com.calravex.ddmarx.dialog.KindlyReminderDialog;
import com.calravex.ddmarx.entity.AllProblemEntity;
import com.calravex.ddmarx.entity.ErroProblemEntity;
import com.calravex.ddmarx.entity.LevelUpEntity;
import com.calravex.ddmarx.entity.ProblemEntity;
import com.calravex.ddmarx.entity.UserInfoEntity;
import com.calravex.ddmarx.fragment.ProblemFragment;
import com.calravex.ddmarx.util.TodayCountUtil;
import com.calravex.ddmarx.view.MyViewPager;
import com.calravex.library.core.BaseActivity;
import com.calravex.library.core.BaseResponse;
import com.calravex.library.db.ProblemConfigs;
import com.calravex.library.db.ToolDataBase;
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;
import com.calravex.library.tools.ToolDateTime;
import com.calravex.library.tools.ToolToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_measurement_topic)
public class MeasurementTopicActivity extends BaseActivity {

	@ViewInject(R.id.vPager)
	private MyViewPager mViewPager;
	@ViewInject(R.id.tvCenter)
	private TextView tvCenter;
	@ViewInject(R.id.progressBar)
	private ProgressBar progressBar;
	@ViewInject(R.id.btnGoWrong)
	private Button btnGoWrong;
	@ViewInject(R.id.tvNowNum)
	private TextView tvNowNum;
	@ViewInject(R.id.tvAllNum)
	private TextView tvAllNum;
	@ViewInject(R.id.btnCorrect)
	private Button btnCorrect;
	private String bigClass;
	private String smallClass;
	private String mark;
	private String title;
	/**
	 * Public and static so other classes can reach the current paper. It is filled by the problem
	 * request and set back to null in onDestroy, so it is null before data arrives and after the
	 * screen is gone.
	 */
	public static List<ProblemEntity> PROBLEMS;
	private TimeCount count;
	/**
	 * Zero-based index of the page on screen, kept in step by MyOnPageChangeListener; AutNext and
	 * consumeMoney both read it.
	 */
	private int position = 0;
	private ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
	/**
	 * Static so the static onNextProblem can start it; it is only created in initDate, so
	 * onNextProblem must not be called before onCreate has run.
	 */
	private static AutNext next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initWidget();
		// The problem request is already posted by now, yet its success handler calls
		// count.start(), so count has to be created here before that handler runs.
		initDate();
	}

	private void initWidget() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			bigClass = bundle.getString("big_class");
			smallClass = bundle.getString("small_class");
			mark = bundle.getString("mark");
			title = bundle.getString("title");
			tvCenter.setText(title);
			// The request is only made when extras exist; without a bundle the pager gets no
			// adapter and no timer starts.
			problemList(bigClass, smallClass, mark);
		}
	}

	public void initDate() {
		next = new AutNext(1000, 1000);
		count = new TimeCount();
	}

	/**
	 * 查询所有题目信息
	 * 
	 * @param bigClass
	 * @param smallClass
	 * @param mark
	 */
	private void problemList(String bigClass, String smallClass, String mark) {
		xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_READ);
		httpClient.url.append("app/ddmarx/exam/problemList");
		// Each value becomes one path segment, so classes "A", "B" and mark "C" give
		// ".../problemList/A/B/C".
		httpClient.url.append("/" + bigClass);
		httpClient.url.append("/" + smallClass);
		httpClient.url.append("/" + mark);
		httpClient.post(new xResopnse() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				AllProblemEntity response = JsonUtil.parseObject(act, responseInfo.result, AllProblemEntity.class);
				// An empty paper is answered like a failed request: nothing to answer, submit or help with.
				if (response != null && response.getData() != null && !response.getData().isEmpty()) {
					PROBLEMS = response.getData();
					if (PROBLEMS != null) {
						for (ProblemEntity problem : PROBLEMS) {
							// Fragments are added in list order, so a page index equals an index
							// into PROBLEMS, which AutNext and consumeMoney depend on.
							fragmentsList.add(new ProblemFragment().newInstance(problem));
						}
						// At least one problem arrived here, so the pager gets its adapter, the
						// total and the countdown.
						if (!fragmentsList.isEmpty()) {
							mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
							mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
							// Swiping is turned off, so pages change only through setCurrentItem
							// in AutNext.
							mViewPager.setScrollble(false);
						}
						tvAllNum.setText(fragmentsList.size() + "");
						// The four-minute countdown starts only after problems have loaded.
						count.start();
					}
				} else {
					ToolToast.showShort("暂无题目信息，请重新选择");
					finish();
				}
			}
		});
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int page) {
			// Pages are zero-based but the label is one-based, so page 0 shows "1".
			tvNowNum.setText((page + 1) + "");
			position = page;
			// Each new problem re-enables both paid help buttons that consumeMoney disabled for
			// the previous one.
			btnGoWrong.setTextColor(MeasurementTopicActivity.this.getResources().getColor(R.color.white));
			btnGoWrong.setClickable(true);
			btnCorrect.setClickable(true);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}

	class AutNext extends CountDownTimer {
		public AutNext(long millisInFuture, long countDownInterval) {
			// Fires onFinish once, one second after start, with no tick work in between.
			super(1000, 1000);
		}

		@Override
		public void onFinish() {
			// With 10 problems, positions 0 to 8 advance one page and position 9 submits the exam.
			if (position < PROBLEMS.size() - 1) {
				mViewPager.setCurrentItem(position + 1);
			} else {
				examSubmit();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	public static void onNextProblem() {
		next.start();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount() {
			// 240000 ms is 240 seconds with a tick each second; the 240 in onTick must match this
			// length.
			this(240000, 1000);
		}

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,每隔多少秒更新一次时间
		}

		@Override
		public void onFinish() { // 计时完毕时触发
			examSubmit();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			int allSeconds = 240;
			int secondsLeft = (int) (millisUntilFinished / 1000);
			// With 120000 ms left, 120 / 240 = 0.5, so the bar shows 50; it falls from 100 to 0.
			double remaining = (double) secondsLeft / allSeconds;
			progressBar.setProgress((int) (100 * remaining));
		}
	}

	/**
	 * 考完试提交数据
	 */
	private void examSubmit() {
		String personProblme = "";
		List<ErroProblemEntity> data = new ArrayList<>();
		for (ProblemEntity problem : PROBLEMS) {
			// Unanswered problems (state 0) are marked as errors before counting, so they raise
			// errAmount.
			if (problem.getProblemState() == 0) {
				problem.setProblemState(ProblemConfigs.TYPE_ERROR);
			}
			// Ids 5 and 9 build ",5,9"; substring(1) later drops the leading comma to send "5,9".
			personProblme += "," + problem.getSysId();
			// Only problems in state 2 go into problemListJson, each with the user's answer and
			// the problem id.
			if (problem.getProblemState() == 2) {
				ErroProblemEntity entity = new ErroProblemEntity();
				entity.setMyAnswer(problem.getMyAnswer());
				entity.setProblemId(problem.getSysId());
				data.add(entity);
			}
		}
		xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_WRITE);
		httpClient.url.append("app/ddmarx/exam/examSubmit");
		httpClient.setParam("bigClass", bigClass);
		httpClient.setParam("smallClass", smallClass);
		httpClient.setParam("mark", mark);
		// The score is a string, not a sum: 7 right answers with role "04" give "70" followed by
		// ".4", which is "70.4".
		httpClient.setParam("score", getCount(1) * 10 + sortRole(UserManage.getUser().getRole()));
		httpClient.setParam("rightAmount", String.valueOf(getCount(1)));
		httpClient.setParam("errAmount", String.valueOf(getCount(2)));
		httpClient.setParam("allAmount", String.valueOf(PROBLEMS.size()));
		// The timestamp is whole seconds since the epoch.
		Long tsLong = System.currentTimeMillis() / 1000;
		String ts = tsLong.toString();
		httpClient.setParam("timestamp", ts);
		httpClient.setParam("problemListJson", JSON.toJSONString(data));
		httpClient.setParam("problemIdList", personProblme.substring(1));
		httpClient.post(new xResopnse() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LevelUpEntity response = JsonUtil.parseObjectAll(act, responseInfo.result, LevelUpEntity.class, "");
				if (response != null) {
					// Codes 200, 201 and 202 count as success; any other code leaves the user on
					// this screen with no message.
					if (response.getCode().equals("200") || response.getCode().equals("202") || response.getCode().equals("201")) {
						for (ProblemEntity entity : PROBLEMS) {
							entity.setBelongId(UserManage.getUser().getUserId());
							entity.setKnowledge(entity.getKnowledge().trim());
							entity.setExamTime(ToolDateTime.gainCurrentDate("yyyy-MM-dd"));
							ToolDataBase.save(entity);
							// The today counter rises once for each problem saved.
							TodayCountUtil.addCount(1);
						}
						Bundle bundle = new Bundle();
						bundle.putString("score", getCount(1) * 10 + sortRole(UserManage.getUser().getRole()));
						bundle.putString("small_class", smallClass);
						bundle.putString("big_class", bigClass);
						bundle.putString("title", title);
						bundle.putString("mark", mark);
						bundle.putSerializable("problems", (Serializable) PROBLEMS);
						// A 201 or 202 reply carries a new role in its data, which is stored on
						// the local user so the next sortRole call uses it.
						if (response.getCode().equals("202") || response.getCode().equals("201")) {
							UserInfoEntity user = UserManage.getUser();
							user.setRole(response.getData());
							UserManage.update(user);
							ToolToast.showShort(response.getMessage());
						}
						skipActivity(act, MeasurementGradeActivity.class, bundle);
					}
				}
			}
		});
	}

	/**
	 * Maps a role id to a decimal suffix for the score, from "" for "02" to ".8" for "06"; any id
	 * not listed also gives "".
	 */
	public static String sortRole(String roleId) {
		String role = "";
		switch (roleId) {
		case "02":
			role = "";
			break;
		case "03":
			role = ".2";
			break;
		case "04":
			role = ".4";
			break;
		case "05":
			role = ".6";
			break;
		case "06":
			role = ".8";
			break;
		}
		return role;
	}

	private int getCount(int type) {
		int matched = 0;
		// Type 1 counts correct answers and type 2 counts errors, as examSubmit uses them.
		for (ProblemEntity problme : PROBLEMS) {
			if (problme.getProblemState() == type) {
				matched++;
			}
		}
		return matched;
	}

	private void consumeMoney(final String type) {
		xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_WRITE);
		httpClient.url.append("app/ddmarx/money/consumeMoney/");
		httpClient.url.append(type);
		httpClient.post(new xResopnse() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse response = JsonUtil.parseObject(act, responseInfo.result, BaseResponse.class);
				if (response != null) {
					// The pager index and the fragment list index match, so this is the problem on
					// screen.
					ProblemFragment fragment = (ProblemFragment) fragmentsList.get(position);
					if (fragment != null) {
						// "02" comes from btnGoWrong and deducts 1000 coins locally; the other
						// type, "03" from btnCorrect, deducts 2000. The balance changes only after
						// a non-null server reply.
						if (type.equals("02")) {
							fragment.goWrong();
							btnGoWrong.setTextColor(MeasurementTopicActivity.this.getResources().getColor(R.color.disable));
							btnGoWrong.setClickable(false);
							UserInfoEntity user = UserManage.getUser();
							user.setElectronicCurrency(UserManage.getUser().getElectronicCurrency() - 1000);
							UserManage.update(user);
						} else {
							fragment.correct();
							btnCorrect.setClickable(false);
							UserInfoEntity user = UserManage.getUser();
							user.setElectronicCurrency(UserManage.getUser().getElectronicCurrency() - 2000);
							UserManage.update(user);
						}
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is intercepted; key repeats go to the default handling below.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			KindlyReminderDialog.getInstance().show(act, "你确定要退出考试吗?", new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					act.finish();
				}
			});
			// super is not called here, so back does not close the screen; leaving happens only
			// through the dialog's confirm button.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick({ R.id.btnGoWrong, R.id.btnCorrect, R.id.ivLeft })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGoWrong:
			consumeMoney("02");
			break;
		case R.id.btnCorrect:
			consumeMoney("03");
			break;
		case R.id.ivLeft:
			KindlyReminderDialog.getInstance().show(act, "你确定要退出考试吗?", new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static list and cancels both timers so neither can page forward or submit
		// after the screen is gone.
		PROBLEMS = null;
		count.cancel();
		next.cancel();
		super.onDestroy();
	}
}
