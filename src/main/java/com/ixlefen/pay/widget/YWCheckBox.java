/*
 * Builds a tappable check box from two images, one for the checked state and one for unchecked,
 * which the setters show one at a time. A finger lift toggles the state through setStatus, which
 * plays a short scale animation on the newly shown image and notifies the listener.
 * setCheckAnimation takes the same animated path, while setCheck only swaps visibility and never
 * notifies. The isCheck flag holds the state, and every setter returns early when the state
 * already matches, so a repeated call neither animates nor fires the listener again.
 */
package com.ixlefen.pay.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixlefen.pay.R;
import com.ixlefen.pay.core.utils.LogUtil;
import com.ixlefen.pay.utils.DrawResUtil;

public class YWCheckBox extends RelativeLayout {
    private View mView;
    private boolean isCheck = false;
    private Context mContext;
    private LayoutInflater mInflater;
    private ImageView checkImg, unCheckImg;
    private Handler mHandler;
    //选中状态变更监听器
    private OnCheckedChangeListener mListener;

    public YWCheckBox(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public YWCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    /**
     * Inflates the layout with attachToRoot true, so the children are added to this view and mView
     * is this view itself; any exception is logged and the image fields may then stay null.
     */
    private void initView() {
        try {
            if (mContext != null && mInflater == null) {
                mInflater = LayoutInflater.from(mContext);
            }
            mView = mInflater.inflate(R.layout.yw_pay_checkbox_layout, this, true);
            checkImg = (ImageView) mView.findViewById(R.id.ywpay_checkImg);
            // Only the checked image has its background set in code.
            checkImg.setBackgroundDrawable(DrawResUtil.getCheckBoxCheckedBG(getContext()));
            unCheckImg = (ImageView) mView.findViewById(R.id.ywpay_unCheckImg);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Silent variants used by setCheck: they change the state and visibility with no animation and
     * no listener call.
     */
    private void setUnCheckNoAnimation() {
        if (!isCheck) {
            return;
        }
        isCheck = false;
        checkImg.setVisibility(View.GONE);
        unCheckImg.setVisibility(View.VISIBLE);
    }

    private void setCheckedNoAnimation() {
        if (isCheck) {
            return;
        }
        isCheck = true;
        checkImg.setVisibility(View.VISIBLE);
        unCheckImg.setVisibility(View.GONE);
    }


    /**
     * Animated variants: after swapping visibility they scale the image that is now visible, then
     * report the new state to the listener if one is set.
     */
    private void setUnCheck() {
        if (!isCheck) {
            return;
        }
        isCheck = false;
        checkImg.setVisibility(View.GONE);
        unCheckImg.setVisibility(View.VISIBLE);
        startAnimation(unCheckImg);

        if (null != mListener) {
            mListener.onCheckedChanged(this, isCheck);
        }
    }

    private void setChecked() {
        if (isCheck) {
            return;
        }
        isCheck = true;
        checkImg.setVisibility(View.VISIBLE);
        unCheckImg.setVisibility(View.GONE);
        startAnimation(checkImg);
        if (null != mListener) {
            mListener.onCheckedChanged(this, isCheck);
        }
    }

    /**
     * Flips the current state; a completed tap calls this.
     */
    private void setStatus() {
        if (isCheck) {
            setUnCheck();
        } else {
            setChecked();
        }
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Unlike setCheck, this notifies the listener whenever the state actually changes.
     */
    public void setCheckAnimation(boolean isCheck) {
        if (isCheck) {
            setChecked();
        } else {
            setUnCheck();
        }
    }


    public void setCheck(boolean isCheck) {
        if (isCheck) {
            setCheckedNoAnimation();
        } else {
            setUnCheckNoAnimation();
        }
    }


    /**
     * A disabled box consumes nothing. DOWN is consumed so that the UP of the same gesture is
     * delivered here; UP toggles the state, CANCEL is consumed without toggling, and MOVE or any
     * other action returns false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            case MotionEvent.ACTION_UP: {
                setStatus();
                return true;
            }
        }

        return false;
    }


    /**
     * 设置CheckBox选中状态变更监听器
     *
     * @param listener
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    /**
     * CheckBox 选中状态变更监听器
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(YWCheckBox buttonView, boolean isChecked);
    }

    /**
     * The Handler is created on first use with the looper of the calling thread and then reused,
     * and posting runs the animation on a later turn of that loop. The scale grows from 80% to
     * full size about the image centre (pivots 0.5, 0.5) over 150 ms.
     */
    private void startAnimation(final ImageView target) {
        if (mHandler == null) {
            mHandler = new Handler();
        }

        final Animation animation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                target.startAnimation(animation);
            }
        });
    }

}
