/*
 * Shows one statistic block: a title, a number, a unit and an optional arrow icon. Construction
 * inflates the layout into this LinearLayout, binds the children, and reads the title and the
 * arrow flag from styled attributes. Afterwards each setter updates its child directly.
 */
package com.app.view.me;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixlefen.authorapp.R;


public class MeStatisticInfoView extends LinearLayout {

    private Context context;
    @BindView(R.id.tv_me_statistic_info_title)
    TextView tvMeStatisticInfoTitle;
    @BindView(R.id.tv_me_statistic_info_num)
    TextView tvMeStatisticInfoNum;
    @BindView(R.id.tv_me_statistic_info_unit)
    TextView tvMeStatisticInfoUnit;
    @BindView(R.id.ll_me_statistic_info)
    LinearLayout llMeStatisticInfo;
    @BindView(R.id.iv_me_statistic_info_icon)
    ImageView ivMeStatisticInfoIcon;

    /**
     * Only a two-argument constructor exists, so instances come from XML inflation or from code
     * that passes an attribute set.
     */
    public MeStatisticInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(attrs);
    }

    private void initView(AttributeSet attributeSet) {
        // Inflating with this as root returns this view, so the cast holds, and it puts the
        // layout's children inside this view; it must precede the bind, which searches those
        // children.
        LinearLayout mLayoutContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_me_statistic_info, this);
        ButterKnife.bind(this);
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.MeStatisticInfoView);
        // Index 1 gives the title and index 0 whether the arrow shows; an unset flag defaults to
        // false, leaving the icon GONE.
        String title = ta.getString(1);
        boolean hasArrow = ta.getBoolean(0, false);
        ta.recycle();
        tvMeStatisticInfoTitle.setText(title);

        ivMeStatisticInfoIcon.setVisibility(hasArrow ? VISIBLE : GONE);

    }

    public void setTitle(String title) {
        tvMeStatisticInfoTitle.setText(title);
    }

    public void setIvMeStatisticInfoArrowVisibility(boolean visibility) {
        ivMeStatisticInfoIcon.setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * Number and unit are separate texts, so a value like 12 with a unit takes two calls, and the
     * unit can be removed on its own with setTvMeStatisticInfoUnitVisibility.
     */
    public void setTvMeStatisticInfoNum(String num) {
        tvMeStatisticInfoNum.setText(num);
    }

    public void setTvMeStatisticInfoUnit(String unit) {
        tvMeStatisticInfoUnit.setText(unit);
    }

    public void setTvMeStatisticInfoUnitVisibility(boolean visibility) {
        tvMeStatisticInfoUnit.setVisibility(visibility ? VISIBLE : GONE);
    }
}
