/*
 * Lets the user pick one of seven exam types as the first step of building a study plan, then
 * either passes the choice to AuctionPlanActivity or, in edit mode, saves it. onCreate reads the
 * edit flag and a preselected exam code, checks rdoBasicTest as the default and fetches the
 * current plan so its dates and amount can be sent back with the new type. Every radio tap goes
 * through onClick, which keeps a single button checked and turns its label into the type code.
 * onResume replays a click from the exam code, so that choice overrides the default set in
 * onCreate.
 */
package com.calravex.ddmarx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.entity.DetailPlanEntity;
import com.calravex.ddmarx.util.SeparateUtil;
import com.calravex.library.core.BaseActivity;
import com.calravex.library.core.BaseResponse;
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;
import com.calravex.library.tools.ToolLog;

/**
 * 功能：定制计划第一步
 * 
 */
@ContentView(R.layout.activity_plan)
public class PlanActivity extends BaseActivity {
	@ViewInject(R.id.tvCenter)
	private TextView tvCenter;
	@ViewInject(R.id.rdoBasicTest)
	private RadioButton rdoBasicTest;
	@ViewInject(R.id.rdoPubMed)
	private RadioButton rdoPubMed;
	@ViewInject(R.id.rdoCountryTest)
	private RadioButton rdoCountryTest;
	@ViewInject(R.id.rdoProvincialTest)
	private RadioButton rdoProvincialTest;
	@ViewInject(R.id.rdoBusiness)
	private RadioButton rdoBusiness;
	@ViewInject(R.id.rdoSelf)
	private RadioButton rdoSelf;
	@ViewInject(R.id.rdoSel)
	private RadioButton rdoSel;
	@ViewInject(R.id.btnNext)
	private Button btnNext;
	/**
	 * Exam type code derived from the checked button's label; it is sent as examType by updatePlan
	 * and passed on as the "type" extra.
	 */
	private String type = "";
	/**
	 * 1 means edit mode, where btnNext saves and returns a result instead of moving to the next
	 * step; any other value, including the 0 default when no extras arrive, runs the normal
	 * first-step flow.
	 */
	private int change = 0;
	@ViewInject(R.id.tvRight)
	private TextView tvRight;
	/**
	 * Plan amount, start date and end date copied from the detailPlan response so that updatePlan
	 * can resend them; they stay empty strings until that response is parsed.
	 */
	private String sum="";
	private String star="";
	private String end="";
	private String exam="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			change = bundle.getInt("change");
			exam=bundle.getString("exam", "");
		}
		initWidget();
		initDate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The exam code picks a radio button, "01" to "07" in the order the fields are declared.
		// performClick runs onClick, which clears the others and sets type. Any other code,
		// including the empty default, keeps the rdoBasicTest default from initWidget.
		if(exam.equals("01")){
			rdoBasicTest.performClick();
		}
		if(exam.equals("02")){
			rdoPubMed.performClick();
			ToolLog.d("备考研究生");
			ToolLog.d(exam);
		}
		if(exam.equals("03")){
			rdoCountryTest.performClick();
		}
		if(exam.equals("04")){
			rdoProvincialTest.performClick();
		}
		if(exam.equals("05")){
			rdoBusiness.performClick();
		}
		if(exam.equals("06")){
			rdoSelf.performClick();
		}
		if(exam.equals("07")){
			rdoSel.performClick();
		}
		
	}

	private void initWidget() {
		tvCenter.setText("定制计划");
		// Checks the first type by default so that type is set even if the user never taps a
		// button.
		rdoBasicTest.performClick();
		// Only the first-step flow sets the skip label on tvRight; in edit mode it keeps whatever
		// the layout gives it.
		if (change == 1) {
			btnNext.setText("确定");
		} else {
			btnNext.setText("下一步");
			tvRight.setText("跳过");
		}
	}

	public void initDate() {
		checkplan();
		
	}

	/**
	 * 初始化数据
	 */
	private void checkplan() {
		// Read request for the user's current plan; its dates and amount are kept only so that
		// updatePlan can resend them.
		xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_READ);
		httpClient.url.append("app/ddmarx/plan/detailPlan");
		httpClient.post(new xResopnse() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DetailPlanEntity mDetailPlanEntity = JsonUtil.parseObject(
						act, responseInfo.result, DetailPlanEntity.class);
				if (mDetailPlanEntity != null) {
					DetailPlanEntity.DataEntity data = mDetailPlanEntity.getData();
					star=data.getStartDate();
					end=data.getEndDate();
					// planAmount is an int and is turned into a string to match the other
					// parameters, e.g. 30 becomes "30".
					sum=Integer.toString(data.getPlanAmount());
				}
			}

		});
	}
	private void updatePlan() {
		// Write request that sends the chosen type together with the dates and amount from
		// checkplan; if that read has not returned yet, the empty defaults are sent.
		xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_WRITE);
		httpClient.url.append("app/ddmarx/plan/updatePlan");
		httpClient.setParam("examType", type);
		httpClient.setParam("startDate", star);
		httpClient.setParam("endDate", end);
		httpClient.setParam("planAmount", sum);
		httpClient.post(new xResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse mBaseResponse = JsonUtil.parseObject(act,
						responseInfo.result, BaseResponse.class);
				// Any parsed response closes the screen; if parsing yields null, the screen stays
				// open.
				if (mBaseResponse != null) {

					finish();
				}
			}
		});
	}

	@OnClick(value = { R.id.ivLeft, R.id.rdoBasicTest, R.id.rdoPubMed,
			R.id.rdoCountryTest, R.id.rdoProvincialTest, R.id.rdoBusiness,
			R.id.btnNext, R.id.tvRight, R.id.rdoSelf,R.id.rdoSel })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			finish();
			break;
		// Each radio case clears the other six buttons by hand, then derives type from its own
		// label with SeparateUtil.sortType2.
		case R.id.rdoBasicTest:
			rdoPubMed.setChecked(false);
			rdoCountryTest.setChecked(false);
			rdoProvincialTest.setChecked(false);
			rdoBusiness.setChecked(false);
			rdoSelf.setChecked(false);
			rdoSel.setChecked(false);
			type = SeparateUtil.sortType2(rdoBasicTest.getText().toString());
			break;
		case R.id.rdoPubMed:
			rdoBasicTest.setChecked(false);
			rdoCountryTest.setChecked(false);
			rdoProvincialTest.setChecked(false);
			rdoBusiness.setChecked(false);
			rdoSelf.setChecked(false);
			rdoSel.setChecked(false);
			type = SeparateUtil.sortType2(rdoPubMed.getText().toString());
			break;
		case R.id.rdoCountryTest:
			rdoPubMed.setChecked(false);
			rdoBasicTest.setChecked(false);
			rdoProvincialTest.setChecked(false);
			rdoBusiness.setChecked(false);
			rdoSelf.setChecked(false);
			rdoSel.setChecked(false);
			type = SeparateUtil
					.sortType2(rdoCountryTest.getText().toString());
			break;
		case R.id.rdoProvincialTest:
			rdoPubMed.setChecked(false);
			rdoCountryTest.setChecked(false);
			rdoBasicTest.setChecked(false);
			rdoBusiness.setChecked(false);
			rdoSelf.setChecked(false);
			rdoSel.setChecked(false);
			type = SeparateUtil.sortType2(rdoProvincialTest.getText()
					.toString());
			break;
		case R.id.rdoBusiness:
			rdoPubMed.setChecked(false);
			rdoCountryTest.setChecked(false);
			rdoProvincialTest.setChecked(false);
			rdoBasicTest.setChecked(false);
			rdoSelf.setChecked(false);
			rdoSel.setChecked(false);
			type = SeparateUtil.sortType2(rdoBusiness.getText().toString());
			break;
		case R.id.rdoSelf:
			rdoPubMed.setChecked(false);
			rdoCountryTest.setChecked(false);
			rdoProvincialTest.setChecked(false);
			rdoBusiness.setChecked(false);
			rdoBasicTest.setChecked(false);
			rdoSel.setChecked(false);
			type = SeparateUtil.sortType2(rdoSelf.getText().toString());
			break;
		case R.id.rdoSel:
			rdoPubMed.setChecked(false);
			rdoCountryTest.setChecked(false);
			rdoProvincialTest.setChecked(false);
			rdoBusiness.setChecked(false);
			rdoBasicTest.setChecked(false);
			rdoSelf.setChecked(false);
			type = SeparateUtil.sortType2(rdoSel.getText().toString());
			break;
		case R.id.btnNext:
			Bundle bundle = new Bundle();
			// In edit mode the type goes back to the caller with result code 1 and is also sent to
			// the server through updatePlan.
			if (change == 1) {
				Intent intent = new Intent();
				intent.putExtra("type", type);
				setResult(1, intent);
				updatePlan();
				finish();
			} else {
				// In the first-step flow the bundle carries type on to AuctionPlanActivity.
				bundle.putString("type", type);
				skipActivity(act, AuctionPlanActivity.class, bundle);
			}

			break;
		// Skipping goes straight to MainActivity without saving a type.
		case R.id.tvRight:
			skipActivity(act, MainActivity.class);

			break;
		}

	}

}
