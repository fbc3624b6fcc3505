/*
 * The builder collects gravity, width and height, with defaults of centre, full width and content
 * height. Since the constructor is private, instances come only from build(). The constructor
 * gives the window a transparent background and no dimming, places it, and keeps taps outside from
 * closing it.
 */
package com.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A window-less dialog of a given size and place that covers part of the screen, e.g. the area
 * above the recording panel while an answer is being recorded.
 */
public class PopupDialog extends Dialog {

    private PopupDialog(Context context, int gravity, int width, int height) {
        super(context);
        // When there is no window, the dialog keeps its default window settings.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Without the dim flag, the content behind the dialog stays at full brightness.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setGravity(gravity);
            // Width and height are pixels or the MATCH_PARENT and WRAP_CONTENT constants.
            window.setLayout(width, height);
        }
        // Taps outside do not cancel the dialog; the back key still can, as Dialog stays
        // cancelable by default.
        setCanceledOnTouchOutside(false);
    }

    public static class PopupDialogBuilder {
        private final Context context;
        private int gravity = Gravity.CENTER;
        private int width = WindowManager.LayoutParams.MATCH_PARENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;

        public PopupDialogBuilder(Context context) {
            this.context = context;
        }

        public PopupDialogBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public PopupDialogBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public PopupDialogBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * Each call creates a new dialog from the builder's current values.
         */
        public PopupDialog build() {
            return new PopupDialog(context, gravity, width, height);
        }
    }
}
