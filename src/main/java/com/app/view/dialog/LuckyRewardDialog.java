package com.app.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.app.beans.message.SignInResultBean;
import com.ixlefen.authorapp.R;

/**
 * The short greeting of a sign-in that drew the lucky reward; the message home closes it itself
 * after a moment.
 */
public class LuckyRewardDialog {
    private final Context context;
    private Dialog dialog;

    public LuckyRewardDialog(Context context, SignInResultBean result) {
        this.context = context;
    }

    public void showReward() {
        dialog = new Dialog(context, R.style.MyDialog1);
        dialog.setContentView(R.layout.dialog_lucky_reward);
        dialog.show();
    }

    public void dismissReward() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
