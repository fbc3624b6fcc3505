package com.ixlefen.pay.views;

import android.view.View;
import android.widget.TextView;

import com.ixlefen.pay.R;
import com.ixlefen.pay.widget.listview.BaseRecyclerViewHolder;

/**
 * A preset amount row: what it buys, its price, its promotion and the selected mark.
 */
public class PayDetailAmountViewHolder extends BaseRecyclerViewHolder {
    TextView ywAmount;
    TextView amount;
    TextView promotion;
    View selected;

    public PayDetailAmountViewHolder(View itemView) {
        super(itemView);
        ywAmount = itemView.findViewById(R.id.txvYWAmount);
        amount = itemView.findViewById(R.id.txvAmount);
        promotion = itemView.findViewById(R.id.txvAmountPromotion);
        selected = itemView.findViewById(R.id.imgAmountSelected);
    }
}
