// Stand-in for EasyFloat (com.lzf.easyfloat, not served by the package registries): an in-app
// floating view, added over the activity's content and known by its tag. Only the members that
// the editor calls; dragging is not rebuilt.
package com.lzf.easyfloat;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;

import java.util.HashMap;
import java.util.Map;

public class EasyFloat {
    private static final Map<String, View> SHOWING = new HashMap<>();

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static boolean isShowing(String tag) {
        return SHOWING.containsKey(tag);
    }

    public static void dismiss(String tag, boolean force) {
        View view = SHOWING.remove(tag);
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static class Builder {
        private final Activity activity;
        private String tag;
        private View layout;
        private OnInvokeView invokeView;
        private OnFloatCallbacks callbacks;
        private int gravity = Gravity.START;
        private int offsetX;
        private int offsetY;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The pattern is ignored here; in EasyFloat it sets the screen edge the float settles
         * against after a drag.
         */
        public Builder setSidePattern(SidePattern sidePattern) {
            return this;
        }

        /**
         * The flag is ignored here, and the float can never be dragged; in EasyFloat, dragging is
         * on by default.
         */
        public Builder setDragEnable(boolean dragEnable) {
            return this;
        }

        public Builder setLayout(View layout, OnInvokeView invokeView) {
            this.layout = layout;
            this.invokeView = invokeView;
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        public void show() {
            dismiss(tag, true);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity | Gravity.TOP);
            params.leftMargin = offsetX;
            params.topMargin = offsetY;
            ((ViewGroup) activity.getWindow().getDecorView()).addView(layout, params);
            SHOWING.put(tag, layout);
            if (invokeView != null) {
                invokeView.invoke(layout);
            }
            if (callbacks != null) {
                callbacks.createdResult(true, null, layout);
                callbacks.show(layout);
            }
        }
    }
}
