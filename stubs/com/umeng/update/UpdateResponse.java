// Stand-in for the Umeng update SDK (its update server is not available here): UpdateResponse.
package com.umeng.update;

/** 检查结果：最新版本号 */
public class UpdateResponse {

	public final String version;

	public UpdateResponse(String version) {
		this.version = version;
	}
}
