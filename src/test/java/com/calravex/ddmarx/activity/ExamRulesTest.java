package com.calravex.ddmarx.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.calravex.ddmarx.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ExamRulesTest extends ExamTestBase {

	/** ProblemFragment: a single answer locks after one pick, a wrong pick fails a multiple at once, the hints mark and count. */
	@Test
	public void answerMarking() throws Exception {
		MainActivity main = newUserHome();
		MeasurementTopicActivity t = openPaper(main, R.id.tvStudyExamination, 0);
		pick(t, "BA");
		assertEquals(".x..", marks(page(t, 0)));
		pass(1);
		click(t, R.id.btnGoWrong);
		waitFor(() -> marks(page(t, 1)).equals("...x"));
		pick(t, "ABC");
		assertEquals("+++x", marks(page(t, 1)));
		pass(1);
		pick(t, "AD");
		assertEquals("+..x", marks(page(t, 2)));
		pass(1);
		click(t, R.id.btnCorrect);
		waitFor(() -> marks(page(t, 3)).equals(".+.."));
		pass(1);
		assertEquals("20", waitForNextActivity(t).getStringExtra("score"));
		MeasurementTopicActivity t2 = openPaper(main, R.id.tvGraduate, 0);
		click(t2, R.id.btnGoWrong);
		waitFor(() -> marks(page(t2, 0)).equals("...x"));
		MeasurementTopicActivity t3 = openPaper(main, R.id.tvOwn, 0);
		answer(t3, "A ABC");
		click(t3, R.id.btnGoWrong); // three options, answer AB: the hidden D is no wrong option, C is marked
		waitFor(() -> marks(page(t3, 2)).startsWith("..x"));
	}

	/** examSubmit: right answers x 10 with the suffix of the role, which a level-up changes for the next test. */
	@Test
	public void scoreCarriesTheNewRole() throws Exception {
		MainActivity main = newUserHome();
		MeasurementTopicActivity t = openPaper(main, R.id.tvComposite, 1);
		answer(t, "A A B B B C D B A D");
		MeasurementGradeActivity g = start(MeasurementGradeActivity.class, waitForNextActivity(t));
		assertEquals("恭喜你升级为学徒 60 本轮成绩为及格", ShadowToast.getTextOfLatestToast() + " " + text(g, R.id.tvSroce) + " " + text(g, R.id.tvResult));
		MeasurementTopicActivity t2 = openPaper(main, R.id.tvKnowledge, 1);
		answer(t2, "B A");
		assertEquals("没有错误答案！", clickForToast(t2, R.id.btnGoWrong));
		pick(t2, "ABCD");
		pass(1);
		assertEquals("20.2", waitForNextActivity(t2).getStringExtra("score"));
	}

	/** MeasurementGradeActivity: below 60 fails, from 60 passes, from 90 good, from 100 excellent. */
	@Test
	public void scoreBands() throws Exception {
		String[] bands = { "50.8 不及格", "60 及格", "80.8 及格", "90 良好", "100 优秀" };
		for (String band : bands) {
			MeasurementGradeActivity g = start(MeasurementGradeActivity.class,
					new Intent().putExtra("score", band.split(" ")[0]));
			assertEquals("本轮成绩为" + band.split(" ")[1], text(g, R.id.tvResult));
		}
	}
}
