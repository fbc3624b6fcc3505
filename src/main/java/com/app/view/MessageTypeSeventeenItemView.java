package com.app.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ixlefen.authorapp.R;

/**
 * One cell of the two-column type-17 message card: its label and number, with a divider
 * under it that the cards of the last row hide.
 */
public class MessageTypeSeventeenItemView extends LinearLayout {
    private final MessageTypeFiveItemView row;
    private final View divider;

    public MessageTypeSeventeenItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        row = new MessageTypeFiveItemView(context);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        divider = new View(context);
        divider.setBackgroundColor(getResources().getColor(R.color.gray_2));
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void setDesc(String desc) {
        row.setDesc(desc);
    }

    public void setNum(String num) {
        row.setNum(num);
    }

    public void hideDivider() {
        divider.setVisibility(GONE);
    }
}
