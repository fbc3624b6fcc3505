/*
 * Slides a super-VIP entrance banner into this container, holds it, then slides it off, handing
 * the shown message back through a callback. onSuperVipEnter fills the child SuperVipEnterView,
 * makes it visible and runs the animation. When the exit ends, the view is hidden and the callback
 * receives the same entity via getData(). setPositionCallback must be called before any exit
 * finishes, since the callback is invoked without a null check.
 */
package com.qq.reader.liveshow.views.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.inject.ICtrlPositionCallback;
import com.qq.reader.liveshow.model.im.message.impl.CommonMessageEntity;
import com.qq.reader.liveshow.utils.UIUtils;

public class SuperVipEnterLayout extends RelativeLayout {
    public SuperVipEnterLayout(Context context) {
        super(context);
        initView(context);
    }

    private final int ENTER_SPEED = 500;

    private final int EXIT_SPEED = 1000;

    private SuperVipEnterView mItemView;

    private Context mContext;

    private ICtrlPositionCallback mCallback;

    public SuperVipEnterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SuperVipEnterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.ly_vipenter, this);
        mItemView = (SuperVipEnterView) findViewById(R.id.vip_enter);
    }

    public void onSuperVipEnter(CommonMessageEntity mData) {
        mItemView.setData(mData);
        mItemView.setVisibility(VISIBLE);
        startEnterAni();
    }

    public void startEnterAni() {
        // Width available for the slide. For right 1080, left 0 and left padding 30 this is 1050,
        // so the banner starts 1050 px to the right. It is read at call time, so a container not
        // yet laid out gives 0.
        int containerW = getRight() - getLeft() - getPaddingLeft();
        ObjectAnimator enterAni = ObjectAnimator
                .ofFloat(mItemView,
                        "translationX",
                        containerW,
                        UIUtils.dip2px(12, mContext));
        enterAni.setInterpolator(new LinearInterpolator());
        enterAni.setDuration(ENTER_SPEED);

        // Runs from 0 to the negative width, moving the banner fully out to the left.
        ObjectAnimator exitAni = ObjectAnimator.ofFloat(mItemView, "translationX", 0, -containerW);
        exitAni.setInterpolator(new LinearInterpolator());
        exitAni.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mItemView.setVisibility(GONE);
                mCallback.onHasPositionFree(mItemView.getData());
            }
        });
        exitAni.setDuration(ENTER_SPEED);
        // The set plays exit after enter, so this adds 1000 ms after the 500 ms entry, holding the
        // banner before it leaves.
        exitAni.setStartDelay(1000);
        AnimatorSet enterSet = new AnimatorSet();
        enterSet.play(enterAni).before(exitAni);
        enterSet.start();

    }

    public void setPositionCallback(
            ICtrlPositionCallback callback) {
        mCallback = callback;
    }

}
