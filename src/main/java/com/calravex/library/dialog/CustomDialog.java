package com.calravex.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.calravex.ddmarx.R;

/**
 * 按给定布局、宽高和位置显示的对话框
 */
public class CustomDialog extends Dialog {

	/**
	 * 默认样式，居中显示
	 */
	public CustomDialog(Context context, int layout, int width, int height) {
		this(context, R.style.custom_dialog, layout, width, height, Gravity.CENTER);
	}

	/**
	 * @param style   对话框样式
	 * @param layout  内容布局
	 * @param width   宽（像素或 LayoutParams 常量）
	 * @param height  高
	 * @param gravity 窗口位置，如 Gravity.BOTTOM
	 */
	public CustomDialog(Context context, int style, int layout, int width, int height, int gravity) {
		super(context, style);
		setContentView(layout);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = width;
		params.height = height;
		params.gravity = gravity;
		window.setAttributes(params);
	}
}
