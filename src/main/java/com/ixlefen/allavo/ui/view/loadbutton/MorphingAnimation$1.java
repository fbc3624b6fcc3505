/*
 * Per-frame update listener that holds the MorphingAnimation that owns it and one
 * GradientDrawable. The constructor sets both final fields once, and all per-frame work happens in
 * the native onAnimationUpdate.
 */
package com.ixlefen.allavo.ui.view.loadbutton;

import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;

import shellsuperv.vmppro;

/**
 * Listener that updates state of button on every frame of animation
 */
class MorphingAnimation$1 implements ValueAnimator.AnimatorUpdateListener {

    final MorphingAnimation this$0;
    final GradientDrawable val$gradientDrawable;

    static {
        vmppro.init(2051);
    }

    MorphingAnimation$1(MorphingAnimation animation, GradientDrawable gradientDrawable) {
        this.this$0 = animation;
        this.val$gradientDrawable = gradientDrawable;
    }

    @Override
    public native void onAnimationUpdate(ValueAnimator animation);

}
