/* Part of the stand-in for the rich-text editor library that the app's WRRichEditor extends (no registry serves this fork): only the members that the app calls. */
package jp.wasabeef.richeditor.bridge;

import android.net.Uri;
import android.webkit.WebView;

import java.lang.reflect.Method;

/**
 * The editor page calls the app by loading "jsapi://method?param", which this hands to the
 * method of that name (taking one String) on the app's JsApi object.
 */
public class JSApiHandler {
    public static final String SCHEME = "jsapi://";

    /** What the page may call: the public one-String methods of an implementing class. */
    public interface JsApi {
        /** Called once the editor page has loaded. */
        default void onPageFinished(WebView view, String url) {
        }

        /** The page's calls, each with its one JSON string parameter; an app overrides those it handles. */
        default void hasNoKeyCode(String param) {
        }

        default void onArticleTextChange(String param) {
        }

        default void onArticleTitleChange(String param) {
        }

        default void onAtClicked(String param) {
        }

        default void onCursorScroll(String param) {
        }

        default void onHtmlChange(String param) {
        }

        default void onHtmlForEpubChange(String param) {
        }

        default void onHtmlSet(String param) {
        }

        default void onInsertImage(String param) {
        }

        default void onPaste(String param) {
        }

        default void onSelectionChange(String param) {
        }

        default void onTextChange(String param) {
        }

        default void onTextContentLengthChange(String param) {
        }

        default void onTopicClicked(String param) {
        }
    }

    /** Tells the page that calls are handled, so it sends them through jsapi:// URLs. */
    public static void installJsApi(WebView webView, Class<? extends JsApi> api) {
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /** True when the URL was a call for the api and the method ran; false leaves it to others. */
    public static boolean handleJSRequest(JsApi api, WebView view, String url) {
        if (api == null || url == null || !url.startsWith(SCHEME)) {
            return false;
        }
        String call = url.substring(SCHEME.length());
        int query = call.indexOf('?');
        String name = query < 0 ? call : call.substring(0, query);
        String param = query < 0 ? "" : Uri.decode(call.substring(query + 1));
        try {
            Method method = api.getClass().getMethod(name, String.class);
            method.setAccessible(true);
            method.invoke(api, param);
            return true;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
