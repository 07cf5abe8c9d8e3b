// Stand-in for ShareSDK (sign-in and share service, not available here): Platform.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

/**
 * 平台。showUser 在本机生成一次身份（token 固定不变，服务器下次能认出），之后 isValid 为 true；
 * share 直接报告完成。回调都在主线程。
 */
public abstract class Platform {

	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private static final String PREFS_NAME = "sharesdk_identity";

	private PlatformActionListener listener;

	public abstract String getName();

	/** 本平台在界面上的叫法，用于生成昵称 */
	protected abstract String getLabel();

	public PlatformDb getDb() {
		return new PlatformDb(ShareSDK.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE),
				getName());
	}

	public boolean isValid() {
		return getDb().getToken().length() > 0;
	}

	/**
	 * Empty here, so the flag has no effect; in ShareSDK, passing true turns off sign-in through
	 * the platform's own app.
	 */
	public void SSOSetting(boolean disabled) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void showUser(String account) {
		PlatformDb db = getDb();
		if (db.getToken().length() == 0) {
			String token = UUID.randomUUID().toString().replace("-", "");
			db.put(token, getName() + "_" + token.substring(0, 12), getLabel() + token.substring(0, 4));
		}
		final HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("nickname", db.getUserName());
		res.put("figureurl", db.getUserIcon());
		complete(ACTION_USER_INFOR, res);
	}

	/**
	 * Sends nothing and reports success, unlike ShareSDK, which passes the content to the
	 * platform.
	 */
	public void share(ShareParams params) {
		complete(ACTION_SHARE, new HashMap<String, Object>());
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, action, res);
			}
		});
	}

	/** 分享内容 */
	public static class ShareParams {
		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setImagePath(String imagePath) {
			params.put("imagePath", imagePath);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setSite(String site) {
			params.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			params.put("siteUrl", siteUrl);
		}

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}
	}
}
