package com.calravex.ddmarx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calravex.library.http.xUtilsHttpClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.concurrent.Callable;

import server.BackendServer;

/**
 * Base of the job tests: runs the app under Robolectric against the backend stand-in, started once on the
 * address of the ddmarx.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static BackendServer server;
	private static boolean external;
	private static int serial = 100 + (int) (System.currentTimeMillis() % 100000);

	@Before
	public void startServerAndResetStatics() throws Exception {
		if (server == null && !external) {
			try {
				server = BackendServer.start(URI.create(CommonGlobal.WRITE_SERVER).getPort());
			} catch (UncheckedIOException e) {
				// the README's own stand-in already listens there: run the app against it
				external = true;
			}
		}
		// the app keeps these for its process; each test is a new process here
		reset(xUtilsHttpClient.class, "client");
		reset(UserManage.class, "accessor");
	}

	private static void reset(Class<?> cls, String field) throws Exception {
		Field f = cls.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** A fresh 11-digit phone number and a matching unique name. */
	protected static String newPhone() {
		return "139" + String.format("%08d", ++serial);
	}

	/** Registers name/password with a fresh phone straight on the server (captcha, then register); returns the phone.
	 * The account then holds the plan a new user sets up (期末考试, 30 problems, today and 29 more days). */
	protected static String newAccount(String name, String password) throws Exception {
		String phone = newAccount(name, password, false);
		post("app/ddmarx/plan/updatePlan?examType=01&planAmount=30&startDate=" + java.time.LocalDate.now() + "&endDate="
				+ java.time.LocalDate.now().plusDays(29));
		return phone;
	}

	/** As newAccount; without a plan (as after register) unless withPlan. */
	protected static String newAccount(String name, String password, boolean withPlan) throws Exception {
		if (withPlan) {
			return newAccount(name, password);
		}
		String phone = newPhone();
		post("api/sys/user/captcha/" + phone);
		String reply = post("api/sys/user/register?mobile=" + phone + "&username=" + URLEncoder.encode(name, "UTF-8")
				+ "&password=" + Base64.getEncoder().encodeToString(password.getBytes("UTF-8")) + "&code="
				+ server.lastCode(phone));
		assertTrue(reply, reply.contains("\"200\""));
		return phone;
	}

	/** Logs in through LoginActivity with name and password; returns the MainActivity it opens. */
	protected static com.calravex.ddmarx.activity.MainActivity logIn(String name, String password) throws Exception {
		Activity login = start(com.calravex.library.module.login.LoginActivity.class, new Intent());
		type(login, R.id.edtTxtUserName, name);
		type(login, R.id.edtTxtPassword, password);
		click(login, R.id.btnLogin);
		return start(com.calravex.ddmarx.activity.MainActivity.class, waitForNextActivity(login));
	}

	/** Posts path with name/value pairs as the app does (xHttpClient, its session); returns the reply text. */
	protected static String appPost(Activity a, String path, String... params) throws Exception {
		com.calravex.library.http.xHttpClient c = new com.calravex.library.http.xHttpClient(a, false, 1);
		c.url.append(path);
		for (int i = 0; i < params.length; i += 2) {
			c.setParam(params[i], params[i + 1]);
		}
		final String[] reply = new String[1];
		c.post(new com.calravex.library.http.xResopnse() {
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> r) {
				reply[0] = r.result;
			}
		});
		waitFor(() -> reply[0] != null);
		return reply[0];
	}

	private static String sid = "";

	/** Posts with the session of the last account registered here. */
	private static String post(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(CommonGlobal.WRITE_SERVER + path).openConnection();
		c.setRequestMethod("POST");
		c.setRequestProperty("Cookie", sid);
		try (InputStream in = c.getInputStream()) {
			if (c.getHeaderField("Set-Cookie") != null) {
				sid = c.getHeaderField("Set-Cookie").split(";")[0];
			}
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		idle();
		return c.get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (the app's HTTP replies arrive on it), at most 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	protected static Intent waitForNextActivity(Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static String waitForToast() throws Exception {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** Clicks the view and waits for the toast it (or the reply it asks for) shows. */
	protected static String clickForToast(Activity a, int id) throws Exception {
		ShadowToast.reset();
		click(a, id);
		return waitForToast();
	}

	/** Puts a file where the app's picture folder goes, so that no picture can be written there. */
	protected static void blockPictureFolder(Activity a) throws Exception {
		java.io.File dir = new java.io.File(com.calravex.library.tools.ToolStorage.getAvatorDir(a));
		for (java.io.File f : dir.listFiles()) {
			f.delete();
		}
		assertTrue(dir.delete() && dir.createNewFile());
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}
}
