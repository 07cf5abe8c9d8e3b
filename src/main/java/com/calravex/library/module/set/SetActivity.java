/*
 * Settings screen that shows the app version and the cache size, and routes taps to going back,
 * changing the password, clearing the cache after a confirmation, checking for an update through
 * Umeng, or logging out. onCreate injects the views and then fills them. The cache size is read
 * again after each clearing, so the label follows the directory. One progress indicator field is
 * shown before the cache clear and the update check, and cancelled when each ends.
 */
package com.calravex.library.module.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.UserManage;
import com.calravex.ddmarx.dialog.KindlyReminderDialog;
import com.calravex.library.config.SysEnv;
import com.calravex.library.core.BaseActivity;
import com.calravex.library.dialog.ProgressHelper;
import com.calravex.library.module.login.FindPasswordActivity;
import com.calravex.library.module.login.LoginActivity;
import com.calravex.library.tools.ToolDataClean;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

@ContentView(R.layout.activity_set)
public class SetActivity extends BaseActivity{
	@ViewInject(R.id.ivLeft)
	private ImageView ivLeft;
	@ViewInject(R.id.tvCenter)
	private TextView tvCenter;
	@ViewInject(R.id.tvCacheSize)
	private TextView tvCacheSize;
	@ViewInject(R.id.tvRelease)
	private TextView tvRelease;
	@ViewInject(R.id.btnExit)
	private Button btnExit;
	@ViewInject(R.id.llytChangePassword)
	private LinearLayout llytChangePassword;
	
	/**
	 * Shared by the cache-clearing and update-check paths; each path shows it and cancels it
	 * itself.
	 */
	private ProgressHelper progressHelper = new ProgressHelper();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the ViewInject fields and binds the OnClick handler, so it must run before
		// initWidget and initDate touch those fields.
		ViewUtils.inject(this);
		
		initWidget();
		initDate();
	}
	
	/**
	 * 控件初始化
	 */
	private void initWidget() {
		tvCenter.setText("设置");
		tvRelease.setText(SysEnv.APP_VERSION);
	}
	
	/**
	 * 数据初始化
	 */
	public void initDate() {
		getCacheSize();
	}
	
	/**
	 * 加载缓存大小
	 */
	private void getCacheSize() {
		String cacheSize = "";
		try {
			cacheSize = ToolDataClean.getCacheSize(getCacheDir());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When reading the size throws, cacheSize stays the empty string, so the label is blanked
		// rather than left with an old value.
		tvCacheSize.setText(cacheSize);
	}
	
	@OnClick({R.id.ivLeft,R.id.llytChangePassword,R.id.llCache,R.id.llytUpdate,R.id.btnExit})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivLeft:
				finish();
				break;
			case R.id.llytChangePassword:
				Bundle bundle = new Bundle();
				bundle.putString("type", "2");
				skipActivity(act, FindPasswordActivity.class, bundle);
				break;
			case R.id.llCache:
				KindlyReminderDialog.getInstance().show(act, "你确定要清除缓存吗?", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clearing and re-reading the size run synchronously inside the confirm
						// callback, and the indicator is cancelled straight after.
						progressHelper.show(act, "正在清除缓存，请稍等...", true);
						ToolDataClean.cleanCustomCache(getCacheDir().getAbsolutePath());
						getCacheSize();
						progressHelper.cancel();
					}
				});
				break;
			case R.id.llytUpdate:
				progressHelper.show(act, "正在检查...", true);
				// Auto popup is turned off so only this listener decides what the user sees; the
				// listener is set before update is called so the result reaches it.
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
						switch (updateStatus) {
							case 1: // has no update
								Toast.makeText(act, "目前已是最新版本", Toast.LENGTH_SHORT).show();
								break;
							case 0: // has update
								UmengUpdateAgent.showUpdateDialog(act, updateInfo);
								break;
							case 3: // time out
								Toast.makeText(act, "连接超时", Toast.LENGTH_SHORT).show();
								break;
							case 2: // none wifi
								UmengUpdateAgent.showUpdateDialog(act, updateInfo);
								break;
							default:
								break;
						}
						// Runs after every status, unlisted ones included, so the indicator does
						// not stay up whatever comes back.
						progressHelper.cancel();
					}
				});
				UmengUpdateAgent.update(this);
				break;
			case R.id.btnExit:
				UserManage.clear();
				Intent intent = new Intent();
				intent.putExtra("close", "close");
				// Result code 1 with the "close" extra tells the calling activity that the user
				// logged out; the login screen is started before this one finishes.
				setResult(1,intent);
				showActivity(act, LoginActivity.class);
				finish();
				break;
			default:
				break;
		}
	}
}
