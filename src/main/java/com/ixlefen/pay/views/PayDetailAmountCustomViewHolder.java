/*
 * Keeps the amount field and the text showing what that amount buys, both looked up once when the
 * row is created; the fields are package-private for code in this package.
 */
package com.ixlefen.pay.views;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlefen.pay.R;
import com.ixlefen.pay.widget.listview.BaseRecyclerViewHolder;

/**
 * The custom amount row: the typed amount and what it buys.
 */
public class PayDetailAmountCustomViewHolder extends BaseRecyclerViewHolder {
    TextView ywAmount;
    EditText editCustom;

    public PayDetailAmountCustomViewHolder(View itemView) {
        super(itemView);
        ywAmount = itemView.findViewById(R.id.txvYWAmount);
        editCustom = itemView.findViewById(R.id.editCustom);
    }
}
