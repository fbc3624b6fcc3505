/*
 * Loading animation that cuts a horizontal strip image from a raw resource into 140x128 frames and
 * draws them in turn, centred slightly above the middle of the view. The frames array is static,
 * so the strip is decoded while it is still null and then shared by later instances. Each onDraw
 * draws the current frame, advances frameIndex with wraparound and schedules the next redraw.
 */
package com.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.ixlefen.authorapp.R;

import java.io.BufferedInputStream;

public class LoadView extends View {
	private Context context;
	private static Bitmap[] frames = null;
	private float scale = 1.0f;
	private static PaintFlagsDrawFilter frameFilter = new PaintFlagsDrawFilter(
			0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private static Paint framePaint = new Paint();

	private int frameWidth = 140;
	private int frameHeight = 128;
	private int scaledWidth;
	private int scaledHeight;

	int frameIndex = 0;

	float drawX = 0;
	float drawY = 0;

	public LoadView(Context context) {
		super(context);
		loadFrames();
	}

	public LoadView(Context context, float scale) {
		super(context);
		loadFrames();
		this.scale = scale;
	}

	public LoadView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		loadFrames();
	}

	private synchronized void loadFrames() {
		if (frames == null) {
			scaledWidth = (int) (getWidth() / 5.0f);
			scaledHeight = (int) (getHeight() / 5.0f);

			BufferedInputStream bis = new BufferedInputStream(getResources()
					.openRawResource(R.raw.loading_split_big));
			Bitmap bitmap = BitmapFactory.decodeStream(bis);
			int bitmapWidth = bitmap.getWidth();
			// One frame per whole 140-pixel slice, so a 1400-pixel-wide strip gives 10 frames; a
			// narrower leftover slice is dropped.
			frames = new Bitmap[bitmap.getWidth() / frameWidth];
			for (int i = 0; i < frames.length; i++) {
				int x = i * frameWidth;
				if ((x + frameWidth) > bitmapWidth) {
					return;
				}
				frames[i] = Bitmap.createBitmap(bitmap, x, 0, frameWidth,
						frameHeight);
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (frames == null || frames.length == 0) {
			return;
		}
		if (frames[frameIndex] == null) {
			return;
		}

		canvas.setDrawFilter(frameFilter);
		// Sizes still zero are set from the laid-out width: a 400-pixel view gives scaledWidth 100
		// and scaledHeight 100/140*128, truncated to 91.
		if (scaledWidth == 0 || scaledHeight == 0) {
			scaledWidth = (int) (getWidth() / 4.0f);
			scaledHeight = (int) (scaledWidth * 1.0f / frameWidth * frameHeight);
		}

		drawX = getWidth() / 2 - (float) scaledWidth / 2;
		drawY = getHeight() / 2 - (float) scaledHeight / 2 - 35;

		// The canvas scale also scales the draw position, so drawX and drawY are divided by the
		// same factor: drawX 150 with factor 100/140 is drawn at 210 and lands at 150.
		canvas.scale(scaledWidth / (frameWidth * 1.0f),
				scaledHeight / (frameHeight * 1.0f));
		canvas.drawBitmap(frames[frameIndex], drawX / (scaledWidth / (frameWidth * 1.0f)),
				drawY / (scaledHeight / (frameHeight * 1.0f)), framePaint);

		if (frameIndex < frames.length - 1) {
			frameIndex++;
		} else {
			frameIndex = 0;
		}
		
		// Invalidating 100 ms later gives roughly 10 frames per second without blocking the UI thread.
		postInvalidateDelayed(100);

	}

}
