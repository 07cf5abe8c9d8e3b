/*
 * Covers the home screen and its side menu. It checks the plan line, today's rank and percentage
 * before and after a submitted test, and the days-left and bar arithmetic over several plan date
 * ranges. It also checks the targets of the knowledge-base rows and the left-menu rows. Screens
 * are named by the short class name of the next started activity, and several fields are joined
 * into one string so that one assertion covers them all.
 */
package com.calravex.ddmarx.fragment;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.activity.ExamTestBase;
import com.calravex.ddmarx.activity.MainActivity;
import com.calravex.ddmarx.activity.MeasurementTopicActivity;
import com.calravex.ddmarx.activity.MyKnowledgeBaseActivity;

import org.junit.Test;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;

public class HomeTest extends ExamTestBase {

	private static String next(android.app.Activity a) throws Exception {
		// The greedy pattern removes everything through the last dot, so ".activity.MainActivity"
		// becomes "MainActivity".
		return waitForNextActivity(a).getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	/**
	 * Joins done/plan, bar progress, days left, exam type and today's count, e.g. "0/30 0 30 期末考试
	 * 0" for a new user.
	 */
	private static String plan(MainActivity m) {
		return text(m, R.id.tvComplete) + "/" + text(m, R.id.tvAll) + " " + ((ProgressBar) m.findViewById(R.id.pbarL)).getProgress()
				+ " " + text(m, R.id.tvRest) + " " + text(m, R.id.tvType) + " " + text(m, R.id.tvToday);
	}

	/** Home shows the plan, today's rank and percentage (or 暂无排名) and today's count, before and after a test. */
	@Test
	public void homeShowsPlanRankAndToday() throws Exception {
		MainActivity main = newUserHome();
		waitFor(() -> text(main, R.id.tvRanking).trim().equals("暂无排名"));
		assertEquals("0/30 0 30 期末考试 0", plan(main));
		assertEquals(View.GONE, main.findViewById(R.id.di).getVisibility());

		MeasurementTopicActivity t = openPaper(main, R.id.tvKnowledge, 0);
		// Passing 240 runs the paper's clock out, which submits it.
		pass(240);
		waitForNextActivity(t);
		// Pausing and resuming the same home makes it reload, which must replace 暂无排名 with a
		// number.
		getInstrumentation().callActivityOnPause(main); // back on the same home, which showed 暂无排名
		getInstrumentation().callActivityOnResume(main);
		waitFor(() -> text(main, R.id.tvComplete).equals("4") && text(main, R.id.tvRanking).matches("\\d+"));
		// The bar reads 13 because 4 of 30 is 13.33 and is shown as a whole number.
		assertEquals("4/30 13 30 期末考试 4", plan(main));
		JSONObject r = JSON.parseObject(appPost(main, "app/sys/user/userRank")).getJSONObject("data");
		int rank = r.getIntValue("todayRank"), all = r.getIntValue("userAmount");
		// The percentage is the share of users ranked below today's rank, rounded half up to two
		// places; rank 3 of 10 gives 70.00.
		assertEquals(rank + " " + new BigDecimal((double) (all - rank) / all * 100).setScale(2, RoundingMode.HALF_UP),
				text(main, R.id.tvRanking) + " " + text(main, R.id.tvPercentage));
		assertEquals(View.VISIBLE + " " + View.VISIBLE,
				main.findViewById(R.id.di).getVisibility() + " " + main.findViewById(R.id.ming).getVisibility());
	}

	/** Home's arithmetic: days left = plan days - elapsed days (elapsed never below 0, result never below 0); bar = done / plan. */
	@Test
	public void daysLeftAndPercent() throws Exception {
		MainActivity main = newUserHome();
		// Three submitted problems make the done count 3 in every case below.
		appPost(main, "app/ddmarx/exam/examSubmit", "problemIdList", "1A0101,1A0102,1A0103", "score", "30");
		// Each row holds start offset, end offset, plan amount, expected days left and expected
		// bar. Plan days are end − start + 1, and days left are plan days minus elapsed days. In
		// the first row, 30 − 10 = 20 and 3 of 9 shows 33. A future start counts 0 elapsed, giving
		// 5. A past range clamps −2 to 0. The third and second rows expect a bar of 0, and 3 of 2
		// reads 100.
		int[][] cases = { { -10, 19, 9, 20, 33 }, { 5, 9, 30, 5, 0 }, { -10, -3, 30, 0, 0 }, { -1, 0, 2, 1, 100 } };
		for (int[] c : cases) {
			appPost(main, "app/ddmarx/plan/updatePlan", "startDate", LocalDate.now().plusDays(c[0]).toString(), "endDate",
					LocalDate.now().plusDays(c[1]).toString(), "planAmount", "" + c[2]);
			// A new home is started per case, with a wait until tvAll shows that case's amount, so
			// the figures come from the updated plan.
			MainActivity home = start(MainActivity.class, new Intent());
			waitFor(() -> text(home, R.id.tvAll).equals("" + c[2]));
			assertEquals(c[3] + " " + c[4], text(home, R.id.tvRest) + " " + ((ProgressBar) home.findViewById(R.id.pbarL)).getProgress());
		}
	}

	/** The top-right button opens the knowledge-base list; its rows open mastered knowledge and the wrong-problem bank. */
	@Test
	public void knowledgeBaseRows() throws Exception {
		MainActivity main = logIn(newAccount("知识" + newPhone().substring(6), "base#123"), "base#123");
		click(main, R.id.ivRight);
		MyKnowledgeBaseActivity kb = start(MyKnowledgeBaseActivity.class, waitForNextActivity(main));
		click(kb, R.id.tv_KnowledgeBaseOne);
		String opened = next(kb);
		click(kb, R.id.tv_KnowledgeBaseTwo);
		// The two opened screens are checked together, in click order.
		assertEquals("LearnKonwledgeBase AnswerErrorActivity", opened + " " + next(kb));
	}

	/** The left-menu button opens the menu with the account's figures; each row opens its screen; back closes it. */
	@Test
	public void menuRowsOpenTheirScreens() throws Exception {
		String name = "菜单" + newPhone().substring(6);
		// Three ids are submitted but the list JSON names only 1A0103; the figures then show three
		// answered, two right and one wrong.
		appPost(logIn(newAccount(name, "menu#123"), "menu#123"), "app/ddmarx/exam/examSubmit", "problemIdList", "1A0101,1A0102,1A0103",
				"problemListJson", "[{\"problemId\":\"1A0103\"}]");
		// A new home is started after the submit so the menu reads the updated account.
		MainActivity main = start(MainActivity.class, new Intent());
		View menu = main.findViewById(R.id.slidingmenumain);
		assertEquals(View.GONE, menu.getVisibility());
		click(main, R.id.ivLeft);
		assertEquals(View.VISIBLE, menu.getVisibility());
		waitFor(() -> text(main, R.id.tvName).equals(name));
		String figures = "";
		for (int id : new int[] { R.id.tvCurrency, R.id.tvAllAmount, R.id.tvRightTopic, R.id.tvErr, R.id.tvKonwledge, R.id.tvRole,
				R.id.tvExamType }) {
			figures += text(main, id) + " ";
		}
		assertEquals("5000 3 2 1 2 初学者 期末考试 ", figures);
		// The account is not charged, so the non-VIP icon is shown.
		assertEquals(R.drawable.person_viplight_false,
				shadowOf(((ImageView) main.findViewById(R.id.ivCharged)).getDrawable()).getCreatedFromResId());
		String opened = "";
		for (int row : new int[] { R.id.llphoto, R.id.llGold, R.id.llMyStudyPlan, R.id.llKonwledge, R.id.llErr, R.id.llNews, R.id.llMy,
				R.id.llSet }) {
			click(main, row);
			opened += next(main) + " ";
		}
		assertEquals("PersonalInformationActivity MyGoldActivity LeanPlanActivity LearnKonwledgeBase AnswerErrorActivity "
				+ "ConversationListActivity MyFriendActivity SetActivity ", opened);
		// With the menu open, back only hides the menu and leaves home running.
		main.onBackPressed();
		assertEquals(View.GONE, menu.getVisibility());
		assertFalse(main.isFinishing());
	}
}
