/*
 * Takes one four-question paper from start to time-out. The back key asks whether to quit, and
 * cancelling keeps the exam open. Single and multiple picks mark the page, and the 去错 and
 * correct-answer buttons change the marks and spend currency. Once the clock runs out, the grade
 * screen and the server's plan, balance and history are checked. The order of picks and pass calls
 * decides which question is showing and how much of the bar is left.
 */
package com.calravex.ddmarx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.calravex.ddmarx.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TakeTestTest extends ExamTestBase {

	/** Answers, paid hints, the exit question, the timer bar and the submission when time runs out. */
	@Test
	public void takeTest() throws Exception {
		MainActivity main = newUserHome();
		MeasurementTopicActivity t = openPaper(main, R.id.tvKnowledge, 0);
		assertEquals("基础知识测评 1/4", text(t, R.id.tvCenter) + " " + text(t, R.id.tvNowNum) + "/" + text(t, R.id.tvAllNum));
		// A raw back key-down event goes to the activity, which should show the exit question
		// rather than finish.
		t.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("你确定要退出考试吗?", text(ask.getWindow().getDecorView(), R.id.tvContent));
		ask.findViewById(R.id.tv_cancel).performClick();
		assertFalse(t.isFinishing());

		pick(t, "A");
		assertEquals("+...", marks(page(t, 0)));
		pass(1);
		assertEquals("2", text(t, R.id.tvNowNum));
		click(t, R.id.btnGoWrong);
		// 去错 fills in asynchronously, so the test waits for the new marks; the button then stays
		// unclickable until the next question shows.
		waitFor(() -> marks(page(t, 1)).equals("x..x"));
		assertFalse(t.findViewById(R.id.btnGoWrong).isClickable());
		pick(t, "C");
		assertEquals("x.xx", marks(page(t, 1)));
		pass(1);
		assertTrue(t.findViewById(R.id.btnGoWrong).isClickable());
		click(t, R.id.btnCorrect);
		waitFor(() -> marks(page(t, 2)).equals("+..."));
		pass(1);
		assertEquals("4", text(t, R.id.tvNowNum));
		pick(t, "AB");
		assertEquals("++..", marks(page(t, 3)));
		// Time passed so far is 1 + 1 + 1 + 117 = 120 of the 240 that ends the paper, so the bar
		// is near 50; the 49–50 range allows one step of truncation or timing.
		pass(117);
		int bar = ((ProgressBar) t.findViewById(R.id.progressBar)).getProgress();
		assertTrue("bar " + bar, bar >= 49 && bar <= 50);
		assertFalse(t.isFinishing());

		// Another 120 brings the total to 240, which submits the paper and starts the grade
		// screen.
		pass(120);
		MeasurementGradeActivity g = start(MeasurementGradeActivity.class, waitForNextActivity(t));
		assertEquals("20 本轮成绩为不及格", text(g, R.id.tvSroce) + " " + text(g, R.id.tvResult));
		String plan = appPost(main, "app/ddmarx/plan/detailPlan");
		// Two right and two wrong of four matches the failing score shown on the grade screen.
		assertTrue(plan, plan.contains("\"allAmount\":4,\"rightAmount\":2,\"errAmount\":2"));
		assertTrue(appPost(main, "app/sys/user/getUserBar").contains("\"electronicCurrency\":2000"));
		String gold = appPost(main, "app/ddmarx/money/loadMoneyHistory");
		// Both paid actions, 选答案 and 去错, must appear in the currency history with their amounts.
		assertTrue(gold, gold.contains("\"operate\":\"选答案\",\"amount\":2000") && gold.contains("\"operate\":\"去错\",\"amount\":1000"));
	}
}
