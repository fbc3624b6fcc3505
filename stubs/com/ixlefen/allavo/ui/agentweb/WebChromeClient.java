/*
 * Stand-in for the AgentWeb library (not served by any registry), vendored by the account SDK
 * into this package: the chrome client, which adds the file chooser calls of older web views.
 * By default a chooser request is left unanswered, as the platform's own client does.
 */
package com.ixlefen.allavo.ui.agentweb;

import android.net.Uri;
import android.webkit.ValueCallback;

public class WebChromeClient extends android.webkit.WebChromeClient {

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
    }

    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
    }
}
