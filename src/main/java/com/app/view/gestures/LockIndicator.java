/*
 * Draws a 3x3 preview from a path string whose digits 1 to 9 name the cells row by row. setPath
 * stores the string and invalidates the view. onDraw reads the string on every draw, filling each
 * cell whose digit occurs and outlining the rest, so order and repeats in the path do not change
 * the picture.
 */
package com.app.view.gestures;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixlefen.authorapp.R;

/**
 * A small 3x3 preview of a gesture pattern: the cells whose numbers (1 to 9, row by row) appear in
 * the path are filled, the others are outlined.
 */
public class LockIndicator extends View {
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String path = "";

    public LockIndicator(Context context) {
        this(context, null);
    }

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        // The outline is one density unit thick, which is 1 dp.
        outlinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        outlinePaint.setColor(getResources().getColor(R.color.gray_4));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.global_blue));
    }

    public void setPath(String path) {
        // Null is stored as an empty string so onDraw can call indexOf without a check.
        this.path = path == null ? "" : path;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        // A third of the smaller cell side, so the circles stay round and apart in a non-square
        // view.
        float radius = Math.min(cellWidth, cellHeight) / 3f;
        for (int i = 0; i < 9; i++) {
            // For example, in a 90 by 90 view the cells are 30 wide, so cell 4 is centred at 45,
            // 45 with radius 10.
            float cx = (i % 3 + 0.5f) * cellWidth;
            float cy = (i / 3 + 0.5f) * cellHeight;
            // Cell i matches the character '1'+i, so '5' fills the centre cell. Other characters
            // are ignored.
            boolean selected = path.indexOf((char) ('1' + i)) >= 0;
            canvas.drawCircle(cx, cy, radius, selected ? fillPaint : outlinePaint);
        }
    }
}
