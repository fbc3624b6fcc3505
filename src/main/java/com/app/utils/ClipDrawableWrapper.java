/*
 * Wraps another drawable so it covers this drawable's bounds: it is scaled with its aspect ratio
 * kept and centered, and the overflow is clipped when drawn. Alpha and color filter pass straight
 * through to the wrapped drawable.
 */
package com.app.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;

public class ClipDrawableWrapper extends Drawable {
    private final Drawable drawable;

    public ClipDrawableWrapper(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore keep the clip from affecting later drawing on the same canvas.
        canvas.save();
        canvas.clipRect(getBounds());
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return drawable != null ? drawable.getOpacity() : PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(left, top, right, bottom);
        Matrix m = new Matrix();
        // m maps the bounds into the intrinsic rect with CENTER fitting, so its inverse maps the
        // intrinsic rect outward to cover the bounds. Example: intrinsic 100x50 and bounds
        // 0,0,200,200 give inner bounds -100,0,300,200, and draw clips that to the 200x200 area.
        m.setRectToRect(dst, src, Matrix.ScaleToFit.CENTER);
        // 取逆矩阵
        Matrix inverse = new Matrix();
        m.invert(inverse);
        // 把原图矩形按比例居中映射到目标区域
        inverse.mapRect(src);

        // 设置缩放后Bounds
        drawable.setBounds(Math.round(src.left), Math.round(src.top), Math.round(src.right), Math.round(src.bottom));
        super.setBounds(left, top, right, bottom);
    }
}
