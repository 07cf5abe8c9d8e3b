// Stand-in for ShareSDK (sign-in and share service, not available here): ShareSDK entry point.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	private static Context context;

	public static void initSDK(Context ctx) {
		// Only keeps the context; ShareSDK's initSDK also reads the app key and platform settings.
		context = ctx.getApplicationContext();
	}

	static Context getContext() {
		if (context == null) {
			throw new IllegalStateException("ShareSDK.initSDK 尚未调用");
		}
		return context;
	}

	/** 按 NAME 取平台，未知名字为 null */
	public static Platform getPlatform(String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat();
		}
		if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments();
		}
		if (QQ.NAME.equals(name)) {
			return new QQ();
		}
		if (QZone.NAME.equals(name)) {
			return new QZone();
		}
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo();
		}
		return null;
	}
}
