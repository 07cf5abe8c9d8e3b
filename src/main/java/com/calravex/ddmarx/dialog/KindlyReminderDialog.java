/*
 * Shows one confirm dialog at a time through a shared instance created on first use. Each call to
 * show dismisses any dialog still open, then builds a new one four fifths of the screen wide with
 * the given message. OK dismisses the dialog and then runs the caller's listener; cancel only
 * dismisses.
 */
package com.calravex.ddmarx.dialog;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.calravex.ddmarx.MApplication;
import com.calravex.ddmarx.R;
import com.calravex.library.dialog.CustomDialog;

/**
 * "温馨提示"确认框：显示一句话，确定后关闭并执行 okClickListener，取消只关闭。
 */
public class KindlyReminderDialog {

	private static KindlyReminderDialog sInstance = null;
	private CustomDialog mDialog = null;

	public static KindlyReminderDialog getInstance() {
		if (sInstance == null) {
			synchronized (KindlyReminderDialog.class) {
				if (sInstance == null) {
					sInstance = new KindlyReminderDialog();
				}
			}
		}
		return sInstance;
	}

	private KindlyReminderDialog() {

	}

	public void show(Context context, String msg, final OnClickListener okClickListener) {
		// 先关掉还开着的上一个
		cancel();
		// The width comes from the application's screen width; for example, 1080 pixels gives 864.
		mDialog = new CustomDialog(context, R.layout.dialog_kindly_reminder, MApplication.self.getWidth() * 4 / 5,
				LayoutParams.WRAP_CONTENT);
		TextView tvContent = (TextView) mDialog.findViewById(R.id.tvContent);
		TextView tvOk = (TextView) mDialog.findViewById(R.id.tv_ok);
		TextView tvCancel = (TextView) mDialog.findViewById(R.id.tv_cancel);
		tvContent.setText(msg);
		tvOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the listener runs, so the listener finds this dialog already
				// closed.
				mDialog.dismiss();
				okClickListener.onClick(v);
			}
		});
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/**
	 * 没有显示中的对话框时什么也不做。
	 */
	public void cancel() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
