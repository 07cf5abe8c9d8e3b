// Stand-in for ShareSDK (sign-in and share service, not available here): the QQ platform.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected String getLabel() {
		return "QQ用户";
	}
}
