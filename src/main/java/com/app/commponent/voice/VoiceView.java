/*
 * Draws a scrolling stroke wave whose height eases toward the latest loudness value. A
 * ValueAnimator sweeps shift from 0 to the measured width and invalidates each step, and onDraw
 * always paints two copies of the wave one width apart. setOffset stores the target and, on first
 * use, subscribes to a shared 32 ms ticker that moves waveHeight toward it in steps of 10; the
 * view's monitor guards the state shared with that background thread. Detaching cancels the
 * animator and the ticker while remembering what ran, and attaching restores both.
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

import com.app.utils.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class VoiceView extends View {

    private Path path;

    private Paint paint;

    private int width;

    private int height;

    /**
     * Written by the ticker thread and read by onDraw on the main thread, hence volatile.
     */
    private volatile int waveHeight = 0;

    /**
     * 向左偏移的位置
     */
    private int shift = 0;

    private int centerY = 0;

    /* 使用属性动画让shift在0到屏幕宽度之间循环变化 */
    private ValueAnimator animator;

    /* 波浪移动的频率，动画的duration */
    private int waveSpeed = 50;

    /**
     * interval is cold, so each subscribe starts its own timer on the computation scheduler.
     */
    static Observable<Long> frameTicker = Observable.interval(0L, 32L, TimeUnit.MILLISECONDS, Schedulers.computation());

    private Disposable disposable;

    /**
     * Records whether the animator was started at detach, so attach can restart it.
     */
    private boolean resumeWave = false;

    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        paint = new Paint();
        paint.setColor(Color.parseColor("#3981e6"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // The stroke width is 5 raw pixels and does not scale with screen density.
        paint.setStrokeWidth(5);

        path = new Path();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        // The initial period is the display width. measureWidth later replaces it with the
        // measured width, and the animator range with it.
        this.width = display.getWidth();
        //创建计算所需要的横坐标值,从0 - width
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
                shift = (int) value;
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
        // Without an AT_MOST or EXACTLY bound (UNSPECIFIED) the size falls back to 500 px.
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
        int result = 500;
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
            result = size;
        }
        this.width = result;
        // Resetting the animator range keeps shift within the measured width, so the two drawn
        // copies always cover the view.
        animator.setFloatValues(0, result);
        return result;
    }

    // 每个刷帧周期让波浪高度以10为步长逐步逼近偏移量
    Consumer tickConsumer = new Consumer() {
        @Override
        public void accept(Object o) throws Exception {
            Logger.info("VoiceView", "current offset ="+ offset);
            synchronized (VoiceView.this) {
            // Ticks already queued after reset find started false and leave waveHeight at 0.
            if (!started) {
                return;
            }
            //超过220时逐步回落
            if (waveHeight > 220){
                waveHeight -=10;
            }
            // A fixed step of 10 can overshoot: from 0 toward 35 it climbs 10, 20, 30, 40 and then
            // alternates between 30 and 40.
            if (offset > waveHeight){
                waveHeight+=10;
            }else if (offset < waveHeight){
                waveHeight-=10;
            }else if (offset ==0){
                if (waveHeight > 0){
                    waveHeight-=10;
                }
            }
            }
        }
    };

    boolean started = false;
    int offset = 0;

    public synchronized void setOffset(int offset) {
        Logger.info("VoiceView", "set offset ="+ offset);
        this.offset = offset;
        if(!started) {
            // The first value is applied at once, without easing; later calls only change the
            // target.
            waveHeight = offset;
            started = true;
            disposable = frameTicker.subscribe(tickConsumer);
        }
    }

    public synchronized void reset() {
        try {
            if (frameTicker != null) {
                // Before any setOffset disposable is still null; the exception is caught below,
                // printed and reported through CrashReport.
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }

                waveHeight = 0;

                started = false;
            }
        }catch (Exception e) {
            e.printStackTrace();

            CrashReport.postCatchedException(e);
        }
    }

    // 音频的振幅
    public synchronized int getWaveHeight() {
        return waveHeight;
    }

    public synchronized void setWaveHeight(int waveHeight) {
        this.waveHeight = waveHeight;
    }

    public int getWaveSpeed() {
        return waveSpeed;
    }

    public void setWaveSpeed(int waveSpeed) {
        // Maps speed to duration: 50 gives 1000 ms, 90 gives 200 ms; ValueAnimator rejects
        // negative durations, so input must stay at 100 or below, and getWaveSpeed then returns
        // the duration.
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
        Logger.info("VoiceView", "attached to window");
        // Resubscribes only a ticker that detach disposed while a run was active; after reset,
        // started is false and nothing restarts.
        if (started && disposable != null && disposable.isDisposed()) {
            disposable = frameTicker.subscribe(tickConsumer);
        }
        if (resumeWave) {
            resumeWave = false;
            startWave();
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.info("VoiceView", "detached from window");
        // isStarted must be read before cancel, which clears it.
        resumeWave = animator.isStarted();
        animator.cancel();
        // started stays true here so that reattaching knows to resubscribe.
        if (disposable != null) {
            disposable.dispose();
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


            // Unlike the animator-gated drawing in RecordVoiceView, this path is rebuilt on every
            // draw; at waveHeight 0 it is a flat line at centerY.
            path.reset();
            centerY = height / 2;
            Logger.info("VoiceView", "offset = "+waveHeight);
        // Each quadTo puts its control point at centerY ± waveHeight, so the drawn apex sits half
        // of waveHeight from the centre line.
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
