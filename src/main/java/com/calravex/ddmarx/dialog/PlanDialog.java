/*
 * Builds a number picker of question counts and writes the chosen count back into the caller's
 * TextView. The options are built as strings, and the one matching the target's current text is
 * preselected. OK writes the picked string, closes the dialog, then runs the listener.
 */
package com.calravex.ddmarx.dialog;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calravex.ddmarx.MApplication;
import com.calravex.ddmarx.R;
import com.calravex.library.dialog.CustomDialog;

/**
 * 选择计划题量。一套题 10 道，可选 (min+1)*10 到 max*10，每档 10 道；
 * 例如 min=0、max=5 时可选 10、20、30、40、50。max 不够时只给 (min+1)*10 一档。
 * 确定后把选中的数写进 tvTarget（只有数字），关闭，再执行 okClickListener。
 */
public class PlanDialog {

	private CustomDialog mDialog = null;

	/**
	 * @param tvTarget 显示选中题量的 TextView
	 * @param min 已完成的套数（所选题量要比它多）
	 * @param max 题库总套数
	 */
	public void show(Context context, final OnClickListener okClickListener, final TextView tvTarget, int min,
			int max) {
		// A negative min is treated as 0, so the first option is at least 10.
		int first = Math.max(min, 0) + 1;
		// At least one option always exists; for example, min=4 and max=3 give first=5 and
		// count=1, so only 50 is offered.
		int count = Math.max(max - first + 1, 1);
		final String[] values = new String[count];
		int selected = 0;
		String current = tvTarget.getText().toString().trim();
		for (int i = 0; i < count; i++) {
			values[i] = Integer.toString((first + i) * 10);
			// If the target's text matches no option, selected stays 0 and the first value is
			// preselected.
			if (values[i].equals(current)) {
				selected = i;
			}
		}

		mDialog = new CustomDialog(context, R.layout.activity_plan_exercises_chice,
				MApplication.self.getWidth() * 4 / 5, LayoutParams.WRAP_CONTENT);
		final NumberPicker picker = (NumberPicker) mDialog.findViewById(R.id.valuepicker);
		Button btnOk = (Button) mDialog.findViewById(R.id.btn_isOK);
		Button btnCancel = (Button) mDialog.findViewById(R.id.btn_cancel);
		picker.setMinValue(0);
		// The picker works on indexes 0 to count-1 with values as labels, so getValue returns an
		// index into values, not the count itself.
		picker.setMaxValue(count - 1);
		picker.setDisplayedValues(values);
		picker.setWrapSelectorWheel(false);
		picker.setValue(selected);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tvTarget.setText(values[picker.getValue()]);
				mDialog.dismiss();
				okClickListener.onClick(v);
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}
}
