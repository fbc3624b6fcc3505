/*
 * Looks up the footer's five child views once, when the row is created: the agreement text and its
 * check box, the pay button and two information lines. The fields are package-private so code in
 * this package binds them; an id absent from the layout leaves its field null.
 */
package com.ixlefen.pay.views;

import android.view.View;
import android.widget.TextView;

import com.ixlefen.pay.R;
import com.ixlefen.pay.widget.YWCheckBox;
import com.ixlefen.pay.widget.YWLoadingButton;
import com.ixlefen.pay.widget.listview.BaseRecyclerViewHolder;

/**
 * The pay detail footer: the agreement check and link, the pay button and the extra notes.
 */
public class PayDetailFooterViewHolder extends BaseRecyclerViewHolder {
    TextView txvPact;
    YWCheckBox cboxPact;
    YWLoadingButton btnPay;
    TextView txvExtraInfo;
    TextView txvPaypalUserInfo;

    public PayDetailFooterViewHolder(View itemView) {
        super(itemView);
        txvPact = itemView.findViewById(R.id.txvPact);
        cboxPact = itemView.findViewById(R.id.cboxPact);
        btnPay = itemView.findViewById(R.id.btnPay);
        txvExtraInfo = itemView.findViewById(R.id.txvExtraInfo);
        txvPaypalUserInfo = itemView.findViewById(R.id.txvPaypalUserInfo);
    }
}
