/*
 * Lists provinces by name, one ProvinceModel per row, in the order of the list given to the
 * constructor.
 */
package com.calravex.ddmarx.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravex.ddmarx.R;
import com.calravex.ddmarx.entity.ProvinceModel;
import com.calravex.library.core.BaseListAdapter;
import com.calravex.library.core.ViewHolder;

import java.util.List;

public class SiteAdapter extends BaseListAdapter<ProvinceModel>{

	/**
	 * Keeps the constructor's list reference, and bindView reads rows from it. Changes made to
	 * that list object appear on the next bind, and because the field is public, callers can also
	 * replace it.
	 */
	public List<ProvinceModel> adapter_list;
	public SiteAdapter(Activity context, List<ProvinceModel> list) {
		super(context, list);
		this.adapter_list = list;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_site, null);
		}
		TextView address = ViewHolder.get(convertView, R.id.tvItemChooseAddress);
		
		address.setText(adapter_list.get(position).getProvince());

		return convertView;
	}

}
