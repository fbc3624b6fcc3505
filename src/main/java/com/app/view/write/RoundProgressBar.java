/*
 * Draws a circular progress indicator made of a background ring, an optional filled centre, a
 * percentage label, and a progress arc or pie slice. All styling comes from XML attributes read
 * once in the constructor. onDraw reuses one Paint and resets its colour, style and stroke width
 * before each shape, so the order of those setter calls decides how each shape looks. setProgress
 * clamps the value and posts a redraw, but the other setters only store their value.
 */
package com.app.view.write;

import com.ixlefen.authorapp.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;


public class RoundProgressBar extends View {


    /**
     * One Paint is shared by every shape in onDraw, so settings left by one shape carry into the
     * next unless they are overwritten; for example, anti-aliasing stays on once it is set.
     */
    private Paint paint;

    /**
     * 圆环颜色
     */
    private int circleColor;
    /**
     * 圆环进度颜色
     */
    private int circleProgressColor;
    /**
     * 中间进度百分比的字符串的颜色
     */
    private int textColor;
    /**
     * 中间进度百分比的字符串的字号
     */
    private float textSide;
    /**
     * 圆环的宽度
     */
    private float roundWidth;
    /**
     * 圆环进度的宽度
     */
    private float progressWidth;

    /**
     * 最大进度
     */
    private int max;
    /**
     * 当前进度
     */
    private int progress;
    /**
     * 是否显示中间进度
     */
    private boolean textIsDisplayable;
    /**
     * 圆环中心的颜色
     */
    private int centerColor;
    /**
     * 进度的风格，实心或者空心
     */
    private int progressStyle;

    /**
     * Start angle of the arc in degrees. Android measures angles clockwise from 3 o'clock, so the
     * default of -90 starts at 12 o'clock.
     */
    private int startAngle;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    //初始化
    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();

        // The index arguments below are positions in R.styleable.RoundProgressBar, so
        // reordering that array changes which attribute each field reads.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        circleColor = typedArray.getColor(4, 0xFFFF0000);
        circleProgressColor = typedArray.getColor(5, 0xFF00FF00);
        textColor = typedArray.getColor(2, 0xFF00FF00);
        // getDimension returns pixels and uses these fallbacks unchanged as pixels, so a missing
        // text size gives 15px.
        textSide = typedArray.getDimension(3, 15);
        roundWidth = typedArray.getDimension(7, 2);
        progressWidth = typedArray.getDimension(6, 5);
        max = typedArray.getInteger(1, 100);
        textIsDisplayable = typedArray.getBoolean(10, true);
        progressStyle = typedArray.getInt(9, 0);
        startAngle = typedArray.getInt(8, -90);
        centerColor = typedArray.getColor(0, 0x00000000);

        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The centre uses half the width for both x and y, so the drawing assumes the view is at
        // least as tall as it is wide.
        int centerX = getWidth() / 2;
        // Moving the radius in by half the stroke keeps the ring inside the view. A width of 200
        // and a roundWidth of 2 give a radius of 99, so the stroke spans 98 to 100.
        int radius = (int) (centerX - roundWidth / 2);//圆环的半径

        //绘制外环圆环
        paint.setColor(circleColor);//画笔颜色
        paint.setStyle(Paint.Style.STROKE);//设置空心
        paint.setStrokeWidth(roundWidth);//画笔宽度
        paint.setAntiAlias(true); //消除锯齿
        canvas.drawCircle(centerX, centerX, radius, paint); // 画出圆环

        // A centre colour of 0 means no fill. Otherwise the disc is drawn after the ring at the
        // same radius, which covers the ring's inner half.
        if (centerColor != 0) {
            // 绘制中心实心圆
            paint.setAntiAlias(true);
            paint.setColor(centerColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerX, radius, paint);
        }
        //绘制百分比数字
        paint.setStrokeWidth(0); //画笔宽度
        paint.setColor(textColor); // 画笔颜色
        paint.setTextSize(textSide); //字号
        paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
        // Float division, then truncation: 37 of 120 gives 30.83, which shows as 30%. With max 0
        // and progress 0 the result is NaN, which casts to 0, so no label is drawn.
        int percent = (int) (((float) progress / (float) max) * 100);//取整
        float textWidth = paint.measureText(percent + "%"); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        //字体绘制
        if (textIsDisplayable && percent != 0 && progressStyle == 0) {
            // Placing the baseline at the centre plus half the text size centres the label only
            // roughly, because it uses the font size and not measured glyph bounds.
            canvas.drawText(percent + "%", centerX - textWidth / 2, centerX + textSide / 2, paint);
        }

        //进度画笔设置
        paint.setStrokeWidth(progressWidth); //进度圆环的宽度
        paint.setColor(circleProgressColor);  // 进度圆环的颜色

        //进度圆弧的半径
        int p = (int) (radius - roundWidth / 2 - progressWidth / 2);
        RectF oval = new RectF(centerX - p, centerX - p, centerX + p, centerX + p); // 用于定义的圆弧的形状和大小的界限

        switch (progressStyle) {
            case 0:     // 圆弧形状
                paint.setStyle(Paint.Style.STROKE);
                //用于定义的圆弧的形状和大小的界限，起始角度，范围角度，是否使用中心 ,画笔
                if (max != 0) {
                    // The sweep uses integer maths: 25 of 100 gives 25 * 360 / 100 = 90 degrees.
                    // Checking max avoids dividing by zero.
                    canvas.drawArc(oval, startAngle, progress * 360 / max, false, paint);
                }
                break;
            case 1:     // 填充形状
                // The filled style draws a pie slice joined to the centre and draws nothing at
                // zero progress. Any other style value draws neither a progress shape nor the
                // label.
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0 && max != 0) {
                    canvas.drawArc(oval, startAngle, progress * 360 / max, true, paint);
                }
                break;
            default:
                break;
        }
    }

    public int getCircleColor() {
        return circleColor;
    }

    /**
     * The colour and size setters only store their value. The change appears at the next onDraw,
     * for example after setProgress posts one.
     */
    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public int getCircleProgressColor() {
        return circleProgressColor;
    }

    public void setCircleProgressColor(int circleProgressColor) {
        this.circleProgressColor = circleProgressColor;
    }

    /**
     * The max and progress accessors lock on the view itself, while onDraw reads both fields
     * without that lock.
     */
    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     */

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress) {
        // Negative progress throws and values above max are clamped, so with max 100,
        // setProgress(150) stores 100. postInvalidate may be called from any thread and schedules
        // onDraw on the UI thread.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSide;
    }

    public void setTextSize(float textSide) {
        this.textSide = textSide;
    }

}
