/*
 * Drives the gold-coin screens end to end under Robolectric, for a newly registered and logged-in
 * user who opens them from the side menu. openGold and open move between activities: they click a
 * view, read the next started intent and build that activity. call posts straight to a server path
 * to seed records before a screen loads them. setPaid writes a static flag on BillingService by
 * reflection, which makes a recharge report as paid. rows and row read list rows from behind the
 * XListView wrapper, so counts and indices leave out the header and footer.
 */
package com.calravex.ddmarx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.calravex.ddmarx.AppTest;
import com.calravex.ddmarx.R;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;
import com.calravex.library.widget.xlistview.XListView;
import com.lidroid.xutils.http.ResponseInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import billing.BillingService;

public class GoldTest extends AppTest {

	private ActivityController<MyGoldActivity> openGold() throws Exception {
		// substring(7) keeps the tail of a fresh phone number, so each run gets a different
		// account name.
		String name = "金币" + newPhone().substring(7);
		MainActivity main = logIn(newAccount(name, "gold#123"), "gold#123");
		// The gold entry sits in the side menu, so the menu is opened through the static helper
		// before llGold is clicked.
		MainActivity.mHelper.showMenu();
		click(main, R.id.llGold);
		// setup() runs create, start and resume, so the balance is on screen before a test reads
		// it. The controller is returned so that a test can pause and resume the screen to reload
		// it.
		return Robolectric.buildActivity(MyGoldActivity.class, waitForNextActivity(main)).setup();
	}

	private static <T extends Activity> T open(Activity from, int id, Class<T> cls) throws Exception {
		click(from, id);
		Intent next = waitForNextActivity(from);
		// Checking the component class first makes the test fail on the wrong screen before start
		// builds it.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return start(cls, next);
	}

	private static void call(Activity a, String path) throws Exception {
		// The callback cannot reassign a captured local, so the reply goes into the slot of a
		// final one-element array instead.
		String[] reply = new String[1];
		xHttpClient c = new xHttpClient(a, 1);
		c.url.append(path);
		c.post(new xResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> r) {
				reply[0] = r.result;
			}
		});
		// Only onSuccess fills the slot, so this wait ends when a success reply has been stored.
		waitFor(() -> reply[0] != null);
		// The reply must contain the quoted code "200". The reply itself is the failure message,
		// so the server's answer appears when the check fails.
		assertTrue(reply[0], reply[0].contains("\"200\""));
	}

	/** Only a test makes the billing stand-in answer paid. */
	private static void setPaid(boolean paid) throws Exception {
		// paid is a static field, so set is called with a null receiver.
		Field f = BillingService.class.getDeclaredField("paid");
		f.setAccessible(true);
		f.set(null, paid);
	}

	private static ListAdapter rows(XListView list) {
		// The list's own adapter also counts header and footer views. The wrapped adapter holds
		// only the data rows.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String row(XListView list, int i, int id) {
		// Passing a null convertView builds a new row view, so the text reflects the adapter's
		// current data.
		return text(rows(list).getView(i, null, list), id);
	}

	/** Balance, explanation, unpaid recharge credits nothing, paid recharge credits gold and a history row. */
	@Test
	public void goldExplainAndRecharge() throws Exception {
		ActivityController<MyGoldActivity> gc = openGold();
		MyGoldActivity gold = gc.get();
		// A new account starts with 5000 gold.
		assertEquals("5000", text(gold, R.id.tvCenterRight));
		Activity explain = open(gold, R.id.ivRight, ActivityGoldUseExplain.class);
		assertEquals("金币使用说明", text(explain, R.id.tvCenter));

		TopUpActivity top = open(gold, R.id.btnRecharge, TopUpActivity.class);
		assertEquals("当前金币：5000", text(top, R.id.TextView01));
		type(top, R.id.edtTxtMoney, "300");
		click(top, R.id.btnRecharge);
		// While payment is unpaid, a recharge click only shows a toast, and the top-up screen
		// stays open.
		assertEquals("支付未成功，金币未到账", waitForToast());
		assertFalse(top.isFinishing());

		setPaid(true);
		// The flag is static and shared by every test, so finally puts it back even when the wait
		// fails.
		try {
			click(top, R.id.btnRecharge);
			waitFor(top::isFinishing);
		} finally {
			setPaid(false);
		}
		assertEquals("充值成功，到账300金币", waitForToast());
		// Pausing and resuming the gold screen makes it reload its balance: 5000 + 300 = 5300.
		gc.pause().resume();
		assertEquals("5300", text(gold, R.id.tvCenterRight));
		LoadMoneyHistoryActivity h = open(gold, R.id.tvloadMoney, LoadMoneyHistoryActivity.class);
		assertEquals("余额明细", text(h, R.id.tvCenter));
		XListView list = (XListView) h.findViewById(R.id.listView);
		// The history loads asynchronously. Exactly one row is expected, the 300 recharge.
		waitFor(() -> rows(list).getCount() == 1);
		assertEquals("充值", row(list, 0, R.id.tvOperateType));
		assertEquals("+300", row(list, 0, R.id.tvAmount));
		// A new MainActivity has to show the same 5300 balance in its menu.
		MainActivity again = start(MainActivity.class, null);
		waitFor(() -> text(again, R.id.tvCurrency).equals("5300"));
	}

	/** The history pages ten rows at a time (load more), refresh reloads page one; row labels by type. */
	@Test
	public void historyPagesAndLabels() throws Exception {
		MyGoldActivity gold = openGold().get();
		// Nine recharges and two consumptions make eleven records, one more than the ten-row page.
		for (int i = 0; i < 9; i++) {
			call(gold, "app/ddmarx/money/recharge/100");
		}
		call(gold, "app/ddmarx/money/consumeMoney/02");
		call(gold, "app/ddmarx/money/consumeMoney/03");
		LoadMoneyHistoryActivity h = open(gold, R.id.tvloadMoney, LoadMoneyHistoryActivity.class);
		XListView list = (XListView) h.findViewById(R.id.listView);
		// Rows come newest first, so the last call, consumeMoney/03, is row 0 with -2000, and
		// consumeMoney/02 is row 1.
		waitFor(() -> rows(list).getCount() == 10);
		assertEquals("选答案", row(list, 0, R.id.tvOperateType));
		assertEquals("去错", row(list, 1, R.id.tvOperateType));
		assertEquals("充值", row(list, 2, R.id.tvOperateType));
		assertEquals("-2000", row(list, 0, R.id.tvAmount));

		// The footer is the last item of the wrapping adapter, and clicking it asks for the next
		// page.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		// The second page adds the single oldest recharge at index 10.
		waitFor(() -> rows(list).getCount() == 11);
		assertEquals("充值", row(list, 10, R.id.tvOperateType));
		// circle2 shows on the last loaded row (index 10) and is hidden on row 9.
		assertEquals(View.VISIBLE, rows(list).getView(10, null, list).findViewById(R.id.circle2).getVisibility());
		assertEquals(View.GONE, rows(list).getView(9, null, list).findViewById(R.id.circle2).getVisibility());

		// This adds a twelfth record before the refresh, so the reloaded first page has a new top
		// row.
		call(gold, "app/ddmarx/money/consumeMoney/02");
		long t = SystemClock.uptimeMillis();
		// The synthetic drag pulls the list down from y 10 to y 600 in 60-pixel steps and then
		// releases, which triggers the pull-to-refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 600; y += 60) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
		// A refresh reloads only page one. The count drops back from 11 to 10, the new
		// consumeMoney/02 is at the top, and the earlier /03 moves to index 1.
		waitFor(() -> rows(list).getCount() == 10 && row(list, 0, R.id.tvOperateType).equals("去错"));
		assertEquals("选答案", row(list, 1, R.id.tvOperateType));
	}
}
