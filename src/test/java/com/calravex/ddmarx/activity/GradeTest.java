/*
 * Plays a composite paper to a score of 90 and checks the grade screen: score band, level-up
 * toast, the average and rank filled in asynchronously, the share dialog (including when the
 * picture folder is blocked), the replay pager and the back button. Paper set-up, answering and
 * page marks come from ExamTestBase.
 */
package com.calravex.ddmarx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravex.ddmarx.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GradeTest extends ExamTestBase {

	/** Score and band, average, rank and its change since yesterday, share (without the screenshot when it
	 * can't be written), replay with marks, back. */
	@Test
	public void scoreScreen() throws Exception {
		MainActivity main = home("复习打卡", "review2024");
		MeasurementTopicActivity t = openPaper(main, R.id.tvComposite, 1);
		// Ten answers are given, one per question, matching the ten pages the replay later
		// reports.
		answer(t, "B A B B B C ABC A B ABC");
		MeasurementGradeActivity g = start(MeasurementGradeActivity.class, waitForNextActivity(t));
		assertEquals("恭喜你升级为学徒", ShadowToast.getTextOfLatestToast());
		assertEquals("90 本轮成绩为良好", text(g, R.id.tvSroce) + " " + text(g, R.id.tvResult));
		// The average shows a placeholder until the server replies, so the rank fields are read
		// only after it changes.
		waitFor(() -> !text(g, R.id.tvAvg).equals("暂无"));
		// The expected line is built from the server's own rank numbers. The change shown is
		// yesterdayRank minus todayRank, and it must be positive.
		JSONObject rank = JSON.parseObject(appPost(g, "app/sys/user/userRank")).getJSONObject("data");
		int today = rank.getIntValue("todayRank"), yesterday = rank.getIntValue("yesterdayRank");
		assertTrue(today < yesterday);
		assertEquals("45分 第" + today + "名 上升" + (yesterday - today) + "名",
				text(g, R.id.tvAvg) + " " + text(g, R.id.tvRank) + " " + text(g, R.id.tvDes));

		click(g, R.id.ivRight);
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		share.findViewById(R.id.linear_wx).performClick();
		assertFalse(share.isShowing());
		// With the picture folder blocked, sharing to the second target must still close the
		// dialog.
		blockPictureFolder(g);
		click(g, R.id.ivRight);
		ShadowDialog.getLatestDialog().findViewById(R.id.linear_qq).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		click(g, R.id.btnRePlay);
		ExamResultActivity replay = start(ExamResultActivity.class, waitForNextActivity(g));
		assertEquals("回看试卷 10", text(replay, R.id.tvCenter) + " " + text(replay, R.id.tvAllNum));
		assertEquals(".x..", marks(page(replay, 0)));
		((ViewPager) replay.findViewById(R.id.vPager)).setCurrentItem(6);
		idle();
		assertEquals("7 +++.", text(replay, R.id.tvNowNum) + " " + marks(page(replay, 6)));

		click(g, R.id.btnBack);
		// Back closes both the grade screen and the introduction screen's static instance, but
		// leaves main open.
		assertTrue(g.isFinishing() && IntroductionTopicActivity.instance.isFinishing());
		assertFalse(main.isFinishing());
	}
}
