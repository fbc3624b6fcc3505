/*
 * Stand-in for the CircularProgressButton library (which no registry serves in this package),
 * vendored by the account SDK into this package: a plain button that holds its progress value.
 * Only the members that the SDK's classes call are here.
 */
package com.ixlefen.allavo.ui.view.loadbutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class CircularProgressButton extends AppCompatButton {

    private int mProgress;

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }
}
