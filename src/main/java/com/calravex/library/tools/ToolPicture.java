/*
 * Captures the current activity window as a bitmap without the status bar. It draws the decor view
 * into a full-size ARGB_8888 bitmap, first measuring and laying the view out at screen size if it
 * has no size yet. It then cuts off the top rows that the visible display frame reports above its
 * top edge.
 */
package com.calravex.library.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 截图
 */
public class ToolPicture {

	/**
	 * 截取当前界面（去掉状态栏）
	 */
	public static Bitmap takeScreenShotQQ(Context context) {
		View view = ((Activity) context).getWindow().getDecorView();
		int width = view.getWidth();
		int height = view.getHeight();
		if (width <= 0 || height <= 0) {
			// 还没布局时按屏幕大小画
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			width = dm.widthPixels;
			height = dm.heightPixels;
			view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, width, height);
		}
		Bitmap full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(full));

		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		// A top inset of 0, or one not less than the height, returns the whole bitmap uncropped.
		if (statusBarHeight <= 0 || statusBarHeight >= height) {
			return full;
		}
		Bitmap shot = Bitmap.createBitmap(full, 0, statusBarHeight, width, height - statusBarHeight);
		// createBitmap can return the source bitmap itself, which must not be recycled while it is
		// being returned.
		if (shot != full) {
			full.recycle();
		}
		return shot;
	}
}
