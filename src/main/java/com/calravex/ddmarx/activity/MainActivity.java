/*
 * Hosts the home screen and the side menu in one layout. On first creation it places the home and
 * menu fragments into their frames. A MenuHelper opens and closes the menu by showing or hiding
 * the overlay view. The helper is published in a static field so other code can open the menu. The
 * back key and taps on the overlay close the menu, and the static reference is cleared only when
 * the activity that created it is destroyed.
 */
package com.calravex.ddmarx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.fragment.ContentFragment;
import com.calravex.ddmarx.fragment.MenuFragment;
import com.calravex.library.core.BaseActivity;

/**
 * 主界面：首页(ContentFragment)，左侧菜单(MenuFragment)盖在首页上，由 mHelper 打开和关闭。
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

	/**
	 * 首页左上角按钮通过它打开菜单。指向最近创建的主界面。
	 */
	public static MenuHelper mHelper;

	// 菜单外的半透明遮罩，点击关闭菜单
	@ViewInject(R.id.slidingmenumain)
	private FrameLayout slidingmenumain;
	@ViewInject(R.id.menu_frame)
	private FrameLayout menu_frame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initWidget();
	}

	private void initWidget() {
		// A new helper replaces any earlier one, so the static field always points at the most
		// recently created MainActivity.
		mHelper = new MenuHelper();
		// After a configuration change the fragment manager has already restored both fragments,
		// so they are added only when the content frame is empty; adding them again would stack
		// duplicates.
		if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, new ContentFragment())
					.replace(R.id.menu_frame, new MenuFragment())
					.commit();
		}
		// Hides the overlay on every creation so the menu always starts closed.
		mHelper.closeMenu();
	}

	@Override
	protected void onDestroy() {
		// An older activity destroyed after a newer one has created its helper must not clear the
		// newer helper, hence the owner check.
		if (mHelper != null && mHelper.owner() == this) {
			mHelper = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// 菜单开着时，返回键先关菜单
		if (mHelper != null && mHelper.isMenuShowing()) {
			mHelper.closeMenu();
		} else {
			super.onBackPressed();
		}
	}

	@OnClick({ R.id.slidingmenumain })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slidingmenumain:
			mHelper.closeMenu();
			break;
		}
	}

	/**
	 * 显示/隐藏左侧菜单
	 */
	public class MenuHelper {

		public void showMenu() {
			slidingmenumain.setVisibility(View.VISIBLE);
		}

		public void closeMenu() {
			slidingmenumain.setVisibility(View.GONE);
		}

		public boolean isMenuShowing() {
			return slidingmenumain.getVisibility() == View.VISIBLE;
		}

		/**
		 * Lets onDestroy tell which activity instance this helper belongs to.
		 */
		MainActivity owner() {
			return MainActivity.this;
		}
	}
}
