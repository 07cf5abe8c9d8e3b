/*
 * Shows server images by id through Universal Image Loader. Each id is appended to smallImageUrl
 * on the image server, and the image is loaded with memory and disk caching. It is shown either
 * plain at RGB_565 or cropped to a circle for avatars. Empty ids return early, so the view keeps
 * whatever it already shows.
 */
package com.calravex.library.universalimageloader;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.calravex.ddmarx.CommonGlobal;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * 图片加载（ImageLoader 由 MApplication 初始化）
 */
public class ImageLoaderUtil {

	/**
	 * getInstance returns the library's single shared loader.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();

	/** 普通图片 */
	public static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/** 圆形图片（头像） */
	public static DisplayImageOptions roundOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.displayer(new CircleBitmapDisplayer())
			.build();

	/** 按图片 id 下载图片的地址前缀 */
	public static String smallImageUrl = CommonGlobal.IMAGE_SERVER + "api/sys/picture/download/";

	/**
	 * 圆形显示图片 id 对应的图片；id 为空时控件保持原图
	 */
	public static void getRoundImage(String imageId, ImageView imageView) {
		if (TextUtils.isEmpty(imageId)) {
			return;
		}
		// An id of "abc" loads smallImageUrl followed by "abc".
		imageLoader.displayImage(smallImageUrl + imageId, imageView, roundOptions);
	}

	/**
	 * 显示图片 id 对应的图片；id 为空时控件保持原图
	 */
	public static void getSmallImage(String imageId, ImageView imageView) {
		if (TextUtils.isEmpty(imageId)) {
			return;
		}
		imageLoader.displayImage(smallImageUrl + imageId, imageView, imageOptions);
	}
}
