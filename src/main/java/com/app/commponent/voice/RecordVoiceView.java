/*
 * Draws a scrolling stroke wave for a recording screen, one crest and one trough per view width. A
 * ValueAnimator sweeps shift across the width and invalidates on each step, and onDraw paints only
 * while that animator runs. Callers feed loudness through setOffset. The first call subscribes to
 * a shared 33 ms ticker that keeps converting the latest offset into waveHeight, and reset ends
 * that subscription so the next setOffset starts it again.
 */
package com.app.commponent.voice;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.app.utils.DensityUtils2;
import com.app.utils.Logger;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RecordVoiceView extends View {

    private Path path;

    private Paint paint;

    private int width;

    private int height;

    private int waveHeight = 0;

    /**
     * 向左偏移的位置
     */
    private int shift = 0;

    private int centerY = 0;

    private Context context;

    /* 使用属性动画让shift在0到屏幕宽度之间循环变化 */
    private ValueAnimator animator;

    /* 波浪移动的频率，动画的duration */
    private int waveSpeed = 50;

    /**
     * interval is cold, so each subscribe starts its own timer; ticks arrive on the computation
     * scheduler, not the main thread.
     */
    static Observable<Long> frameTicker = Observable.interval(0L, 33L, TimeUnit.MILLISECONDS, Schedulers.computation());

    private Disposable disposable;

    public RecordVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // 将偏移量按视图半高（减去5dp边距）线性映射为波浪高度
    private int toWaveHeight(double offset){
        // getHeight() / 2 is integer division before widening, so offset 80 reaches half the
        // height minus a 5dp margin; with height 200 and 10 px of margin, offset 40 gives 40 * 90
        // / 80 = 45.
        return  (int) (offset * (((getHeight() / 2 )* 1D - DensityUtils2.dp2px(context, 5.0F)) / 80));
    }

    private void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setColor(Color.parseColor("#3981e6"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DensityUtils2.dp2px(context, 2.0F));

        path = new Path();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        //设置动画运行的位置,也就是当前起始点的位置
        int width = display.getWidth();

        // The range spans the display width, while the listener folds each value into the measured
        // width by remainder: display 1080, view 540, value 700 gives shift 160.
        animator = new ValueAnimator();
        animator.setFloatValues(0, width);
        // With the default waveSpeed of 50 one sweep lasts 1000 ms.
        animator.setDuration(waveSpeed * 20);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The cast truncates, and the remainder keeps shift between 0 and the view width.
                shift = RecordVoiceView.this.width > 0 ? (int) value % RecordVoiceView.this.width : 0;
                invalidate();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = measureWidth(widthMeasureSpec);
        int measureHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);
    }

    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // Without an AT_MOST or EXACTLY bound (UNSPECIFIED) the size falls back to 500 px; the
        // stored field feeds centerY in onDraw.
        int result = 500;
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
            result = size;
        }
        this.height = result;
        return result;
    }

    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // Same 500 px fallback; the stored width is the wave period used by onDraw and the shift
        // remainder.
        int result = 500;
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
            result = size;
        }
        this.width = result;
        return result;
    }

    // 每个刷帧周期根据最新的偏移量更新波浪高度
    Consumer tickConsumer = new Consumer() {
        @Override
        public void accept(Object o) throws Exception {
            Logger.info("RecordVoiceView", "current offset ="+ offset);
            // Reads offset as set by the caller's thread, so each tick applies the most recent
            // value.
            waveHeight = toWaveHeight(offset);
        }
    };

    boolean started = false;

    double offset = 0.0;
    public void setOffset(double offset) {
        this.offset = offset;
        // started makes later calls only store the new offset, keeping one ticker subscription at
        // a time.
        if(!started) {
            waveHeight = toWaveHeight(offset);
            started = true;
            disposable = frameTicker.subscribe(tickConsumer);
        }
    }

    public void reset() {
        if (frameTicker != null) {
            if (disposable != null && !disposable.isDisposed()) {
                // Clearing started after disposing lets the next setOffset subscribe afresh.
                disposable.dispose();
            }

            waveHeight = 0;

            started = false;
        }
    }

    // 音频的振幅
    public int getWaveHeight() {
        return waveHeight;
    }

    public void setWaveHeight(int waveHeight) {
        this.waveHeight = waveHeight;
    }

    public int getWaveSpeed() {
        return waveSpeed;
    }

    public void setWaveSpeed(int waveSpeed) {
        // Maps speed to duration: 50 gives 1000 ms and 90 gives 200 ms, so higher speed means a
        // faster sweep; ValueAnimator rejects negative durations, so input must stay at 100 or
        // below, and getWaveSpeed then returns the duration rather than the value passed in.
        this.waveSpeed = 2000 - waveSpeed * 20;
        animator.setDuration(this.waveSpeed);
    }

    public void startWave() {
        animator.start();
    }

    public void stopWave() {
        animator.cancel();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.info("RecordVoiceView", "attached to window");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.info("RecordVoiceView", "detached from window");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // While the animator is stopped nothing is drawn, leaving the view blank on any redraw.
        if (animator.isRunning()) {
            path.reset();
            centerY = height / 2;
            Logger.info("RecordVoiceView", "offset = "+waveHeight);
            // Each quadTo puts its control point at centerY ± waveHeight, so the curve apex
            // reaches only half of waveHeight from the centre line.
            path.moveTo(shift, centerY);
            path.quadTo(width / 4 + shift, centerY - waveHeight, width / 2 + shift, centerY);
            path.moveTo(width / 2 + shift, centerY);
            path.quadTo(width / 4 * 3 + shift, centerY + waveHeight, width + shift, centerY);
            // 向左移动一个周期的宽度
            path.moveTo(shift - width, centerY);
            path.quadTo(width / 4 + shift - width, centerY - waveHeight, width / 2 + shift - width, centerY);
            path.moveTo(width / 2 + shift - width, centerY);
            path.quadTo(width / 4 * 3 + shift - width, centerY + waveHeight, width + shift - width, centerY);
            canvas.drawPath(path, paint);
        }
    }
}
