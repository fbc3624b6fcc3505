/*
 * WebChromeClient subclass that reaches its host Activity and title TextView only through weak
 * references, so it does not keep either alive. It overrides the title and console callbacks and
 * every file-chooser entry point: three openFileChooser shapes, plus onShowFileChooser for API 21
 * and up. Private helpers cover the newer chooser path and a common chooser path. All of these
 * methods are native.
 */
package com.ixlefen.allavo.ui.teenager;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.ixlefen.allavo.ui.agentweb.WebChromeClient;

import java.lang.ref.WeakReference;

import shellsuperv.vmppro;

public class TeenagerChromeClient extends WebChromeClient {
    private static final String TAG = "TeenagerChromeClient";
    /**
     * get() on either reference returns null once its target has been collected, so every read has
     * to allow for null.
     */
    private WeakReference<Activity> mActivityWeakReference;
    private WeakReference<TextView> mTitleView;

    static {
        vmppro.init(758);
        vmppro.init(757);
        vmppro.init(756);
        vmppro.init(755);
        vmppro.init(754);
        vmppro.init(753);
        vmppro.init(752);
        vmppro.init(751);
    }

    public TeenagerChromeClient(Activity activity, TextView textView) {
        mActivityWeakReference = new WeakReference<>(activity);
        mTitleView = new WeakReference<>(textView);
    }

    @Override
    public native void onReceivedTitle(WebView webView, String title);

    @Override
    public native boolean onConsoleMessage(ConsoleMessage consoleMessage);

    @Override
    public native void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture);

    @Override
    public native void openFileChooser(ValueCallback<Uri> valueCallback);

    @Override
    public native void openFileChooser(ValueCallback valueCallback, String acceptType);

    /**
     * Marked for API 21 because FileChooserParams only exists from that level.
     */
    @RequiresApi(api = 21)
    private native boolean openFileChooserAboveL(WebView webView, ValueCallback<Uri[]> valueCallback,
            android.webkit.WebChromeClient.FileChooserParams fileChooserParams);

    @Override
    @RequiresApi(api = 21)
    public native boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
            android.webkit.WebChromeClient.FileChooserParams fileChooserParams);

    private native void createAndOpenCommonFileChooser(ValueCallback<Uri> valueCallback, String acceptType);
}
