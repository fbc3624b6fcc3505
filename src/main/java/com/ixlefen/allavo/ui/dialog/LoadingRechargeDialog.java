/*
 * A title-less dialog showing only a spinning ProgressBar; touching outside does not close it,
 * though the back key still can.
 */
package com.ixlefen.allavo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 请求进行中的等待框
 */
public class LoadingRechargeDialog extends Dialog {

    public LoadingRechargeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
