package com.app.view.base;

import com.ixlefen.authorapp.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.app.application.App;
import com.app.utils.DensityUtils2;


/**
 * 自定义ProgressBar，可以显示文字，可以绘制矩形、圆角矩形或者圆形
 */
public class CustomProgressBar extends View {

    /**
     * Read only when a type 1 bar is inflated without a stroke width attribute. The value is 40dp
     * converted to pixels when the class loads.
     */
    public static int defaultStrokeWidth = DensityUtils2.dpToPx(40.0F);
    /**
     * bar type
     */
    private int type;
    /**
     * total length value
     */
    private int maxValue;
    /**
     * current process value
     */
    private int progress;
    /**
     * current display target progress
     */
    private int targetProgress;
    /**
     * when changing the progress value, animation start time.
     */
    private long animStartTime;
    /**
     * animation duration
     */
    private int animDuration;
    /**
     * difference between the target progress and the progress at animation start
     */
    private int animDelta;
    /**
     * text color
     */
    private int textColor;
    /**
     * text size
     */
    private int textSize;
    /**
     * background color
     */
    private int backgroundColor;
    /**
     * text paint
     */
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * progress color
     */
    private int progressColor;
    /**
     * whether stroke round
     */
    private boolean strokeRoundCap;
    /**
     * stroke width, only for circle
     */
    private int strokeWidth;
    /**
     * background paint
     */
    private Paint backgroundPaint = new Paint();
    /**
     * progress paint
     */
    private Paint progressPaint = new Paint();
    /**
     * view width.
     */
    private int viewWidth;
    /**
     * view height.
     */
    private int viewHeight;
    private int radius;
    private RectF arcRect = new RectF();
    /**
     * center is set only for circle types; boundsRect and progressRect only for types 0 and 2.
     * onDraw treats null as bounds not built yet.
     */
    private Point center;
    RectF boundsRect;
    RectF progressRect;
    private String text = "";
    /**
     * Custom text
     */
    ProgressTextGenerator textGenerator;

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Setup paints
     *
     * @param textColor       Text color
     * @param textSize        Text size
     * @param strokeRoundCap  Whether use stroke round cap
     */
    private void initPaints(int textColor, int textSize, boolean strokeRoundCap) {
        progressPaint.setColor(progressColor);
        backgroundPaint.setColor(backgroundColor);
        // Types 0 and 2 fill their shapes. Every other type draws stroked outlines that are
        // strokeWidth wide.
        if (type == 0 || type == 2) {
            progressPaint.setStyle(Style.FILL);
            backgroundPaint.setStyle(Style.FILL);
        } else {
            progressPaint.setStyle(Style.STROKE);
            progressPaint.setStrokeWidth(strokeWidth);
            progressPaint.setAntiAlias(true);
            // The round cap applies only to the progress arc; the background ring is a closed
            // circle with no ends.
            if (strokeRoundCap) {
                progressPaint.setStrokeCap(Cap.ROUND);
            }

            backgroundPaint.setStyle(Style.STROKE);
            backgroundPaint.setStrokeWidth(strokeWidth);
            backgroundPaint.setAntiAlias(true);
        }


        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Align.CENTER);
        // The font is loaded from assets on every call, including each setType.
        textPaint.setTypeface(Typeface.createFromAsset(App.getAppContext().getAssets(), "lato_regular.ttf"));

    }

    private void initBounds() {
        if (type == 0 || type == 2) {
            boundsRect = new RectF(getPaddingLeft(), getPaddingTop(), viewWidth + getPaddingLeft(), viewHeight + getPaddingTop());
            progressRect = new RectF();
        } else {
            // The stroke is centred on the path, so half of it sits outside the radius. E.g. a
            // 200x160 view with a 40px stroke gives radius 60, and its outer edge reaches 80, half
            // the smaller side.
            radius = (Math.min(viewWidth, viewHeight) - strokeWidth) / 2;
            center = new Point(viewWidth / 2, viewHeight / 2);
        }
    }

    /**
     * Draw the circle which will present the progress
     */
    private void drawCircleProgress(Canvas canvas) {

        canvas.drawCircle(center.x, center.y, radius, backgroundPaint);

        arcRect.left = center.x - radius;
        arcRect.right = center.x + radius;
        arcRect.top = center.y - radius;
        arcRect.bottom = center.y + radius;

        if (progress > 0) {
            // Starts at 270 degrees, which is 12 o'clock because Android angles run clockwise from
            // 3 o'clock. It sweeps progress/maxValue of a full turn, e.g. 25 of 100 sweeps 90
            // degrees.
            canvas.drawArc(arcRect, 270.0F, progress * 360.0F / maxValue, false, progressPaint);
        }

        if (text != null && text.length() > 0) {
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            // fontMetrics.top is negative, so this centres the font's top-to-bottom box in the
            // rect and turns that into a baseline. E.g. height 100, top -20, bottom 5: (100 - 5 -
            // 20) / 2 + 20 = 57.5, so the box spans 37.5 to 62.5 around the middle at 50.
            float topScreenPos = arcRect.top + (arcRect.height() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText(text, center.x, topScreenPos, textPaint);
        }

    }

    /**
     * Draw the rectangle which will present the progress
     */
    private void drawRectProgress(Canvas canvas) {
        canvas.drawRect(boundsRect, backgroundPaint);
        progressRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + getProgressWidth(), getPaddingTop() + viewHeight);
        canvas.drawRect(progressRect, progressPaint);

        if (text != null && text.length() > 0) {
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            float topScreenPos = boundsRect.top + (boundsRect.height() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText(text, boundsRect.centerX(), topScreenPos, textPaint);
        }

    }

    /**
     * Draw the round corner rectangle which will present the progress
     */
    private void drawRoundRectProgress(Canvas canvas) {
        // A corner radius of half the height makes both ends semicircular.
        float radius = viewHeight / 2f;
        canvas.drawRoundRect(boundsRect, radius, radius, backgroundPaint);
        progressRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + getProgressWidth(), getPaddingTop() + viewHeight);
        canvas.drawRoundRect(progressRect, radius, radius, progressPaint);

        if (text != null && text.length() > 0) {
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            float topScreenPos = boundsRect.top + (boundsRect.height() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText(text, boundsRect.centerX(), topScreenPos, textPaint);
        }

    }

    private int getProgressWidth() {
        // Integer maths, truncated: 300px at 33 of 100 gives 99px. Multiplying first keeps small
        // ratios from truncating to zero.
        return viewWidth * progress / maxValue;
    }

    /**
     * Set progress value. If animate is specified, progress will be changed with animated.
     *
     * @param progress The progress value
     * @param animate  Whether animating or not
     */
    public void setProgressAnimated(int progress, boolean animate) {
        // Values outside 0..maxValue are ignored without clamping.
        if (progress <= maxValue && progress >= 0) {
            // A targetProgress of -1 means no animation is running. Without an animation, compare
            // with the shown progress; otherwise compare with the pending target, so asking for
            // the current target again does not restart the animation.
            if (targetProgress == -1 && this.progress == progress || targetProgress != -1 && targetProgress == progress) {
                return;
            }

            if (!animate) {
                targetProgress = -1;
                this.progress = progress;
                invalidate();
            } else {
                // The duration is 1000 ms for a full 0..maxValue sweep, scaled by distance. E.g.
                // 20 to 70 of 100 takes 500 ms.
                animDuration = Math.abs((int) ((float) ((this.progress - progress) * 1000) / maxValue));
                animStartTime = System.currentTimeMillis();
                // onDraw interpolates from the start value, which is target - delta.
                animDelta = progress - this.progress;
                targetProgress = progress;
                invalidate();
            }
        }
    }

    /**
     * Return the progress text generator
     *
     * @return The text generator
     */
    public ProgressTextGenerator getCustomProgressBarTextGenerator() {
        return textGenerator;
    }

    /**
     * Return the max value
     *
     * @return Max value
     */
    public int getMaxValue() {
        return maxValue;
    }

    /**
     * Return the current progress value
     *
     * @return Progress value
     */
    public int getProgress() {
        return progress;
    }

    /**
     * @param context Context
     * @param attrs   Attribute Set
     */
    public void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomProgressBar);

        // Indices into R.styleable.CustomProgressBar are 7 type, 4 progress colour, 2
        // background colour, 3 max, 8 progress, 5 round cap, 0 text size, 1 text colour and 6
        // stroke width. Type 0 draws a rectangle, 2 a rounded rectangle, and any other value a
        // circle.
        type = array.getInt(7, 0);
        progressColor = array.getColor(4, 0xFF0000FF);
        backgroundColor = array.getColor(2, 0xff888888);
        maxValue = array.getInt(3, 100);
        progress = array.getInt(8, 0);
        strokeRoundCap = array.getBoolean(5, false);
        textSize = 20;
        if (array.hasValue(0)) {
            textSize = array.getDimensionPixelSize(0, textSize);
        }
        textColor = Color.BLACK;
        if (array.hasValue(1)) {
            textColor = array.getColor(1, textColor);
        }
        // Only type 1 reads a stroke width; for every other type strokeWidth stays 0.
        if (type == 1) {
            strokeWidth = array.getDimensionPixelSize(6, defaultStrokeWidth);
        }

        array.recycle();

        initPaints(textColor, textSize, strokeRoundCap);

        // Goes through setProgressAnimated. targetProgress starts at 0, so a non-zero initial
        // value becomes a zero-length animation that the first onDraw settles at once, while 0
        // returns early.
        setProgress(progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each frame recomputes progress from the elapsed time and requests another frame. Once
        // the duration is reached, it snaps to the target and resets the -1 sentinel.
        if (targetProgress != -1) {
            long currentTime = System.currentTimeMillis() - animStartTime;
            if (currentTime >= animDuration) {
                progress = targetProgress;
                targetProgress = -1;
            } else {
                // Worked example: animating 20 to 70 over 500 ms gives a delta of 50. At 200 ms
                // the value is 70 - 50 * (1 - 0.4) = 40, so the motion is linear.
                progress = (int) (targetProgress - animDelta * (1 - currentTime / (float) animDuration));
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
        // Text is regenerated every frame from the current, possibly intermediate, progress.
        if (textGenerator != null) {
            text = textGenerator.generateText(this, progress, maxValue);
        }

        // Bounds are also built lazily here, for a draw whose type has no shapes yet, e.g. after
        // setType switches between rectangle and circle kinds.
        if ((type == 0 || type == 2) && boundsRect == null || type != 0 && type != 2 && center == null) {
            initBounds();
        }
        if (type == 0) {
            drawRectProgress(canvas);
        } else if (type == 2) {
            drawRoundRectProgress(canvas);
        } else {
            drawCircleProgress(canvas);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Content size without padding. All drawing geometry is derived from these two values.
        viewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        viewHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        initBounds();
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        backgroundPaint.setColor(backgroundColor);
        invalidate();
    }

    /**
     * Set the progress text generator. Generator will be used to replace the progress value
     *
     * @param textGenerator Text generator
     */
    public void setCustomProgressBarTextGenerator(CustomProgressBar.ProgressTextGenerator textGenerator) {
        this.textGenerator = textGenerator;
    }

    /**
     * Set the max value.
     *
     * @param maxValue The max value.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (progress > maxValue) {
            progress = maxValue;
        }
        if (targetProgress > maxValue) {
            targetProgress = maxValue;
        }
        invalidate();
    }

    /**
     * set progress value.
     *
     * @param progress The progress value
     */
    public void setProgress(int progress) {
        // A plain setProgress also animates.
        setProgressAnimated(progress, true);
    }

    /**
     * Set the progress color
     *
     * @param progressColor Progress color
     */
    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        progressPaint.setColor(progressColor);
        invalidate();
    }

    /**
     * Set if use round stroke cap
     *
     * @param strokeRoundCap Enable or not
     */
    public void setStrokeRoundCap(boolean strokeRoundCap) {
        // Changes the paint and the strokeRoundCap field that setType passes to initPaints.
        this.strokeRoundCap = strokeRoundCap;
        progressPaint.setStrokeCap(strokeRoundCap ? Cap.ROUND : Cap.BUTT);
        invalidate();
    }

    /**
     * Set the text color
     *
     * @param textColor Text color
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        invalidate();
    }

    /**
     * Set the text size
     *
     * @param textSize Text size
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
        invalidate();
    }

    /**
     * Set the type
     *
     * @param type Type value
     */
    public void setType(int type) {
        this.type = type;
        initPaints(textColor, textSize, strokeRoundCap);
        invalidate();
    }

    /**
     * Called from onDraw on every frame. The result replaces text, and a null or empty result
     * draws no text.
     */
    public interface ProgressTextGenerator {

        String generateText(CustomProgressBar customProgressBar, int progress, int maxValue);
    }

}
