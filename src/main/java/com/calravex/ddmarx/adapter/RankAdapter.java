/*
 * Shows leaderboard rows with avatar, gender icon, name, role, average score, rank, and an up
 * arrow when the rank gap is positive. Tapping the avatar opens PersonalDataActivity for that
 * row's user, passing the user id and CommonGlobal.TYPE_SEARCH_AND_RANK as extras. The exam-type
 * part of the role text comes from the signed-in user through UserManage, not from the row.
 */
package com.calravex.ddmarx.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravex.ddmarx.CommonGlobal;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.UserManage;
import com.calravex.ddmarx.activity.PersonalDataActivity;
import com.calravex.ddmarx.entity.RankEntity;
import com.calravex.ddmarx.util.SeparateUtil;
import com.calravex.library.core.BaseListAdapter;
import com.calravex.library.core.ViewHolder;
import com.calravex.library.universalimageloader.ImageLoaderUtil;

import java.util.List;

public class RankAdapter extends BaseListAdapter<RankEntity.DataEntity.Rank> {

	public RankAdapter(Activity context, List<RankEntity.DataEntity.Rank> list) {
		super(context, list);
	}

	@Override
	public View bindView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_rank, null);

		ImageView ivImg = ViewHolder.get(convertView, R.id.ivImg);
		ImageView ivSex = ViewHolder.get(convertView, R.id.ivSex);
		ImageView ivState = ViewHolder.get(convertView,
				R.id.ivState);
		TextView tvName = ViewHolder.get(convertView, R.id.tvName);
		TextView tvRole = ViewHolder.get(convertView, R.id.tvRole);
		TextView tvScore = ViewHolder.get(convertView, R.id.tvScore);
		TextView tvRank = ViewHolder.get(convertView, R.id.tvRank);

		RankEntity.DataEntity.Rank data = list.get(position);
		ImageLoaderUtil.getSmallImage(data.getImageId(), ivImg);
		// A null or empty gender leaves ivSex showing whatever image the recycled view had. "女"
		// selects the woman icon, and any other non-empty value selects the man icon.
		if (!TextUtils.isEmpty(data.getGender())) {
			if (data.getGender().equals("女")) {
				ivSex.setImageResource(R.drawable.rank_list_woman);
			} else {
				ivSex.setImageResource(R.drawable.rank_list_man);
			}
		}
		tvName.setText(data.getName());
		// The text is the signed-in user's exam type as mapped by sortType, a hyphen, then this
		// row's role as mapped by sortRole.
		tvRole.setText(SeparateUtil
				.sortType(UserManage.getUser().getExamType())
				+ "-"
				+ SeparateUtil.sortRole(data.getRole()));

		// Appending "" makes the argument a string, so setText shows it as text even when the
		// getter returns a number.
		tvScore.setText(data.getAvgScore() + "");
		tvRank.setText(data.getRank() + "");
		// A gap of zero or below hides the arrow, and any positive gap shows rank_list_up.
		if (data.getRankGap() <= 0) {
			ivState.setVisibility(View.GONE);
		} else if (data.getRankGap() > 0) {
			ivState.setVisibility(View.VISIBLE);
			ivState.setImageResource(R.drawable.rank_list_up);
		}

		ivImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The list is read again when the tap happens, so the id comes from whatever item
				// sits at this position at that moment.
				bundle.putString("userID", list.get(position).getUserId());
				bundle.putInt("type", CommonGlobal.TYPE_SEARCH_AND_RANK);
				intent.setClass(mContext, PersonalDataActivity.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

}
