/*
 * Holds the single phone number field, found once when the row is created and left package-private
 * for code in this package.
 */
package com.ixlefen.pay.views;

import android.view.View;
import android.widget.EditText;

import com.ixlefen.pay.R;
import com.ixlefen.pay.widget.listview.BaseRecyclerViewHolder;

/**
 * The phone number row of the SMS channel.
 */
public class PayDetailAmountPhoneNumViewHolder extends BaseRecyclerViewHolder {
    EditText editNum;

    public PayDetailAmountPhoneNumViewHolder(View itemView) {
        super(itemView);
        editNum = itemView.findViewById(R.id.editPhoneNum);
    }
}
