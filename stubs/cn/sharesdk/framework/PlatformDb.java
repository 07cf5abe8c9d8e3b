// Stand-in for ShareSDK (sign-in and share service, not available here): PlatformDb, the platform's local identity.
package cn.sharesdk.framework;

import android.content.SharedPreferences;

/** 平台身份，保存在本机 SharedPreferences，键以平台名开头 */
public class PlatformDb {

	private final SharedPreferences prefs;
	private final String platform;

	PlatformDb(SharedPreferences prefs, String platform) {
		this.prefs = prefs;
		this.platform = platform;
	}

	public String getToken() {
		return prefs.getString(platform + "_token", "");
	}

	public String getUserId() {
		return prefs.getString(platform + "_userId", null);
	}

	public String getUserName() {
		return prefs.getString(platform + "_userName", "");
	}

	public String getUserIcon() {
		return prefs.getString(platform + "_userIcon", "");
	}

	void put(String token, String userId, String userName) {
		// Always stores an empty icon here; ShareSDK's PlatformDb keeps the avatar address the
		// platform sends.
		prefs.edit().putString(platform + "_token", token).putString(platform + "_userId", userId)
				.putString(platform + "_userName", userName).putString(platform + "_userIcon", "").commit();
	}
}
