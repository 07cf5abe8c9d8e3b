/*
 * Tests the settings screen for a newly registered, logged-in account: cache size and clearing,
 * version text, the update check driven by the ddmarx.latestVersion system property, change
 * password and log out. openSet reaches SetActivity through MainActivity's menu once and keeps
 * both that intent and the MainActivity. It starts each later SetActivity from the same intent, so
 * the logout result can be handed back to main.
 */
package com.calravex.library.module.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.calravex.ddmarx.AppTest;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.UserManage;
import com.calravex.ddmarx.activity.MainActivity;
import com.calravex.library.module.login.FindPasswordActivity;
import com.calravex.library.module.login.LoginActivity;
import com.calravex.library.tools.ToolDataClean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class SetTest extends AppTest {

	private Intent setIntent;
	private MainActivity main;

	/**
	 * The null check runs login once per test instance; JUnit builds a new instance for each test
	 * method, so each test gets its own account.
	 */
	private SetActivity openSet() throws Exception {
		if (setIntent == null) {
			String name = "设置" + newPhone().substring(7);
			main = logIn(newAccount(name, "set#1234"), "set#1234");
			MainActivity.mHelper.showMenu();
			click(main, R.id.llSet);
			setIntent = waitForNextActivity(main);
			assertEquals(SetActivity.class.getName(), setIntent.getComponent().getClassName());
		}
		return start(SetActivity.class, setIntent);
	}

	/**
	 * Writes that many zero bytes, creating parent folders, to give the cache an exact size.
	 */
	private static void write(File f, int bytes) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(new byte[bytes]);
		}
	}

	/**
	 * Returns the dialog message if the click opened a dialog, else the latest toast. Both shadows
	 * are reset first so an earlier dialog or toast isn't read, and the property is cleared in
	 * finally so it can't reach later checks.
	 */
	private static String checkUpdate(SetActivity s, String latest) throws Exception {
		if (latest == null) {
			System.clearProperty("ddmarx.latestVersion");
		} else {
			System.setProperty("ddmarx.latestVersion", latest);
		}
		try {
			ShadowToast.reset();
			ShadowAlertDialog.reset();
			click(s, R.id.llytUpdate);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null ? shadowOf(d).getMessage().toString() : ShadowToast.getTextOfLatestToast();
		} finally {
			System.clearProperty("ddmarx.latestVersion");
		}
	}

	/** Cache size and clearing, version, update check, change password, log out. */
	@Test
	public void settings() throws Exception {
		SetActivity s = openSet();
		write(new File(s.getCacheDir(), "img/a.jpg"), 3 * 1024 * 1024);
		// Reopened after the write so the new screen measures the 3 MB file.
		s = openSet();
		assertEquals("设置", text(s, R.id.tvCenter));
		assertTrue(text(s, R.id.tvCacheSize), text(s, R.id.tvCacheSize).startsWith("3.0"));
		click(s, R.id.llCache);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		idle();
		assertEquals("0B", text(s, R.id.tvCacheSize));

		assertEquals("1.0", text(s, R.id.tvRelease));
		assertEquals("目前已是最新版本", checkUpdate(s, null));
		assertEquals("最新版本：1.2", checkUpdate(s, "1.2"));

		click(s, R.id.llytChangePassword);
		Intent change = shadowOf(s).getNextStartedActivity();
		assertEquals(FindPasswordActivity.class.getName(), change.getComponent().getClassName());
		assertEquals("2", change.getStringExtra("type"));
		assertTrue(s.isFinishing());

		SetActivity s2 = openSet();
		assertTrue(UserManage.isLogin());
		click(s2, R.id.btnExit);
		assertEquals(LoginActivity.class.getName(), shadowOf(s2).getNextStartedActivity().getComponent().getClassName());
		assertTrue(s2.isFinishing());
		// Logout finishes with result code 1; passing that result to main must finish main too.
		assertEquals(1, shadowOf(s2).getResultCode());
		assertFalse(UserManage.isLogin());
		shadowOf(main).receiveResult(setIntent, shadowOf(s2).getResultCode(), shadowOf(s2).getResultIntent());
		assertTrue(main.isFinishing());
		LoginActivity login = start(LoginActivity.class, null);
		assertEquals("", text(login, R.id.edtTxtUserName));
	}

	/** Rules: the cache size text, and the update comparison with the app's version 1.0. */
	@Test
	public void cacheSizeTextAndUpdateComparison() throws Exception {
		File dir = Files.createTempDirectory("cache").toFile();
		assertEquals("0B", ToolDataClean.getCacheSize(dir));
		write(new File(dir, "a"), 1023);
		assertEquals("1023B", ToolDataClean.getCacheSize(dir));
		write(new File(dir, "sub/b"), 513);
		// 1023 + 513 = 1536 bytes = 1.5 × 1024, so files in subfolders count and KB shows two
		// decimals.
		assertEquals("1.50KB", ToolDataClean.getCacheSize(dir));
		// The third file makes 5 × 1024 × 1024 / 2 = 2,621,440 bytes in all, exactly 2.5 MB.
		write(new File(dir, "sub/deeper/c"), 5 * 1024 * 1024 / 2 - 1536);
		assertEquals("2.50MB", ToolDataClean.getCacheSize(dir));
		ToolDataClean.cleanCustomCache(dir.getPath());
		assertEquals("0B", ToolDataClean.getCacheSize(dir));
		assertTrue(dir.isDirectory());

		SetActivity s = openSet();
		// Against 1.0, the values 1.0, 1.0.0, 0.9.9 and a blank value all count as up to date;
		// only 1.0.1 and 10 are newer.
		String none = "目前已是最新版本";
		assertEquals(none, checkUpdate(s, "1.0"));
		assertEquals(none, checkUpdate(s, "1.0.0"));
		assertEquals(none, checkUpdate(s, "0.9.9"));
		assertEquals(none, checkUpdate(s, " "));
		assertEquals("最新版本：1.0.1", checkUpdate(s, "1.0.1"));
		assertEquals("最新版本：10", checkUpdate(s, "10"));
	}
}
