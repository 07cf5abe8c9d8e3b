/*
 * Draws a vertical letter index as a custom View and turns touch positions into letter picks.
 * onDraw splits the height into equal cells, one per LETTERS entry, and highlights the cell at
 * choose. onTouchEvent maps the finger's y to a cell, updates choose and calls invalidate. The
 * drawing and the touch mapping share one cell layout, so changing LETTERS changes both together.
 */
package com.calravex.ddmarx.view.sortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 好友列表右侧的字母索引条：竖排 A-Z 和 #。手指按住滑动时，每换一个字母就回调一次监听，
 * 并在 setTextView 给的 TextView 里显示这个字母，抬起后隐藏。
 */
public class SideBar extends View {

	/**
	 * There are 27 entries, with "#" last. Their order sets both the drawn position and the letter
	 * a touch selects.
	 */
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/** 当前按住的字母下标，-1 表示没有 */
	private int choose = -1;
	private final Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 显示当前字母的 TextView（通常在列表中间，平时隐藏）。
	 */
	public void setTextView(TextView textDialog) {
		this.mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		if (height == 0) {
			return;
		}
		// For example, a bar 540 pixels tall gives 540 / 27 = 20 pixels per cell.
		float singleHeight = (float) height / LETTERS.length;
		float maxSize = 14 * getResources().getDisplayMetrics().scaledDensity;
		paint.setAntiAlias(true);
		// Text is 80% of a cell, capped at 14 scaled pixels so that a tall bar does not get
		// oversized letters. In the 20-pixel example that is 16 pixels unless the cap is lower.
		paint.setTextSize(Math.min(singleHeight * 0.8f, maxSize));
		for (int i = 0; i < LETTERS.length; i++) {
			if (i == choose) {
				paint.setColor(Color.parseColor("#2F7FD8"));
				paint.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				paint.setColor(Color.parseColor("#666666"));
				paint.setTypeface(Typeface.DEFAULT);
			}
			float xPos = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// 文字基线放在每格偏下的位置，使字母在格子里大致居中
			float yPos = singleHeight * i + singleHeight * 0.8f;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Maps y to a cell index. For example, y = 205 on a 540-pixel bar gives 205 / 540 × 27 =
		// 10.25, which truncates to 10, "K". A y above the top or below the bottom falls outside
		// 0..26.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		// Release or cancel clears the highlight and hides the letter view, but it does not call
		// the listener.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		// A translucent dark background shows while the finger is down and is cleared on release.
		setBackgroundColor(Color.parseColor("#33000000"));
		// The callback fires only when the cell changes, so dragging within one letter does not
		// repeat it. Out-of-range indexes are ignored.
		if (c != choose && c >= 0 && c < LETTERS.length) {
			choose = c;
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(LETTERS[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			invalidate();
		}
		// The method always consumes the event, so the bar keeps receiving the move and up events
		// of the same gesture.
		return true;
	}

	/**
	 * 按住的字母改变时回调。
	 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
