package com.ixlefen.allavo.ui.teenager;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * The teenager screens' web page asks for a file through this: the first form on newer web
 * views, the second on older ones.
 */
public interface TeenagerWebViewListener {
    void openFileChooser(ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams);

    void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType);
}
