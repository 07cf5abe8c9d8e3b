/*
 * Shows one shared two-choice dialog with a man option and a woman option, each of which closes
 * the dialog and then forwards the click to the caller's listener for that option. getInstance
 * creates the single instance lazily under a class lock, and show dismisses any dialog this object
 * still has open before building the next one, so only the latest dialog's listeners stay
 * reachable.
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

public class SexDialog {

	private static SexDialog sInstance = null;
	/**
	 * Last dialog built by show; kept after dismissal, which is why cancel checks isShowing before
	 * dismissing.
	 */
	private CustomDialog mDialog = null;
	
	public static SexDialog getInstance(){
		if(sInstance == null){
			synchronized(SexDialog.class){
				if(sInstance == null){
					sInstance = new SexDialog();
				}
			}
		}
		return sInstance;
	}
	
	private SexDialog(){
		
	}
	
	public void show(Context context,final OnClickListener manClickListener,final OnClickListener womanClickListener){
		// Without this step, repeated show calls would stack dialogs, each still wired to its own
		// listeners.
		cancel();
		// Narrower than the phone dialog: getWidth() minus 250, e.g. 1080 gives 830; height wraps
		// the layout.
		mDialog = new CustomDialog(context, R.layout.dialog_sex, MApplication.self.getWidth()-250, LayoutParams.WRAP_CONTENT);
		final TextView tvMan = (TextView)mDialog.findViewById(R.id.tvMan);
		final TextView tvWoman = (TextView)mDialog.findViewById(R.id.tvWoman);
		// tvMan goes to manClickListener and tvWoman to womanClickListener. Each listener is called
		// after the dialog closes, so neither may be null.
		tvMan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				manClickListener.onClick(v);
			}
		});
		tvWoman.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				womanClickListener.onClick(v);
			}
		});
		mDialog.show();
	}
	
	/**
	 * A no-op before the first show or once the dialog is already hidden.
	 */
	public void cancel(){
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
}
