// Stand-in for ShareSDK (sign-in and share service, not available here): the QZone platform.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected String getLabel() {
		return "QQ用户";
	}
}
