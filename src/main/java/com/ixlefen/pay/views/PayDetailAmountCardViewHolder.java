/*
 * Holds the card number and password fields of the inflated row, found once at construction; they
 * are package-private so code in this package reads and fills them.
 */
package com.ixlefen.pay.views;

import android.view.View;
import android.widget.EditText;

import com.ixlefen.pay.R;
import com.ixlefen.pay.widget.listview.BaseRecyclerViewHolder;

/**
 * The phone card row: card number and password.
 */
public class PayDetailAmountCardViewHolder extends BaseRecyclerViewHolder {
    EditText numEdit;
    EditText passwordEdit;

    public PayDetailAmountCardViewHolder(View itemView) {
        super(itemView);
        numEdit = itemView.findViewById(R.id.editCardNum);
        passwordEdit = itemView.findViewById(R.id.editCardPassword);
    }
}
