/*
 * Bottom share sheet for five platforms whose share title, text and site name all come from the
 * string passed to show. show stores that string in a field, then wires each platform row to call
 * share with the platform's name and close the dialog; the cancel and "more" rows only close it.
 * share saves a screenshot of the activity to a timestamped file and sends it with the stored
 * title and the app link as a webpage share. Because the title lives in a field, a later show call
 * changes it for any share made afterwards from this object.
 */
package com.calravex.library.module.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.calravex.ddmarx.MApplication;
import com.calravex.ddmarx.R;
import com.calravex.library.dialog.CustomDialog;
import com.calravex.library.tools.ToolPicture;
import com.calravex.library.tools.ToolStorage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class TitleShareDialog {
	private CustomDialog dialog;
	/**
	 * Written by show and read by share; null until show runs.
	 */
	private String sharetitle;
	public void show(final Activity context,String sharetitle) {
		// Built anew on each show: application width less 15, content height, anchored at the
		// bottom.
		dialog = new CustomDialog(context, R.style.custom_dialog, R.layout.dialog_share, MApplication.self.getWidth() - 15, LayoutParams.WRAP_CONTENT,Gravity.BOTTOM);
		LinearLayout llytCancel = (LinearLayout) dialog.findViewById(R.id.llytCancel);
		// Stored before any row can be tapped, so share reads the title of the latest show call.
		this.sharetitle=sharetitle;
		llytCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		LinearLayout linearWX = (LinearLayout) dialog.findViewById(R.id.linear_wx);
		linearWX.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// share finishes before cancel, so the screenshot is taken while the dialog is
				// still showing.
				share(context, Wechat.NAME);
				dialog.cancel();
			}
		});

		LinearLayout linearWXFriend = (LinearLayout) dialog.findViewById(R.id.linear_wx_friend);
		linearWXFriend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share(context, WechatMoments.NAME);
				dialog.cancel();
			}
		});

		LinearLayout linearQQ = (LinearLayout) dialog.findViewById(R.id.linear_qq);
		linearQQ.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share(context, QQ.NAME);
				dialog.cancel();
			}
		});

		LinearLayout linearSina = (LinearLayout) dialog.findViewById(R.id.linear_sina);
		linearSina.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share(context, SinaWeibo.NAME);
				dialog.cancel();
			}
		});

		LinearLayout linearQzone = (LinearLayout) dialog.findViewById(R.id.linear_qzone);
		linearQzone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share(context, QZone.NAME);
				dialog.cancel();
			}
		});

		LinearLayout linearMore = (LinearLayout) dialog.findViewById(R.id.linear_more);
		linearMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offers no further platforms; tapping it just closes the sheet.
				dialog.cancel();
			}
		});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void cancel() {
		if (dialog != null) {
			dialog.cancel();
		}
	}

	private void share(Activity context, String name) {
		// Initialised again on every share, before the params are built or the platform is looked
		// up.
		ShareSDK.initSDK(context);
		ShareParams sp = new ShareParams();
		// One string fills title, text and site name, so a null title gives null in all three.
		sp.setTitle(sharetitle);
		sp.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.calravex.ddmarx");
		sp.setText(sharetitle);
		//分享图片
		Bitmap bmp = ToolPicture.takeScreenShotQQ(context);
		// Directory, prefix and current milliseconds make the name, e.g. dir/截图_<millis>.jpg, so
		// every share writes a new file and older ones stay.
		String imagePath = saveMyBitmap(ToolStorage.getAvatorDir(context)+ File.separator + "截图_"+ System.currentTimeMillis() + ".jpg", bmp);
		sp.setImagePath(imagePath);
		sp.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.calravex.ddmarx");
		sp.setSite(sharetitle);
		sp.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.calravex.ddmarx");
		sp.setShareType(Platform.SHARE_WEBPAGE);
		// Looked up by the name constant that the tapped row passed in.
		Platform platform = ShareSDK.getPlatform(name);
		
		// 设置分享事件回调
		platform.setPlatformActionListener(new PlatformActionListener() {
			// The callbacks are empty, so success, error and cancel all pass without any feedback.
			public void onCancel(Platform platform, int action) {
			}

			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
			}

			public void onError(Platform platform, int action,
					Throwable t) {

			}
		});
		// 执行图文分享
		platform.share(sp);
	}

	/**
	 * Writes the bitmap at quality 100 in PNG format and returns the path it was given, or null when the
	 * file can't be opened (the share then goes without the picture).
	 */
	private String saveMyBitmap(String bitName, Bitmap mBitmap) {
		File file = new File(bitName);
		try {
			// A failed create is ignored; opening the stream below decides whether the write
			// happens.
			file.createNewFile();
		} catch (IOException e) {
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The given path comes back even when compress, flush or close failed, since those errors
		// are only printed.
		return bitName;
	}
}
