/*
 * Lets the user page back through the questions of a finished exam. The question list arrives as a
 * serializable extra. initDate wraps each question in its own ExamFragment, hands those fragments
 * to a pager adapter and shows the total. The page listener then keeps the current-question number
 * in step as the user swipes. initWidget must run first, because it fills problems, which initDate
 * reads.
 */
package com.calravex.ddmarx.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.adapter.MyFragmentPagerAdapter;
import com.calravex.ddmarx.entity.ProblemEntity;
import com.calravex.ddmarx.fragment.ExamFragment;
import com.calravex.ddmarx.view.MyViewPager;
import com.calravex.library.core.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_problem_analysis)
public class ExamResultActivity extends BaseActivity {
    @ViewInject(R.id.tvCenter)
    private TextView tvCenter;
    @ViewInject(R.id.llytShare)
    private LinearLayout llytShare;
    @ViewInject(R.id.vPager)
    private MyViewPager mViewPager;// 页卡内容
    @ViewInject(R.id.tvNowNum)
    private TextView tvNowNum;
    @ViewInject(R.id.tvAllNum)
    private TextView tvAllNum;

    private String title;
    private List<ProblemEntity> problems;
    private MyFragmentPagerAdapter adapter;
    /**
     * Index of the page last selected by the listener, starting at 0.
     */
    private int position = 0;
    /**
     * One fragment per question in list order, so page i shows problems.get(i).
     */
    private ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initWidget();
        initDate();
    }

    private void initWidget() {
        Bundle usermap = this.getIntent().getExtras();
        if (usermap != null) {
            tvCenter.setText("回看试卷");
            llytShare.setVisibility(View.GONE);
            // The cast is unchecked: whatever list was stored under "problems" is treated as
            // questions.
            problems = (List<ProblemEntity>) usermap.getSerializable("problems");
        }
    }

    public void initDate() {
        if (problems != null) {
            for (ProblemEntity problem : problems) {
                // Each question gets its own fragment, built through newInstance with that
                // question.
                Fragment fragment = new ExamFragment().newInstance(problem);
                fragmentsList.add(fragment);
            }
            adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
            //绑定适配器
            if (!fragmentsList.isEmpty()) {
                mViewPager.setAdapter(adapter);
                //绑定事件Listener
                mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
            }
            // The total is the fragment count; 20 questions show 20.
            tvAllNum.setText(fragmentsList.size()+"");
        }
    }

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
     * 设置自定义页面切换监听器，用来切换事件监听
     *
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int page) {
            // Pages are 0-based and the counter is 1-based, so page 0 shows 1 and page 19 shows
            // 20. The counter is written only here, so it keeps its layout text until the first
            // page change.
            tvNowNum.setText((page+1) + "");
            position = page;
        }

        @Override
        public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
