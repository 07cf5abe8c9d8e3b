/*
 * Exercises the study-plan screens: choosing an exam type in setup and edit mode, building a
 * custom plan from two dates and an exercise amount, the date clamps in AuctionPlanActivity, and
 * editing an existing plan. Expected labels are computed from LocalDate.now(), so they match
 * whatever day the test runs. plan fetches the server's stored plan, so each test checks both the
 * screen text and the stored record. pickDate fires the calendar's private date-change listener
 * through reflection and then confirms the dialog.
 */
package com.calravex.ddmarx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CalendarView;
import android.widget.CompoundButton;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravex.ddmarx.AppTest;
import com.calravex.ddmarx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;

public class PlanTest extends AppTest {

	/**
	 * The weekday character is picked by getDayOfWeek minus one: Monday (1) takes index 0 and
	 * Sunday (7) takes index 6. Month and day are zero-padded to two digits.
	 */
	private static String label(int days, String sep) {
		LocalDate d = LocalDate.now().plusDays(days);
		return String.format("%02d月%02d日%s星期%s", d.getMonthValue(), d.getDayOfMonth(), sep,
				"一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1));
	}

	/**
	 * LeanPlanActivity's labels use a two-space separator and AuctionPlanActivity's use three, so
	 * callers pass the one matching the screen.
	 */
	private static String range(int start, int end, String sep) {
		return label(start, sep) + "~" + label(end, sep);
	}

	private static String labels(Activity a) {
		// Only AuctionPlanActivity has a total-days field, which is appended after a space.
		return text(a, R.id.tvStartTime) + "~" + text(a, R.id.tvEndtTime) + (a instanceof AuctionPlanActivity ? " " + text(a, R.id.tvTotalDays) : "");
	}

	private static void pickDate(Activity a, int row, int days) throws Exception {
		click(a, row);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		CalendarView cv = d.findViewById(R.id.calendarView);
		Object o = cv;
		// The first lookup reads mDelegate from CalendarView.class, where it is declared. The
		// second reads mOnDateChangeListener from the delegate's runtime class.
		for (String name : new String[] { "mDelegate", "mOnDateChangeListener" }) {
			Field f = (o == cv ? CalendarView.class : o.getClass()).getDeclaredField(name);
			f.setAccessible(true);
			o = f.get(o);
		}
		LocalDate day = LocalDate.now().plusDays(days);
		((CalendarView.OnDateChangeListener) o).onSelectedDayChange(cv, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running posted work here lets the labels and any toast update before the caller asserts.
		idle();
	}

	private static String[] pickAmount(Activity a, int index) {
		click(a, R.id.llXiti);
		Dialog d = ShadowDialog.getLatestDialog();
		NumberPicker p = d.findViewById(R.id.valuepicker);
		// setValue takes an index into the displayed values, which start 10, 20. Index 2 selects
		// 30 and index 4 selects 50.
		p.setValue(index);
		d.findViewById(R.id.btn_isOK).performClick();
		idle();
		// The displayed labels are returned so the caller can check the picker's range.
		return p.getDisplayedValues();
	}

	private static JSONObject plan(Activity a) throws Exception {
		return JSON.parseObject(appPost(a, "app/ddmarx/plan/detailPlan")).getJSONObject("data");
	}

	private static boolean checked(Activity a, int id) {
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}

	private static void logInNew(boolean withPlan) throws Exception {
		// Tests that expect an existing plan pass withPlan as true. Those that start from none
		// pass false.
		logIn(newAccount("计划" + newPhone().substring(6), "plan#123", withPlan), "plan#123");
	}

	/** 跳过 opens home (no plan yet); edit mode (change=1) saves and returns the type; 改计划 then sets the first dates. */
	@Test
	public void chooseExamType() throws Exception {
		logInNew(false);
		PlanActivity setup = start(PlanActivity.class, new Intent().putExtra("exam", "01"));
		// Skipping from setup goes to home. With no plan yet, home shows an empty start date, 0
		// and an empty type.
		click(setup, R.id.tvRight);
		MainActivity home = start(MainActivity.class, waitForNextActivity(setup));
		assertEquals(" 0 ", plan(home).getString("startDate") + " " + text(home, R.id.tvAll) + " " + text(home, R.id.tvType));

		// With change=1, PlanActivity is in edit mode. The button reads 确定, and the passed exam
		// "04" preselects rdoProvincialTest.
		PlanActivity edit = start(PlanActivity.class, new Intent().putExtra("change", 1).putExtra("exam", "04"));
		assertEquals("确定 true", text(edit, R.id.btnNext) + " " + checked(edit, R.id.rdoProvincialTest));
		plan(edit);
		click(edit, R.id.rdoSelf);
		click(edit, R.id.btnNext);
		// In edit mode the screen finishes with result code 1 and type 06 instead of opening a
		// next screen.
		assertEquals("1 06 true", shadowOf(edit).getResultCode() + " " + shadowOf(edit).getResultIntent().getStringExtra("type") + " "
				+ edit.isFinishing());
		// The server record is updated asynchronously, so the test polls until examType reads 06.
		waitFor(() -> "06".equals(plan(home).getString("examType")));
		click(home, R.id.tvPlan);
		LeanPlanActivity p = start(LeanPlanActivity.class, waitForNextActivity(home));
		plan(p);
		pickDate(p, R.id.llStartTime, 1);
		// After choosing tomorrow as the start, both labels show tomorrow.
		waitFor(() -> labels(p).equals(range(1, 1, "  ")));
		// LocalDate.toString gives ISO yyyy-MM-dd, which is compared directly with the server's
		// date string.
		assertEquals(LocalDate.now().plusDays(1) + "06", plan(p).getString("endDate") + plan(p).getString("examType"));
	}

	/** Setup mode passes the chosen type on; the custom plan needs both dates, then the server and home hold it. */
	@Test
	public void customPlan() throws Exception {
		logInNew(false);
		PlanActivity setup = start(PlanActivity.class, new Intent().putExtra("exam", "01"));
		// The passed exam "01" preselects rdoBasicTest. Picking another button clears it.
		assertTrue(checked(setup, R.id.rdoBasicTest));
		click(setup, R.id.rdoPubMed);
		assertFalse(checked(setup, R.id.rdoBasicTest));
		click(setup, R.id.btnNext);
		Intent next = waitForNextActivity(setup);
		assertEquals("02", next.getStringExtra("type"));
		AuctionPlanActivity a = start(AuctionPlanActivity.class, next);
		plan(a);
		// Saving is refused while either date is missing: here with none, and below with only the
		// start.
		assertEquals("请选择时间", clickForToast(a, R.id.btnPlan));
		pickDate(a, R.id.llStartTime, 1);
		assertEquals(label(1, "   "), text(a, R.id.tvStartTime));
		assertEquals("请选择时间", clickForToast(a, R.id.btnPlan));
		pickDate(a, R.id.llEndTime, 10);
		// Days are counted inclusively, so day 1 to day 10 gives 10.
		assertEquals(range(1, 10, "   ") + " 10", labels(a));
		String[] v = pickAmount(a, 2);
		// The picker's length is tied to the server's totalExercises divided by ten, and index 2
		// shows 30.
		assertEquals("10 20 30 " + plan(a).getIntValue("totalExercises") / 10, v[0] + " " + v[1] + " " + text(a, R.id.tvChoice) + " " + v.length);
		assertEquals("订制计划成功~", clickForToast(a, R.id.btnPlan));
		MainActivity home = start(MainActivity.class, waitForNextActivity(a));
		// Home shows the 30-exercise amount, and the 10-day span appears as tvRest.
		waitFor(() -> text(home, R.id.tvAll).equals("30"));
		assertEquals("10 备考研究生", text(home, R.id.tvRest) + " " + text(home, R.id.tvType));
		assertEquals(LocalDate.now().plusDays(1) + "" + LocalDate.now().plusDays(10), plan(home).getString("startDate")
				+ plan(home).getString("endDate"));
	}

	/** AuctionPlanActivity's date clamps: start or end before today, an end after the start, a start after the end. */
	@Test
	public void dateClamps() throws Exception {
		logInNew(true);
		AuctionPlanActivity a = start(AuctionPlanActivity.class, new Intent().putExtra("type", "03"));
		plan(a);
		// A start three days back is clamped to today with a toast. The end stays unset, and the
		// total still reads 30.
		pickDate(a, R.id.llStartTime, -3);
		assertEquals("开始日期不能小于今天~", ShadowToast.getTextOfLatestToast());
		assertEquals(label(0, "   ") + "~请选择结束时间 30", labels(a));
		ShadowToast.reset();
		// An end two days back is clamped to today, so start and end are both today and the total
		// is 1.
		pickDate(a, R.id.llEndTime, -2);
		assertEquals("结束日期不能小于今天~", ShadowToast.getTextOfLatestToast());
		assertEquals(range(0, 0, "   ") + " 1", labels(a));
		// A start after the current end pulls the end forward to the same day 5.
		pickDate(a, R.id.llStartTime, 5);
		assertEquals(range(5, 5, "   ") + " 1", labels(a));
		// An end before the current start pulls the start back to the same day 2.
		pickDate(a, R.id.llEndTime, 2);
		assertEquals(range(2, 2, "   ") + " 1", labels(a));
		assertEquals("订制计划成功~", clickForToast(a, R.id.btnPlan));
		JSONObject p = plan(a);
		// The server stores the clamped dates, day 2 to day 2, with the type 03 passed in the
		// intent.
		assertEquals(LocalDate.now().plusDays(2) + " " + LocalDate.now().plusDays(2) + " 03", p.getString("startDate") + " "
				+ p.getString("endDate") + " " + p.getString("examType"));
		// Writing start nine days ago and end yesterday leaves the stored plan already expired.
		appPost(a, "app/ddmarx/plan/updatePlan", "startDate", LocalDate.now().minusDays(9) + "", "endDate", LocalDate.now().minusDays(1) + "");
		AuctionPlanActivity b = start(AuctionPlanActivity.class, new Intent().putExtra("type", "03"));
		plan(b);
		pickDate(b, R.id.llStartTime, -3); // the expired plan's end lies before the start, now today: both show today
		assertEquals(range(0, 0, "   ") + " 1", labels(b));
	}

	/** The plan's details; its end date, amount and exam type changed, as the server and home then show. */
	@Test
	public void editPlan() throws Exception {
		logInNew(true);
		// The controller is kept so the screen can be paused and resumed to reload after the exam
		// type changes.
		ActivityController<LeanPlanActivity> c = Robolectric.buildActivity(LeanPlanActivity.class).setup();
		LeanPlanActivity p = c.get();
		waitFor(() -> text(p, R.id.tvExam).equals("期末考试"));
		plan(p);
		// The default plan runs 30 days, from today to day 29, with 30 exercises and none done
		// yet.
		assertEquals("已过0天/共30天 已完成0/30 已完成0/共30 " + range(0, 29, "  "), text(p, R.id.tvDay) + " "
				+ text(p, R.id.tvComplete) + " " + text(p, R.id.tvChoiceSum) + " " + labels(p));
		// An end on day 9 makes the plan 10 days long, counted inclusively.
		pickDate(p, R.id.llEndTime, 9);
		waitFor(() -> text(p, R.id.tvDay).equals("已过0天/共10天"));
		assertEquals(range(0, 9, "  ") + " 期末考试", labels(p) + " " + text(p, R.id.tvExam));
		// Index 4 in the amount picker is 50.
		pickAmount(p, 4);
		waitFor(() -> text(p, R.id.tvChoiceSum).equals("已完成0/共50"));
		click(p, R.id.llExam);
		Intent in = shadowOf(p).getNextStartedActivityForResult().intent;
		// The exam row starts PlanActivity for a result in edit mode, carrying the current exam
		// 01.
		assertEquals("1 01", in.getIntExtra("change", 0) + " " + in.getStringExtra("exam"));
		PlanActivity edit = start(PlanActivity.class, in);
		plan(edit);
		click(edit, R.id.rdoCountryTest);
		click(edit, R.id.btnNext);
		// The server takes the new type 03 before the result reaches p.
		waitFor(() -> "03".equals(plan(p).getString("examType")));
		// The edit screen's result intent is handed to p by hand, with result code 1, the code
		// edit mode sets.
		shadowOf(p).receiveResult(in, 1, shadowOf(edit).getResultIntent());
		c.pause().resume();
		waitFor(() -> text(p, R.id.tvExam).equals("国家公务员"));
		MainActivity home = start(MainActivity.class, new Intent());
		// Home then shows the 50-exercise amount, the remaining days and the new exam type.
		waitFor(() -> text(home, R.id.tvAll).equals("50"));
		assertEquals("10 国家公务员", text(home, R.id.tvRest) + " " + text(home, R.id.tvType));
	}
}
