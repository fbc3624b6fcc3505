package com.app.view.gestures;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The small 3 x 3 preview above a gesture lock: the points of the drawn path (digits 1 to 9, row
 * by row, as GestureDrawline reports them) are filled, the others only outlined.
 */
public class LockIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String path = "";

    public LockIndicator(Context context) {
        super(context);
    }

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
        invalidate();
    }

    public String getPath() {
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = Math.min(getWidth(), getHeight()) / 3f;
        float radius = cell / 4f;
        for (int i = 0; i < 9; i++) {
            float cx = cell * (i % 3) + cell / 2f;
            float cy = cell * (i / 3) + cell / 2f;
            boolean chosen = path.indexOf((char) ('1' + i)) >= 0;
            paint.setStyle(chosen ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(chosen ? Color.parseColor("#3B66F5") : Color.parseColor("#83848F"));
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
