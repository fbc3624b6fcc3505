/*
 * Builds a blank window with a chosen gravity and size that sits over the app without blocking it.
 * The nested Builder collects the context, gravity, width and height, and build passes itself to
 * the protected constructor, which copies those values. onCreate then applies them to the window,
 * and show sets layout flags on the decor view before the window appears.
 */
package com.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixlefen.authorapp.R;

/**
 * 空白占位Dialog
 */
public class EmptyDialog extends Dialog {

    /**
     * Gravity and size are copied from the Builder when the dialog is constructed and read only in
     * onCreate, so changing the Builder afterwards does not affect a dialog already built.
     */
    private int gravity;
    private int width;
    private int height;

    protected EmptyDialog(Builder builder) {
        super(builder.context, R.style.empty_dialog);

        gravity = builder.gravity;
        width = builder.width;
        height = builder.height;
    }

    /**
     * Placed at the builder's gravity and size. NOT_TOUCH_MODAL passes touches outside the window
     * to the windows behind, and WATCH_OUTSIDE_TOUCH still reports them here as ACTION_OUTSIDE.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_empty);

        Window window = getWindow();
        window.setGravity(gravity);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = height;
        window.setAttributes(lp);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
    }

    @Override
    public void show() {
        // These flags are applied before super.show, so the decor view is laid out full screen and
        // behind the navigation bar when it first appears.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        super.show();
    }

    public static class Builder {

        Context context;
        int gravity;
        int width;
        int height;

        /**
         * Gravity defaults to CENTER. Width and height stay 0 unless a setter is called, and
         * onCreate writes them into the layout params unchanged.
         */
        public Builder(Context context) {
            this.context = context;
            this.gravity = Gravity.CENTER;
        }

        public EmptyDialog build() {
            return new EmptyDialog(this);
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }
    }


}
