/*
 * Recharges the user's coins. The entered amount is parsed and must be a positive integer. Payment
 * is made through BillingService.pay, and only when that returns true is the amount sent to the
 * recharge endpoint. On a parsed reply the locally stored user gets the new balance and the screen
 * closes.
 */
package com.calravex.ddmarx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.UserManage;
import com.calravex.ddmarx.entity.UserEntity;
import com.calravex.ddmarx.entity.UserInfoEntity;
import com.calravex.library.core.BaseActivity;
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;
import com.calravex.library.tools.ToolToast;

import billing.BillingService;

/**
 * 充值金币：先付款，付款成功后服务器才加金币(recharge)，并记一条充值明细。
 */
@ContentView(R.layout.activity_top_up)
public class TopUpActivity extends BaseActivity {

	@ViewInject(R.id.ivLeft)
	private ImageView ivLeft;
	@ViewInject(R.id.tvCenter)
	private TextView tvCenter;
	@ViewInject(R.id.TextView01)
	private TextView tvBalance;
	@ViewInject(R.id.edtTxtMoney)
	private EditText edtTxtMoney;
	@ViewInject(R.id.btnRecharge)
	private Button btnRecharge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initWidget();
	}

	private void initWidget() {
		tvCenter.setText("充值");
		// Shows the balance stored on the device; it is not fetched from the server.
		tvBalance.setText("当前金币：" + UserManage.getUser().getElectronicCurrency());
	}

	private void topUp() {
		final int amount;
		try {
			// Empty or non-numeric input, or a number outside int range, throws here and shows the
			// prompt; trim allows surrounding spaces.
			amount = Integer.parseInt(edtTxtMoney.getText().toString().trim());
		} catch (NumberFormatException e) {
			ToolToast.showShort("请输入充值金币数");
			return;
		}
		// Zero and negative amounts get the same prompt before any payment is attempted.
		if (amount <= 0) {
			ToolToast.showShort("请输入充值金币数");
			return;
		}
		// Payment comes first; a false result stops here, so no recharge request is sent.
		if (!BillingService.pay(amount)) {
			ToolToast.showShort("支付未成功，金币未到账");
			return;
		}
		recharge(amount);
	}

	/**
	 * 付款后到服务器加金币
	 */
	private void recharge(final int amount) {
		xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_WRITE);
		httpClient.url.append("app/ddmarx/money/recharge/");
		// The amount is the final path segment; for example, 50 gives
		// app/ddmarx/money/recharge/50.
		httpClient.url.append(amount);
		httpClient.post(new xResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UserEntity response = JsonUtil.parseObject(act, responseInfo.result, UserEntity.class);
				if (response != null) {
					// 我的金币页显示本地保存的余额：存下服务器返回的新余额
					UserInfoEntity user = UserManage.getUser();
					// The server's balance is used when the reply has one; otherwise the local
					// balance is raised by the amount, for example 120 plus 50 gives 170.
					if (response.getData() != null) {
						user.setElectronicCurrency(response.getData().getElectronicCurrency());
					} else {
						user.setElectronicCurrency(user.getElectronicCurrency() + amount);
					}
					// Saved so other screens that read the stored user see the new balance.
					UserManage.update(user);
					ToolToast.showShort("充值成功，到账" + amount + "金币");
					finish();
				}
			}
		});
	}

	@OnClick({ R.id.ivLeft, R.id.btnRecharge })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			finish();
			break;
		case R.id.btnRecharge:
			topUp();
			break;
		}
	}
}
