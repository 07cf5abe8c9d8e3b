/*
 * Registers and logs in a new user, opens the profile from the side menu, and checks details,
 * avatar upload, sex, name, signature and region. Pick, crop and region screens are started for a
 * result; the test reads each started intent from ShadowActivity and feeds the result back by
 * hand. Each change is then checked after a pause and resume, or on a newly started screen.
 */
package com.calravex.ddmarx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.calravex.ddmarx.AppTest;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.UserManage;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

public class ProfileTest extends AppTest {

	/**
	 * Holds the generated nickname. It is set by openProfile, so tests read it only after calling
	 * that method.
	 */
	private String name;

	private ActivityController<PersonalInformationActivity> openProfile() throws Exception {
		name = "资料" + newPhone().substring(7);
		MainActivity main = logIn(newAccount(name, "prof#123"), "prof#123");
		MainActivity.mHelper.showMenu();
		click(main, R.id.llphoto);
		ActivityController<PersonalInformationActivity> c = Robolectric.buildActivity(PersonalInformationActivity.class,
				waitForNextActivity(main)).setup();
		// The profile loads its user asynchronously, and the test waits until the new name is
		// shown.
		waitFor(() -> text(c.get(), R.id.tvName).equals(name));
		return c;
	}

	private <T extends Activity> T open(Activity from, int row, Class<T> cls) throws Exception {
		click(from, row);
		Intent next = waitForNextActivity(from);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return start(cls, next);
	}

	private static void typeKeys(EditText e, String keys) {
		for (char k : keys.toCharArray()) {
			// Each character replaces the current selection as its own edit, so input filters and
			// text watchers see keystroke-sized changes, as when typing.
			e.getText().replace(e.getSelectionStart(), e.getSelectionEnd(), String.valueOf(k));
		}
	}

	/** Details, avatar pick + crop + upload (shown here and in the menu), sex dialog, rows. */
	@Test
	public void profileDetailsAvatarSexRows() throws Exception {
		PersonalInformationActivity p = openProfile().get();
		assertEquals("我", text(p, R.id.tvCenter));
		assertEquals(name, text(p, R.id.tvNickname));
		assertEquals("期末考试", text(p, R.id.tvExamType));
		assertEquals("初学者", text(p, R.id.tvRole));

		click(p, R.id.llSex);
		ShadowDialog.getLatestDialog().findViewById(R.id.tvWoman).performClick();
		assertEquals("女", text(p, R.id.tvSex));

		click(p, R.id.llPhoto);
		ShadowActivity sp = shadowOf(p);
		ShadowActivity.IntentForResult pick = sp.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A 300 by 300 PNG written into the cache directory is used as the picked image.
		Bitmap bm = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		File f = new File(p.getCacheDir(), "pick.png");
		try (FileOutputStream o = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		// A picked file URI makes the profile start a crop intent on the same URI.
		sp.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		ShadowActivity.IntentForResult crop = sp.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.fromFile(f), crop.intent.getData());
		// The crop result carries the bitmap in the "data" extra, and the profile uploads it from
		// there.
		sp.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", bm));
		// The upload counts as finished once the stored user has a non-empty image id.
		waitFor(() -> !UserManage.getUser().getImageId().isEmpty());
		ImageView photo = (ImageView) p.findViewById(R.id.ivPhoto);
		// The avatar shown is 720 pixels wide, not the 300 of the crop.
		assertEquals(720, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

		MainActivity again = start(MainActivity.class, null);
		ImageView menuPhoto = (ImageView) again.findViewById(R.id.ivPhoto);
		// The menu avatar counts as loaded once the image loader's circle displayer has set its
		// drawable.
		waitFor(() -> menuPhoto.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);
		PersonalInformationActivity p2 = start(PersonalInformationActivity.class, null);
		waitFor(() -> text(p2, R.id.tvSex).equals("女"));

		Activity plan = open(p2, R.id.lltype, PlanActivity.class);
		// The type row opens PlanActivity in edit mode (change=1) with the current exam 01.
		assertEquals(1, plan.getIntent().getIntExtra("change", 0));
		assertEquals("01", plan.getIntent().getStringExtra("exam"));
		open(p2, R.id.tvKnowledge, IntroductionTopicActivity.class);
		open(p2, R.id.llFinalExam, PlanActivity.class);
		open(p2, R.id.llFour, EveryMaYuanActivity.class);
	}

	/** The name is edited, saved and shown; an empty name is refused by the server. */
	@Test
	public void nameSavedAndShown() throws Exception {
		ActivityController<PersonalInformationActivity> pc = openProfile();
		PersonalNameActivity n = open(pc.get(), R.id.llName, PersonalNameActivity.class);
		assertEquals(name, text(n, R.id.etName));
		click(n, R.id.ivClear);
		// After clearing the field, saving an empty name brings back the refusal toast.
		click(n, R.id.tvRight);
		assertEquals("名字不能为空", waitForToast());
		type(n, R.id.etName, "新名字");
		click(n, R.id.tvRight);
		waitFor(n::isFinishing);
		pc.pause().resume();
		waitFor(() -> text(pc.get(), R.id.tvName).equals("新名字"));
	}

	/** The signature counter counts down as you type; the signature is saved and shown. */
	@Test
	public void signatureSavedAndShown() throws Exception {
		ActivityController<PersonalInformationActivity> pc = openProfile();
		PersonalSignatureActivity s = open(pc.get(), R.id.llSignature, PersonalSignatureActivity.class);
		// The counter shows the characters left of 30. Typing six characters leaves 24.
		assertEquals("30", text(s, R.id.tvSum));
		typeKeys((EditText) s.findViewById(R.id.etName), "今天也要加油");
		assertEquals("24", text(s, R.id.tvSum));
		click(s, R.id.tvRight);
		waitFor(s::isFinishing);
		pc.pause().resume();
		waitFor(() -> text(pc.get(), R.id.tvMaYuan).equals("今天也要加油"));
	}

	/** Rule: the counter starts from the given text and input stops at 30 characters, at the end or inside. */
	@Test
	public void signatureLimit() throws Exception {
		PersonalSignatureActivity s = start(PersonalSignatureActivity.class,
				new Intent().putExtra("mayuan", "一二三四五六七八九十甲乙"));
		EditText e = (EditText) s.findViewById(R.id.etName);
		// The starting text has 12 characters, so 30 - 12 = 18 remain.
		assertEquals("18", text(s, R.id.tvSum));
		e.setSelection(e.length());
		// Eighteen more characters reach the limit of 30. The following X is dropped.
		typeKeys(e, "abcdefghijklmnopqr");
		assertEquals("0", text(s, R.id.tvSum));
		typeKeys(e, "X");
		assertEquals("0", text(s, R.id.tvSum));
		assertEquals("一二三四五六七八九十甲乙abcdefghijklmnopqr", e.getText().toString());
		// With the caret at 3, inside the text, Y is refused as well, and the length stays 30.
		e.setSelection(3);
		typeKeys(e, "Y");
		assertEquals(30, e.length());
		assertEquals(-1, e.getText().toString().indexOf('Y'));
		// Deleting two characters frees two, so the counter shows 2.
		e.getText().delete(0, 2);
		assertEquals("2", text(s, R.id.tvSum));
	}

	/** Region: provinces, back from cities, a province's cities; the choice is saved and shown (a province alone too). */
	@Test
	public void regionSavedAndShown() throws Exception {
		ActivityController<PersonalInformationActivity> pc = openProfile();
		click(pc.get(), R.id.llSite);
		ShadowActivity.IntentForResult r = shadowOf(pc.get()).getNextStartedActivityForResult();
		PersonalSiteActivity site = start(PersonalSiteActivity.class, r.intent);
		ListView list = (ListView) site.findViewById(R.id.listView);
		assertEquals("选择省份", text(site, R.id.tvCenter));
		// The province row is found by its label, so the test does not depend on the list order.
		int jiangsu = rowOf(list, "江苏省");
		list.performItemClick(null, jiangsu, 0);
		assertEquals("江苏省", text(site, R.id.tvCenter));
		// Back from the city list returns to the province list instead of closing the screen.
		site.onBackPressed();
		assertEquals("选择省份", text(site, R.id.tvCenter));
		list.performItemClick(null, jiangsu, 0);
		list.performItemClick(null, rowOf(list, "苏州市"), 0);
		waitFor(site::isFinishing);
		pc.pause().resume();
		waitFor(() -> text(pc.get(), R.id.tvSite).equals("江苏 苏州"));
		// Storing a province with an empty city through the server makes the profile show only the
		// province.
		appPost(pc.get(), "app/sys/user/updateDetail", "province", "上海市", "city", "");
		pc.pause().resume();
		waitFor(() -> text(pc.get(), R.id.tvSite).equals("上海"));
	}

	/**
	 * Scans each row's label from a new row view. An AssertionError naming the label is thrown
	 * when no row matches.
	 */
	private static int rowOf(ListView list, String label) {
		for (int i = 0; i < list.getCount(); i++) {
			if (text(list.getAdapter().getView(i, null, list), R.id.tvItemChooseAddress).equals(label)) {
				return i;
			}
		}
		throw new AssertionError(label);
	}
}
