/*
 * Draws an image inside text, centred vertically in its line, taking a fixed width from a cached
 * gift size rather than from the image itself.
 */
package com.qq.reader.liveshow.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.qq.reader.liveshow.model.GlobalCache;

public class CenterImageSpan extends ImageSpan {
    private Context mContext;

    public CenterImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
        mContext = context;
    }

    public CenterImageSpan(Context context, Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
        mContext = context;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // Every span gets the same width and fm is never adjusted, so the image does not change
        // the line's height.
        return GlobalCache.getListGiftSize(mContext);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();

        // 图片在行内垂直居中
        int transY;
        // Centres the drawable in the line box: with top 0, bottom 60 and a drawable 40 high,
        // transY is (60 - 40) / 2 + 0 = 10. bounds.bottom serves as the height, which holds when
        // the bounds start at 0.
        transY = ((bottom - top) - drawable.getBounds().bottom) / 2 + top;

        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();

    }

}
