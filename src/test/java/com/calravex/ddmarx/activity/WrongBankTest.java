/*
 * Exercises the wrong-answer bank kept in a local table. Wrong answers on a practice paper fill
 * groups by knowledge point. A group opens the analysis pager, where problems are deleted one at a
 * time, and clearing the list empties both the local table and the server's list. The second test
 * puts two users' rows in the same table and checks that lists, deletes and clears act only on the
 * logged-in user, counting rows by belongId straight from the database.
 */
package com.calravex.ddmarx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calravex.ddmarx.MApplication;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.UserManage;
import com.calravex.ddmarx.entity.ProblemEntity;
import com.calravex.library.db.ToolDataBase;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WrongBankTest extends ExamTestBase {

	/** Wrong answers grouped by knowledge under a total; a group's problems, delete one; clear all. */
	@Test
	public void wrongBank() throws Exception {
		MainActivity main = newUserHome();
		MeasurementTopicActivity t = openPaper(main, R.id.tvPractice, 0);
		// These four answers all count as wrong, giving the total of 4 split over three knowledge
		// points.
		answer(t, "B B B C");
		waitForNextActivity(t);
		AnswerErrorActivity bank = knowledge(main, R.id.tv_KnowledgeBaseTwo, AnswerErrorActivity.class);
		assertEquals("全部错题 4,实事求是 1,矛盾的特殊性 1,质量互变规律 2,", rows(bank));

		// Row 0 is the total, so index 3 opens the third knowledge group, the one holding two
		// problems.
		ProblemAnalysisActivity p = group(bank, 3);
		assertEquals("质量互变规律 2 +...", text(p, R.id.tvCenter) + " " + text(p, R.id.tvAllNum) + " " + marks(page(p, 0)));
		((ViewPager) p.findViewById(R.id.vPager)).setCurrentItem(1);
		// The pager has moved to the second problem, so the delete removes that one and leaves
		// 1C0103 as the group's only row.
		assertEquals("是否删除该错题记录？ 删除成功！", confirm(p, R.id.llytShare));
		assertEquals("1 1C0103", text(p, R.id.tvAllNum) + " " + ToolDataBase.findKnowledge("质量互变规律", 2).get(0).getSysId());
		// Deleting the group's last problem drops the total from 4 to 2.
		assertEquals("是否删除该错题记录？ 删除成功！", confirm(p, R.id.llytShare));
		assertEquals(2, ToolDataBase.getErrorCount());
		// A new bank activity is started so the list is read again from the table after the
		// deletes.
		AnswerErrorActivity again = start(AnswerErrorActivity.class, new Intent());
		waitFor(() -> rows(again).equals("全部错题 2,实事求是 1,矛盾的特殊性 1,"));

		assertEquals("是否清空所有错题记录？ 清除成功！", confirm(again, R.id.tvRight));
		assertEquals("", rows(again));
		assertEquals(0, ToolDataBase.getErrorCount());
		// Clearing also empties the server's wrong list, not only the local table.
		assertTrue(appPost(main, "app/ddmarx/exam/loadErrProblemList/0").contains("\"data\":[]"));
	}

	/** The local table keeps each user's rows apart: lists, one delete and clearing touch the logged-in user only. */
	@Test
	public void tableIsPerUser() throws Exception {
		MainActivity a = newUserHome();
		String aId = UserManage.getUser().getUserId();
		// User a's row is written before user b logs in, so rowsOf(aId) later counts rows of a
		// user who is no longer logged in.
		submitWrong(a, "1A0101");
		assertEquals("全部错题 1,哲学基本问题 1,", rows(knowledge(a, R.id.tv_KnowledgeBaseTwo, AnswerErrorActivity.class)));
		MainActivity b = newUserHome();
		submitWrong(b, "1A0101,1B0101");
		AnswerErrorActivity bank = knowledge(b, R.id.tv_KnowledgeBaseTwo, AnswerErrorActivity.class);
		assertEquals("全部错题 2,哲学基本问题 1,马克思主义的创立 1,", rows(bank));
		// Index 1 is b's first knowledge group; deleting its problem must leave a's identical
		// problem id untouched.
		assertEquals("是否删除该错题记录？ 删除成功！", confirm(group(bank, 1), R.id.llytShare));
		assertEquals(1, ToolDataBase.getErrorCount());
		assertEquals(1, rowsOf(aId));
		assertEquals("是否清空所有错题记录？ 清除成功！", confirm(bank, R.id.tvRight));
		assertEquals(0, ToolDataBase.getErrorCount());
		assertEquals(1, rowsOf(aId));
	}

	/**
	 * Builds one JSON object per comma-separated id: "1A0101,1B0101" becomes
	 * [{"problemId":"1A0101"},{"problemId":"1B0101"}], submitted with score 0.
	 */
	private static void submitWrong(Activity a, String ids) throws Exception {
		appPost(a, "app/ddmarx/exam/examSubmit", "problemIdList", ids, "problemListJson",
				"[{\"problemId\":\"" + ids.replace(",", "\"},{\"problemId\":\"") + "\"}]", "score", "0");
	}

	/**
	 * Counts rows through xUtils directly by belongId, so no per-user filter of the app is
	 * involved.
	 */
	private static long rowsOf(String userId) throws Exception {
		return MApplication.db.count(Selector.from(ProblemEntity.class).where("belongId", "=", userId));
	}

	/**
	 * Resets toasts first so waitForToast returns this confirmation's toast, then returns the
	 * dialog question and the toast joined by a space.
	 */
	private static String confirm(Activity a, int id) throws Exception {
		ShadowToast.reset();
		click(a, id);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		String question = text(dialog, R.id.tvContent);
		dialog.findViewById(R.id.tv_ok).performClick();
		return question + " " + waitForToast();
	}
}
