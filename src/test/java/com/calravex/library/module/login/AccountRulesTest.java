/*
 * Checks account-level helpers. These are JsonUtil's two parse paths and their toasts,
 * ToolValidate's phone and password rules, and the Base64 encoder. The last test shows that app/
 * endpoints depend on a session held by the HTTP client. call sends one POST through xHttpClient
 * and waits for the parsed entity, so a refusal's code and message are visible too.
 */
package com.calravex.library.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calravex.ddmarx.AppTest;
import com.calravex.ddmarx.entity.UserEntity;
import com.calravex.library.core.BaseResponse;
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;
import com.calravex.library.tools.ToolValidate;
import com.calravex.library.tools.security.Base64;
import com.lidroid.xutils.http.ResponseInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountRulesTest extends AppTest {

	/**
	 * The one-element array lets the anonymous callback return its result; waitFor polls until it
	 * is set.
	 */
	private static UserEntity call(String path) throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		xHttpClient c = new xHttpClient(ctx, false, 2);
		c.url.append(path);
		UserEntity[] r = new UserEntity[1];
		c.post(new xResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				// parseObjectAll with an empty message returns the entity for any code, so
				// refusals come back as objects rather than null.
				r[0] = JsonUtil.parseObjectAll(ctx, info.result, UserEntity.class, "");
			}
		});
		waitFor(() -> r[0] != null);
		return r[0];
	}

	/** JsonUtil's two paths (code 200 only / any code), unparsable replies. */
	@Test
	public void jsonUtilParsePaths() {
		Context ctx = RuntimeEnvironment.getApplication();
		String ok = "{\"code\":\"200\",\"message\":\"登录成功\",\"data\":{\"userId\":\"7\",\"username\":\"甲\"}}";
		String no = "{\"code\":\"500\",\"message\":\"密码错误\"}";
		assertEquals("甲", JsonUtil.parseObject(ctx, ok, UserEntity.class).getData().getUsername());
		// For a non-200 code parseObject returns null and toasts the server's message; the reset
		// keeps that toast out of later checks.
		assertNull(JsonUtil.parseObject(ctx, no, UserEntity.class));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		assertNull(JsonUtil.parseObject(ctx, "<html>502</html>", BaseResponse.class));
		assertEquals("500", JsonUtil.parseObjectAll(ctx, no, BaseResponse.class, "").getCode());
		// For code 500 parseObjectAll returns the object without a toast; an unparsable reply
		// gives null and toasts the supplied message.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(JsonUtil.parseObjectAll(ctx, "<html>502</html>", BaseResponse.class, "网络异常"));
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
	}

	/** Phone and password rules; the Base64 the server decodes. */
	@Test
	public void validateAndBase64() {
		assertTrue(ToolValidate.isMobilePhone("13900000001"));
		// Rejected in turn: a wrong first digit, 10 digits, 12 digits, a letter, empty and null.
		for (String bad : new String[] { "23900000001", "1390000000", "139000000012", "1390000000a", "", null }) {
			assertFalse(bad, ToolValidate.isMobilePhone(bad));
		}
		assertTrue(ToolValidate.isPassword2("abc123"));
		assertTrue(ToolValidate.isPassword2("Abc#$%"));
		// A letter is needed with a digit or a symbol: letters alone, digits alone, symbols with
		// digits, a space and null all fail.
		for (String bad : new String[] { "abcdefg", "1234567", "#$%123", "abc 123", null }) {
			assertFalse(bad, ToolValidate.isPassword2(bad));
		}
		// Standard Base64: the second value uses the "+" and "/" alphabet characters, and the
		// third encodes a non-ASCII character's default-charset bytes.
		assertEquals("c3R1ZHkyMDI0", Base64.encode("study2024".getBytes()));
		assertEquals("fn5+YTE/", Base64.encode("~~~a1?".getBytes()));
		assertEquals("5a2m", Base64.encode("学".getBytes()));
	}

	/** app/ calls are refused without a session and answer for the user once logged in. */
	@Test
	public void cookieSession() throws Exception {
		UserEntity r = call("app/sys/user/userDetail");
		assertEquals("500", r.getCode());
		assertEquals("请先登录", r.getMessage());
		assertEquals("200", call("api/sys/user/login/考研小王?password=" + Base64.encode("kaoyan2024".getBytes())).getCode());
		assertEquals("考研小王", call("app/sys/user/userDetail").getData().getUsername());
		// Restarting the server and resetting statics drops the session, so the same call is
		// refused again.
		startServerAndResetStatics();
		assertEquals("500", call("app/sys/user/userDetail").getCode());
	}
}
