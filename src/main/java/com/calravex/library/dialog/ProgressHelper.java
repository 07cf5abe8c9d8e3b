/*
 * Keeps a single progress dialog per helper instance, tied to the context it was last shown with.
 */
package com.calravex.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.calravex.ddmarx.R;

/**
 * 等待框：show 显示（已显示时只换文字），cancel 关闭
 */
public class ProgressHelper {

	private static final String DEFAULT_MESSAGE = "加载中...";

	private Dialog dialog;
	/** 对话框所属的界面 */
	private Context owner;

	public void show(Context context) {
		show(context, DEFAULT_MESSAGE, true);
	}

	public void show(Context context, String message) {
		show(context, message, true);
	}

	/**
	 * @param cancelable 返回键能否关闭
	 */
	public void show(Context context, String message, boolean cancelable) {
		// 换了界面就重建，对话框总挂在当前界面上
		if (dialog == null || owner != context) {
			// Dismisses any old dialog before the new one replaces it, so a dialog for another
			// screen is not left showing.
			cancel();
			owner = context;
			dialog = new Dialog(context, R.style.CustomProgressDialog);
			dialog.setContentView(R.layout.dialog_progress);
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.setCancelable(cancelable);
		TextView tvContent = (TextView) dialog.findViewById(R.id.txv_dialog_progress_content);
		tvContent.setText(message);
		// show is skipped when the dialog is already visible, so repeated calls only update the
		// text and the cancelable flag.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void cancel() {
		// The Dialog object is kept after dismissal, so a later show with the same context reuses
		// it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
