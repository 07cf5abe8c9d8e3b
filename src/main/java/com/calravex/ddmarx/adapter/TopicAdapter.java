/*
 * Shows a list of strings as rows, choosing divider views by row position. divHead appears only on
 * the first row and divBotton only on the last, while the middle divider div appears on every row
 * except the last.
 */
package com.calravex.ddmarx.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravex.ddmarx.R;
import com.calravex.library.core.BaseListAdapter;
import com.calravex.library.core.ViewHolder;

import java.util.List;

public class TopicAdapter extends BaseListAdapter<String>{

	public TopicAdapter(Activity context, List<String> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		
		if(null == convertView)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_introduction_topic, null);
		
		TextView tvMark = ViewHolder.get(convertView, R.id.tvMark);
		View divBotton = ViewHolder.get(convertView, R.id.divBotton);
		View divHead = ViewHolder.get(convertView, R.id.divHead);
		View div = ViewHolder.get(convertView, R.id.div);
		
		tvMark.setText(list.get(position));
		if(position == 0){
			divHead.setVisibility(View.VISIBLE);
			div.setVisibility(View.INVISIBLE);
		}else{
			divHead.setVisibility(View.INVISIBLE);
			div.setVisibility(View.VISIBLE);
		}
		
		// This block runs after the first one and overrides div. Row 0 of a longer list gets div
		// set INVISIBLE and then VISIBLE. A single-item list shows divHead and divBotton and hides
		// div.
		if(position == list.size()-1){
			divBotton.setVisibility(View.VISIBLE);
			div.setVisibility(View.INVISIBLE);
		}else{
			div.setVisibility(View.VISIBLE);
			divBotton.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

}
