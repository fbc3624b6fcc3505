/*
 * Stand-in for the account SDK's copy of the CircularProgressButton library in this package (the
 * copy is not in the tree): it hands on to the served library's button, which does the work.
 */
package com.ixlefen.allavo.ui.view.loadbutton;

import android.content.Context;
import android.util.AttributeSet;

public class CircularProgressButton extends com.dd.CircularProgressButton {

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
