/*
 * Shows one question in review mode: title, four options, knowledge text and analysis, with a
 * right-answer icon beside each correct option. The problem arrives as a serializable argument.
 * onCreateView inflates the layout once, initWidget looks up the views, and initDate fills them
 * and then calls correct to set the icons. None of the shown code reacts to taps.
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

public class ProblemAnalysisFragment extends BaseFragment {
    private View mFragmentView;

    private ProblemEntity problem;

    private TextView tvAnalysis, tvKonwlelge, tvA, tvB, tvC, tvD, tvTitle;
    private ImageView ivA, ivB, ivC, ivD;
    private LinearLayout llytD;
    private View viewD;

    /**
     * Builds a new fragment that carries the problem under the "problem" argument key; the
     * instance it is called on is not touched.
     */
    public ProblemAnalysisFragment newInstance(ProblemEntity problem) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("problem", problem);
        ProblemAnalysisFragment fragment = new ProblemAnalysisFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so inflating and filling run only on the first call and
        // later calls return the same view; with no arguments the widget fields stay null.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.fragment_analysis_problem, container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                problem = (ProblemEntity) bundle.getSerializable("problem");
                initWidget();
                initDate();
            }
        }
        // A view can have only one parent, so the cached view is detached from any earlier
        // container before it is handed back, otherwise adding it again would throw.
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
        // Any right answer whose length is not 1, such as "AC", marks a multiple-choice question:
        // the title gets a prefix whose first 4 characters are red. Joining the rendered title
        // into a String keeps its text but not its HTML styling.
        if (problem.getRightAnswer().length() != 1) {
            SpannableStringBuilder style = new SpannableStringBuilder("(多选)" + Html.fromHtml(problem.getTitle()));
            style.setSpan(new ForegroundColorSpan(Color.RED), 0, "(多选)".length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTitle.setText(style);
        } else {
            tvTitle.setText(Html.fromHtml(problem.getTitle()));
        }
        tvA.setText(Html.fromHtml(problem.getAAnswer()));
        tvB.setText(Html.fromHtml(problem.getBAnswer()));
        tvC.setText(Html.fromHtml(problem.getCAnswer()));
        // When option D renders to no text, its row and viewD are hidden instead of showing an
        // empty choice.
        if (!TextUtils.isEmpty(Html.fromHtml(problem.getDAnswer()))) {
            tvD.setText(Html.fromHtml(problem.getDAnswer()));
        } else {
            llytD.setVisibility(View.GONE);
            viewD.setVisibility(View.GONE);
        }

        correct();

    }

    /**
     * Each letter found anywhere in the trimmed answer gets the right icon, so order does not
     * matter: "DB" marks B and D.
     */
    private void correct() {

        if (problem.getRightAnswer().trim().contains("A")) {
            ivA.setImageResource(R.drawable.person_right);
        }
        if (problem.getRightAnswer().trim().contains("B")) {
            ivB.setImageResource(R.drawable.person_right);
        }
        if (problem.getRightAnswer().trim().contains("C")) {
            ivC.setImageResource(R.drawable.person_right);
        }
        if (problem.getRightAnswer().trim().contains("D")) {
            ivD.setImageResource(R.drawable.person_right);
        }

    }

}
