/*
 * Shows a short toast with the given message by posting to the UI thread of the context. The
 * context must be an Activity; otherwise the cast fails, the exception is swallowed and no toast
 * appears.
 */
package com.unicom.xiaowo.account.shield.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void showToast(final Context context, final String message) {

        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast;
                    toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                    toast.setText(message);
                    toast.show();
                }
            });

        } catch (Exception e) {

        }

    }
}
