/*
 * Builds one horizontal stat row in code: a label TextView that takes all spare width and a number
 * TextView sized to its text, so the number stays flush right. The setters only replace text;
 * colours and spacing are fixed at construction.
 */
package com.app.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlefen.authorapp.R;

/**
 * One statistic row of a message card: its label on the left and its number on the right.
 */
public class MessageTypeFiveItemView extends LinearLayout {
    protected final TextView descView;
    protected final TextView numView;

    public MessageTypeFiveItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 4 dp converted to pixels for the top and bottom padding; at density 3.0 this gives 12
        // px, with the cast dropping any fraction.
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        descView = new TextView(context);
        descView.setTextColor(getResources().getColor(R.color.gray_4));
        addView(descView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        numView = new TextView(context);
        numView.setTextColor(getResources().getColor(R.color.gray_6));
        addView(numView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }

    public void setNum(String num) {
        numView.setText(num);
    }
}
