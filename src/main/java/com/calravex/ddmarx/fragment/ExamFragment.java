/*
 * Shows one answered question from a ProblemEntity passed through the fragment arguments: the
 * title, options A to D, the knowledge point, the analysis and the right answer, with right or
 * wrong icons beside the options. onCreateView inflates and fills the view only once per instance
 * and caches it. On later calls it detaches that view from its old parent and returns it again.
 * record picks the icons from problemState and the length of myAnswer.
 */
package com.calravex.ddmarx.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravex.ddmarx.R;
import com.calravex.ddmarx.entity.ProblemEntity;
import com.calravex.library.core.BaseFragment;

/**
 * 习题
 */
public class ExamFragment extends BaseFragment {

	private View mFragmentView;

	private TextView tvTitle;
	private TextView tvKonwlelge;
	private TextView tvAnalysis;
	private TextView tvAnswer;
	private TextView tvA;
	private TextView tvB;
	private TextView tvC;
	private TextView tvD;
	private ImageView ivA;
	private ImageView ivB;
	private ImageView ivC;
	private ImageView ivD;
	private View viewD;
	private LinearLayout llytD;
	private ProblemEntity problem;

	/**
	 * Puts the problem into a new fragment's arguments under the key problem, the key onCreateView
	 * reads back. Being an instance method, it needs an existing ExamFragment to call it on.
	 */
	public  ExamFragment newInstance(ProblemEntity problem) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("problem", problem);
		ExamFragment examFragment = new ExamFragment();
		examFragment.setArguments(bundle);
		return examFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// onCreateView can run more than once for the same instance; after the first call the
		// cached, already filled view is reused and nothing is re-read.
		if (mFragmentView == null) {
			mFragmentView = inflater.inflate(R.layout.fragment_exam, container,
					false);
			Bundle bundle = getArguments();
			// Without arguments the view is returned unfilled and the widget fields stay null.
			if (bundle != null) {
				problem = (ProblemEntity) bundle.getSerializable("problem");
				initWidget();
				initDate();
			}
		}
		// A view that still has a parent cannot be added to a new container, so it is detached
		// first.
		ViewGroup parent = (ViewGroup) mFragmentView.getParent();
		if (parent != null) {
			parent.removeView(mFragmentView);
		}
		return mFragmentView;
	}

	private void initWidget() {
		tvTitle = (TextView) mFragmentView.findViewById(R.id.tvTitle);
		tvKonwlelge = (TextView) mFragmentView.findViewById(R.id.tvKonwlelge);
		tvAnalysis = (TextView) mFragmentView.findViewById(R.id.tvAnalysis);
		tvAnswer = (TextView) mFragmentView.findViewById(R.id.tvAnswer);
		tvA = (TextView) mFragmentView.findViewById(R.id.tvA);
		tvB = (TextView) mFragmentView.findViewById(R.id.tvB);
		tvC = (TextView) mFragmentView.findViewById(R.id.tvC);
		tvD = (TextView) mFragmentView.findViewById(R.id.tvD);
		ivA = (ImageView) mFragmentView.findViewById(R.id.ivA);
		ivB = (ImageView) mFragmentView.findViewById(R.id.ivB);
		ivC = (ImageView) mFragmentView.findViewById(R.id.ivC);
		ivD = (ImageView) mFragmentView.findViewById(R.id.ivD);
		viewD = mFragmentView.findViewById(R.id.viewD);
		llytD = (LinearLayout) mFragmentView.findViewById(R.id.llytD);

	}

	private void initDate() {
		tvAnalysis.setText(problem.getAnalysis());
		tvKonwlelge.setText(problem.getKnowledge());
		// 多选
		if(problem.getRightAnswer().length()!=1)
		{
			SpannableStringBuilder style = new SpannableStringBuilder("(多选)"+Html.fromHtml(problem.getTitle()));  
			style.setSpan(new ForegroundColorSpan(Color.RED),0,4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			tvTitle.setText(style);
		}else {
			tvTitle.setText(Html.fromHtml(problem.getTitle()));
		}
		tvA.setText(Html.fromHtml(problem.getAAnswer()));
		tvB.setText(Html.fromHtml(problem.getBAnswer()));
		tvC.setText(Html.fromHtml(problem.getCAnswer()));
		// If D's text is empty after HTML parsing, the D row and viewD are hidden, so only options
		// A to C show.
		if (!TextUtils.isEmpty(Html.fromHtml(problem.getDAnswer()))) {

			tvD.setText(Html.fromHtml(problem.getDAnswer()));
		} else {
			llytD.setVisibility(View.GONE);
			viewD.setVisibility(View.GONE);
		}
		tvAnswer.setText(problem.getRightAnswer());
		record();
	}

	private void record() {
		// State 1 marks only the options in rightAnswer with the right icon. Options not named
		// keep the image from the layout.
		if (problem.getProblemState() == 1) {
			if (problem.getRightAnswer().trim().contains("A"))
				ivA.setImageResource(R.drawable.person_right);

			if (problem.getRightAnswer().trim().contains("B"))
				ivB.setImageResource(R.drawable.person_right);

			if (problem.getRightAnswer().trim().contains("C"))
				ivC.setImageResource(R.drawable.person_right);

			if (problem.getRightAnswer().trim().contains("D"))
				ivD.setImageResource(R.drawable.person_right);

		} else {
			// A single-letter myAnswer gets only the wrong icon on that option, and the right
			// options are not marked. The length check uses the untrimmed string.
			if (problem.getMyAnswer().length()==1) {
				if (problem.getMyAnswer().trim().contains("A"))
					ivA.setImageResource(R.drawable.person_wrong);

				if (problem.getMyAnswer().trim().contains("B"))
					ivB.setImageResource(R.drawable.person_wrong);

				if (problem.getMyAnswer().trim().contains("C"))
					ivC.setImageResource(R.drawable.person_wrong);

				if (problem.getMyAnswer().trim().contains("D"))
					ivD.setImageResource(R.drawable.person_wrong);

	
			}
			// For a multi-letter answer, each chosen option is marked right or wrong depending on
			// whether rightAnswer contains it. Example: myAnswer AC with rightAnswer AB gives A
			// right and C wrong, with B left unmarked.
			if (problem.getMyAnswer().length()>1) {

				if (problem.getMyAnswer().trim().contains("A"))
				{
					if (problem.getRightAnswer().trim().contains("A")) {
						ivA.setImageResource(R.drawable.person_right);
					}else {
						ivA.setImageResource(R.drawable.person_wrong);

					}
				}
				

				if (problem.getMyAnswer().trim().contains("B")) 
				{
					if (problem.getRightAnswer().trim().contains("B")) {
						ivB.setImageResource(R.drawable.person_right);
					}else {
						ivB.setImageResource(R.drawable.person_wrong);

					}
				
				}
				
				if (problem.getMyAnswer().trim().contains("C"))
				{
					if (problem.getRightAnswer().trim().contains("C")) {
						ivC.setImageResource(R.drawable.person_right);
					}else {
						ivC.setImageResource(R.drawable.person_wrong);

					}
				}
				
				if (problem.getMyAnswer().trim().contains("D")) 
				{
					if (problem.getRightAnswer().trim().contains("D")) {
						ivD.setImageResource(R.drawable.person_right);
					}else {
						ivD.setImageResource(R.drawable.person_wrong);

					}
				
				}
				
			}

		}
	}

}
