/*
 * Side menu: on every resume it loads the user's summary and routes taps to the profile, gold,
 * plan, knowledge, error, friends, messages and settings screens. getUserBar posts a request and
 * passes the parsed user data to initDate, which fills the views and caches the knowledge and
 * error counts as strings. onClick checks those cached strings before opening the knowledge and
 * error screens. Settings is started for a result, which onActivityResult checks.
 */
package com.calravex.ddmarx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.activity.AnswerErrorActivity;
import com.calravex.ddmarx.activity.LeanPlanActivity;
import com.calravex.ddmarx.activity.LearnKonwledgeBase;
import com.calravex.ddmarx.activity.MyFriendActivity;
import com.calravex.ddmarx.activity.MyGoldActivity;
import com.calravex.ddmarx.activity.PersonalInformationActivity;
import com.calravex.ddmarx.entity.UserEntity;
import com.calravex.ddmarx.entity.UserInfoEntity;
import com.calravex.ddmarx.util.SeparateUtil;
import com.calravex.library.core.BaseFragment;
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;
import com.calravex.library.module.set.SetActivity;
import com.calravex.library.tools.ToolLog;
import com.calravex.library.universalimageloader.ImageLoaderUtil;

import io.rong.imkit.RongIM;

/**
 * 左侧菜单
 */
public class MenuFragment extends BaseFragment {

	@ViewInject(R.id.ivPhoto)
	private ImageView ivPhoto;
	@ViewInject(R.id.tvName)
	private TextView tvName;
	@ViewInject(R.id.tvCurrency)
	private TextView tvCurrency;
	@ViewInject(R.id.tvAllAmount)
	private TextView tvAllAmount;
	@ViewInject(R.id.tvKonwledge)
	private TextView tvKonwledge;
	@ViewInject(R.id.tvRightTopic)
	private TextView tvRightTopic;
	@ViewInject(R.id.tvErr)
	private TextView tvErr;
	@ViewInject(R.id.ivCharged)
	private ImageView ivCharged;
	@ViewInject(R.id.tvRole)
	private TextView tvRole;
	@ViewInject(R.id.tvExamType)
	private TextView tvExamType;
	@ViewInject(R.id.llKonwledge)
	private LinearLayout llKonwledge;
	@ViewInject(R.id.llRight)
	private LinearLayout llRight;
	@ViewInject(R.id.llErr)
	private LinearLayout llErr;
	@ViewInject(R.id.llMy)
	private LinearLayout llMy;
	@ViewInject(R.id.llAllAmount)
	private LinearLayout llAllAmount;
	/**
	 * Request code used only for SetActivity; onActivityResult ignores results that carry any
	 * other code.
	 */
	final int REQUEST_CODE = 1;

	private String result;
	/**
	 * Set by initDate as text and null until the first getUserBar reply; onClick only opens the
	 * matching screen when the text is non-empty.
	 */
	private String konwledge;
	private String errsum;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 from SetActivity is read. Its "close" extra (log out) also finishes this
		// menu's activity, so back does not return to the logged-out home.
		if (requestCode == REQUEST_CODE) {
			if (resultCode == 1) {
				result = data.getStringExtra("close");
				ToolLog.d(result);
				if ("close".equals(result)) {
					act.finish();
				}
			}
		}
		// The base fragment gets every result, including one that has just finished the activity.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu, container, false);
		ViewUtils.inject(this, view);
		initWidget();
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Each resume sends a new request, so the counts show changes made while another screen
		// was on top.
		getUserBar();
	}
	
	private void initWidget() {

	}

	@OnClick({R.id.llphoto, R.id.llGold, R.id.llMyStudyPlan, R.id.llKonwledge,
			R.id.llErr, R.id.llNews, R.id.llMy, R.id.llAllAmount,R.id.llMessage,
			R.id.llSet })
	public void onClick(View v) {
		switch (v.getId()) {

		//头像
		case R.id.llphoto:
			showActivity(act, PersonalInformationActivity.class);
			break;
		
		//金币
		case R.id.llGold:
			showActivity(act, MyGoldActivity.class);
			break;
			
		// 我的学习计划
		case R.id.llMyStudyPlan:
			showActivity(act, LeanPlanActivity.class);
			break;

		// 知识库
		case R.id.llKonwledge:
			// konwledge comes from an int, so it is empty only before the first reply; after that
			// this entry opens even for a count of 0. llErr below uses the same rule.
			if(!TextUtils.isEmpty(konwledge))
			{
				showActivity(act, LearnKonwledgeBase.class);
			}
			
			break;
	
		// 答错题
		case R.id.llErr:
			if(!TextUtils.isEmpty(errsum))
			{
				showActivity(act, AnswerErrorActivity.class);
			}
			break;

		// 消息
		case R.id.llNews:
			// Opens the RongIM conversation list; no cached data gates this entry.
			RongIM.getInstance().startConversationList(act);
			break;

		// 我的
		case R.id.llMy:
			showActivity(act, MyFriendActivity.class);
			break;

		// 设置
		case R.id.llSet:
			// The only entry started for a result, which lets onActivityResult see the close
			// signal from settings.
			Intent i = new Intent(act, SetActivity.class);
			startActivityForResult(i, REQUEST_CODE);
			break;

		default:
			break;
		}
	}
	

	// 初始化数据
	public void initDate(UserInfoEntity userBar) {
		// Each count is an int turned into text with Integer.toString, so an errAmount of 0
		// becomes "0", which still passes the isEmpty check in onClick.
		tvName.setText(userBar.getName());
		tvCurrency.setText(Integer.toString(userBar.getElectronicCurrency()));
		tvAllAmount.setText(Integer.toString(userBar.getAllAmount()));
		tvKonwledge.setText(Integer.toString(userBar.getKonwledge()));
		konwledge=Integer.toString(userBar.getKonwledge());
		tvRightTopic.setText(Integer.toString(userBar.getRightAmount()));
		tvErr.setText(Integer.toString(userBar.getErrAmount()));
		errsum=Integer.toString(userBar.getErrAmount());
		// 头像
		ImageLoaderUtil.getRoundImage(userBar.getImageId(), ivPhoto);
		// isCharged chooses between the two viplight drawables.
		if (userBar.isCharged()) {
			ivCharged.setImageResource(R.drawable.person_viplight_true);
		} else {
			ivCharged.setImageResource(R.drawable.person_viplight_false);

		}
		// SeparateUtil maps the role and exam type to display text; ContentFragment uses the same
		// sortType for its exam-type label.
		tvRole.setText(SeparateUtil.sortRole(userBar.getRole()));
		tvExamType.setText(SeparateUtil.sortType(userBar.getExamType()));
	}

	// 用户信息
	private void getUserBar() {
		xHttpClient httpClient = new xHttpClient(act, false, xHttpClient.TYPE_READ);
		httpClient.url.append("app/sys/user/getUserBar");
		httpClient.post(new xResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UserEntity user = JsonUtil.parseObject(act, responseInfo.result,
						UserEntity.class);
				// A null parse result leaves the previous values in place, so on first load the
				// knowledge and error entries stay inactive.
				if (user != null) {
					initDate(user.getData());
				}
			}
		});
	}
}
