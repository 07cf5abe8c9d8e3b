// Stand-in for ShareSDK (sign-in and share service, not available here): the SinaWeibo platform.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected String getLabel() {
		return "微博用户";
	}
}
