/*
 * A row inflated from view_simple_item with a title, a number and a right-side icon, plus setters
 * for each. The layout is inflated without a parent and then added, so the parent supplies default
 * layout params for it.
 */
package com.app.view.customview.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlefen.authorapp.R;

public class SimpleItemDisplayView extends RelativeLayout {
    private TextView titleView;
    private TextView numberView;
    private ImageView rightIcon;

    public SimpleItemDisplayView(Context context) {
        // Allows the view to be created in code without attributes.
        this(context, null);
    }

    public SimpleItemDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_simple_item, null);
        titleView = view.findViewById(R.id.tv_title);
        numberView = view.findViewById(R.id.tv_number);
        rightIcon = view.findViewById(R.id.iv_right);
        addView(view);
    }

    public void setNumber(String number) {
        // Null or empty input is ignored, so the last number stays shown.
        if (!TextUtils.isEmpty(number)) {
            numberView.setText(number);
        }
    }

    public void setRightIvVisibility(int visibility) {
        rightIcon.setVisibility(visibility);
    }

    public void setTitle(String title) {
        // Same rule as setNumber: null or empty keeps the current title.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }
}
