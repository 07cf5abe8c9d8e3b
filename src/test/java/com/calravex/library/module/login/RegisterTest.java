/*
 * Drives registration from the form to plan setup. Each field check toasts in turn. A picked photo
 * goes out as a crop intent, and the cropped bitmap replaces the form's image. The phone-confirm
 * dialog opens the SMS step, and the code read from the test server finishes signup: the user is
 * logged in with the new name and an avatar id, and PlanActivity opens in setup mode. The second
 * test follows the agreement link to its screen.
 */
package com.calravex.library.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.calravex.ddmarx.AppTest;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.UserManage;
import com.calravex.ddmarx.activity.PlanActivity;
import com.calravex.ddmarx.activity.SuperMayuanProtocol;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class RegisterTest extends AppTest {

	/** Register with its checks, phone confirm, SMS code -> logged in, PlanActivity in setup mode; a "+" in
	 * the name reaches the server as it is. */
	@Test
	public void registerThenPlanSetup() throws Exception {
		RegisterActivity reg = start(RegisterActivity.class, null);
		// The suffix comes from the phone to keep names unique; a "+" can decode as a space in
		// form or URL values, so the later name comparison would catch that.
		String phone = newPhone(), name = "C++同学" + phone.substring(7);
		type(reg, R.id.edtTxtNickname, "20240101");
		type(reg, R.id.edtTxtPhone, phone);
		type(reg, R.id.edtTxtPassword, "abc123");
		assertEquals("昵称不能纯为数字", clickForToast(reg, R.id.btnRegister));
		type(reg, R.id.edtTxtNickname, name);
		type(reg, R.id.edtTxtPhone, "2390000000");
		assertEquals("请输入正确手机号", clickForToast(reg, R.id.btnRegister));
		type(reg, R.id.edtTxtPhone, phone);
		type(reg, R.id.edtTxtPassword, "abcdefg");
		assertEquals("密码需要字母与数字或符号组合", clickForToast(reg, R.id.btnRegister));
		type(reg, R.id.edtTxtPassword, "abc123");
		type(reg, R.id.edtTxtNickname, "理论爱好者");
		// Taken-name and registered-phone replies come from the server, so they show only once the
		// local checks pass.
		assertEquals("该昵称已被使用", clickForToast(reg, R.id.btnRegister));
		type(reg, R.id.edtTxtNickname, name);
		type(reg, R.id.edtTxtPhone, "13900000003");
		assertEquals("该手机号已注册", clickForToast(reg, R.id.btnRegister));
		type(reg, R.id.edtTxtPhone, phone);
		click(reg, R.id.ivPhoto);
		// This file's Uri is returned as the picked image, so the screen goes on to ask for a crop
		// of it.
		File pick = new File(reg.getFilesDir(), "pick.jpg");
		Files.write(pick.toPath(), new byte[] { 1, 2, 3 });
		// Finishing the picker intent that the photo click started makes the screen start the crop
		// action.
		shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(pick)));
		Intent crop = shadowOf(reg).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Drawable before = ((ImageView) reg.findViewById(R.id.ivPhoto)).getDrawable();
		shadowOf(reg).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		waitFor(() -> ((ImageView) reg.findViewById(R.id.ivPhoto)).getDrawable() != before);
		// Resetting makes sure the dialog waited on comes from this register click.
		ShadowDialog.reset();
		click(reg, R.id.btnRegister);
		// The latest dialog must have tv_ok, so a different dialog shown first is not taken as the
		// confirmation.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(phone, text(confirm.getWindow().getDecorView(), R.id.tv_phone));
		confirm.findViewById(R.id.tv_ok).performClick();
		assertEquals(View.VISIBLE, reg.findViewById(R.id.llTwo).getVisibility());
		assertEquals(phone, text(reg, R.id.tvPhoneCode));
		// The code reaches the test server asynchronously, so the test waits before reading it.
		waitFor(() -> server.lastCode(phone) != null);
		type(reg, R.id.etCode, server.lastCode(phone));
		click(reg, R.id.btnPutIn);
		Intent next = waitForNextActivity(reg);
		assertEquals(PlanActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(name, UserManage.getUser().getUsername());
		String avatar = UserManage.getUser().getImageId();
		assertTrue(avatar, avatar.length() > 0 && !avatar.equals("20150824100000000160"));
		PlanActivity plan = start(PlanActivity.class, next);
		assertEquals("下一步", text(plan, R.id.btnNext));
		assertEquals("跳过", text(plan, R.id.tvRight));
	}

	/** The agreement link opens SuperMayuanProtocol with the agreement text. */
	@Test
	public void agreementLink() throws Exception {
		RegisterActivity reg = start(RegisterActivity.class, null);
		click(reg, R.id.tvAgreement);
		Intent next = waitForNextActivity(reg);
		assertEquals(SuperMayuanProtocol.class.getName(), next.getComponent().getClassName());
		SuperMayuanProtocol p = start(SuperMayuanProtocol.class, next);
		assertEquals("用户协议", text(p, R.id.tvCenter));
		// Only one word of the agreement text is checked, so the wording can change without
		// failing the test.
		assertTrue(text(p, R.id.tvOll).contains("账号"));
	}
}
