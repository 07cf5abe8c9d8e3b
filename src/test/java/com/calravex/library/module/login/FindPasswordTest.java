/*
 * Covers the password screen in both modes, chosen by the intent's "type" extra: 1 when opened
 * from login, 2 when opened from settings. passwordStep enters the phone, requests an SMS code,
 * reads it back from the test server and submits it, then waits for the password section;
 * newPassword then types and submits the new password. The tests check that a refused change keeps
 * the screen, that the old password stops working, and that settings mode updates the stored user.
 */
package com.calravex.library.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.calravex.ddmarx.AppTest;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.UserManage;
import com.calravex.ddmarx.activity.MainActivity;
import com.calravex.library.module.set.SetActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FindPasswordTest extends AppTest {

	/**
	 * Starts a new login screen with both fields typed but not submitted, so callers pick
	 * clickForToast for a refusal or click for success.
	 */
	private static LoginActivity loginForm(String name, String password) throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.edtTxtUserName, name);
		type(login, R.id.edtTxtPassword, password);
		return login;
	}

	private static void newPassword(FindPasswordActivity find, String phone, String password) throws Exception {
		passwordStep(find, phone);
		type(find, R.id.edtTxtPassword, password);
		click(find, R.id.btnChangeTwo);
	}

	private static void passwordStep(FindPasswordActivity find, String phone) throws Exception {
		type(find, R.id.edtTxtPhonenumber, phone);
		// Only the toast's start is fixed, so the check uses startsWith.
		assertTrue(clickForToast(find, R.id.tvVerification).startsWith("验证码已发送"));
		// lastCode is the newest code for the phone, so it has to be read after the request above.
		type(find, R.id.edtTxtCode, server.lastCode(phone));
		click(find, R.id.btnChange);
		// The password fields can be used only after the code is accepted.
		waitFor(() -> find.findViewById(R.id.llytPassword).getVisibility() == View.VISIBLE);
	}

	/** A change the server refuses (a newer code was asked for meanwhile) keeps the screen and says why. */
	@Test
	public void refusedChangeStays() throws Exception {
		String phone = newAccount("被拒绝" + newPhone().substring(7), "old123");
		FindPasswordActivity find = start(FindPasswordActivity.class, new Intent().putExtra("type", "1"));
		passwordStep(find, phone);
		// Asking for a new code after the first was accepted makes the server refuse the change at
		// the password step.
		appPost(find, "api/sys/user/captcha/" + phone);
		type(find, R.id.edtTxtPassword, "new456");
		assertEquals("验证码不正确", clickForToast(find, R.id.btnChangeTwo));
		// No new activity and no finishing: the user stays on the screen to retry.
		assertNull(shadowOf(find).getNextStartedActivity());
		assertFalse(find.isFinishing());
	}

	/** Type 1: from login, phone -> code (registered phones only) -> new password; the old one no longer logs in. */
	@Test
	public void findPasswordFromLogin() throws Exception {
		String name = "忘记了" + newPhone().substring(7);
		String phone = newAccount(name, "old123");
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.tvFindPassword);
		Intent i = waitForNextActivity(login);
		assertEquals("1", i.getStringExtra("type"));
		FindPasswordActivity find = start(FindPasswordActivity.class, i);
		// A new phone number has never been registered.
		type(find, R.id.edtTxtPhonenumber, newPhone());
		assertEquals("该号码未注册过", clickForToast(find, R.id.tvVerification));
		type(find, R.id.edtTxtPhonenumber, phone);
		clickForToast(find, R.id.tvVerification);
		// Chooses a code that cannot match: 111111 when the real code is 000000, otherwise 000000.
		type(find, R.id.edtTxtCode, "000000".equals(server.lastCode(phone)) ? "111111" : "000000");
		assertEquals("验证码不正确", clickForToast(find, R.id.btnChange));
		newPassword(find, phone, "new456");
		assertEquals(LoginActivity.class.getName(), waitForNextActivity(find).getComponent().getClassName());
		// The success toast may come after the next activity starts, so it is polled for.
		waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("密码错误", clickForToast(loginForm(name, "old123"), R.id.btnLogin));
		login = loginForm(name, "new456");
		click(login, R.id.btnLogin);
		assertEquals(MainActivity.class.getName(), waitForNextActivity(login).getComponent().getClassName());
	}

	/** Type 2: from settings, change the logged-in user's password; login then shows and takes the new one. */
	@Test
	public void changePasswordFromSettings() throws Exception {
		String name = "改密码" + newPhone().substring(7);
		String phone = newAccount(name, "old123");
		LoginActivity login = loginForm(name, "old123");
		click(login, R.id.btnLogin);
		waitForNextActivity(login);
		SetActivity set = start(SetActivity.class, null);
		click(set, R.id.llytChangePassword);
		Intent i = waitForNextActivity(set);
		assertEquals("2", i.getStringExtra("type"));
		FindPasswordActivity find = start(FindPasswordActivity.class, i);
		newPassword(find, phone, "chg#789");
		waitFor(find::isFinishing);
		// Waits until the stored user holds the new password, which the next login screen fills
		// in.
		waitFor(() -> "chg#789".equals(UserManage.getUser().getPassword()));
		login = start(LoginActivity.class, null);
		assertEquals("chg#789", text(login, R.id.edtTxtPassword));
		click(login, R.id.btnLogin);
		assertEquals(MainActivity.class.getName(), waitForNextActivity(login).getComponent().getClassName());
	}
}
