/*
 * Object exposed to page JavaScript that holds the Activity weakly, a TeenagerConfig and a
 * main-looper Handler. onTeenagerAppealSuccess is its only @JavascriptInterface method and so the
 * only one page script can call. Such calls arrive on a WebView thread rather than the main
 * thread.
 */
package com.ixlefen.allavo.ui.teenager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.lang.ref.WeakReference;

import shellsuperv.vmppro;

public class TeenagerJsInterface {
    /**
     * Built on the main looper, so Runnables posted to it run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private TeenagerConfig teenagerConfig;
    private WeakReference<Activity> weakReference;

    static {
        vmppro.init(781);
        vmppro.init(780);
        vmppro.init(779);
    }

    public TeenagerJsInterface(Activity activity, TeenagerConfig teenagerConfig) {
        weakReference = new WeakReference<>(activity);
        this.teenagerConfig = teenagerConfig;
    }

    /**
     * These package-private static accessors let StartStatusRunnable read this class's private
     * weak reference and config.
     */
    static native WeakReference accessWeakReference(TeenagerJsInterface jsInterface);

    static native TeenagerConfig accessTeenagerConfig(TeenagerJsInterface jsInterface);

    @JavascriptInterface
    public native void onTeenagerAppealSuccess(String result);
}
