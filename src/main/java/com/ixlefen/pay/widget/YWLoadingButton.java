/*
 * Builds a button-like frame that holds a centred single-line label and a centred fixed-size
 * indeterminate spinner over the main button background. initView runs from every constructor and
 * creates both children in code, with the label colour chosen from the night-theme bit of
 * YWPay.YWPayTheme. setLoading swaps which child is visible, and mIsLoading only mirrors the last
 * value passed to it.
 */
package com.ixlefen.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlefen.pay.R;
import com.ixlefen.pay.YWPay;
import com.ixlefen.pay.core.utils.LogUtil;
import com.ixlefen.pay.utils.DrawResUtil;

public class YWLoadingButton extends FrameLayout {


    private TextView mTxv;
    private ProgressBar mProgress;

    private boolean mIsLoading;

    public YWLoadingButton(@NonNull Context context) {
        super(context);
        initView();
    }

    public YWLoadingButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public YWLoadingButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        try {
            setBackgroundDrawable(DrawResUtil.getMainBtn(this.getContext()));

            mTxv = new TextView(this.getContext());
            FrameLayout.LayoutParams txvLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            txvLayoutParams.gravity = Gravity.CENTER;
            mTxv.setLayoutParams(txvLayoutParams);
            // 0x100: 夜间主题标志位
            if ((YWPay.YWPayTheme & 0x100) != 0) {
                mTxv.setTextColor(this.getContext().getResources().getColor(R.color.yw_pay_color_main_btn_night));
            } else {
                mTxv.setTextColor(this.getContext().getResources().getColor(R.color.yw_pay_color_ffffff));
            }
            // The dimension resource is already in pixels, so it is applied with COMPLEX_UNIT_PX
            // to avoid scaling it a second time.
            mTxv.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.getContext().getResources().getDimension(R.dimen.textsize_16));
            mTxv.setSingleLine();
            addView(mTxv);

            mProgress = new ProgressBar(this.getContext());
            int progressSize = this.getResources().getDimensionPixelSize(R.dimen.length_24);
            FrameLayout.LayoutParams progressLayoutParams = new FrameLayout.LayoutParams(progressSize, progressSize);
            progressLayoutParams.gravity = Gravity.CENTER;
            mProgress.setLayoutParams(progressLayoutParams);
            mProgress.setIndeterminateDrawable(this.getContext().getResources().getDrawable(R.drawable.ywpay_progress_small));
            // The spinner starts hidden, so a new button shows only its label.
            mProgress.setVisibility(INVISIBLE);
            addView(mProgress);
        } catch (Exception ex) {
            LogUtil.exception(ex);
        }
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    /**
     * Both children use INVISIBLE rather than GONE, so each keeps its space and toggling does not
     * change the measured size; for example, setLoading(true) hides the label and shows the
     * spinner in the same centred spot.
     */
    public void setLoading(boolean isLoading) {
        this.mIsLoading = isLoading;

        mProgress.setVisibility(isLoading ? VISIBLE : INVISIBLE);
        mTxv.setVisibility(isLoading ? INVISIBLE : VISIBLE);
    }

    public void setText(CharSequence charSequence){
        mTxv.setText(charSequence);
    }
}
