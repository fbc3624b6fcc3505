/*
 * Two-track danmaku strip: each new message goes to the first idle track, which slides it across
 * the layout from right to left. When the slide ends, the track is hidden and its message is
 * handed to the position callback. If both tracks are busy, addDanmaku returns without showing the
 * message.
 */
package com.qq.reader.liveshow.views.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.inject.ICtrlPositionCallback;
import com.qq.reader.liveshow.model.im.message.impl.CommonMessageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 带两个轨道的弹幕布局
 *
 */
public class DanmakuLayout extends LinearLayout {

    private List<DanmakuItemView> mViewList;
    private ICtrlPositionCallback mCallback;

    private static final long BARRAGE_GAP_MIN_DURATION = 1000;
    private static final long BARRAGE_GAP_MAX_DURATION = 2000;

    private int maxSize = 30;
    private int minSize = 15;

    //弹幕的总高度
    private int totalHeight = 0;
    //弹幕每一行的高度
    private int lineHeight = 0;
    //弹幕总的行数
    private int totalLine = 0;


    public DanmakuLayout(Context context) {
        super(context);
        findViewById(context);
    }

    public DanmakuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViewById(context);
    }

    public DanmakuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        findViewById(context);
    }

    /**
     * A private helper unrelated to View.findViewById(int): it inflates the two tracks into this
     * layout, and list order makes track1 the first choice.
     */
    private void findViewById(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ly_danmaku, this);
        mViewList = new ArrayList<>();
        mViewList.add((DanmakuItemView)findViewById(R.id.track1));
        mViewList.add((DanmakuItemView)findViewById(R.id.track2));
    }

    public void addDanmaku(CommonMessageEntity danmakuEntity) {
        for (DanmakuItemView view : mViewList) {
            if (view.isIdle()) {
                view.setData(danmakuEntity);
                showDanmaku(view);
                break;
            }
        }
    }

    private void showDanmaku(final DanmakuItemView view) {
        // The layout's width minus left padding, taken at call time; before layout this is 0 and
        // the item would not move.
        int width = getRight() - getLeft() - getPaddingLeft();
        view.show();
        // Runs from +width to -width, e.g. 600 to -600, so the item enters at the right edge and
        // ends a full width left of its start.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", width, - width);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.clearAnimation();
                view.hide();
                // mCallback must be set through setPositionCallback before any slide ends; the
                // track is hidden first, then its data is reported.
                mCallback.onHasPositionFree(view.getData());

            }
        });
        // moveSpeed is used as the duration in milliseconds, so a larger value gives a slower
        // slide.
        animator.setDuration(view.moveSpeed);
        animator.start();
    }

    public void setPositionCallback(ICtrlPositionCallback callback) {
        mCallback = callback;
    }
}
