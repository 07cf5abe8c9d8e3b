/*
 * Binds article rows: the current device time, the HTML-rendered title and description, the
 * article's month and day, and a picture loaded from the image server. Each row reads its own
 * ArticlesEntity for everything except the time, which is taken fresh on every bind.
 */
package com.calravex.ddmarx.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravex.ddmarx.CommonGlobal;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.entity.ArticlesEntity;
import com.calravex.library.core.BaseListAdapter;
import com.calravex.library.core.ViewHolder;
import com.calravex.library.tools.ToolDateTime;
import com.calravex.library.universalimageloader.ImageLoaderUtil;

import java.util.List;

public class MaYuanAdapter extends BaseListAdapter<ArticlesEntity>{

	public MaYuanAdapter(Activity context, List<ArticlesEntity> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		
		if(null == convertView)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_everyday_mayuan, null);
		
		TextView tvNowDate = ViewHolder.get(convertView, R.id.tvNowDate);
		TextView tvTitle = ViewHolder.get(convertView, R.id.tvTitle);
		TextView tvDate = ViewHolder.get(convertView, R.id.tvDate);
		ImageView ivImg = ViewHolder.get(convertView, R.id.ivImg);
		TextView tvContent = ViewHolder.get(convertView, R.id.tvContent);
		
		ArticlesEntity entity = list.get(position);
		// Because this is read at bind time, rows bound at different moments can show different
		// times.
		tvNowDate.setText(ToolDateTime.gainCurrentDate("yyyy-MM-dd HH:mm:ss"));
		// The title is rendered as HTML and cleared when null or empty.
		if(!TextUtils.isEmpty(entity.getTitle()))
			tvTitle.setText(Html.fromHtml(entity.getTitle()));
		else
			tvTitle.setText("");
		// For a value in year-month-day form, the limit of 3 keeps any further hyphens inside the
		// day part, and the month and day are shown with 月 and 日 after them. A value with fewer
		// than two hyphens leaves mytime too short, and indexing it throws
		// ArrayIndexOutOfBoundsException.
		String[] mytime = entity.getCreateDate().split("-",3);
		tvDate.setText(mytime[1]+"月"+mytime[2]+"日");
		// getPic() is a path relative to the image server.
		ImageLoaderUtil.imageLoader.displayImage(CommonGlobal.IMAGE_SERVER
				+ entity.getPic(), ivImg, ImageLoaderUtil.imageOptions);
		// Clearing the text when the description is empty keeps a recycled row from showing the
		// previous article's description.
		if(!TextUtils.isEmpty(entity.getDescription()))
			tvContent.setText(Html.fromHtml(entity.getDescription()));
		else
			tvContent.setText("");
		
		return convertView;
	}

}
