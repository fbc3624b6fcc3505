/*
 * Drawable that fills its whole bounds as a circle in the background paint, then draws a filled
 * pie slice over it from the top whose sweep is the progress times 360 degrees; both paints start
 * red until setColor or setBackGroundColor change them.
 */
package com.qq.reader.liveshow.views.customviews;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CircleProgressDrawable extends Drawable {
	private RectF mRectF;
	private Paint mPaint;
	private Paint mBackGroundPaint;
	private float mDegreeProgress = 0;

	public CircleProgressDrawable() {
		init();
	}

	private void init() {
		mRectF = new RectF();
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.RED);

		mBackGroundPaint = new Paint();
		mBackGroundPaint.setStyle(Paint.Style.FILL);
		mBackGroundPaint.setAntiAlias(true);
		mBackGroundPaint.setColor(Color.RED);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		mRectF.set(bounds.left, bounds.top, bounds.right, bounds.bottom);

		canvas.drawArc(mRectF, 0, 360, true, mBackGroundPaint);

		// Start angle 270 is twelve o'clock in Canvas angles and useCenter true makes a wedge,
		// e.g. progress 0.25 sweeps 90 degrees clockwise to three o'clock.
		canvas.drawArc(mRectF, 270, mDegreeProgress, true, mPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		mBackGroundPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
		mBackGroundPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Looks only at the foreground paint's alpha: 0 gives -2 (PixelFormat.TRANSPARENT), 255
		// gives -1 (OPAQUE), anything else -3 (TRANSLUCENT).
		int opacity = this.mPaint.getColor() >>> 24;
		switch (opacity) {
		case 0:
			return -2;
		case 255:
			return -1;
		}
		return -3;
	}

	public float getProgress() {
		return mDegreeProgress / 360;
	}

	public void setProgress(float progress) {
		// The fraction is scaled to degrees without clamping, and invalidateSelf asks the host to
		// redraw.
		mDegreeProgress = progress * 360;
		invalidateSelf();
	}

	public void setColor(int color) {
		mPaint.setColor(color);
	}

	public void setBackGroundColor(int color) {
		mBackGroundPaint.setColor(color);
	}
}
