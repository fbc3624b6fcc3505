/*
 * A refresh layout that can be told to stop intercepting drag moves, so a child view keeps the
 * vertical scroll.
 */
package com.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.app.utils.Logger;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;

public class WrapperRefreshLayout extends VerticalSwipeRefreshLayout {
    boolean disallowIntercept = false ;

    public void setDisallowIntercept(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
    }

    public WrapperRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only ACTION_MOVE is blocked; down and up events still reach the parent's logic, so its
        // gesture tracking stays consistent.
        if(event.getAction() == MotionEvent.ACTION_MOVE &&
                disallowIntercept) {
            return false ;
        }

        Logger.d("refresh layout", "on intercept =" + event.getAction());
        return super.onInterceptTouchEvent(event);
    }
}
