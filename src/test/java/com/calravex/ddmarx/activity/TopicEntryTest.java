/*
 * Checks the home screen's ten exam entries. Each entry opens the topic list with the big and
 * small class codes in its intent, and the test checks the title and the first paper's label. A
 * plan whose amount is already met, or whose end date has passed, makes the entry toast instead.
 * The second test starts home without a session and checks that a tap starts nothing.
 */
package com.calravex.ddmarx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.calravex.ddmarx.R;

import org.junit.Test;

import java.time.LocalDate;

public class TopicEntryTest extends ExamTestBase {

	/** Each of the ten home entries opens the papers of its class pair; a finished or expired plan toasts instead. */
	@Test
	public void entriesOpenTopicsUntilPlanDoneOrOver() throws Exception {
		MainActivity main = newUserHome();
		int[] entries = { R.id.tvKnowledge, R.id.tvStudyExamination, R.id.tvPractice, R.id.tvComposite, R.id.tvGraduate,
				R.id.tvOwn, R.id.tvCareer, R.id.tvServants, R.id.tvEnd, R.id.llFive };
		// Each expected string joins big class, small class, title and the first row's label, in
		// the same order as the entries array.
		String[] want = ("1A基础知识测评 唯物论与辩证法,1B发展演进测评 马克思主义的形成与发展,1C实践运用测评 理论联系实际,1D综合能力测评 综合练习,"
				+ "2A考研测评 政治理论模拟一,2B自考测评 自学考试练习,2C考事业单位测评 公共基础知识,2D考公务员测评 常识判断,2E期末考测评 期末复习,"
				+ "3A组织党员测评 党的基本知识").split(",");
		for (int i = 0; i < 10; i++) {
			click(main, entries[i]);
			Intent in = waitForNextActivity(main);
			IntroductionTopicActivity topics = start(IntroductionTopicActivity.class, in);
			ListView list = topics.findViewById(R.id.listview);
			waitFor(() -> list.getAdapter().getCount() > 0);
			shadowOf(list).populateItems();
			assertEquals(want[i], in.getStringExtra("big_class") + in.getStringExtra("small_class") + text(topics, R.id.tvCenter)
					+ " " + text(list.getChildAt(0), R.id.tvMark));
		}

		// One submitted problem against a plan amount of 1 makes the plan complete, so a freshly
		// loaded home toasts instead of opening topics.
		appPost(main, "app/ddmarx/exam/examSubmit", "problemIdList", "1A0101", "score", "10");
		appPost(main, "app/ddmarx/plan/updatePlan", "planAmount", "1");
		assertEquals("恭喜您，完成计划!请从新制定您的计划", clickForToast(home("1"), R.id.tvKnowledge));
		// A range from nine days ago to yesterday, with 5 problems not reached, marks the plan as
		// expired.
		appPost(main, "app/ddmarx/plan/updatePlan", "planAmount", "5", "startDate", LocalDate.now().minusDays(9).toString(),
				"endDate", LocalDate.now().minusDays(1).toString());
		assertEquals("您的计划没有在规定时间内完成，请从新制定时间", clickForToast(home("5"), R.id.llFive));
	}

	/** Home restored without a session (a new process's client drops the cookie): its plan request fails, and an entry tapped then opens nothing. */
	@Test
	public void entryWithoutThePlan() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		assertEquals("请先登录", waitForToast());
		click(main, R.id.tvKnowledge);
		// A null next started activity shows the tap opened nothing while the plan request had
		// failed.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * Starts a new home and waits until tvAll shows the given plan amount, so the click sees the
	 * updated plan rather than one loaded earlier.
	 */
	private static MainActivity home(String planAmount) throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		waitFor(() -> text(main, R.id.tvAll).equals(planAmount));
		return main;
	}
}
