/*
 * Shows one question as a live quiz item: tapping an option row checks it against the right
 * answer, shows a right or wrong icon and records the outcome in the shared
 * MeasurementTopicActivity.PROBLEMS list. Setup matches the review screen: onCreateView inflates
 * once, initWidget binds views and click handlers, and initDate fills the text. Progress is
 * written only to the list entry found by indexOf, and once that entry's state is nonzero further
 * taps do nothing. correct and goWrong are public helpers that reveal the right options or strike
 * out wrong ones.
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
import com.calravex.ddmarx.UserManage;
import com.calravex.ddmarx.activity.MeasurementTopicActivity;
import com.calravex.ddmarx.entity.ProblemEntity;
import com.calravex.library.core.BaseFragment;
import com.calravex.library.db.ProblemConfigs;
import com.calravex.library.tools.ToolToast;

public class ProblemFragment extends BaseFragment {

    private View mFragmentView;

    private ProblemEntity problem;
    private TextView tvA, tvB, tvC, tvD, tvTitle;
    private ImageView ivA, ivB, ivC, ivD;
    private LinearLayout llytA, llytB, llytC, llytD;
    /**
     * Counts correct options tapped so far; it lives in this fragment, so only a new fragment
     * starts it again at 0.
     */
    private int correctNum = 0;

    /**
     * Builds a new fragment that carries the problem under the "problem" argument key.
     */
    public ProblemFragment newInstance(ProblemEntity problem) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("problem", problem);
        ProblemFragment fragment = new ProblemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private View viewD;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and setup run only on the first call; the cached view is detached from any old
        // parent before it is returned.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.fragment_problem, container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                problem = (ProblemEntity) bundle.getSerializable("problem");
                initWidget();
                initDate();
            }
        }
        ViewGroup parent = (ViewGroup) mFragmentView.getParent();
        if (parent != null) {
            parent.removeView(mFragmentView);
        }
        return mFragmentView;
    }

    private void initWidget() {
        tvTitle = (TextView) mFragmentView.findViewById(R.id.tvTitle);
        tvA = (TextView) mFragmentView.findViewById(R.id.tvA);
        tvB = (TextView) mFragmentView.findViewById(R.id.tvB);
        tvC = (TextView) mFragmentView.findViewById(R.id.tvC);
        tvD = (TextView) mFragmentView.findViewById(R.id.tvD);
        ivA = (ImageView) mFragmentView.findViewById(R.id.ivA);
        ivB = (ImageView) mFragmentView.findViewById(R.id.ivB);
        ivC = (ImageView) mFragmentView.findViewById(R.id.ivC);
        ivD = (ImageView) mFragmentView.findViewById(R.id.ivD);
        viewD = mFragmentView.findViewById(R.id.viewD);
        llytA = (LinearLayout) mFragmentView.findViewById(R.id.llytA);
        // Each row passes its letter and its own icon to isRight, which locks the row once the tap
        // is handled.
        llytA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRight("A", ivA);
            }
        });
        llytB = (LinearLayout) mFragmentView.findViewById(R.id.llytB);
        llytB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRight("B", ivB);
            }
        });
        llytC = (LinearLayout) mFragmentView.findViewById(R.id.llytC);
        llytC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRight("C", ivC);
            }
        });
        llytD = (LinearLayout) mFragmentView.findViewById(R.id.llytD);
        llytD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRight("D", ivD);
            }
        });
    }

    private void initDate() {
        // A right answer whose length is not 1 gets a red 4-character prefix on the title, and a D
        // option that renders to no text hides its row and viewD.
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
        if (!TextUtils.isEmpty(Html.fromHtml(problem.getDAnswer()))) {
            tvD.setText(Html.fromHtml(problem.getDAnswer()));
        } else {
            llytD.setVisibility(View.GONE);
            viewD.setVisibility(View.GONE);
        }
    }

    private void isRight(String type, ImageView iv) {
        // indexOf matches by equals, and all progress goes to that list entry rather than to the
        // local problem; if nothing matches, index is -1 and get throws.
        int index = MeasurementTopicActivity.PROBLEMS.indexOf(problem);
        // 0 = not answered yet
        if (MeasurementTopicActivity.PROBLEMS.get(index).getProblemState() == 0) {
            // For right answer "AC", tapping A sets correctNum to 1 and tapping C makes it 2,
            // equal to the answer length, so the entry becomes TYPE_RIGHT and the activity moves
            // on. Tapping B at any point sets TYPE_ERROR and moves on at once, and the state check
            // then blocks later taps.
            if (problem.getRightAnswer().trim().contains(type)) {
                iv.setImageResource(R.drawable.person_right);
                correctNum += 1;
                // This compares against the untrimmed answer length, while the contains checks use
                // the trimmed text.
                if (correctNum == problem.getRightAnswer().length()) {
                    MeasurementTopicActivity.PROBLEMS.get(index).setProblemState(ProblemConfigs.TYPE_RIGHT);// 1正确,2错误
                    MeasurementTopicActivity.onNextProblem();
                }
            } else {
                iv.setImageResource(R.drawable.person_wrong);
                MeasurementTopicActivity.PROBLEMS.get(index).setProblemState(ProblemConfigs.TYPE_ERROR);// 1正确,2错误
                MeasurementTopicActivity.onNextProblem();
            }
            // The letter is appended after the state is set, so the tap that ends the question is
            // still stored: taps A then C add "AC" to whatever was stored before.
            String answer = MeasurementTopicActivity.PROBLEMS.get(index).getMyAnswer();
            answer = answer + type;
            MeasurementTopicActivity.PROBLEMS.get(index).setMyAnswer(answer);
            // UserManage.getUser() must return a user here, or this line throws.
            MeasurementTopicActivity.PROBLEMS.get(index).setBelongId(UserManage.getUser().getUserId());
            if (type.equals("A")) {
                llytA.setClickable(false);
            }
            if (type.equals("B")) {
                llytB.setClickable(false);
            }
            if (type.equals("C")) {
                llytC.setClickable(false);
            }
            if (type.equals("D")) {
                llytD.setClickable(false);
            }
            // With a single-letter answer one tap settles the question, so every row is locked.
            if (problem.getRightAnswer().length() == 1) {
                llytA.setClickable(false);
                llytB.setClickable(false);
                llytC.setClickable(false);
                llytD.setClickable(false);

            }
        }
    }

    /**
     * Marks every correct option and records TYPE_RIGHT whatever was tapped before, then locks all
     * rows and advances.
     */
    public void correct() {
        int index = MeasurementTopicActivity.PROBLEMS.indexOf(problem);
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
        MeasurementTopicActivity.PROBLEMS.get(index).setProblemState(ProblemConfigs.TYPE_RIGHT);// 1正确,2错误
        llytA.setClickable(false);
        llytB.setClickable(false);
        llytC.setClickable(false);
        llytD.setClickable(false);
        MeasurementTopicActivity.onNextProblem();

    }

    /**
     * Works as a hint that marks wrong options and locks their rows.
     */
    public void goWrong() {
        // Counts the options that are not in the right answer. Option D counts only when its row
        // shows.
        int errorNum = 0;
        if (!isRightAnswer("A")) {
            errorNum++;
        }
        if (!isRightAnswer("B")) {
            errorNum++;
        }
        if (!isRightAnswer("C")) {
            errorNum++;
        }
        if (!isRightAnswer("D") && llytD.getVisibility() == View.VISIBLE) {
            errorNum++;
        }
        // No wrong options, as with right answer "ABCD", only shows a toast.
        if (errorNum == 0) {
            ToolToast.showShort("没有错误答案！");
        } else if (errorNum == 1) {
            // With exactly one wrong option, that one is marked and locked: right answer "ABC"
            // with D shown marks only D.
            if (!isRightAnswer("A")) {
                ivA.setImageResource(R.drawable.person_wrong);
                llytA.setClickable(false);
            }
            if (!isRightAnswer("B")) {
                ivB.setImageResource(R.drawable.person_wrong);
                llytB.setClickable(false);
            }
            if (!isRightAnswer("C")) {
                ivC.setImageResource(R.drawable.person_wrong);
                llytC.setClickable(false);
            }
            if (!isRightAnswer("D")) {
                ivD.setImageResource(R.drawable.person_wrong);
                llytD.setClickable(false);
            }
        } else if (errorNum >= 2) {
            // With two or more wrong options, they are eliminated in the order B, D, A, C until
            // one is left unmarked. For example, right answer "A" gives 3: B and D are marked and
            // C stays open. Marking never changes the problem state.
            if (!isRightAnswer("B") && errorNum != 1) {
                ivB.setImageResource(R.drawable.person_wrong);
                llytB.setClickable(false);
                errorNum--;
            }
            if (!isRightAnswer("D") && errorNum != 1) {
                ivD.setImageResource(R.drawable.person_wrong);
                llytD.setClickable(false);
                errorNum--;
            }
            if (!isRightAnswer("A") && errorNum != 1) {
                ivA.setImageResource(R.drawable.person_wrong);
                llytA.setClickable(false);
                errorNum--;
            }
            if (!isRightAnswer("C") && errorNum != 1) {
                ivC.setImageResource(R.drawable.person_wrong);
                llytC.setClickable(false);
                errorNum--;
            }
        }

    }

    /**
     * A substring test on the trimmed right answer, so the order of letters in it does not matter.
     */
    private boolean isRightAnswer(String type) {
        if (problem.getRightAnswer().trim().contains(type)) {
            return true;
        } else {
            return false;
        }
    }

}
