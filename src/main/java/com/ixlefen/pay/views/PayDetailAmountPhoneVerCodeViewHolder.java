package com.ixlefen.pay.views;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlefen.pay.R;
import com.ixlefen.pay.widget.listview.BaseRecyclerViewHolder;

/**
 * The verification code row of the SMS channel: the code field and its get-code button.
 */
public class PayDetailAmountPhoneVerCodeViewHolder extends BaseRecyclerViewHolder {
    TextView txvVerCode;
    EditText editVerCode;

    public PayDetailAmountPhoneVerCodeViewHolder(View itemView) {
        super(itemView);
        txvVerCode = itemView.findViewById(R.id.txvMobileVerCode);
        editVerCode = itemView.findViewById(R.id.editMobileVerCode);
    }
}
