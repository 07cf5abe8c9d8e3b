/*
 * Checks the login screen. Each local check and the server's wrong-password reply keep the screen
 * open with a toast, in the order empty name, empty password, short password, wrong password. Only
 * then does the right password reach MainActivity and set the current user. The second test shows
 * that credentials saved after a phone login survive a server restart and static reset, and come
 * back filled with the account's name.
 */
package com.calravex.library.module.login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.calravex.ddmarx.AppTest;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.UserManage;
import com.calravex.ddmarx.activity.MainActivity;

import org.junit.Test;

public class LoginTest extends AppTest {

	/** Log in by name with its checks -> MainActivity. */
	@Test
	public void loginChecksThenMain() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		assertEquals("请输入登录账号", clickForToast(login, R.id.btnLogin));
		type(login, R.id.edtTxtUserName, "学习委员");
		assertEquals("请输入密码", clickForToast(login, R.id.btnLogin));
		type(login, R.id.edtTxtPassword, "study");
		// "study" has five characters, under the six-to-sixteen range.
		assertEquals("密码位数为6-16位", clickForToast(login, R.id.btnLogin));
		type(login, R.id.edtTxtPassword, "study2023");
		assertEquals("密码错误", clickForToast(login, R.id.btnLogin));
		assertEquals(false, login.isFinishing());
		type(login, R.id.edtTxtPassword, "study2024");
		click(login, R.id.btnLogin);
		Intent next = waitForNextActivity(login);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("学习委员", UserManage.getUser().getUsername());
	}

	/** After a log-in by phone, a new start finds the name and password filled in. */
	@Test
	public void nextStartRemembersLogin() throws Exception {
		String name = "记住我" + newPhone().substring(7);
		String phone = newAccount(name, "~~~a1?");
		LoginActivity login = start(LoginActivity.class, null);
		// A first start shows an empty name field.
		assertEquals("", text(login, R.id.edtTxtUserName));
		type(login, R.id.edtTxtUserName, phone);
		type(login, R.id.edtTxtPassword, "~~~a1?");
		click(login, R.id.btnLogin);
		waitForNextActivity(login);
		// Statics are reset, so the filled fields cannot come from in-memory state the reset
		// clears.
		startServerAndResetStatics();
		LoginActivity again = start(LoginActivity.class, null);
		// The login used the phone, but the name is what gets filled in.
		assertEquals(name, text(again, R.id.edtTxtUserName));
		assertEquals("~~~a1?", text(again, R.id.edtTxtPassword));
	}
}
