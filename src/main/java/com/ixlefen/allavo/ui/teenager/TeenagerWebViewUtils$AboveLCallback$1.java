/*
 * Runnable that passes the callback's stored Uri to its array-style ValueCallback as a one-element
 * array, skipping this when that callback is null, and then hides the loading dialog.
 */
package com.ixlefen.allavo.ui.teenager;

import android.net.Uri;

import com.ixlefen.allavo.ui.utils.DialogUtils;

class TeenagerWebViewUtils$AboveLCallback$1 implements Runnable {

    final TeenagerWebViewUtils.AboveLCallback callback;

    TeenagerWebViewUtils$AboveLCallback$1(TeenagerWebViewUtils.AboveLCallback aboveLCallback) {
        callback = aboveLCallback;
    }

    @Override
    public void run() {
        if(TeenagerWebViewUtils.AboveLCallback._access$200(callback) != null) {
            TeenagerWebViewUtils.AboveLCallback._access$200(callback)
                    .onReceiveValue(new Uri[]{TeenagerWebViewUtils.AboveLCallback._access$300(callback)});
        }
        // Runs whether or not a callback was present, so the loading indicator is dismissed either
        // way.
        DialogUtils.hideLoading();
    }
}
