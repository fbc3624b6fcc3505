/*
 * Base class for one-off view animations. A subclass sets its targets on the shared AnimatorSet in
 * animateViewProperties. start then resets the view, applies duration, interpolator, delay and
 * listener to that object, attaches the target and starts it.
 */
package com.app.author.common.banner.animation;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

/**
 * <p>动画基类</p>
 */
public abstract class BaseAnimator {
    /**
     * Default value, passed to animator.setDuration on every start; subclasses may change it.
     */
    protected long duration = 200;
    /**
     * Each BaseAnimator has its own AnimatorSet, so creating a new instance per run, as the indicator
     * does, keeps runs separate.
     */
    protected AnimatorSet animator = new AnimatorSet();
    private Interpolator interpolator;
    private AnimatorListener listener;
    private long delay;

    /**
     * Sets three properties back to 1 and five back to 0, so a new run never starts from where the
     * last one stopped.
     */
    public static void resetView(View view) {
        ViewHelper.setAlpha(view, 1f);
        ViewHelper.setScaleX(view, 1f);
        ViewHelper.setScaleY(view, 1f);
        ViewHelper.setTranslationX(view, 0f);
        ViewHelper.setTranslationY(view, 0f);
        ViewHelper.setRotation(view, 0f);
        ViewHelper.setRotationY(view, 0f);
        ViewHelper.setRotationX(view, 0f);
    }


    public abstract void animateViewProperties(View target);

    public BaseAnimator setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public void start(View target) {
        startAnimation(target);
    }

    /**
     * Order matters: the reset comes before the subclass sets its targets, and animator.start is
     * called last, after all the configuration.
     */
    protected void startAnimation(View target) {
        resetView(target);
        animateViewProperties(target);

        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        // Only a positive delay is passed on; the default 0 leaves the animator's own setting
        // alone.
        if (delay > 0) {
            animator.setStartDelay(delay);
        }
        if (listener != null) {
            // Passes each anonymous callback on to the matching named method of the
            // listener.
            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationCancel(Animator animation) {
                    listener.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    listener.onAnimationRepeat(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart(animation);
                }
            });
        }
        animator.setTarget(target);
        animator.start();
    }


    public interface AnimatorListener {
        void onAnimationCancel(Animator animation);

        void onAnimationEnd(Animator animation);

        void onAnimationRepeat(Animator animation);

        void onAnimationStart(Animator animation);
    }

}
