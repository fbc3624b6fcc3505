/*
 * Looks up the four child views once, when the row is created, so binding does not search the
 * layout again; the fields are package-private so code in this package fills them. An id missing
 * from the inflated layout leaves its field null.
 */
package com.ixlefen.pay.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlefen.pay.R;
import com.ixlefen.pay.widget.listview.BaseRecyclerViewHolder;

/**
 * A pay channel row: its icon, name and the two promotion lines.
 */
public class PayChannelItemViewHolder extends BaseRecyclerViewHolder {
    ImageView icon;
    TextView name;
    TextView promotion;
    TextView ywPromotion;

    public PayChannelItemViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.imgChannelIcon);
        name = itemView.findViewById(R.id.txvChannelName);
        promotion = itemView.findViewById(R.id.txvChannelPromotion);
        ywPromotion = itemView.findViewById(R.id.txvChannelYWPromotion);
    }
}
