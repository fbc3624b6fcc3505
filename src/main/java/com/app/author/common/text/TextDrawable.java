/*
 * A drawable that fills the canvas with white and draws one string centred in its bounds, using a
 * paint whose text size is fixed in the constructor.
 */
package com.app.author.common.text;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TextDrawable extends Drawable {
    private Paint paint;
    private String text;

    public TextDrawable(float textSize) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Moves the baseline so the font's full top-to-bottom box is centred: with top -30, bottom 10
     * and centerY 50, the result is 50 - 20 + 30 = 60.
     */
    private float getCenteredY(float centerY){
        Paint.FontMetrics fm = paint.getFontMetrics();
        return centerY - ((fm.bottom - fm.top)/2) - fm.top;
    }

    public void setText(String text){
        this.text = text;
    }
    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        // drawColor fills the whole canvas clip, not just the bounds, before the text is drawn.
        canvas.drawColor(Color.WHITE);
        canvas.drawText(text, bounds.centerX(), getCenteredY(bounds.centerY()), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /**
     * The literal 0 stands in for a PixelFormat constant, which is why the lint warning is
     * suppressed.
     */
    @SuppressLint("WrongConstant")
    @Override
    public int getOpacity() {
        return 0;
    }

}
