package com.app.view.customview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The daily word plan's slider: it runs from the start number to the end number in steps of
 * 100 words and reports each value that the user drags it to.
 */
public class DividingView extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    private static final int STEP = 100;

    private int startNum;
    private int endNum;
    private float defaultDividing;
    private OnResultListener listener;

    public DividingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(this);
    }

    public void setStartNum(int startNum) {
        this.startNum = startNum;
        refresh();
    }

    public void setEndNum(int endNum) {
        this.endNum = endNum;
        refresh();
    }

    /**
     * The value that the slider shows before the user moves it.
     */
    public void setDefaultDividing(float defaultDividing) {
        this.defaultDividing = defaultDividing;
        refresh();
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    /**
     * The words a day that the slider stands at.
     */
    public float getPlayDayWords() {
        return startNum + getProgress() * STEP;
    }

    private void refresh() {
        setMax(Math.max(0, (endNum - startNum) / STEP));
        setProgress(Math.round((defaultDividing - startNum) / STEP));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && listener != null) {
            listener.onResult(getPlayDayWords());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public interface OnResultListener {
        void onResult(float dayWords);
    }
}
