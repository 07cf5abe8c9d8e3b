/*
 * Orders friends by their sort letters in three bands: "@" first, then any other letter, then "#".
 * Within a band, friends are ordered by plain string comparison.
 */
package com.calravex.ddmarx.view.sortlist;

import com.calravex.ddmarx.entity.FriendListEntity;

import java.util.Comparator;

/**
 * 按首字母给好友排序："@" 在最前，A-Z 按字母，"#" 在最后。
 */
public class PinyinComparator implements Comparator<FriendListEntity> {

	@Override
	public int compare(FriendListEntity o1, FriendListEntity o2) {
		String s1 = letter(o1);
		String s2 = letter(o2);
		// The band difference decides first; for example, "@" against "B" gives 0 - 1 = -1.
		int r = rank(s1) - rank(s2);
		if (r != 0) {
			return r;
		}
		return s1.compareTo(s2);
	}

	private static String letter(FriendListEntity friend) {
		// A null sort letter is treated as "#", so such friends sort into the last band.
		return friend.getSortLetters() == null ? "#" : friend.getSortLetters();
	}

	/** "@" 排 0，字母排 1，"#" 排 2 */
	private static int rank(String letter) {
		if (letter.equals("@")) {
			return 0;
		}
		if (letter.equals("#")) {
			return 2;
		}
		return 1;
	}
}
