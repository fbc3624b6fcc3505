/*
 * Base class for one-off view animations. A subclass sets its targets on the shared c_2 in
 * animateViewProperties. start then resets the view, applies duration, interpolator, delay and
 * listener to that object, attaches the target and starts it.
 */
package com.app.author.common.banner.animation;

import android.view.View;
import android.view.animation.Interpolator;

import e.k.a.c_2;

/**
 * <p>动画基类</p>
 */
public abstract class BaseAnimator {
    /**
     * Default value, passed to animator.e on every start; subclasses may change it.
     */
    protected long duration = 200;
    /**
     * Each BaseAnimator has its own c_2, so creating a new instance per run, as the indicator
     * does, keeps runs separate.
     */
    protected c_2 animator = new c_2();
    private Interpolator interpolator;
    private AnimatorListener listener;
    private long delay;

    /**
     * Sets three properties back to 1 and five back to 0, so a new run never starts from where the
     * last one stopped.
     */
    public static void resetView(View view) {
        e.k.b.a_2.c(view, 1f);
        e.k.b.a_2.g(view, 1f);
        e.k.b.a_2.h(view, 1f);
        e.k.b.a_2.i(view, 0f);
        e.k.b.a_2.j(view, 0f);
        e.k.b.a_2.d(view, 0f);
        e.k.b.a_2.f(view, 0f);
        e.k.b.a_2.e(view, 0f);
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
     * Order matters: the reset comes before the subclass sets its targets, and animator.g is
     * called last, after all the configuration.
     */
    protected void startAnimation(View target) {
        resetView(target);
        animateViewProperties(target);

        animator.e(duration);
        if (interpolator != null) {
            animator.f(interpolator);
        }
        // Only a positive delay is passed on; the default 0 leaves the animator's own setting
        // alone.
        if (delay > 0) {
            animator.o(delay);
        }
        if (listener != null) {
            // Passes each anonymous callback, a through d, on to the matching named method of the
            // listener.
            animator.a(new e.k.a.a_2.a_3() {

                @Override
                public void a(e.k.a.a_2 animation) {
                    listener.onAnimationCancel(animation);
                }

                @Override
                public void b(e.k.a.a_2 animation) {
                    listener.onAnimationEnd(animation);
                }

                @Override
                public void c(e.k.a.a_2 animation) {
                    listener.onAnimationRepeat(animation);
                }

                @Override
                public void d(e.k.a.a_2 animation) {
                    listener.onAnimationStart(animation);
                }
            });
        }
        animator.p(target);
        animator.g();
    }


    public interface AnimatorListener {
        void onAnimationCancel(e.k.a.a_2 animation);

        void onAnimationEnd(e.k.a.a_2 animation);

        void onAnimationRepeat(e.k.a.a_2 animation);

        void onAnimationStart(e.k.a.a_2 animation);
    }

}
