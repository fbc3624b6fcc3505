/*
 * Lets the user drag the current content, a PhotoView, downward to dismiss it. The content follows
 * the finger and shrinks, and on release it either asks the swipe listener to close or animates
 * back to where the touch began. onInterceptTouchEvent takes over a downward move only while the
 * photo is unzoomed, and onTouchEvent drives the drag through dragAndScale. animateBack replays
 * the return through dragAndFade, which also fades the background. All of these share downX, downY
 * and gestureState. An exception in touch handling is reported through CrashReport, and the event
 * is declined.
 */
package com.app.activity.preview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.app.activity.preview.photoview.PhotoView;
import com.tencent.bugly.crashreport.CrashReport;

import com.nineoldandroids.view.ViewHelper;

public class ScaleViewPager extends BaseAnimCloseViewPager {

    public ScaleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int gestureState = 0; // 滑动状态 0，无状态 1，拖拽 2回缩

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // State 2 is set when animateBack starts; events arriving then are declined and not
            // passed to the pager.
            if (gestureState == 2) {
                return false;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    recordTouch(ev);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Only a release during a drag is judged here; otherwise the event falls
                    // through to the pager.
                    if (gestureState != 1) {
                        break;
                    }
                    float x = ev.getRawX();
                    float y = ev.getRawY();
                    // Closes on a drag distance of at least 1500, or on a net downward move above
                    // a quarter of the view height. For example, with viewHeight 2000, a release
                    // 600 px below the touch-down closes, while 400 px animates back.
                    if (getDragDistance() >= 1500 || ((y - downY > 0) && (Math.abs(y - downY) > viewHeight / 4.0F))) {
                        if (swipeListener != null) {
                            swipeListener.onSwipeReleased(contentView);
                        } // 关闭操作
                    } else {
                        animateBack(x, y);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    recordTouch(ev);
                    int deltaY = (int) (ev.getRawY() - downY);
                    // A drag starts only once the finger is more than 50 px below the touch-down,
                    // and after that it continues in any direction. swipeMode 1 skips the drag and
                    // leaves the move to the pager.
                    if (deltaY > 50 || gestureState == 1) {
                        if (swipeMode == 1) {
                            break;
                        }
                        dragAndScale(ev.getRawX(), ev.getRawY());
                        return true;
                    }
                    break;
            }
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            return false;
        }
    }

    /**
     * Raw screen coordinates of the touch-down, set by both touch callbacks and used as the drag
     * origin. animateBack zeroes them when its animation ends.
     */
    float downX;
    float downY;

    private void dragAndScale(float x, float y) {
        if (null == contentView) {
            return;
        }
        gestureState = 1;
        float deltaX = x - downX;
        float deltaY = y - downY;
        float alpha = 1;
        float scale = 1;
        float middleY = ((float) viewHeight / (float) 2);
        // Content shrinks only while the finger is below the view's vertical middle and has moved
        // down. scale = 1 - deltaY / viewHeight, so deltaY 500 with viewHeight 2000 gives 0.75.
        // The background is set to 0 during a live drag.
        if (y > middleY && deltaY > 0) {
            scale = 1 - (Math.abs(deltaY) / (float) viewHeight);
            alpha = 1 - (Math.abs(deltaY) / (float) viewHeight);
        }
        ViewHelper.setTranslationX(contentView, deltaX);
        ViewHelper.setTranslationY(contentView, deltaY);
        setupScale(scale);
        setupBackground(0);
        if (swipeListener != null) {
            swipeListener.onSwipeStateChanged(gestureState == 1);
        }
    }

    private void dragAndFade(float x, float y) {
        if (null == contentView) {
            return;
        }
        gestureState = 1;
        float deltaX = x - downX;
        float deltaY = y - downY;
        float alpha = 1;
        float scale = 1;
        // Scales as in dragAndScale, but alpha falls twice as fast. For example, deltaY 500 with
        // viewHeight 2000 gives scale 0.75 and alpha 0.5.
        if (deltaY > 0) {
            scale = 1 - (Math.abs(deltaY) / (float) viewHeight);
            alpha = 1 - (Math.abs(deltaY) / ((float) viewHeight / (float) 2));
        }
        ViewHelper.setTranslationX(contentView, deltaX);
        ViewHelper.setTranslationY(contentView, deltaY);
        setupScale(scale);
        setupBackground(alpha);
        if (swipeListener != null) {
            swipeListener.onSwipeStateChanged(gestureState == 1);
        }
    }

    private void animateBack(final float x, final float y) {
        gestureState = 2;
        // 缩放/滑动都结束
        if (y != downY) { // 滑动
            ValueAnimator valueAnim = ValueAnimator.ofFloat(y, downY);
            valueAnim.setDuration(300);
            valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    float alpha = (value - downY) / (y - downY);
                    float animTransX = downX + alpha * (x - downX);
                    dragAndFade(animTransX, value);
                    // dragAndFade sets gestureState to 1 on every frame, so the idle state is
                    // restored only here, on the frame that reaches the start point.
                    if (value == downY) {
                        downX = downY = 0;
                        gestureState = 0;
                        if (swipeListener != null) {
                            swipeListener.onSwipeStateChanged(gestureState == 1);
                        }
                    }
                }
            });
            valueAnim.start();
        } else if (x != downX) {
            ValueAnimator valueAnim = ValueAnimator.ofFloat(x, downX);
            valueAnim.setDuration(300);
            valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    float alpha = (value - downX) / (x - downX);
                    float animTransY = downY + alpha * (y - downY);
                    dragAndFade(value, animTransY);
                    if (value == downX) {
                        downX = downY = 0;
                        gestureState = 0;
                        if (swipeListener != null) {
                            swipeListener.onSwipeStateChanged(gestureState == 1);
                        }
                    }
                }
            });
            valueAnim.start();
        } else {
            // A release exactly at the touch-down point has nothing to animate and ends the swipe
            // at once.
            gestureState = 0;
            if (swipeListener != null) {
                swipeListener.onSwipeFinished();
            }
        }
    }

    private void setupScale(float scale) {
        // Clamps scale to 0.25 through 1. For example, deltaY 1800 of viewHeight 2000 would give
        // 0.1 and is held at 0.25.
        scale = Math.max(0.25f, scale);
        scale = Math.min(1.0f, scale);
        ViewHelper.setScaleX(contentView, scale);
        ViewHelper.setScaleY(contentView, scale);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    Log.e("jc", "onInterceptTouchEvent:ACTION_UP");
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Takes over only when the photo is at scale 1 and the finger is more than 50
                    // px below the touch-down, so moves on a zoomed photo stay with the child. If
                    // contentView is not a PhotoView, the cast throws and the catch declines the
                    // event.
                    if (((PhotoView) contentView).getScale() == 1.0f
                            && ev.getRawY() - downY > 50) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    Log.e("jc", "onInterceptTouchEvent:ACTION_DOWN");
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    break;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            return false;
        }
    }

}
