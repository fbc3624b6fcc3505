/*
 * Animator lifecycle listener bound to one MorphingAnimation, which the constructor stores in a
 * final field. All four callbacks are native. Its static block passes four ids, 2074 down to 2071,
 * to vmppro.init before any callback can run.
 */
package com.ixlefen.allavo.ui.view.loadbutton;

import android.animation.Animator;

import shellsuperv.vmppro;

/**
 * Listener that fires when morphing animation is finished
 */
class MorphingAnimation$2 implements Animator.AnimatorListener {

    final MorphingAnimation this$0;

    static {
        vmppro.init(2074);
        vmppro.init(2073);
        vmppro.init(2072);
        vmppro.init(2071);
    }

    MorphingAnimation$2(MorphingAnimation animation) {
        this.this$0 = animation;
    }

    @Override
    public native void onAnimationStart(Animator animator);

    @Override
    public native void onAnimationEnd(Animator animator);

    @Override
    public native void onAnimationCancel(Animator animator);

    @Override
    public native void onAnimationRepeat(Animator animator);
}
