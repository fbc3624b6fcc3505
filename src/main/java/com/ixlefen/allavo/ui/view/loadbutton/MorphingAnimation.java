/*
 * Holds the parameters of one morph for a CircularProgressButton and its StrokeGradientDrawable.
 * These are start and end width, corner radius, fill color and stroke color, plus padding,
 * duration and an end listener. The constructor fixes the view and drawable, native setters supply
 * the rest, and the native start() and stop() run the animation. Of this state, only animatorSet
 * has package access.
 */
package com.ixlefen.allavo.ui.view.loadbutton;

import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.os.Build;

import shellsuperv.vmppro;

/**
 * Class to keep logic and animation in one place
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
class MorphingAnimation {

    /**
     * Public int presets whose type matches setDuration. INSTANT is 1 and NORMAL is 400.
     */
    public static final int DURATION_INSTANT = 1;
    public static final int DURATION_NORMAL = 400;

    //state
    AnimatorSet animatorSet;
    private StrokeGradientDrawable mDrawable;
    private int mFromWidth;
    private int mToWidth;
    private float mFromCornerRadius;
    private float mToCornerRadius;
    private int mDuration;
    private int mFromColor;
    private int mToColor;
    private int mFromStrokeColor;
    private int mToStrokeColor;
    private float mPadding;
    private OnAnimationEndListener mListener;

    private CircularProgressButton mView;

    static {
        // Runs once at class initialization, before any native member below can be used. It passes
        // 18 ids, 2069 down to 2052, to vmppro.init.
        vmppro.init(2069);
        vmppro.init(2068);
        vmppro.init(2067);
        vmppro.init(2066);
        vmppro.init(2065);
        vmppro.init(2064);
        vmppro.init(2063);
        vmppro.init(2062);
        vmppro.init(2061);
        vmppro.init(2060);
        vmppro.init(2059);
        vmppro.init(2058);
        vmppro.init(2057);
        vmppro.init(2056);
        vmppro.init(2055);
        vmppro.init(2054);
        vmppro.init(2053);
        vmppro.init(2052);
    }

    /**
     * Stores only the view and the drawable. Every other field keeps its Java default (0, 0f or
     * null) until something sets it.
     */
    public MorphingAnimation(CircularProgressButton view, StrokeGradientDrawable drawable) {
        mView = view;
        mDrawable = drawable;
    }

    /**
     * These static accessors have package access and are native. Each takes an instance and
     * returns a value of its declared type: int, int, float, the button type and the listener
     * type.
     */
    static native int _access$000(MorphingAnimation animation);

    static native int _access$100(MorphingAnimation animation);

    static native float _access$200(MorphingAnimation animation);

    static native CircularProgressButton _access$300(MorphingAnimation animation);

    static native OnAnimationEndListener _access$400(MorphingAnimation animation);

    public native void setFromWidth(int fromWidth);

    public native void setToWidth(int toWidth);

    public native void setFromCornerRadius(float fromCornerRadius);

    public native void setToCornerRadius(float toCornerRadius);

    public native void setDuration(int duration);

    public native void setFromColor(int fromColor);

    public native void setToColor(int toColor);

    public native void setFromStrokeColor(int fromStrokeColor);

    public native void setToStrokeColor(int toStrokeColor);

    public native void setPadding(float padding);

    public native void setListener(OnAnimationEndListener listener);

    public native void start();

    public native void stop();

}
