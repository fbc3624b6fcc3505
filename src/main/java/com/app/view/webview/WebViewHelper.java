package com.app.view.webview;

/**
 * The value that the web pages share across one visit of a page chain; the spelling page clears
 * it each time it opens.
 */
public final class WebViewHelper {

    private static volatile String value = "";

    private WebViewHelper() {
    }

    public static void setValue(String newValue) {
        value = newValue;
    }
}
