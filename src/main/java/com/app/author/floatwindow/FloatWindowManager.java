package com.app.author.floatwindow;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

/**
 * Holds the app's one float window: with(context) builds it, get() hands it out, destroy() removes
 * it; getInstance() gives the same window's show, hide and close to screens that only switch it.
 */
public class FloatWindowManager {

    private static final FloatWindowManager INSTANCE = new FloatWindowManager();
    private static FloatWindow floatWindow;
    private static Context appContext;

    private FloatWindowManager() {
    }

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    public static Builder with(Context context) {
        appContext = context.getApplicationContext();
        return new Builder(context.getApplicationContext());
    }

    public static FloatWindow get() {
        return floatWindow;
    }

    public static void destroy(Context context) {
        if (floatWindow != null) {
            floatWindow.remove();
            floatWindow = null;
        }
    }

    public void show() {
        if (floatWindow != null) {
            floatWindow.show();
        }
    }

    public void hide() {
        if (floatWindow != null) {
            floatWindow.hide();
        }
    }

    /**
     * Takes the window off the screen and drops it; the next room status from the server builds it again
     * (RoomStatusManager.fetchRoomStatus, through CompetitionFloatWindow.showFloatWindow's with(...).build()).
     */
    public void dismiss() {
        destroy(appContext);
    }

    /** Takes the window off the screen and keeps it, so that the next refresh of the status can show it again. */
    public void close() {
        if (floatWindow != null) {
            floatWindow.remove();
        }
    }

    public boolean isShowing() {
        return floatWindow != null && floatWindow.isShowing();
    }

    /** Opens the system setting that lets the app draw over others, unless it already may. */
    public void applyPermission(boolean force) {
        if (appContext != null && (force || !FloatWindowPermission.isGranted(appContext))) {
            FloatWindowPermission.request(appContext);
        }
    }

    public static class Builder {
        final Context context;
        View view;
        int width;
        int height;
        int x;
        int y;
        int moveType;
        int slideLeftMargin;
        int slideRightMargin;
        long duration = 300L;
        TimeInterpolator interpolator;
        FloatStateCallback stateCallback;
        FloatCallback permissionCallback;
        boolean desktopShow;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        /** screenType 1 takes ratio of the screen height, anything else of the width. */
        public Builder setY(int screenType, float ratio) {
            android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            this.y = (int) ((screenType == 1 ? metrics.heightPixels : metrics.widthPixels) * ratio);
            return this;
        }

        /** moveType 3 slides the window back to the nearer side, the given margins from the edges. */
        public Builder setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            this.moveType = moveType;
            this.slideLeftMargin = slideLeftMargin;
            this.slideRightMargin = slideRightMargin;
            return this;
        }

        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        public Builder setViewStateListener(FloatStateCallback stateCallback) {
            this.stateCallback = stateCallback;
            return this;
        }

        public Builder setPermissionListener(FloatCallback permissionCallback) {
            this.permissionCallback = permissionCallback;
            return this;
        }

        public Builder setDesktopShow(boolean desktopShow) {
            this.desktopShow = desktopShow;
            return this;
        }

        /** Makes the app's float window, replacing any earlier one; it shows once show() is called. */
        public void build() {
            destroy(context);
            floatWindow = new FloatWindow(this);
        }
    }
}
