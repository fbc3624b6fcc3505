/*
 * Keeps the three carrier choice layouts as plain views, found once at construction, so code in
 * this package can reach each carrier's area without searching the row again.
 */
package com.ixlefen.pay.views;

import android.view.View;

import com.ixlefen.pay.R;
import com.ixlefen.pay.widget.listview.BaseRecyclerViewHolder;

/**
 * The carrier choice row: mobile, unicom and telecom.
 */
public class PayDetailAmountPhoneTypeViewHolder extends BaseRecyclerViewHolder {
    View layoutYidong;
    View layoutLiantong;
    View layoutDianxin;

    public PayDetailAmountPhoneTypeViewHolder(View itemView) {
        super(itemView);
        layoutYidong = itemView.findViewById(R.id.layoutYidong);
        layoutLiantong = itemView.findViewById(R.id.layoutLiantong);
        layoutDianxin = itemView.findViewById(R.id.layoutDianxin);
    }
}
