/*
 * Shows each group's name and count as a row, styled by the row's place in the list. The first
 * title is blue and the others black, and the two divider views differ for the first and last
 * rows. A null or empty name is shown as a fixed placeholder label.
 */
package com.calravex.ddmarx.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravex.ddmarx.R;
import com.calravex.ddmarx.entity.GroupEntity;
import com.calravex.library.core.BaseListAdapter;
import com.calravex.library.core.ViewHolder;

import java.util.List;

public class GroupAdapter extends BaseListAdapter<GroupEntity>{

	public GroupAdapter(Activity context, List<GroupEntity> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group, null);
		
		TextView tvTitle = ViewHolder.get(convertView, R.id.tvTitle);
		TextView tvNum = ViewHolder.get(convertView, R.id.tvNum);
		View bottom = ViewHolder.get(convertView, R.id.divBottom);
		View laster = ViewHolder.get(convertView, R.id.divLaster);
		
		GroupEntity entity = list.get(position);
		if(TextUtils.isEmpty(entity.getName())){
			tvTitle.setText("未归类题型");
		}else{
			tvTitle.setText(entity.getName());
		}
		
		tvNum.setText(entity.getCount());
		// The colour is set in both branches because a recycled row keeps whatever colour it had
		// before.
		if(position == 0){
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.txt_blue));
		}else{
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		
		// With a single item, position 0 is also the last position, so bottom is hidden and laster
		// is shown.
		if(position == 0 || position == list.size()-1){
			bottom.setVisibility(View.GONE);
		}else{
			bottom.setVisibility(View.VISIBLE);
		}
		
		if(position == list.size()-1){
			laster.setVisibility(View.VISIBLE);
		}else{
			laster.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
