/*
 * Shows one gift message as an item that slides in, counts the gift number up one step at a time,
 * waits, then slides up and fades out. Callers set the data, then call show: the enter animation's
 * end starts the count timer, the last tick schedules the exit animation, and its end hides the
 * item and reports through the callback that its slot is free. isIdle tells callers whether the
 * item can take a new message. Timer ticks are moved onto the UI thread, so the view's context
 * must be an Activity.
 */
package com.qq.reader.liveshow.views.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.inject.ICtrlPositionCallback;
import com.qq.reader.liveshow.model.im.message.impl.GiftMessageEntity;
import com.qq.reader.liveshow.utils.UIUtils;
import com.qq.reader.liveshow.utils.UserCardHelper;

import java.util.Timer;
import java.util.TimerTask;

public class MultiGiftItemView extends LinearLayout {
    private Context mContext;
    private GiftMessageEntity mData;
    private ImageView mAvatar;
    private TextView mUserName;
    private TextView mContent;
    private ImageView mGift;
    private MultiClickNumberWidget mNumWidget;

    private final int ENTER_SPEED = 500;
    private final int EXIT_SPEED = 500;
    private final int NUM_SPEED = 200;
    /**
     * True while the item is hidden and free for another message; show clears it and hide sets it.
     */
    private boolean isIdle = true;
    private Timer mTimer = null;
    /**
     * mGiftCount is the target taken from the message; mAniCount is the number shown so far, reset
     * to zero once counting finishes.
     */
    private int mGiftCount = 0;
    private int mAniCount = 0;

    public MultiGiftItemView(Context context) {
        super(context);
        initUI(context);
    }

    public MultiGiftItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    private void initUI(Context context) {
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.multigift_item_layout, this);

        mAvatar = (ImageView) findViewById(R.id.avatar_icon);
        mUserName = (TextView) findViewById(R.id.user_name);
        mContent = (TextView) findViewById(R.id.content_text);
        mGift = (ImageView) findViewById(R.id.gift_img);
        mNumWidget = (MultiClickNumberWidget) findViewById(R.id.num_widget);
    }

    public void setData(final GiftMessageEntity data) {
        // A null message is ignored, leaving the previous data and text in place.
        if (data == null) {
            return;
        }

        mData = data;

        mUserName.setText(data.obtainSenderProfile().getNickName());
        mContent.setText(mContext.getResources().getString(R.string.send_text, data.getGiftName()));
        mGiftCount = data.getGiftNum();

        UIUtils.showHeadIcon(mContext, mAvatar, data.obtainSenderProfile().getAvatar(), data.obtainSenderProfile().getAuthorId() > 0);
        UIUtils.showGiftIcon(mContext, mGift, data.getGiftIcon());

        // Tapping the avatar opens the sender's user card; the view's context is cast to Activity
        // for the dialog.
        mAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCardHelper.showInfoDialog((Activity) v.getContext(), data.obtainSenderProfile().getAuthorId(),
                        data.obtainSenderProfile().getId(), data.obtainSenderProfile().getNickName(),
                        data.obtainSenderProfile().getAvatar(), null, false);


            }
        });
    }

    public GiftMessageEntity getData() {
        return mData;
    }

    public boolean isIdle() {
        return isIdle;
    }

    public void show(ICtrlPositionCallback callback) {
        // Only a hidden item starts the sequence, so calling show again while it animates does
        // nothing; the number widget stays hidden until the first tick.
        if (getVisibility() != View.VISIBLE) {
            isIdle = false;
            setVisibility(View.VISIBLE);
            mNumWidget.setVisibility(View.INVISIBLE);
            startEnterAni(callback);
        }
    }

    public void hide() {
        if (getVisibility() == View.VISIBLE) {
            isIdle = true;
            setVisibility(View.INVISIBLE);
        }
    }

    public void startEnterAni(final ICtrlPositionCallback callback) {
        // The offset is the negative of the width less the left padding; e.g. a 400 px wide item
        // with 20 px left padding gives -380, so the item starts off to the left.
        int translate = -(getRight() - getLeft() - getPaddingLeft());
        Animation anim = UIUtils.generateTranslateAnim(ENTER_SPEED, translate, UIUtils.dip2px(12, mContext), 0, 0, new LinearInterpolator());

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clearAnimation();
                // Counting starts only after the slide-in has finished.
                startNumAni(callback);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        startAnimation(anim);
    }

    public void startNumAni(final ICtrlPositionCallback callback) {
        mTimer = new Timer();
        // First tick after 100 ms, then one every NUM_SPEED ms.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAniCount++;
                        // With a gift number of 3, ticks show 1, 2 and 3; the fourth tick makes
                        // the count 4, stops the timer and schedules the exit 2000 ms later. With
                        // a gift number of 0 the first tick goes straight to the exit and the
                        // number widget never appears.
                        if (mAniCount > mGiftCount) {
                            mAniCount = 0;
                            if (mTimer != null) {
                                mTimer.cancel();
                                mTimer = null;
                            }
                            MultiGiftItemView.this.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startExitAni(callback);
                                }
                            }, 2000);
                        } else {
                            if (mNumWidget.getVisibility() != View.VISIBLE) {
                                mNumWidget.setVisibility(View.VISIBLE);
                            }
                            mNumWidget.setCount(mAniCount);
                        }
                    }
                });

            }
        }, 100, NUM_SPEED);
    }

    public void startExitAni(final ICtrlPositionCallback callback) {
        // This is the negative of the height plus top padding; e.g. height 120 and padding 10 give
        // -130, moving the item upward as it fades.
        int transLength = getTop() - getBottom() - getPaddingTop();
        Animation anim = UIUtils.generateTranslateAnim(EXIT_SPEED, 0, 0, 0, transLength, new LinearInterpolator());
        // Passing true makes the upward move and the fade share one interpolator, and both run
        // over EXIT_SPEED ms.
        AnimationSet animationSet = new AnimationSet(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clearAnimation();
                // Hiding before the callback means the receiver already sees the item as idle and
                // can reuse it at once.
                hide();
                callback.onHasPositionFree(getData());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animationSet.addAnimation(anim);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration((long) EXIT_SPEED);
        animationSet.addAnimation(alphaAnimation);

        startAnimation(animationSet);
    }
}
