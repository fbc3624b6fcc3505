/*
 * An AppCompatTextView that calls an optional listener after each of its layout passes, handing
 * over itself so the listener can read state that exists only after layout. The listener is set
 * through setOnLayoutLister or the public field.
 */
package com.app.adapters.me;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class LayoutTextView extends AppCompatTextView {

    public OnLayoutListener onLayoutListener;

    public interface OnLayoutListener{
        void onTextLayout(TextView textView);
    }

    public LayoutTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The superclass lays out first, so the listener sees the finished result. A null listener
        // means no callback.
        super.onLayout(changed, left, top, right, bottom);
        if (onLayoutListener!=null){
            onLayoutListener.onTextLayout(this);
        }
    }

    public void setOnLayoutLister(OnLayoutListener onLayoutLister) {
        this.onLayoutListener = onLayoutLister;
    }
}
