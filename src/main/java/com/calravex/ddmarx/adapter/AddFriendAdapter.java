/*
 * Renders pending friend requests as list rows and lets the user accept one from its row. bindView
 * fills the avatar, name and message from each DataEntity. It then shows either the tvHadAdd label
 * or the accept button, depending on isFriend(). Pressing the button posts to the passFriend
 * endpoint with the requester's user id. A parsed response swaps the button for the label and
 * pushes the requester's name and avatar into the RongIM user-info cache.
 */
package com.calravex.ddmarx.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.ResponseInfo;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.entity.AddFriendEntity;
import com.calravex.library.core.BaseListAdapter;
import com.calravex.library.core.BaseResponse;
import com.calravex.library.core.ViewHolder;
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;
import com.calravex.library.tools.ToolToast;
import com.calravex.library.universalimageloader.ImageLoaderUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class AddFriendAdapter extends BaseListAdapter<AddFriendEntity.DataEntity>{

	
	public AddFriendAdapter(Activity context, List<AddFriendEntity.DataEntity> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_friend, null);
		
		final ImageView ivImg = ViewHolder.get(convertView, R.id.ivImg);
		TextView tvName = ViewHolder.get(convertView, R.id.tvName);
		TextView tvMsg = ViewHolder.get(convertView, R.id.tvMsg);
		final TextView tvHadAdd = ViewHolder.get(convertView, R.id.tvHadAdd);
		final Button btnAgreed = ViewHolder.get(convertView, R.id.btnAgreed);
		
		
		// data is final so the click listener and the response callback below can still read this
		// row's entity after bindView returns.
		final AddFriendEntity.DataEntity data = list.get(position);
		ImageLoaderUtil.getSmallImage(data.getImageId(), ivImg);
		tvName.setText(data.getName());
		tvMsg.setText(data.getContent());
		
		// Both views are set in each branch because a recycled row may arrive with the other
		// state's visibility.
		if(data.isFriend()){
			btnAgreed.setVisibility(View.GONE);
			tvHadAdd.setVisibility(View.VISIBLE);
		}else{
			btnAgreed.setVisibility(View.VISIBLE);
			tvHadAdd.setVisibility(View.GONE);
			btnAgreed.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// accept the friend request
					xHttpClient httpClient = new xHttpClient(mContext, xHttpClient.TYPE_WRITE);
					// The request path ends with the requester's user id, appended right after
					// passFriend/.
					httpClient.url.append("app/ddmarx/social/passFriend/");
					httpClient.url.append(data.getUserId());
					httpClient.post(new xResopnse() {
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							BaseResponse base = JsonUtil.parseObject(mContext, responseInfo.result, BaseResponse.class);
							
							// A null result from parseObject skips every UI change, so the button
							// stays visible and can be pressed again.
							if(base != null){
								
								ToolToast.showShort(base.getMessage());
								
								btnAgreed.setVisibility(View.GONE);
								tvHadAdd.setVisibility(View.VISIBLE);
								
								// The avatar URI is the small-image base URL with the image id
								// appended, the same image id getSmallImage used for the row
								// picture above.
								RongIM.getInstance().refreshUserInfoCache(new UserInfo(data.getUserId(), data.getName(),
										Uri.parse(ImageLoaderUtil.smallImageUrl+data.getImageId())));
							}
						}
						
					});
				}
			});
		}
		
		return convertView;
	}

}
