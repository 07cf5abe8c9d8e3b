/*
 * Checks that the launcher intent of the app's package resolves to LoginActivity and that the
 * application object is MApplication. It then starts LoginActivity with that intent and requires
 * the user name, password, login, register, find-password, QQ and WeChat views to be visible.
 * Finally it prints a few of their texts and checks that MApplication.db is set.
 */
package com.calravex.library.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.calravex.ddmarx.AppTest;
import com.calravex.ddmarx.MApplication;
import com.calravex.ddmarx.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app starts at its launcher, LoginActivity, with its form. */
public class StartTest extends AppTest {

	@Test
	public void launcherOpensLoginForm() throws Exception {
		// Restricting the intent to this package makes resolveActivity pick this app's own
		// launcher entry.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		assertEquals(LoginActivity.class.getName(), launcher.activityInfo.name);
		assertTrue(RuntimeEnvironment.getApplication() instanceof MApplication);

		Activity login = start(LoginActivity.class, main);
		for (int id : new int[] { R.id.edtTxtUserName, R.id.edtTxtPassword, R.id.btnLogin, R.id.tvRegister,
				R.id.tvFindPassword, R.id.ivQQ, R.id.ivWx }) {
			assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
		}
		System.out.println("launcher " + login.getClass().getSimpleName() + " shows: 账号 [" + text(login, R.id.edtTxtUserName)
				+ "] 登录按钮 \"" + text(login, R.id.btnLogin) + "\" 注册 \"" + text(login, R.id.tvRegister) + "\"");
		assertNotNull(MApplication.db);
	}
}
