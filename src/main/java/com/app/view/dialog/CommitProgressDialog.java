/*
 * Keeps one progress dialog in a static field. showInstance builds it with the commit-image
 * layout, turns off closing on outside touch, stores it and shows it; dismissInstance closes it
 * and clears the field.
 */
package com.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.ixlefen.authorapp.R;

public class CommitProgressDialog extends Dialog {
    private static CommitProgressDialog instance;

    public CommitProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(false);

    }

    public static void dismissInstance() {
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
    }

    public static void showInstance(Context context) {
        // Overwrites the field without closing any dialog it already held, so dismissInstance can
        // only close the newest one.
        instance = new CommitProgressDialog(context, R.style.MyDialog);
        instance.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress_for_commit_image);

    }
}
