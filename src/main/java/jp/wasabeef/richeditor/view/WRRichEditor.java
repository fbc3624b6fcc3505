/*
 * Drives an HTML editor page inside a WebView by building javascript: command strings and passing
 * them to the inherited exec. The mLoad flag is set once the page has finished loading. Calls that
 * need the page either run at once or wait: most retry through delayUntilLoad, while
 * refreshContent re-schedules itself. clear() marks a teardown and runs it 500 ms later through
 * realClear, and reInit tears down and installs the clients again. Repeated unlink and unlinkAfter
 * calls are throttled by timestamps. The static helpers strip whitespace and empty blocks from the
 * ends of exported HTML.
 */
package jp.wasabeef.richeditor.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.richeditor.bridge.JSApiHandler;
import jp.wasabeef.richeditor.bridge.SchemeHandler;

/**
 * <h1>基于WebView的富文本编辑器。</h1>
 */
public class WRRichEditor extends RichEditor {
    private static final String TAG = "WRRichEditor";
    /**
     * A single space; init passes it to setHint, so it becomes the placeholder once the page has
     * loaded.
     */
    private String mHint = " ";
    /**
     * The only assignment sets this to true, in onPageFinished of the client installed by init;
     * every page-dependent call and the polling in delayUntilLoad read it.
     */
    private boolean mLoad = false;
    /**
     * False only between clear() and the realClear that follows it; realClear tears down only
     * while this is false, so a second realClear does nothing.
     */
    private boolean mClear = true;
    /**
     * Timestamps of the previous unlink and unlinkAfter calls; 0 means no earlier call, which
     * always lets the next call through.
     */
    private long mLastUnlinkTime = 0;
    private long mLastUnlinkAfterTime = 0;
    private Context mContext;
    /**
     * Content and title from the last unlink call that was forwarded to super, compared against
     * calls that arrive 100 to 300 ms later.
     */
    private String mLastText = "";
    private String mLastTitle = "";

    /**
     * When false, neither onLayout nor scrollToPosition asks the page to recompute its height.
     */
    public boolean isEditorFocus = true;

    /**
     * Stores only the context; no clients, JS API or hint are installed until init or reInit runs.
     */
    public WRRichEditor(Context context, JSApiHandler.JsApi api) {
        super(context);
        mContext = context;
    }

    /**
     * init runs before mContext is set, but it uses getContext(). On API 19 and later, WebView
     * debugging is turned on process-wide only when the app's FLAG_DEBUGGABLE bit is set.
     */
    public WRRichEditor(Context context, JSApiHandler.JsApi api, String extra) {
        super(context);
        init(api);
        mContext = context;
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
    }

    /**
     * Installs the JS API for the api's class, a pass-through chrome client and a web view client
     * whose scheme handler accepts every URL. It also queues the hint. Rendering is switched to a
     * software layer first.
     */
    @SuppressLint("JavascriptInterface")
    public void init(JSApiHandler.JsApi api) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        JSApiHandler.installJsApi(this, api.getClass());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        // On first init the page has not loaded yet, so this goes through delayUntilLoad and is
        // applied after mLoad becomes true.
        setHint(mHint);
        // URLs the JS API does not handle go to WriteSchemeHandler, which reports every one as
        // handled, so the WebView never navigates to them.
        setWebViewClient(new WRWebViewClient(new WriteSchemeHandler(getContext()), api) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Set after super returns, so the JS API's own onPageFinished still sees mLoad as
                // false.
                mLoad = true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        });
    }

    /**
     * True until the first scrollToPosition call, which only clears it and skips the caret scroll.
     */
    public boolean init = true;

    /**
     * After the page has loaded, each layout pass with the editor focused asks the page to
     * recompute the editor height at the caret.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mLoad) {
            if (isEditorFocus) {
                scrollToPosition();
            }
        }
    }

    /**
     * realClear does work here only if a clear() is still pending; its 500 ms task then finds
     * mClear true and will not remove the clients installed next.
     */
    public void reInit(JSApiHandler.JsApi api) {
        realClear();
        init(api);
        clearEditor();
        exec("javascript:RE.focus();");
    }

    /**
     * Same sequence as reInit, without the focus command sent to the page.
     */
    public void reInitForArticle(JSApiHandler.JsApi api) {
        realClear();
        init(api);
        clearEditor();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        // super is called twice: the first result only decides whether to return null, and the
        // second is the one wrapped.
        if (super.onCreateInputConnection(editorInfo) == null) return null;
        return new WebViewInputConnection(super.onCreateInputConnection(editorInfo), false);
    }

    // Polls every 100ms until the page has finished loading, then runs onLoad.
    private void delayUntilLoad(final Consumer<Object> onLoad) {
        // Emits once after 100 ms. map throws NotLoadException while mLoad is false, and retryWhen
        // turns that error into an item, which resubscribes and waits another 100 ms. There is no
        // retry limit. Any other error ends the chain and is dropped by the empty error consumer.
        // onLoad runs on the main thread.
        Observable.<Object>just("")
                .delay(100, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        if (!mLoad) {
                            throw new NotLoadException();
                        }
                        return o;
                    }
                })
                .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Throwable> errors) throws Exception {
                        return errors.flatMap(new Function<Throwable, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                                if (throwable instanceof NotLoadException) {
                                    return Observable.just(throwable);
                                }
                                return Observable.error(throwable);
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onLoad, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Detaches both clients and both listeners and resets the unlink throttles; it has an effect
     * only after clear() has set mClear to false.
     */
    private void realClear() {
        if (!mClear) {
            setWebViewClient(null);
            setWebChromeClient(null);
            setOnClickListener(null);
            setOnFocusChangeListener(null);
            mClear = true;
            mLastUnlinkAfterTime = 0;
            mLastUnlinkTime = 0;
        }
    }

    /**
     * Teardown is deferred 500 ms through the view's handler; a reInit in between performs it at
     * once instead.
     */
    public void clear() {
        mClear = false;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                realClear();
            }
        }, 500);
    }

    public void clearContent() {
        clearEditor();
    }

    public void setFontSize(String fontSize) {
        exec("javascript:RE.setFontSize('" + fontSize + "');");
    }

    public void setContentEditable(boolean contentEditable) {
        // The boolean is sent as the quoted string 'true' or 'false'.
        exec("javascript:RE.setContentEditable('" + contentEditable + "');");
    }

    public void setTheme(String theme) {
        exec("javascript:RE.setTheme('" + theme + "');");
    }

    /**
     * Forwards only on the first call or when more than 100 ms have passed since the previous
     * call, dropped ones included. Example: calls at 0, 50, 120 and 250 ms forward at 0 and 250,
     * because 120 is only 70 ms after 50.
     */
    @Override
    public void unlinkAfter() {
        long nowTime = System.currentTimeMillis();
        if (mLastUnlinkAfterTime == 0 || nowTime - mLastUnlinkAfterTime > 100) {
            super.unlinkAfter();
        }
        mLastUnlinkAfterTime = nowTime;
    }

    /**
     * Forwards on the first call or after more than 300 ms, and drops calls within 100 ms. Between
     * 100 and 300 ms it drops only a call with the same title whose content is a strictly shorter
     * substring of the last forwarded content. Example: "hello" at 0 is forwarded, "hell" at 150
     * is dropped, and "help" at 300 is forwarded. The timestamp updates on every call, but the
     * stored text only when a call is forwarded. title and content must be non-null when compared.
     */
    public void unlink(String title, String content) {
        long nowTime = System.currentTimeMillis();
        if (mLastUnlinkTime == 0) {
            mLastText = content;
            mLastTitle = title;
            super.unlink();
        } else if (nowTime - mLastUnlinkTime > 300) {
            mLastText = content;
            mLastTitle = title;
            super.unlink();
        } else if (nowTime - mLastUnlinkTime <= 300) {
            if (nowTime - mLastUnlinkTime > 100) {
                if (mLastTitle.equals(title) && (content.length() < mLastText.length()) && mLastText.contains(content)) {

                } else {
                    mLastText = content;
                    mLastTitle = title;
                    super.unlink();
                }
            }
        }
        mLastUnlinkTime = nowTime;
    }

    /**
     * Before load it re-enters itself every 100 ms on the main thread until mLoad is set. After
     * load it focuses the view and sends title and content through removeQuotes.
     */
    public void refreshContent(final String title, final String content) {
        if (mLoad) {
            requestFocus();
            exec("javascript:RE.setArticleContent('" + removeQuotes(title) + "','" + removeQuotes(content) + "');");
        } else {
            Observable.just("")
                    .delay(100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            refreshContent(title, content);
                        }
                    });
        }
    }

    /**
     * Each insert method sends prepareInsert and the insert command as two separate exec calls.
     */
    public void insertVideo(String path) {
        exec("javascript:RE.prepareInsert();");
        exec("javascript:RE.insertVideo('" + path + "');");
    }

    public void updateImageSrc(String oldSrc, String newSrc) {
        exec("javascript:RE.updateImageSrc('" + oldSrc + "','" + newSrc + "');");
    }

    public void insertImage(String url) {
        exec("javascript:RE.prepareInsert();");
        // url is not wrapped in quotes, so the caller must pass a complete JavaScript expression,
        // such as an already quoted string literal.
        exec("javascript:RE.insertImage(" + url + ");");
    }

    /**
     * Recurses through delayUntilLoad until loaded, then sets the placeholder.
     */
    public void setHint(final String hint) {
        if (mLoad) {
            setPlaceholder(hint);
        } else {
            delayUntilLoad(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    setHint(hint);
                }
            });
        }
    }

    public void showTitle() {
        if (mLoad) {
            exec("javascript:RE.showArticleTitle('true');");
        } else {
            delayUntilLoad(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    showTitle();
                }
            });
        }
    }

    /**
     * Native view padding is applied immediately, and CSS padding in px is applied once loaded.
     * Example: (16, 8, 16, 8) sends setPadding('16px', '8px', '16px', '8px').
     */
    public void setHtmlPadding(final int left, final int top, final int right, final int bottom) {
        super.setPadding(left, top, right, bottom);
        if (mLoad) {
            exec("javascript:RE.setPadding('"+left+"px', '"+top+"px', '"+right+"px', '"+bottom+"px');");
        } else {
            delayUntilLoad(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    exec("javascript:RE.setPadding('"+left+"px', '"+top+"px', '"+right+"px', '"+bottom+"px');");
                }
            });
        }
    }

    public void insertSpacePara() {
        exec("javascript:RE.prepareInsert();");
        // An empty paragraph holding a single line break.
        exec("javascript:RE.insertHTML('<p><br/></p>');");
    }

    public void setAvatar(String value) {
        exec("javascript:RE.setAvatar('" + value + "');");
    }

    public void setAuthorName(String value) {
        exec("javascript:RE.setAuthorName('" + removeQuotes(value) + "');");
    }

    public void setAuthorWordsShow(String value) {
        exec("javascript:RE.setAuthorWordsShow('" + value + "');");
    }

    public void setAuthorWords(String value) {
        exec("javascript:RE.setAuthorWords('" + removeQuotes(value) + "');");
    }

    public void insertEmoji(String path) {
        exec("javascript:RE.prepareInsert();");
        // The path is inserted as bracketed text, for example "smile" becomes "[smile]".
        exec("javascript:RE.insertText('[" + path + "]');");
    }

    // Trims whitespace, also non-breaking spaces, from both ends.
    public static String specialTrim(String str) {
        if (str != null && str.length() > 0) {
            int last = str.length() - 1;
            int st;
            for (st = 0; st <= last && (str.charAt(st) <= ' ' || str.charAt(st) == '\u00A0'); st++) {
            }
            if (st > last) {
                return "";
            }
            int end;
            for (end = last; end >= st && (str.charAt(end) <= ' ' || str.charAt(end) == '\u00A0'); end--) {
            }
            if (st != 0 || end != last) {
                str = str.substring(st, end + 1);
            }
            return str;
        } else {
            return "";
        }
    }

    public static String specialTrimForHtml(String html) {
        if (html != null && html.length() > 0) {
            // &nbsp; becomes U+00A0 so that specialTrim removes it.
            html = html.replace("&nbsp;", "\u00A0");
            html = html.replace("<p class=\"lastSpacingLine\"><br></p>", "");
            html = html.replaceAll("^<p>\\s+", "<p>");
            html = html.replaceAll("\\s+</p>$", "</p>");
            html = specialTrim(html);
            int pStart = -1, pEnd = -1,
                    bodyStart = -1, bodyEnd = -1;
            // Matches runs of empty div or p blocks. A run starting at 0 is the leading run, and a
            // run ending at the string's end is the trailing one. A run covering the whole string
            // counts only as leading.
            Pattern p = Pattern.compile("(<div>\\s{0,}</div>|<div><br></div>|<p><br></p>|<p>\\s{0,}</p>)+");
            Matcher m = p.matcher(html);
            while (m.find()) {
                if (m.start() == 0) {
                    pStart = m.start();
                    pEnd = m.end();
                } else if (m.end() == html.length()) {
                    bodyStart = m.start();
                    bodyEnd = m.end();
                }
            }

            StringBuilder sb = new StringBuilder(html);
            // The leading run is removed first, so the trailing offsets are shifted left by its
            // length. Example: in "<p><br></p>x<div></div>" the leading run is 0..11 and the
            // trailing run 12..23, which becomes 1..12 in "x<div></div>", leaving "x".
            if (pStart == 0) {
                sb.replace(pStart, pEnd, "");
                bodyStart = bodyStart - (pEnd - pStart);
                bodyEnd = bodyEnd - (pEnd - pStart);
            }

            // With no trailing run bodyEnd stays -1, or below 0 after the shift, so nothing more
            // is removed.
            if (bodyEnd > 0) {
                sb.replace(bodyStart, bodyEnd, "");
            }

            html = sb.toString();
            // Each pass removes a leading "<div>" and the first "</div>" after it:
            // "<div>a</div><div>b</div>" becomes "a<div>b</div>" and the loop stops.
            while (html.startsWith("<div>")) {
                html = html.substring(5).replaceFirst("</div>", "");
            }
            html = specialTrim(html);
            return html;
        } else {
            return "";
        }
    }


    /**
     * Thrown by delayUntilLoad's map while the page is unloaded; only this type is retried.
     */
    private class NotLoadException extends RuntimeException {

    }

    /**
     * handleScheme returns true for every URL, so shouldOverrideUrlLoading always reports the load
     * as handled.
     */
    private class WriteSchemeHandler extends SchemeHandler.DefaultHandler {

        WriteSchemeHandler(Context context) {
            super(context);
        }

        @Override
        public boolean handleScheme(String url) {
            return true;
        }
    }

    private class WebViewInputConnection extends InputConnectionWrapper {

        WebViewInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        /**
         * Delete key events never reach the wrapped connection. On ACTION_DOWN, delete() is posted
         * to the view's thread. Both down and up return true, so each press deletes once. Other
         * keys pass through.
         */
        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            delete();
                        }
                    });
                }
                return true;
            }
            return super.sendKeyEvent(event);
        }
    }

    public void scrollToPosition() {
        // The first call after construction only clears init. Later calls with the editor focused
        // ask the page to recompute its height at the caret.
        if (!init && isEditorFocus) {
            exec("javascript:RE.calculateEditorHeightWithCaretPosition();");
        }
        init = false;
    }
}
