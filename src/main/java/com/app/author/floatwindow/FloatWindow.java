/*
 * Holds one view and the WindowManager layout params that place it, taken from
 * FloatWindowManager's builder. show() checks the draw-over permission, adds the view to the
 * window manager once, and after that only toggles visibility. hide() keeps the view attached,
 * while remove() detaches it so a later show() adds it again. Dragging and the slide animation
 * both move the window through moveTo, which writes params.x and params.y and pushes them to the
 * window manager. The state callback hears each show, hide, position change, and slide start and
 * end.
 */
package com.app.author.floatwindow;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * One view floating over the app in its own window. It can be dragged; with move type 3 it slides
 * back to the nearer side when let go.
 */
public class FloatWindow {

    private final Context context;
    private final View view;
    private final WindowManager windowManager;
    /**
     * Shared by dragging, sliding and moveTo; x and y are offsets from the top-left because of the
     * gravity set below.
     */
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final int moveType;
    private final int slideLeftMargin;
    private final int slideRightMargin;
    private final long duration;
    private final TimeInterpolator interpolator;
    private final FloatStateCallback stateCallback;
    private final FloatCallback permissionCallback;
    /**
     * True while the view is attached to the window manager; only remove() clears it.
     */
    private boolean added;
    /**
     * True while attached and visible; hide() and remove() both clear it.
     */
    private boolean showing;

    FloatWindow(FloatWindowManager.Builder builder) {
        context = builder.context;
        view = builder.view;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        moveType = builder.moveType;
        slideLeftMargin = builder.slideLeftMargin;
        slideRightMargin = builder.slideRightMargin;
        duration = builder.duration;
        interpolator = builder.interpolator;
        stateCallback = builder.stateCallback;
        permissionCallback = builder.permissionCallback;
        // Overlay windows need TYPE_APPLICATION_OVERLAY from Android 8.0 on; earlier versions use
        // TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so keys and input focus stay with the app's own window.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = builder.width;
        params.height = builder.height;
        params.x = builder.x;
        params.y = builder.y;
        // With move type 0 the view's touches are left alone and the window never moves.
        if (view != null && moveType != 0) {
            view.setOnTouchListener(new DragListener());
        }
    }

    public View getView() {
        return view;
    }

    public boolean isShowing() {
        return showing;
    }

    /** Adds the window when the app may draw over others; otherwise tells the permission callback. */
    public void show() {
        if (showing || view == null) {
            return;
        }
        if (!FloatWindowPermission.isGranted(context)) {
            if (permissionCallback != null) {
                permissionCallback.onFail();
            }
            return;
        }
        // Added only once; after hide() the view is still attached and is just made visible again.
        if (!added) {
            windowManager.addView(view, params);
            added = true;
        }
        view.setVisibility(View.VISIBLE);
        showing = true;
        if (stateCallback != null) {
            stateCallback.onShow();
        }
    }

    public void hide() {
        if (!showing) {
            return;
        }
        view.setVisibility(View.GONE);
        showing = false;
        if (stateCallback != null) {
            stateCallback.onHide();
        }
    }

    void remove() {
        // Removed at once, so the view is detached before the builder replaces this window.
        if (added) {
            windowManager.removeViewImmediate(view);
            added = false;
        }
        showing = false;
    }

    private void moveTo(int x, int y) {
        params.x = x;
        params.y = y;
        // Before the first show the params are only stored, then used when the view is added.
        if (added) {
            windowManager.updateViewLayout(view, params);
        }
        if (stateCallback != null) {
            stateCallback.onPositionUpdate(x, y);
        }
    }

    private void slideToSide() {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int left = slideLeftMargin;
        int right = screenWidth - params.width - slideRightMargin;
        // Goes to the side nearer the window's centre: screen 1080, width 200 and margins 20 give
        // left 20 and right 860; at x 500 the centre 600 is past 540, so it goes right.
        int target = params.x + params.width / 2 < screenWidth / 2 ? left : right;
        ValueAnimator animator = ValueAnimator.ofInt(params.x, target).setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        // Each frame goes through moveTo, so the position callback hears every step while y stays
        // put.
        animator.addUpdateListener(a -> moveTo((int) a.getAnimatedValue(), params.y));
        if (stateCallback != null) {
            stateCallback.onMoveAnimStart();
        }
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (stateCallback != null) {
                    stateCallback.onMoveAnimEnd();
                }
            }
        });
        animator.start();
    }

    private class DragListener implements View.OnTouchListener {
        private float downX;
        private float downY;
        private int startX;
        private int startY;
        private boolean moved;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates, because the view itself moves under the finger.
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = params.x;
                    startY = params.y;
                    moved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (event.getRawX() - downX);
                    int dy = (int) (event.getRawY() - downY);
                    // A drag starts once the finger passes 8 px on either axis, and from then on
                    // the window follows it until release.
                    if (moved || Math.abs(dx) > 8 || Math.abs(dy) > 8) {
                        moved = true;
                        // Offsets are measured from the window's position at the down, not from
                        // the last event.
                        moveTo(startX + dx, startY + dy);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (moved && moveType == 3) {
                        slideToSide();
                    }
                    // A touch without a drag counts as a click; this listener consumes every
                    // event, so the click has to be performed here.
                    if (!moved) {
                        v.performClick();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
