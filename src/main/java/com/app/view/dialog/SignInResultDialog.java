package com.app.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.app.beans.message.SignInResultBean;
import com.ixlefen.authorapp.R;

/**
 * Tells the author that today's sign-in on the message home went through; its button closes it.
 */
public class SignInResultDialog {
    private final Context context;
    private Dialog dialog;

    public SignInResultDialog(Context context, SignInResultBean result) {
        this.context = context;
    }

    public void showResult() {
        dialog = new Dialog(context, R.style.MyDialog1);
        dialog.setContentView(R.layout.dialog_sign_in_result);
        dialog.findViewById(R.id.tv_sign_in_ok).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
