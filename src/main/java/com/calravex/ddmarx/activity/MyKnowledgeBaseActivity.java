/*
 * Shows the knowledge-base menu screen and sends its two entries to the mastered-knowledge screen
 * and the wrong-answers screen; the left icon closes it.
 */
package com.calravex.ddmarx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calravex.ddmarx.R;
import com.calravex.library.core.BaseActivity;

/**
 * 知识库清单：已掌握知识、答错题。
 */
@ContentView(R.layout.activity_knowledge_base)
public class MyKnowledgeBaseActivity extends BaseActivity {

	@ViewInject(R.id.ivLeft)
	private ImageView ivLeft;
	@ViewInject(R.id.tvCenter)
	private TextView tvCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// The title is set here rather than in the layout, and only after injection, since
		// tvCenter is null until ViewUtils.inject runs.
		tvCenter.setText("知识库清单");
	}

	@OnClick({ R.id.ivLeft, R.id.tv_KnowledgeBaseOne, R.id.tv_KnowledgeBaseTwo })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			finish();
			break;
		// 已掌握知识
		case R.id.tv_KnowledgeBaseOne:
			showActivity(act, LearnKonwledgeBase.class);
			break;
		// 答错题
		case R.id.tv_KnowledgeBaseTwo:
			showActivity(act, AnswerErrorActivity.class);
			break;
		}
	}
}
