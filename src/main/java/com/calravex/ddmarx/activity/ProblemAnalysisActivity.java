/*
 * Shows answered problems one per page so the user can review each analysis, and lets them delete
 * the current one from the wrong-answer record. The problems arrive as a serializable list in the
 * intent extras. initDate builds one ProblemAnalysisFragment per problem in the same order, so a
 * pager page index is also an index into problems. MyOnPageChangeListener stores that index in
 * position, and the delete path uses it to remove the matching entry from the server, the local
 * database, the fragment list and problems.
 */
package com.calravex.ddmarx.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.adapter.MyFragmentPagerAdapter;
import com.calravex.ddmarx.dialog.KindlyReminderDialog;
import com.calravex.ddmarx.entity.AllProblemEntity;
import com.calravex.ddmarx.entity.ProblemEntity;
import com.calravex.ddmarx.fragment.ProblemAnalysisFragment;
import com.calravex.ddmarx.view.MyViewPager;
import com.calravex.library.core.BaseActivity;
import com.calravex.library.db.ToolDataBase;
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;
import com.calravex.library.tools.ToolToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：解析开始前答卷页面
 * 
 */
@ContentView(R.layout.activity_problem_analysis)
public class ProblemAnalysisActivity extends BaseActivity {

	// 问题集合
	private List<ProblemEntity> problems;
	@ViewInject(R.id.tvCenter)
	private TextView tvCenter;
	@ViewInject(R.id.tvNowNum)
	private TextView tvNowNum;
	@ViewInject(R.id.tvAllNum)
	private TextView tvAllNum;
	@ViewInject(R.id.vPager)
	private MyViewPager mViewPager;
	@ViewInject(R.id.llytShare)
	private LinearLayout llytShare;
	/**
	 * Zero-based index of the page on screen; it indexes both fragmentsList and problems, so the
	 * two lists must be changed together.
	 */
	private int position = 0;// 当前页
	// 标题
	private String title;
	// 碎片集合
	private ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
	private MyFragmentPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initWidget();
		initDate();
	}

	private void initWidget() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			title = bundle.getString("title");
			tvCenter.setText(title);
			int type = bundle.getInt("type");
			// A type of 1 hides the delete entry, which makes the page review-only.
			if(type==1){
				llytShare.setVisibility(View.GONE);
			}
			problems = (List<ProblemEntity>) bundle.getSerializable("problems");
		}
	}

	public void initDate() {
		// Without a problems extra no pages are built and the counters keep their layout text.
		if (problems == null) {
			return;
		}
		for (ProblemEntity problem : problems) {
			ProblemAnalysisFragment frg=new ProblemAnalysisFragment();
			Fragment fragment = frg.newInstance(problem);
			fragmentsList.add(fragment);
		}
		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragmentsList);
		// An empty list leaves the pager without an adapter, and tvAllNum shows 0.
		if (!fragmentsList.isEmpty()) {
			mViewPager.setAdapter(adapter);
			mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		}
		tvAllNum.setText(fragmentsList.size() + "");
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int page) {
			// The counter is one-based, so page 0 shows 1.
			tvNowNum.setText((page + 1) + "");
			position = page;
		}
	}

	/**
	 * 删除错题
	 * 
	 * @param problemId
	 *            试题id
	 */
	private void deletePromble(String problemId) {
		// The problem id is appended as the last path segment of the delete URL.
		xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_WRITE);
		httpClient.url.append("app/ddmarx/exam/delErrProblem/");
		httpClient.url.append(problemId);
		httpClient.post(new xResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				AllProblemEntity mAllProblemEntity = JsonUtil.parseObject(act,
						responseInfo.result, AllProblemEntity.class);
				if (mAllProblemEntity != null) {
					ToolToast.showShort("删除成功！");
					// The same index is taken out of fragmentsList, the local database and
					// problems in turn, so the three stay aligned.
					Fragment remove = fragmentsList.remove(position);
					// Before notifyDataSetChanged, which moves position to the page before when
					// the last page goes.
					ToolDataBase.deleteErrPro(problems.get(position).getSysId());
					// 与碎片集合保持同步
					problems.remove(position);
					remove.onDestroy();
					adapter.notifyDataSetChanged();
					// Deleting the last remaining problem closes the screen.
					if (fragmentsList.size() == 0) {
						finish();
					}
					tvAllNum.setText(fragmentsList.size() + "");
				} else {
					ToolToast.showShort("删除失败！");
				}
			}

		});
	}

	@OnClick(value = { R.id.ivLeft, R.id.llytShare })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llytShare:
			KindlyReminderDialog.getInstance().show(act, "是否删除该错题记录？",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// position is read when the confirm button is pressed, so the problem
							// on the page then on screen is the one deleted.
							deletePromble(problems.get(position).getSysId());
						}
					});

			break;
		case R.id.ivLeft:
			finish();
			break;
		}
	}
}
