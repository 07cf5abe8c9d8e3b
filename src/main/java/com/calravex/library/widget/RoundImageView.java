/*
 * Draws the view's drawable as a circle. onDraw turns the drawable into a bitmap,
 * getCroppedRoundBitmap takes its centre square, scales it to the largest circle that fits inside
 * the padding and makes everything outside that circle transparent, and onDraw then draws the
 * result centred in the content area. A new output bitmap is built on every draw. With no drawable
 * or no room, the plain ImageView drawing runs instead.
 */
package com.calravex.library.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 把图片画成圆形的 ImageView
 */
public class RoundImageView extends ImageView {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Padding can leave a zero or negative content size; then there is nothing to crop, so the
		// normal ImageView path draws.
		if (drawable == null || width <= 0 || height <= 0) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = toBitmap(drawable);
		// toBitmap gives null only when neither the drawable's intrinsic size nor the view size is
		// positive.
		if (bitmap == null) {
			super.onDraw(canvas);
			return;
		}
		// The diameter follows the shorter side. For example, a 200x120 content area gives radius
		// 60 and a 120x120 circle.
		int radius = Math.min(width, height) / 2;
		Bitmap round = getCroppedRoundBitmap(bitmap, radius);
		// Centres the circle in the content area. With the 200x120 example, left is paddingLeft +
		// 100 - 60 = paddingLeft + 40 and top is paddingTop + 60 - 60 = paddingTop.
		float left = getPaddingLeft() + width / 2f - radius;
		float top = getPaddingTop() + height / 2f - radius;
		// super.onDraw is skipped on this path, so the image matrix from scaleType is not applied;
		// only the centre-square crop decides what shows.
		canvas.drawBitmap(round, left, top, null);
	}

	/**
	 * A BitmapDrawable hands back its own bitmap without copying. Any other drawable is rendered
	 * into a new ARGB_8888 bitmap.
	 */
	private Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size report -1 or 0, so the view's full size is used
		// instead.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 取图片中间的正方形，缩放到直径 2 * radius，裁成圆形（圆外透明）
	 */
	public Bitmap getCroppedRoundBitmap(Bitmap bmp, int radius) {
		int diameter = radius * 2;
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int side = Math.min(w, h);
		// Centre square of the source. For example, a 300x200 bitmap gives side 200 and src (50,
		// 0, 250, 200).
		Rect src = new Rect((w - side) / 2, (h - side) / 2, (w - side) / 2 + side, (h - side) / 2 + side);
		Rect dst = new Rect(0, 0, diameter, diameter);

		Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		// Starts from fully transparent pixels, so anything outside the circle stays see-through.
		canvas.drawARGB(0, 0, 0, 0);
		// The circle must be drawn first: it is the destination that SRC_IN masks against.
		// Anti-aliasing softens its edge.
		canvas.drawCircle(radius, radius, radius, paint);
		// SRC_IN keeps the bitmap's pixels only where the circle has alpha. Swapping the order of
		// these two draws would leave the square image unmasked.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bmp, src, dst, paint);
		return output;
	}
}
