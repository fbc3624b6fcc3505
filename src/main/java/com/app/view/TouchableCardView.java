/*
 * Card that takes over every touch in its subtree and reports the gesture to a TouchCardListener.
 * DOWN is reported with the raw X. Each move is reported as a horizontal offset scaled by 15 and
 * divided by DensityUtils2.getDensity. UP and CANCEL are reported with an X position. A short,
 * nearly still press is turned into a normal click.
 */
package com.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.app.application.App;
import com.app.utils.DensityUtils2;

public class TouchableCardView extends CardView{

    private long downTime = 0;
    private long upTime = 0;
    public TouchableCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchableCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Intercepting every event means child views never receive touches; all of them reach
     * onTouchEvent below.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
    
    float downX;
    float downY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without a listener declines the DOWN event, so the rest of that gesture
        // is not delivered here either.
        if(touchListener == null){
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchListener.onTouchDown(event.getRawX());
                downX = event.getRawX();
                downY = event.getRawY();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // Horizontal drag since DOWN, times 15, divided by the density value; for example,
                // a 20 px drag with a value of 2.0 gives 150.
                float degree = (event.getRawX()- downX)*15/ DensityUtils2.getDensity(App.getAppContext());
                touchListener.onTouchMove(degree);
                break;
            case MotionEvent.ACTION_UP:
                upTime = System.currentTimeMillis();
                touchListener.onTouchUp(event.getRawX());
                // A tap needs under 200 ms and under 3 px of travel on each axis: a 150 ms press
                // that moved 2 px clicks, and one that moved 5 px does not.
                if(upTime-downTime<200 && Math.abs(downX-event.getRawX())<3 && Math.abs(downY-event.getRawY())<3){
                    performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel reports the DOWN position, so the listener sees no displacement.
                touchListener.onTouchUp(downX);
                break;
        }
        return true;
    }

    private TouchCardListener touchListener;

    public void setTouchCardListener(TouchCardListener touchCardListener){
        touchListener = touchCardListener;
    }

    public interface TouchCardListener{
        public void  onTouchDown(float x);
        public void  onTouchMove(float x);
        public void  onTouchUp(float x);
    }

}
