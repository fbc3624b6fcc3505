package com.qq.reader.liveshow.inject;

import android.content.Context;
import android.widget.Toast;

/** The live room's short messages to the user. */
public class QavToast {

    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
