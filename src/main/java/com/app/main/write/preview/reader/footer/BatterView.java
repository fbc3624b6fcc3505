/*
 * Draws a reading-page footer strip: a battery outline filled in proportion to value, the current
 * clock time after it, and a right-aligned page or percent label chosen by type, all in the theme
 * text color at 40% alpha. Every size is computed once in the constructor from the font height.
 * onMeasure records the width that drawPageText right-aligns against. Nothing is drawn until
 * setReadConfig supplies a config, whose left and right margins place the battery and the label.
 * The clock is refreshed by a redraw on each minute-tick broadcast while attached and by a
 * self-reposting 55-second timer.
 */
package com.app.main.write.preview.reader.footer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.ixlefen.pay.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import color.ColorUtil;

import render.FlipRenderEvent;

import config.ReadConfig;

public class BatterView extends View {
    Paint textPaint;
    int value;
    Context context;
    Paint borderPaint;
    Paint fillPaint;
    Paint capPaint;
    private boolean clickable;
    @Nullable
    private ReadConfig readConfig;
    /**
     * Registered only between onAttachedToWindow and onDetachedFromWindow; each minute tick just
     * triggers a redraw so getTimeStr is read again.
     */
    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidate();
        }
    };

    /**
     * Reposts itself after each run, so once started in the constructor it keeps invalidating
     * every 55 seconds for as long as the view's message queue runs it.
     */
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
            postDelayed(this, 55000);
        }
    };

    /**
     * All vertical sizes derive from the font line height H returned by initTextPaint: viewHeight
     * = H - padding, contentHeight = viewHeight - length_2, and the cap is half of contentHeight.
     */
    public BatterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        padding = context.getResources().getDimensionPixelOffset(R.dimen.length_2);
        int textSize = context.getResources().getDimensionPixelOffset(com.ixlefen.authorapp.R.dimen.text_size_class_2);
        int cHeightNew = initTextPaint(textSize);
        viewHeight = cHeightNew - padding;
        contentHeight = (cHeightNew - padding) - context.getResources().getDimensionPixelOffset(R.dimen.length_2);
        gap = context.getResources().getDimensionPixelOffset(R.dimen.length_1);
        capHeight = contentHeight / 2;
        // Body and tip together span 11/7 of contentHeight, with 9/10 of that going to the body;
        // the integer division runs left to right, so for contentHeight 14 the total is 154/7 =
        // 22, the body 198/10 = 19 and the tip 3.
        batteryWidth = contentHeight * 11 / 7 * 9 / 10;
        tipWidth = contentHeight * 11 / 7 - batteryWidth;
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        capPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        capPaint.setStyle(Paint.Style.FILL);
        postDelayed(tickRunnable, 55_000);
    }

    /**
     * Right-aligns the label at width minus the right margin; leftEdge is where the time text
     * ends. Type 3 uses prefix plus page, types 1 and 2 use percent, and any other type draws an
     * empty string.
     */
    private void drawPageText(Canvas canvas, int leftEdge, int baseline) {
        String pageText = "";
        if (type == 3) {
            pageText = realPagePreEx + realPage;
        } else if (type == 1 || type == 2) {
            pageText = percent;
        }
        this.pageOffset = 0;
        if (readConfig != null) {
            this.pageOffset = readConfig.pageLayout().margins().getRight();
        }
        int rightEdge = width - this.pageOffset;
        int left = rightEdge - (int) textPaint.measureText(pageText);
        // Not enough room: shorten the prefix until the text fits after the time
        if (left < leftEdge) {
            // Only type 3 with a non-empty prefix is shortened; other types are drawn at the
            // computed left even when it lies before leftEdge.
            if (type == 3 && !realPagePreEx.isEmpty()) {
                pageText = "..." + realPage;
                // Tries prefixes from one character shorter than the full prefix down to a single
                // character, keeping the first whose text starts strictly right of leftEdge; for
                // prefix "Part" it tests "Par", "Pa", "P". If none fits, the text stays "..." plus
                // the page with no prefix.
                for (int i = realPagePreEx.length() - 1; i > 0; i--) {
                    String currentPreEx = realPagePreEx.substring(0, i);
                    if (rightEdge - textPaint.measureText(currentPreEx + pageText) <= leftEdge) {
                        continue;
                    } else {
                        pageText = currentPreEx + pageText;
                        left = rightEdge - (int) textPaint.measureText(pageText);
                        break;
                    }
                }
                // Recomputed after the loop so the fallback "..." form also gets its own left
                // position.
                left = rightEdge - (int) textPaint.measureText(pageText);
            }
        }
        canvas.drawText(pageText, left, baseline, textPaint);
    }

    public int gap;
    int width = 0;
    int pageOffset = 0;
    int text = 0;
    String fallbackText = "";
    int viewHeight;
    int contentHeight;
    int capHeight;
    int batteryWidth;
    int tipWidth;
    private String percent = "";
    private String realPagePreEx = "";
    private String realPage = "";
    private int padding = 5;
    private int type = 0;
    private boolean show = true;

    /**
     * Returns the line height rounded up, which the constructor uses as the base for all vertical
     * sizes.
     */
    private int initTextPaint(int curSize) {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(curSize);
        Paint.FontMetrics frontMetrics = textPaint.getFontMetrics();
        return (int) Math.ceil(frontMetrics.descent - frontMetrics.ascent);
    }

    /**
     * Builds a new formatter on each call, following the device 12/24-hour setting and the default
     * locale, e.g. "9:05" versus "9:05 AM".
     */
    public String getTimeStr() {
        SimpleDateFormat sdf;
        if (DateFormat.is24HourFormat(getContext())) {
            sdf = new SimpleDateFormat("H:mm", Locale.getDefault());
        } else {
            sdf = new SimpleDateFormat("h:mm aa", Locale.getDefault());
        }
        Date curDate = new Date();
        return sdf.format(curDate);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            // Exceptions from registering or unregistering are only logged, leaving tickRunnable
            // as the timed refresh.
            getContext().registerReceiver(timeReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            getContext().unregisterReceiver(timeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String extraText = "";
    private boolean flag = false;
    private int lastValue = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        // Returns before drawing anything when hidden or before setReadConfig has been called.
        if (!show) {
            return;
        }
        if (readConfig == null) {
            return;
        }
        int color = ColorUtil.withAlpha(readConfig.theme().textColor(), 0.4f);
        borderPaint.setColor(color);
        fillPaint.setColor(color);
        capPaint.setColor(color);
        textPaint.setColor(color);
        int startX = 0;
        if (readConfig != null) {
            startX = readConfig.pageLayout().margins().getLeft();
        }

        // Since contentHeight = viewHeight - length_2, the battery top always lands length_2
        // pixels below the view top.
        int startY = getViewHight() - contentHeight;
        //外面框
        canvas.drawRect(startX, startY, startX + batteryWidth, startY + contentHeight, borderPaint);
        // The fill is inset 2 pixels from the outline; w works out to batteryWidth - 4 and the
        // filled width is w * value / 100, so a body of 19 at value 60 gives w 15 and 9 filled
        // pixels.
        int fillX = startX + 2;
        int fillY = startY + 2;
        int w = startX + batteryWidth - 2 - fillX;
        int h = startY + contentHeight - 2;
        int batteryWVlue = w * value / 100;
        //填充电量
        canvas.drawRect(fillX, fillY, fillX + batteryWVlue, h, fillPaint);
        //绘制电池头部
        canvas.drawRect(startX + batteryWidth, startY + (contentHeight - capHeight) / 2, startX + batteryWidth + tipWidth, startY + contentHeight - (contentHeight - capHeight) / 2, capPaint);
        float ascent = textPaint.getFontMetrics().ascent;

        // ascent is negative, so startY - textAscent - padding puts the baseline |ascent| -
        // padding below the battery top; all texts share it.
        int textAscent = ascent == 0 ? 0 : (int) ascent;

        int textStatx = startX + batteryWidth + tipWidth;
        String text = " " + getTimeStr();
        // ttx marks where the time text ends and becomes the leftEdge that drawPageText tries not
        // to cross.
        int ttx = (int) (textStatx + textPaint.measureText(text));
        canvas.drawText(text, textStatx, startY - textAscent - padding, textPaint);
        // Type 2 also centers the page string across the full measured width, independent of the
        // margins.
        if (type == 2 && !TextUtils.isEmpty(realPage)) {
            float pageTextX = (textPaint.measureText(this.realPage));
            pageTextX = (width - pageTextX) / 2;
            canvas.drawText(this.realPage, pageTextX, startY - textAscent - padding, textPaint);
        }
        drawPageText(canvas, ttx, startY - textAscent - padding);

        super.onDraw(canvas);
    }

    int measuredHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Height is always contentHeight + padding + gap whatever the parent allows; only the
        // width is taken from the spec.
        setMeasuredDimension(width, contentHeight + padding + gap);
    }

    /**
     * Uses the attached handler when there is one; otherwise View.post queues the action until
     * attachment, and any exception makes it return false.
     */
    @Override
    public boolean post(Runnable action) {
        Handler handler = getHandler();
        if (handler != null) {
            return handler.post(action);
        }
        try {
            return super.post(action);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Values above 100 are divided by 10 until they are at most 100, e.g. 1234 to 123 to 12, and
     * 1000 to 100; values up to 100, including negatives, are stored unchanged.
     */
    public void setValue(int value) {
        if (value > 100) {
            this.value = reduceValue(value);
        } else {
            this.value = value;
        }

    }

    private int reduceValue(int value) {
        if (value > 100) {
            return reduceValue(value / 10);
        } else {
            return value;
        }
    }

    /**
     * Only schedules a redraw; onDraw rereads the theme color from readConfig.
     */
    public void onThemeEvent(FlipRenderEvent event) {
        post(this::invalidate);
    }

    /**
     * Calls onDraw directly, so the default View drawing such as the background is skipped.
     */
    @Override
    public void draw(Canvas canvas) {
        onDraw(canvas);
    }

    public int getViewHight() {
        return viewHeight;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Null arguments are ignored here and in the other string setters, keeping the previous value.
     */
    public void setPercent(String percent) {
        if (percent != null) {
            this.percent = percent;
        }
    }

    public void setReadConfig(ReadConfig readConfig) {
        this.readConfig = readConfig;
    }

    public void setRealPage(String realPage) {
        if (realPage != null) {
            this.realPage = realPage;
        }
    }

    public void setRealPageStrPreEx(String realPagePreEx) {
        if (realPagePreEx != null) {
            this.realPagePreEx = realPagePreEx;
        }
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setType(int type) {
        this.type = type;
    }
}
