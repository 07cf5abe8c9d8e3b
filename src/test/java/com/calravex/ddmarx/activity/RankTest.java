/*
 * Runs the leaderboard flow under Robolectric. A fresh account logs in and opens the rank screen
 * from home, and every laid-out row is checked for rank numbers counting from 1 and scores that
 * never rise, with fixed fields checked for one named user. A row view is then bound again through
 * the adapter to show that the rising arrow is cleared when a view is reused. Last, the flow
 * follows the avatar click to the profile and its add-friend button, checking that the same user
 * id is carried through.
 */
package com.calravex.ddmarx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.calravex.ddmarx.AppTest;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.entity.FriendEntity;
import com.calravex.ddmarx.entity.RankEntity;

import org.junit.Test;

public class RankTest extends AppTest {

	/**
	 * Returns the drawable resource id the ImageView's image was created from, so icons compare
	 * against R.drawable ids rather than pixels.
	 */
	private static int icon(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** 排名 opens the leaderboard in rank order; an avatar opens that user's profile, whose button leads to AddFriendActivity. */
	@Test
	public void leaderboardToProfileToAddFriend() throws Exception {
		// Part of a new phone number goes into the name so each run registers a distinct account.
		MainActivity main = logIn(newAccount("看榜" + newPhone().substring(6), "rank#123"), "rank#123");
		click(main, R.id.tvRank);
		RankActivity rank = start(RankActivity.class, waitForNextActivity(main));
		ListView list = rank.findViewById(R.id.listView);
		// populateItems only lays out rows the adapter already holds, so the test waits for at
		// least five entries first.
		waitFor(() -> list.getAdapter().getCount() >= 5);
		shadowOf(list).populateItems();
		View rising = null;
		// Starting at the largest double lets the first row pass the order check; scores 30, 30,
		// 20 pass, while 20 followed by 30 fails.
		double last = Double.MAX_VALUE;
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			assertEquals("" + (i + 1), text(row, R.id.tvRank));
			double score = Double.parseDouble(text(row, R.id.tvScore));
			assertTrue(score <= last);
			last = score;
			if (text(row, R.id.tvName).equals("学习委员")) {
				assertEquals("期末考试-初学者", text(row, R.id.tvRole));
				assertEquals(R.drawable.rank_list_woman, icon(row, R.id.ivSex));
				assertEquals(View.GONE, row.findViewById(R.id.ivState).getVisibility());
			}
			if (text(row, R.id.tvName).equals("进步之星")) {
				rising = row;
			}
		}
		assertEquals(View.VISIBLE, rising.findViewById(R.id.ivState).getVisibility());
		assertEquals(R.drawable.rank_list_up, icon(rising, R.id.ivState));
		// a row that held the rising arrow, bound again to a row whose rank stayed
		((RankEntity.DataEntity.Rank) list.getAdapter().getItem(0)).setRankGap(0);
		View reused = list.getAdapter().getView(0, list.getAdapter().getView(list.indexOfChild(rising), null, list), list);
		assertEquals(View.GONE, reused.findViewById(R.id.ivState).getVisibility());

		rising.findViewById(R.id.ivImg).performClick();
		Intent in = waitForNextActivity(rank);
		PersonalDataActivity data = start(PersonalDataActivity.class, in);
		waitFor(() -> text(data, R.id.tvName).equals("进步之星"));
		click(data, R.id.btnAddFriend);
		Intent add = waitForNextActivity(data);
		FriendEntity.DataEntity friend = (FriendEntity.DataEntity) add.getSerializableExtra("friend_user");
		// Joining class name and user id checks the target activity and the friend's id in one
		// assertion; the id comes from the intent that opened the profile.
		assertEquals(AddFriendActivity.class.getName() + in.getStringExtra("userID"), add.getComponent().getClassName() + friend.getUserId());
	}
}
