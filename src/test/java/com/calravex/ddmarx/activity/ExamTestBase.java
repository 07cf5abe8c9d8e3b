/*
 * Steps the exam tests share, built on AppTest. newUserHome registers a fresh user with a plan and
 * logs in. openPaper goes from a home entry through the topic list to the question pager. pick,
 * answer, pass and marks drive and read the pager's pages. Each step that opens a screen waits for
 * the intent the previous activity fired and starts it itself under Robolectric.
 */
package com.calravex.ddmarx.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.calravex.ddmarx.AppTest;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.adapter.MyFragmentPagerAdapter;

import java.time.Duration;

/** Steps the test-taking tests share: open a paper from home, answer on the pager, read marks and group rows. */
public abstract class ExamTestBase extends AppTest {

	protected static MainActivity newUserHome() throws Exception {
		// substring(5) keeps the last six digits of the 11-digit phone, enough to make the name
		// unique.
		String name = "考生" + newPhone().substring(5);
		newAccount(name, "abc123");
		return home(name, "abc123");
	}

	protected static MainActivity home(String name, String password) throws Exception {
		MainActivity main = logIn(name, password);
		// The home screen shows "0" until its data arrives, so a nonzero total means it has
		// loaded.
		waitFor(() -> !text(main, R.id.tvAll).equals("0"));
		return main;
	}

	protected static MeasurementTopicActivity openPaper(MainActivity main, int entry, int row) throws Exception {
		click(main, entry);
		IntroductionTopicActivity topics = start(IntroductionTopicActivity.class, waitForNextActivity(main));
		ListView list = topics.findViewById(R.id.listview);
		// The row must exist before it can be clicked.
		waitFor(() -> list.getAdapter().getCount() > row);
		shadowOf(list).performItemClick(row);
		MeasurementTopicActivity test = start(MeasurementTopicActivity.class, waitForNextActivity(topics));
		// The paper has loaded once its question total is no longer "0".
		waitFor(() -> !text(test, R.id.tvAllNum).equals("0"));
		return test;
	}

	protected static <T extends Activity> T knowledge(MainActivity main, int row, Class<T> cls) throws Exception {
		click(main, R.id.ivRight);
		Activity base = start(MyKnowledgeBaseActivity.class, waitForNextActivity(main));
		click(base, row);
		T list = start(cls, waitForNextActivity(base));
		waitFor(() -> ((ListView) list.findViewById(R.id.listview)).getAdapter() != null);
		return list;
	}

	protected static String rows(Activity a) {
		ListView l = a.findViewById(R.id.listview);
		// Lays out the children so that getChildCount and getChildAt see every row.
		shadowOf(l).populateItems();
		String s = "";
		for (int i = 0; i < l.getChildCount(); i++) {
			s += text(l.getChildAt(i), R.id.tvTitle) + " " + text(l.getChildAt(i), R.id.tvNum) + ",";
		}
		return s;
	}

	protected static ProblemAnalysisActivity group(Activity a, int row) throws Exception {
		shadowOf((ListView) a.findViewById(R.id.listview)).performItemClick(row);
		return start(ProblemAnalysisActivity.class, waitForNextActivity(a));
	}

	protected static View page(Activity a, int index) {
		ViewPager pager = a.findViewById(R.id.vPager);
		return ((MyFragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
	}

	protected static void pick(Activity a, String letters) {
		// Picks on the page the pager currently shows.
		View p = page(a, ((ViewPager) a.findViewById(R.id.vPager)).getCurrentItem());
		for (char c : letters.toCharArray()) {
			// 'A' to 'D' map to indexes 0 to 3. Any other letter would index outside the array.
			p.findViewById(new int[] { R.id.llytA, R.id.llytB, R.id.llytC, R.id.llytD }[c - 'A']).performClick();
		}
		idle();
	}

	protected static void answer(Activity a, String answers) {
		for (String letters : answers.split(" ")) {
			pick(a, letters);
			// Advancing one second after each question lets delayed main-looper tasks, such as
			// moving on to the next page, run before the next pick.
			pass(1);
		}
	}

	protected static void pass(int seconds) {
		// idleFor moves Robolectric's clock forward and runs the tasks that become due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	protected static String marks(View page) {
		String s = "";
		for (int id : new int[] { R.id.ivA, R.id.ivB, R.id.ivC, R.id.ivD }) {
			int res = shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
			// One character per option, A to D: "+" for the right icon, "x" for the wrong icon,
			// "." otherwise. For example, ".x.." means only B is marked wrong.
			s += res == R.drawable.person_right ? "+" : res == R.drawable.person_wrong ? "x" : ".";
		}
		return s;
	}
}
