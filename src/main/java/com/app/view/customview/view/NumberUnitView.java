/*
 * Shows a number and its unit side by side in a horizontal row, built in code from four styled
 * attributes: the number text, the unit text and a colour for each. The number uses a bold Lato
 * face at 28sp and the unit a regular Lato face at 24sp, with a small gap between them, and both
 * are centred vertically. The setters change either part later.
 */
package com.app.view.customview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.view.MediumTextView;
import com.app.utils.DensityUtils;
import com.ixlefen.authorapp.R;


public class NumberUnitView extends LinearLayout {
    private TextView numberView;
    private TextView unitView;

    public NumberUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NumberUnitView);
        // Text attributes that are not set come back as null, so the view starts blank.
        String numberText = ta.getString(1);
        String unitText = ta.getString(2);
        // Attribute indices 0 to 3 follow the R.styleable.NumberUnitView order. Both colours
        // fall back to gray_6 when unset.
        int numberTextColor = ta.getInt(0, context.getResources().getColor(R.color
                .gray_6));
        int unitTextColor = ta.getInt(3, context.getResources().getColor(R.color
                .gray_6));
        ta.recycle();
        numberView = new TextView(context);
        numberView.setText(numberText);
        numberView.setTextSize(28);
        numberView.setTypeface(Typeface.createFromAsset(context.getAssets(), "lato_bold.ttf"));
        numberView.setTextColor(numberTextColor);
        unitView = new MediumTextView(context);
        unitView.setText(unitText);
        unitView.setTextSize(24);
        unitView.setTextColor(unitTextColor);
        unitView.setTypeface(Typeface.createFromAsset(context.getAssets(), "lato_regular.ttf"));
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 2dp gap is converted to pixels for the current screen density, so the spacing scales
        // with density.
        layoutParams.leftMargin = DensityUtils.dpToPx(context, 2);
        unitView.setLayoutParams(layoutParams);
        this.setGravity(Gravity.CENTER_VERTICAL);
        addView(numberView);
        addView(unitView);
    }

    public void setNumberText(String numberText) {
        // Null or empty input is ignored, so the number shown last stays; this method cannot clear
        // it.
        if (!TextUtils.isEmpty(numberText)) {
            numberView.setText(numberText);
        }
    }

    public void setNumberTextColor(int color) {
        numberView.setTextColor(color);
    }

    public void setUnitText(String unitText) {
        // Same rule as the number: null or empty leaves the current unit in place.
        if (!TextUtils.isEmpty(unitText)) {
            unitView.setText(unitText);
        }
    }

    public void setUnitTextColor(int color) {
        unitView.setTextColor(color);
    }
}
