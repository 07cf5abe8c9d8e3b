/*
 * Shows one shared confirmation dialog that displays a phone number in large text with OK and
 * cancel buttons. OK closes the dialog and then hands the click to the caller's listener; cancel
 * only closes it. getInstance makes the single instance on first use, and each show call dismisses
 * any dialog this object still has open before building a new one.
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

public class GenderDialog {

	private static GenderDialog sInstance = null;
	/**
	 * Dialog built by the latest show call; it stays referenced after being dismissed, so cancel
	 * checks isShowing.
	 */
	private CustomDialog mDialog = null;
	
	public static GenderDialog getInstance(){
		if(sInstance == null){
			synchronized(GenderDialog.class){
				if(sInstance == null){
					sInstance = new GenderDialog();
				}
			}
		}
		return sInstance;
	}
	
	private GenderDialog(){
		
	}
	
	public void show(Context context,String phoneNum,final OnClickListener okClickListener){
		// Closes the previous dialog first, so only the newest one from this object stays on
		// screen with live listeners.
		cancel();
		// Width is MApplication.self.getWidth() minus 40, e.g. 1080 gives 1040; height wraps the
		// layout.
		mDialog = new CustomDialog(context, R.layout.dialog_code, MApplication.self.getWidth()-40, LayoutParams.WRAP_CONTENT);
		final TextView tvCancel = (TextView)mDialog.findViewById(R.id.tv_cancel);
		final TextView tvPhone = (TextView)mDialog.findViewById(R.id.tv_phone);
		final TextView tvOk = (TextView)mDialog.findViewById(R.id.tv_ok);
		tvPhone.setText(phoneNum);
		// TextView.setTextSize(float) takes scaled pixels, so this is 24sp.
		tvPhone.setTextSize(24);
		tvOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is closed before the callback runs, and okClickListener must be
				// non-null or the click throws.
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
	 * Does nothing when show was never called or the dialog is already closed.
	 */
	public void cancel(){
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
}
