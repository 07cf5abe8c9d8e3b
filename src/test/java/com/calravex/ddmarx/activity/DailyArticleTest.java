/*
 * Tests the article list opened from the home screen. It checks the first page of ten, a pull-down
 * that brings older rows in above, opening a row's detail, and sharing it, including a share after
 * the picture folder is blocked. It also checks the page count from Helper.paging.
 */
package com.calravex.ddmarx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;

import com.calravex.ddmarx.AppTest;
import com.calravex.ddmarx.CommonGlobal;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.adapter.MaYuanAdapter;
import com.calravex.ddmarx.entity.ArticlesEntity;
import com.calravex.ddmarx.util.Helper;
import com.calravex.library.widget.xlistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DailyArticleTest extends AppTest {

	/**
	 * Joins the sysIds of the adapter's rows with spaces, so a whole page can be compared as one
	 * string.
	 */
	private static String ids(MaYuanAdapter adapter) {
		StringBuilder b = new StringBuilder();
		for (Object a : adapter.getList()) {
			b.append(((ArticlesEntity) a).getSysId()).append(' ');
		}
		return b.toString().trim();
	}

	/** Scrolls to the top and drags the list down by 400 px. */
	private static void pull(XListView lv) {
		// XListView only grows its header while the first visible position is 0.
		lv.setSelection(0);
		idle();
		long t = SystemClock.uptimeMillis();
		// The DOWN at y 100 seeds the last Y. Then 20 MOVEs of 20 px follow, each adding (int)(20
		// / 1.8) = 11 px of header, 220 px in all, which needs to exceed the header content height
		// for the release to refresh.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		for (int y = 120; y <= 500; y += 20) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		// UP falls into XListView's release branch, where the refresh starts.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 500, 0));
		idle();
	}

	/** The newest page with dates and pictures, pulls bring older pages above until the last, detail, share
	 * (also when its screenshot can't be written). */
	@Test
	public void pagesThenDetailAndShare() throws Exception {
		// The last four digits of a fresh phone make the reader name unique in this run.
		String s = newPhone().substring(7);
		MainActivity main = logIn(newAccount("读者" + s, "read#123"), "read#123");
		click(main, R.id.llFour);
		EveryMaYuanActivity list = start(EveryMaYuanActivity.class, waitForNextActivity(main));
		XListView lv = list.findViewById(R.id.listview);
		// XListView wraps the adapter because of its header and footer, so the real adapter is
		// taken out of the wrapper.
		MaYuanAdapter adapter = (MaYuanAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		waitFor(() -> adapter.getCount() == 10);
		// The newest page, in list order.
		assertEquals("3 4 5 6 7 8 9 10 11 12", ids(adapter));
		View row = adapter.getView(0, null, lv);
		assertEquals("03月03日", text(row, R.id.tvDate));
		ImageView pic = row.findViewById(R.id.ivImg);
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(pic)
				.startsWith(CommonGlobal.IMAGE_SERVER + "api/sys/picture/download/article-3"));
		// The row's picture is loaded asynchronously; this waits until a drawable is set.
		waitFor(() -> pic.getDrawable() != null);

		// The header content shows while pull refresh is on.
		View refresh = lv.findViewById(R.id.xlistview_header_content);
		assertEquals(View.VISIBLE, refresh.getVisibility());
		pull(lv);
		waitFor(() -> adapter.getCount() == 12);
		assertEquals("1 2 3 4 5 6 7 8 9 10 11 12", ids(adapter));
		// The assertion expects the screen to switch pull refresh off once the oldest rows are in.
		// XListView shows that as INVISIBLE header content.
		assertEquals(View.INVISIBLE, refresh.getVisibility());

		// Adapter row 1 is now the article with id 2.
		adapter.getView(1, null, lv).findViewById(R.id.llTwo).performClick();
		Intent next = waitForNextActivity(list);
		assertEquals(EveryMaYuanDetailsActivity.class.getName(), next.getComponent().getClassName());
		EveryMaYuanDetailsActivity detail = start(EveryMaYuanDetailsActivity.class, next);
		assertEquals("什么是实事求是", text(detail, R.id.tvCenter));
		waitFor(() -> text(detail, R.id.tvTitle).equals("什么是实事求是"));
		assertEquals("理论学习  2025-03-02", text(detail, R.id.tvDes));
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.wvGoodDetail)).getLastLoadDataWithBaseURL().data
				.startsWith("<h3>什么是实事求是</h3>"));
		click(detail, R.id.ivRight);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.linear_qq).performClick();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The folder becomes a plain file, so the share below runs with a screenshot that can't be
		// written. The dialog must still close.
		blockPictureFolder(detail);
		click(detail, R.id.ivRight);
		ShadowDialog.getLatestDialog().findViewById(R.id.linear_wx).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Rule: pages of CommonGlobal.PAGESIZE rows. */
	@Test
	public void pageCount() {
		// The expected values are n rows divided by ten, rounded up: 0 -> 0, 1 -> 1, 10 -> 1, 11
		// -> 2.
		assertEquals("0 1 1 2", Helper.paging(0) + " " + Helper.paging(1) + " " + Helper.paging(10) + " " + Helper.paging(11));
	}
}
