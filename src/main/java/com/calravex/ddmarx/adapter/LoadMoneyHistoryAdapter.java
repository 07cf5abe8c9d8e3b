/*
 * Lists balance history entries. Each row shows the entry's date and time joined by two spaces, an
 * operation label and a signed amount. The circle2 view appears only on the last row.
 */
package com.calravex.ddmarx.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravex.ddmarx.R;
import com.calravex.ddmarx.entity.HistorysEntity;
import com.calravex.library.core.BaseListAdapter;
import com.calravex.library.core.ViewHolder;

import java.util.List;

public class LoadMoneyHistoryAdapter extends BaseListAdapter<HistorysEntity> {

	public LoadMoneyHistoryAdapter(Activity context, List<HistorysEntity> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_balance, null);
		}
		
		HistorysEntity entity = list.get(position);
		TextView tvTime = ViewHolder.get(convertView, R.id.tvTime);
		TextView tvBottom = ViewHolder.get(convertView, R.id.circle2);
		TextView tvOperateType = ViewHolder.get(convertView, R.id.tvOperateType);
		TextView tvAmount = ViewHolder.get(convertView, R.id.tvAmount);
		
		tvTime.setText(entity.getCreateDate()+"  "+entity.getCreateTime());
		
		if(position == list.size()-1)
			tvBottom.setVisibility(View.VISIBLE);
		else
			tvBottom.setVisibility(View.GONE);
		
		// getOperateType() must hold a decimal integer string; otherwise parseInt throws
		// NumberFormatException and the row is not bound.
		int operateType = Integer.parseInt(entity.getOperateType());
		// Values 1, 2 and 3 map to fixed labels, and any other value leaves tvOperateType's text
		// as it was. For example, operateType 1 with amount 50 shows "+50", while 3 with the same
		// amount shows "-50".
		switch (operateType) {
		case 1:
			tvOperateType.setText("充值");
			break;
		case 2:
			tvOperateType.setText("去错");
			break;
		case 3:
			tvOperateType.setText("选答案");
			break;

		default:
			break;
		}
		// 充值为收入，其余为支出
		tvAmount.setText((operateType == 1 ? "+" : "-")+entity.getAmount());
		
		
		return convertView;
	}

}
