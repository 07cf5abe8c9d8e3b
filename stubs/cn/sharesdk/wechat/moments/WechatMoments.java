// Stand-in for ShareSDK (sign-in and share service, not available here): the WechatMoments platform.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected String getLabel() {
		return "微信用户";
	}
}
