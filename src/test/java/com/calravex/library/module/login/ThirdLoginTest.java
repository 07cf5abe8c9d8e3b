/*
 * Walks QQ and WeChat sign-in from the login screen, starting each next activity with the intent
 * the previous one produced and filling in phone, code and account details. A platform identity
 * that reached MainActivity once must go straight to MainActivity on the next sign-in, after
 * startServerAndResetStatics.
 */
package com.calravex.library.module.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.calravex.ddmarx.AppTest;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.activity.MainActivity;

import org.junit.Test;

public class ThirdLoginTest extends AppTest {

	/**
	 * Starts a new LoginActivity on each call, so repeat sign-ins begin from a fresh screen.
	 */
	private static Intent signIn(int button) throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		click(login, button);
		return waitForNextActivity(login);
	}

	private static String nameOf(Intent i) {
		return i.getComponent().getClassName();
	}

	/**
	 * The code is fetched from server.lastCode(phone) only after the verification click, then
	 * submitted with the given button.
	 */
	private static Intent sendCode(Activity a, String phone, int button) throws Exception {
		clickForToast(a, R.id.tvVerification);
		type(a, R.id.edtTxtCode, server.lastCode(phone));
		click(a, button);
		return waitForNextActivity(a);
	}

	/** QQ sign-in, new phone -> CheckPhoneActivity -> BindUserActivity -> MainActivity; next time straight in. */
	@Test
	public void qqBindsNewAccount() throws Exception {
		Intent i = signIn(R.id.ivQQ);
		assertEquals(CheckPhoneActivity.class.getName(), nameOf(i));
		assertEquals("QQ", i.getStringExtra("platform"));
		CheckPhoneActivity check = start(CheckPhoneActivity.class, i);
		type(check, R.id.edtTxtPhoneNumber, "1390000");
		// A seven-digit number must be refused with the wrong-number toast before the valid number
		// is tried.
		assertEquals("请输入正确手机号", clickForToast(check, R.id.btnChange));
		String phone = newPhone();
		type(check, R.id.edtTxtPhoneNumber, phone);
		click(check, R.id.btnChange);
		i = waitForNextActivity(check);
		assertEquals(BindUserActivity.class.getName(), nameOf(i));
		BindUserActivity bind = start(BindUserActivity.class, i);
		assertEquals(phone, text(bind, R.id.tvPhoneCode));
		// For a phone such as 13900001234, substring(7) gives 1234, the nickname's suffix.
		type(bind, R.id.edtTxtNickname, "扣扣" + phone.substring(7));
		type(bind, R.id.edtTxtPassword, "qq1234");
		assertEquals(MainActivity.class.getName(), nameOf(sendCode(bind, phone, R.id.btnRegister)));
		assertEquals(true, check.isFinishing());
		startServerAndResetStatics();
		assertEquals(MainActivity.class.getName(), nameOf(signIn(R.id.ivQQ)));
	}

	/** WeChat sign-in, registered phone -> BindPhoneActivity binds it -> MainActivity; next time straight in. */
	@Test
	public void weChatBindsRegisteredPhone() throws Exception {
		// Registering this phone first makes it a known number, which leads to BindPhoneActivity
		// rather than BindUserActivity.
		String phone = newAccount("微信绑" + newPhone().substring(7), "wx1234");
		Intent i = signIn(R.id.ivWx);
		assertEquals("WeChat", i.getStringExtra("platform"));
		CheckPhoneActivity check = start(CheckPhoneActivity.class, i);
		type(check, R.id.edtTxtPhoneNumber, phone);
		click(check, R.id.btnChange);
		i = waitForNextActivity(check);
		assertEquals(BindPhoneActivity.class.getName(), nameOf(i));
		BindPhoneActivity bind = start(BindPhoneActivity.class, i);
		assertEquals(phone, text(bind, R.id.tvPhoneCode));
		assertEquals(MainActivity.class.getName(), nameOf(sendCode(bind, phone, R.id.btnChange)));
		startServerAndResetStatics();
		assertEquals(MainActivity.class.getName(), nameOf(signIn(R.id.ivWx)));
		// The WeChat binding does not carry over: QQ still needs the phone check.
		assertEquals(CheckPhoneActivity.class.getName(), nameOf(signIn(R.id.ivQQ)));
	}
}
