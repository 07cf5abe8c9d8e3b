/*
 * A new user answers a four-question practice paper. The test then checks that the
 * mastered-knowledge list groups the right answers by knowledge point, and that one group opens a
 * read-only pager with no share bar.
 */
package com.calravex.ddmarx.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.calravex.ddmarx.R;

import org.junit.Test;

public class MasteredTest extends ExamTestBase {

	/** Right answers grouped by knowledge under "掌握知识点"; a group opens them read-only with the answers marked. */
	@Test
	public void masteredKnowledge() throws Exception {
		MainActivity main = newUserHome();
		MeasurementTopicActivity t = openPaper(main, R.id.tvPractice, 0);
		answer(t, "A B A ABD");
		waitForNextActivity(t);
		LearnKonwledgeBase k = knowledge(main, R.id.tv_KnowledgeBaseOne, LearnKonwledgeBase.class);
		assertEquals("掌握知识点", text(k, R.id.tvCenter));
		// The first row totals all three right answers, which are split 1 and 2 over the two
		// knowledge rows below it.
		assertEquals("掌握知识点 3,实事求是 1,质量互变规律 2,", rows(k));
		ProblemAnalysisActivity p = group(k, 2);
		assertEquals(View.GONE, p.findViewById(R.id.llytShare).getVisibility());
		assertEquals("质量互变规律 2 +...", text(p, R.id.tvCenter) + " " + text(p, R.id.tvAllNum) + " " + marks(page(p, 0)));
		((ViewPager) p.findViewById(R.id.vPager)).setCurrentItem(1);
		idle();
		assertEquals("2 ++.+", text(p, R.id.tvNowNum) + " " + marks(page(p, 1)));
	}
}
