/*
 * Keeps one shared loading spinner behind two static methods. showInstance creates or reuses the
 * dialog and shows it, and dismissInstance closes it and clears both static fields. The dialog
 * itself only sets a title-less progress layout on a transparent window background.
 */
package com.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.ixlefen.authorapp.R;

/**
 * 加载对话框
 */
public class LoadingDialog extends Dialog {
    /**
     * One shared dialog. showInstance reuses it for the same context and replaces it when the context changes.
     * Errors from show or dismiss are printed and dropped.
     */
    private static LoadingDialog instance;
    /**
     * The context the shared dialog was built with, compared by reference to decide whether the
     * dialog can be reused.
     */
    private static Context instanceContext;

    public LoadingDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    public static void dismissInstance() {
        try {
            if (instance != null) {
                instance.dismiss();
                instance = null;
                instanceContext = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void showInstance(Context context) {

        try {
            // A second call with the same context shows the existing dialog again. A different
            // context first closes the old dialog, ignoring any error, so a new one is built for
            // the new window.
            if (instance != null && instanceContext != context) {
                try {
                    instance.dismiss();
                } catch (Exception ignored) {
                }
                instance = null;
            }
            if (instance == null) {
                instance = new LoadingDialog(context);
                instanceContext = context;
            }
            instance.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        getWindow().setBackgroundDrawableResource(com.zhihu.matisse.R.color.transparency);

    }
}
