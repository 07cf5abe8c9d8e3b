/*
 * Adapts a friend list for a list view, showing each row's name and avatar and a letter header on
 * the first row of each letter group. getSectionForPosition decides a row's group, and
 * getPositionForSection finds the first row of a group, which can also serve to scroll to a chosen
 * letter.
 */
package com.calravex.ddmarx.view.sortlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravex.ddmarx.R;
import com.calravex.ddmarx.entity.FriendListEntity;
import com.calravex.library.core.ViewHolder;
import com.calravex.library.universalimageloader.ImageLoaderUtil;

import java.util.List;

/**
 * 按首字母分组的好友列表。列表须已按 PinyinComparator 排好，每组第一行上方显示字母标题。
 */
public class SortAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<FriendListEntity> list;

	public SortAdapter(Context context, List<FriendListEntity> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_new_friend, null);
		}
		// ViewHolder caches these lookups in the row's tag, so recycled rows skip findViewById.
		TextView tvLetter = ViewHolder.get(convertView, R.id.catalog);
		ImageView ivImg = ViewHolder.get(convertView, R.id.ivImg);
		TextView tvName = ViewHolder.get(convertView, R.id.tvName);

		FriendListEntity friend = list.get(position);
		// 本组第一行显示字母标题，其余行隐藏
		if (position == getPositionForSection(getSectionForPosition(position))) {
			tvLetter.setVisibility(View.VISIBLE);
			tvLetter.setText(friend.getSortLetters());
		} else {
			tvLetter.setVisibility(View.GONE);
		}
		tvName.setText(friend.getName());
		// The avatar is loaded by image id into the recycled ImageView on every bind, so a reused
		// row gets the current friend's picture.
		ImageLoaderUtil.getSmallImage(friend.getImageId(), ivImg);
		return convertView;
	}

	/**
	 * 某行所在组的首字母（字符值）。
	 */
	public int getSectionForPosition(int position) {
		String letters = list.get(position).getSortLetters();
		if (letters == null || letters.length() == 0) {
			// Rows whose letters are null or empty fall into the '#' section.
			return '#';
		}
		// Returns the first char in uppercase as an int; for example, "b" gives 'B', which is 66.
		return letters.toUpperCase().charAt(0);
	}

	/**
	 * 以 section 为首字母的第一行的位置；没有这一组时返回 -1。
	 */
	public int getPositionForSection(int section) {
		// A linear scan from the top, repeated for every row that getView binds. The first match
		// is the group's header row only if equal sections sit next to each other, which is why
		// the list must be sorted.
		for (int i = 0; i < getCount(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}
}
