package com.app.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A switch whose taps a screen can take over: with an InterceptListener set, a tap does not flip
 * it. The listener is told whether shouldIntercept() held the tap back, and the screen sets the
 * new state with setChecked once the change has been made.
 */
public class SwitchCompactBeat extends SwitchCompat {

    public interface InterceptListener {
        boolean shouldIntercept();

        void onIntercepted(boolean isChecked);
    }

    private InterceptListener interceptListener;

    public SwitchCompactBeat(Context context) {
        super(context);
    }

    public SwitchCompactBeat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptListener(InterceptListener interceptListener) {
        this.interceptListener = interceptListener;
    }

    @Override
    public void toggle() {
        if (interceptListener == null) {
            super.toggle();
            return;
        }
        interceptListener.onIntercepted(interceptListener.shouldIntercept());
    }
}
