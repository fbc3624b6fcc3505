package com.app.view;

import android.content.Context;

/**
 * The statistic row of the type-11 message card; it shows a label and a number like the type-5
 * row.
 */
public class MessageTypeElevenItemView extends MessageTypeFiveItemView {

    public MessageTypeElevenItemView(Context context) {
        super(context);
    }
}
