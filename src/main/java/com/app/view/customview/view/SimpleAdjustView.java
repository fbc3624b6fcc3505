/*
 * A settings-style row in a RelativeLayout, with everything centred vertically. A title sits at
 * the left, an arrow image at the right edge, and a result text just left of the arrow. Both texts
 * come from two styled attributes; only the result can be changed later, through setResultText.
 */
package com.app.view.customview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.utils.DensityUtils;
import com.ixlefen.authorapp.R;


public class SimpleAdjustView extends RelativeLayout {
    private TextView titleView;
    private TextView resultView;
    private ImageView arrowView;
    private String titleText;
    private String resultText;
    public SimpleAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // readAttributes must run first, because initViews reads titleText and resultText.
        readAttributes(context, attrs);
        initViews(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SimpleAdjustView);
        titleText = ta.getString(0);
        resultText = ta.getString(1);
        ta.recycle();
    }

    private void initViews(Context context) {
        titleView = new TextView(context);
        titleView.setTextSize(14);
        titleView.setTextColor(context.getResources().getColor(R.color.gray_6));
        titleView.setText(titleText);
        addView(titleView);
        // addView without params lets the parent generate RelativeLayout.LayoutParams, so this
        // cast holds. The fields are then changed and set back on the view.
        LayoutParams titleLayoutParams = (LayoutParams) titleView.getLayoutParams();
        titleLayoutParams.width = LayoutParams.WRAP_CONTENT;
        titleLayoutParams.height = LayoutParams.WRAP_CONTENT;
        titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLayoutParams.leftMargin = DensityUtils.dpToPx(context,16);
        titleView.setLayoutParams(titleLayoutParams);
        arrowView = new ImageView(context);
        // LEFT_OF refers to a sibling by id, so the arrow needs one for the result text to be
        // placed beside it.
        arrowView.setId(1);
        arrowView.setImageResource(R.drawable.ic_right_arrow);
        addView(arrowView);
        LayoutParams arrowLayoutParams = (LayoutParams) arrowView.getLayoutParams();
        arrowLayoutParams.width = LayoutParams.WRAP_CONTENT;
        arrowLayoutParams.height = LayoutParams.WRAP_CONTENT;
        arrowLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        arrowLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        arrowLayoutParams.rightMargin = DensityUtils.dpToPx(context,16);
        arrowView.setLayoutParams(arrowLayoutParams);
        resultView = new TextView(context);
        resultView.setTypeface(Typeface.createFromAsset(context.getAssets(),"lato_regular.ttf"));
        resultView.setTextSize(14);
        resultView.setTextColor(context.getResources().getColor(R.color.gray_5));
        resultView.setText(resultText);
        addView(resultView);
        LayoutParams resultLayoutParams = (LayoutParams) resultView.getLayoutParams();
        resultLayoutParams.rightMargin = DensityUtils.dpToPx(context,4);
        resultLayoutParams.width = LayoutParams.WRAP_CONTENT;
        resultLayoutParams.height = LayoutParams.WRAP_CONTENT;
        // The result's right edge sits 4dp to the left of the arrow.
        resultLayoutParams.addRule(LEFT_OF,arrowView.getId());
        resultLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        resultView.setLayoutParams(resultLayoutParams);
    }

    public void setResultText(String result) {
        // Any value is passed through, including null or empty, which clears the shown result.
        resultView.setText(result);
    }

}
