// Stand-in for ShareSDK (sign-in and share service, not available here): the Wechat platform.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected String getLabel() {
		return "微信用户";
	}
}
