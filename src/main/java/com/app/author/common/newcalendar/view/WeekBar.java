/*
 * Draws the seven weekday names as one row of equal columns across the view's padded content area,
 * rotated so the week begins on Sunday or Monday. The constructor reads that choice once and
 * configures the text paint, and each draw pass centres one name in each column.
 */
package com.app.author.common.newcalendar.view;

import com.ixlefen.authorapp.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;


/**
 * 绘制周日、周一、周二、...的星期栏
 */
public class WeekBar extends AppCompatTextView {
    /**
     * Index 0 is Sunday; the Monday-first layout depends on this order, because it shifts every
     * column one entry to the right and wraps at the end.
     */
    public String[] weekNames = new String[]{"日", "一", "二", "三", "四", "五", "六" };
    // 300：周日开始，301：周一开始
    private int weekStart;
    private TextPaint textPaint;
    private Context context;


    public WeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NCalendar);
        // Reads the styleable entry at index 23, defaulting to 300 when it is absent, so any value
        // other than 301 draws Sunday first.
        weekStart = array.getInt(23, 300);
        array.recycle(); // 使用完毕，回收内存

        // 初始化画笔
        textPaint = getPaint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Size is 12 scaled by screen density, so on a density of 2.0 the text is 24 pixels.
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.parseColor("#BFBFBF"));
        this.context = context;

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int paddingLeft = getPaddingLeft(); // 获取paddingLeft属性
        int paddingRight = getPaddingRight(); // 获取paddingRight属性
        int paddingTop = getPaddingTop(); // 获取paddingTop属性
        int paddingBottom = getPaddingBottom(); // 获取paddingBottom属性
        // The content width is split into seven columns whose edges use integer division, so
        // leftover pixels spread across columns instead of all landing in the last one.
        int contentWidth = getMeasuredWidth() - paddingRight - paddingLeft; // 计算内容宽度
        int contentHeight = getMeasuredHeight() - paddingTop - paddingBottom; // 计算内容高度

        // 循环绘制周几名字
        for (int i = 0; i < weekNames.length; ++i) {
            // 计算一个Rect用于限制文本绘制的区域
            Rect rect = new Rect(
                    i * contentWidth / weekNames.length + paddingLeft,
                    paddingTop,
                    (i + 1) * contentWidth / weekNames.length + paddingLeft,
                    paddingTop + contentHeight);
            // FontMetrics.top is negative, so subtracting half of top plus bottom puts the text's
            // vertical middle on the rect centre; with top -11, bottom 3 and centerY 20, the
            // baseline is 20 + 5.5 - 1.5 = 24.
            int baseLineY = (int) (rect.centerY() - textPaint.getFontMetrics().top / 2 - textPaint.getFontMetrics().bottom / 2);//基线中间点的y轴计算公式
            String weekName;
            if(weekStart == 301) {
                // In the Monday-first case, column i shows name i + 1, and column 6 wraps to index
                // 0, so Sunday ends the row.
                weekName = weekNames[i + 1 > weekNames.length - 1 ? 0 : i + 1 ];
            } else {
                weekName = weekNames[i];
            }
            // Size and colour are reapplied on every pass because this is the TextView's own
            // paint, which super.onDraw also uses.
            textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
            textPaint.setColor(Color.parseColor("#BFBFBF"));

            canvas.drawText(weekName, rect.centerX(), baseLineY,textPaint);
        }


    }
}
