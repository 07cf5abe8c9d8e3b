/*
 * Tests the friend screens end to end against the backend. It covers a phone search that leads to
 * a request and its acceptance, the letter-sorted contact list with its side letter bar, the
 * eleven-digit search rule, and opening a chat from a friend. Extra accounts and friendships are
 * set up with direct POSTs through call, each carrying its own session cookie, while the user
 * under test goes through the app's activities.
 */
package com.calravex.ddmarx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.calravex.ddmarx.AppTest;
import com.calravex.ddmarx.CommonGlobal;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.view.sortlist.SideBar;
import com.calravex.ddmarx.view.sortlist.SortAdapter;
import com.calravex.library.module.rong.ConversationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

import io.rong.imkit.ConversationListActivity;

public class FriendTest extends AppTest {

	private static final String PW = "pass#123";
	/**
	 * Holds the MainActivity from the latest friends() call; the last test opens the menu on it.
	 */
	private MainActivity main;

	/**
	 * Clicking the view must start an activity. The intent's target class is checked before the
	 * activity is started.
	 */
	private <T extends Activity> T open(Activity from, View v, Class<T> cls) throws Exception {
		v.performClick();
		idle();
		Intent next = waitForNextActivity(from);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return start(cls, next);
	}

	private <T extends Activity> T open(Activity from, int id, Class<T> cls) throws Exception {
		return open(from, from.findViewById(id), cls);
	}

	/** Logs in and opens 我的好友 from the menu; waits for the list (header + count rows). */
	private MyFriendActivity friends(String login, int count) throws Exception {
		main = logIn(login, PW);
		// The side menu is opened before its llMy entry is clicked.
		MainActivity.mHelper.showMenu();
		MyFriendActivity list = open(main, R.id.llMy, MyFriendActivity.class);
		ListView lv = list.findViewById(R.id.lvContact);
		// lvContact has one header row above the friends, hence count + 1.
		waitFor(() -> lv.getCount() == count + 1);
		return list;
	}

	/** A fresh account logged in straight on the server: {userId, session cookie, phone}. */
	private static String[] session(String name) throws Exception {
		// The password is sent Base64-encoded, the same way newAccount registers it.
		String phone = newAccount(name, PW);
		String[] r = call("api/sys/user/login/" + phone + "?password=" + Base64.getEncoder().encodeToString(PW.getBytes()), null);
		// The userId comes from data.userId in the login reply, and r[1] is the session cookie set
		// by that login.
		return new String[] { JSON.parseObject(r[0]).getJSONObject("data").getString("userId"), r[1], phone };
	}

	private static String[] call(String path, String cookie) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(CommonGlobal.WRITE_SERVER + path).openConnection();
		c.setRequestMethod("POST");
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		try (InputStream in = c.getInputStream()) {
			// When the reply sets no cookie, the one passed in is kept. Only the name=value part
			// before the first ';' is stored.
			String reply = new String(in.readAllBytes(), "UTF-8"), set = c.getHeaderField("Set-Cookie");
			// Every setup call must succeed, so the reply has to contain the "200" code.
			assertTrue(reply, reply.contains("\"200\""));
			return new String[] { reply, set == null ? cookie : set.split(";")[0] };
		}
	}

	/** from asks to, to accepts, on the server. */
	private static void befriend(String[] from, String[] to) throws Exception {
		// from's session sends the request to to's id, and then to's session accepts from's id.
		// The accept needs the request to exist first.
		call("app/ddmarx/social/addFriend/" + to[0] + "/hi", from[1]);
		call("app/ddmarx/social/passFriend/" + from[0], to[1]);
	}

	/** The row at list position i (the header is 0): its letter title when shown, and name. */
	private static String row(ListView lv, int i) {
		// Uses the header-wrapped adapter, so position i counts the header as 0.
		View v = lv.getAdapter().getView(i, null, lv);
		View letter = v.findViewById(R.id.catalog);
		// For example, "S:name" for a row that starts a letter group, and just "name" for the rows
		// after it.
		return (letter.getVisibility() == View.VISIBLE ? text(v, R.id.catalog) + ":" : "") + text(v, R.id.tvName);
	}

	/** Search by phone -> profile -> request with a message; the other accepts; both lists show each other. */
	@Test
	public void requestAcceptedThenBothListsShowEachOther() throws Exception {
		// The suffix s keeps both names unique in this run.
		String s = newPhone().substring(7), a = "孙悟空" + s, b = "猪八戒" + s;
		String aPhone = newAccount(a, PW), bPhone = newAccount(b, PW);
		MyFriendActivity list = friends(aPhone, 0);
		QueryFriendActivity q = open(list, R.id.ivRight, QueryFriendActivity.class);
		View result = q.findViewById(R.id.llytResult);
		type(q, R.id.edtTxtPhone, bPhone);
		waitFor(() -> result.getVisibility() == View.VISIBLE);
		assertEquals(b, text(q, R.id.tvName));
		// With only ten digits, the earlier result is hidden again.
		type(q, R.id.edtTxtPhone, bPhone.substring(0, 10));
		assertEquals(View.INVISIBLE, result.getVisibility());
		type(q, R.id.edtTxtPhone, bPhone);
		waitFor(() -> result.getVisibility() == View.VISIBLE);
		PersonalDataActivity p = open(q, R.id.btnSee, PersonalDataActivity.class);
		assertEquals(b, text(p, R.id.tvName));
		AddFriendActivity add = open(p, R.id.btnAddFriend, AddFriendActivity.class);
		// Sending with an empty message is refused with this toast.
		assertEquals("请输入验证消息", clickForToast(add, R.id.tvRight));
		type(add, R.id.edtTxtMsg, "一起学习吧? 9/1 开始");
		assertEquals("好友申请已发送", clickForToast(add, R.id.tvRight));
		assertTrue(add.isFinishing());

		MyFriendActivity bList = friends(bPhone, 0);
		NewFriendActivity nf = open(bList, bList.findViewById(R.id.llytNewFriends), NewFriendActivity.class);
		ListView requests = nf.findViewById(R.id.listView);
		waitFor(() -> requests.getChildCount() == 1);
		View req = requests.getChildAt(0);
		assertEquals(a + " 一起学习吧? 9/1 开始", text(req, R.id.tvName) + " " + text(req, R.id.tvMsg));
		ShadowToast.reset();
		req.findViewById(R.id.btnAgreed).performClick();
		assertEquals("已添加" + a + "为好友", waitForToast());
		assertEquals(View.VISIBLE, req.findViewById(R.id.tvHadAdd).getVisibility());
		assertEquals(View.GONE, req.findViewById(R.id.btnAgreed).getVisibility());

		// After the acceptance, each list shows the other user as its single friend, at position 1
		// under a letter title.
		assertEquals("S:" + a, row(friends(bPhone, 1).<ListView>findViewById(R.id.lvContact), 1));
		assertEquals("Z:" + b, row(friends(aPhone, 1).<ListView>findViewById(R.id.lvContact), 1));
	}

	/** Rules: letters from pinyin (a Latin initial upper-cased, others "#" last), each letter's first row, the letter bar. */
	@Test
	public void sortedUnderLettersAndLetterBarJumps() throws Exception {
		String s = newPhone().substring(7);
		String[] me = session("唐僧" + s);
		for (String n : new String[] { "9号", "张三", "bob", "王五", "阿明", "白云", "陈晨", "邓丽", "吴用" }) {
			befriend(session(n + s), me);
		}
		MyFriendActivity list = friends(me[2], 9);
		ListView lv = list.findViewById(R.id.lvContact);
		StringBuilder rows = new StringBuilder();
		for (int i = 1; i <= 9; i++) {
			// Strips the run suffix so the expected names stay fixed.
			rows.append(row(lv, i).replace(s, "")).append(' ');
		}
		assertEquals("A:阿明 B:bob 白云 C:陈晨 D:邓丽 W:王五 吴用 Z:张三 #:9号 ", rows.toString());
		SortAdapter adapter = (SortAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// Positions here are in the unwrapped adapter, without the header: W starts at 5, '#' at
		// 8, and a letter with no friends gives -1.
		assertEquals(5, adapter.getPositionForSection('W'));
		assertEquals(8, adapter.getPositionForSection('#'));
		assertEquals(-1, adapter.getPositionForSection('E'));

		SideBar bar = list.findViewById(R.id.sidrbar);
		assertTrue(bar.getHeight() > 0);
		// Touches the middle of the third letter slot on the bar, which the test expects to be C.
		float y = (2.5f / SideBar.LETTERS.length) * bar.getHeight();
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		idle();
		assertEquals("C", text(list, R.id.tvDialog));
		assertEquals(View.VISIBLE, list.findViewById(R.id.tvDialog).getVisibility());
		// The touch scrolls the list so that C's first friend is the top child.
		assertEquals("陈晨" + s, text(lv.getChildAt(0), R.id.tvName));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, y, 0));
		// Lifting the finger hides the big letter again.
		assertEquals(View.INVISIBLE, list.findViewById(R.id.tvDialog).getVisibility());
	}

	/** Rule: only 11 digits search; an unknown number is refused and shows no result to open. */
	@Test
	public void searchNeedsElevenDigitsOfAKnownPhone() throws Exception {
		String known = newAccount("白骨精" + newPhone().substring(7), PW);
		MyFriendActivity list = friends(newAccount("哪吒" + newPhone().substring(7), PW), 0);
		QueryFriendActivity q = open(list, R.id.ivRight, QueryFriendActivity.class);
		ShadowToast.reset();
		type(q, R.id.edtTxtPhone, known.substring(0, 10));
		// The wait gives any delayed search time to run, so the assertions below prove that
		// nothing was searched.
		Thread.sleep(300);
		idle();
		assertEquals(View.INVISIBLE, q.findViewById(R.id.llytResult).getVisibility());
		assertNull(ShadowToast.getTextOfLatestToast());
		// newPhone numbers start with 139, so this number was never registered by these tests.
		type(q, R.id.edtTxtPhone, "13800000000");
		assertEquals("没有找到该用户", waitForToast());
		assertEquals(View.INVISIBLE, q.findViewById(R.id.llytResult).getVisibility());
		click(q, R.id.btnSee);
		// With no result showing, the see button starts nothing.
		assertNull(shadowOf(q).getNextStartedActivity());
	}

	/** A friend accepted here opens a chat titled with the name; 消息 lists the users the IM was told about. */
	@Test
	public void friendOpensChatAndMessagesListThem() throws Exception {
		String s = newPhone().substring(7), f = "沙悟净" + s;
		String[] me = session("唐三藏" + s);
		call("app/ddmarx/social/addFriend/" + me[0] + "/hi", session(f)[1]);
		MyFriendActivity list = friends(me[2], 0);
		NewFriendActivity nf = open(list, list.findViewById(R.id.llytNewFriends), NewFriendActivity.class);
		ListView requests = nf.findViewById(R.id.listView);
		waitFor(() -> requests.getChildCount() == 1);
		requests.getChildAt(0).findViewById(R.id.btnAgreed).performClick();
		waitFor(() -> requests.getChildAt(0).findViewById(R.id.tvHadAdd).getVisibility() == View.VISIBLE);

		list = friends(me[2], 1);
		ListView lv = list.findViewById(R.id.lvContact);
		// Position 1 is the first friend, since position 0 is the header.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		ConversationActivity chat = start(ConversationActivity.class, waitForNextActivity(list));
		assertEquals(f, text(chat, R.id.tvCenter));

		MainActivity.mHelper.showMenu();
		ConversationListActivity news = open(main, R.id.llNews, ConversationListActivity.class);
		// The conversation list is taken as the third child of the screen's root layout.
		ListView names = (ListView) ((ViewGroup) ((ViewGroup) news.findViewById(android.R.id.content)).getChildAt(0))
				.getChildAt(2);
		boolean found = false;
		for (int i = 0; i < names.getCount(); i++) {
			// Items are compared as strings against the friend's name; finding it in any row is
			// enough.
			found |= f.equals(names.getItemAtPosition(i));
		}
		assertTrue(found);
	}
}
