/* Part of the stand-in for the rich-text editor library that the app's WRRichEditor extends (no registry serves this fork): a WebView that loads the editor page (assets/richeditor/editor.html) and drives it through its RE.* script functions. Only the members that the app calls. */
package jp.wasabeef.richeditor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class RichEditor extends WebView {
    private static final String PAGE = "file:///android_asset/richeditor/editor.html";
    /** A scroll pause this long (ms) counts as stopped. */
    private static final long STOP_DELAY = 150L;

    /** The editor's scroll: each change, the moment it stops, and a change of direction. */
    public interface OnScrollChangeListener {
        default void onScrollChanged(int l, int t, int oldl, int oldt) {
        }

        default void onScrollStopped() {
        }

        /** 1 while the content moves up (reading on), 2 while it moves back down. */
        default void onScrollingOrientation(int orientation) {
        }

        /** The scroll reached the end of the content. */
        default void onPageEnd(int l, int t, int oldl, int oldt) {
        }

        /** The scroll reached the start of the content. */
        default void onPageTop(int l, int t, int oldl, int oldt) {
        }
    }

    private OnScrollChangeListener scrollListener;
    private int orientation;
    private final Runnable stopped = () -> {
        if (scrollListener != null) scrollListener.onScrollStopped();
    };

    public RichEditor(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        loadUrl(PAGE);
    }

    protected void exec(String trigger) {
        evaluateJavascript(trigger.startsWith("javascript:") ? trigger.substring("javascript:".length()) : trigger, null);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener == null) return;
        scrollListener.onScrollChanged(l, t, oldl, oldt);
        int now = t > oldt ? 1 : t < oldt ? 2 : orientation;
        if (now != orientation) {
            orientation = now;
            scrollListener.onScrollingOrientation(now);
        }
        if (t != oldt && t <= 0) {
            scrollListener.onPageTop(l, t, oldl, oldt);
        } else if (t != oldt && t + getHeight() >= computeVerticalScrollRange()) {
            scrollListener.onPageEnd(l, t, oldl, oldt);
        }
        removeCallbacks(stopped);
        postDelayed(stopped, STOP_DELAY);
    }

    public void undo() {
        exec("javascript:RE.undo();");
    }

    public void redo() {
        exec("javascript:RE.redo();");
    }

    public void setBold() {
        exec("javascript:RE.setBold();");
    }

    /** heading is the block tag, such as "h3". */
    public void setHeading(String heading) {
        exec("javascript:RE.setHeading(" + quote(heading) + ");");
    }

    public void setPlaceholder(String placeholder) {
        exec("javascript:RE.setPlaceholder(" + quote(placeholder) + ");");
    }

    /** The text made safe to stand inside a quoted script string. */
    protected String removeQuotes(String text) {
        String quoted = quote(text);
        return quoted.substring(1, quoted.length() - 1);
    }

    public void setBlockquote() {
        exec("javascript:RE.setBlockquote();");
    }

    public void setUnorderedList() {
        exec("javascript:RE.setBullets();");
    }

    public void insertText(String text) {
        exec("javascript:RE.prepareInsert();");
        exec("javascript:RE.insertText(" + quote(text) + ");");
    }

    public void insertHtml(String html) {
        exec("javascript:RE.prepareInsert();");
        exec("javascript:RE.insertHTML(" + quote(html) + ");");
    }

    public void focusEditor() {
        requestFocus();
        exec("javascript:RE.focus();");
    }

    public void clearFocusEditor() {
        exec("javascript:RE.blurFocus();");
    }

    public void clearEditorFocus() {
        clearFocusEditor();
    }

    /** Asks the page to report its title and text again (onArticleTitleChange / onArticleTextChange). */
    public void unlink() {
        exec("javascript:RE.report();");
    }

    /** Reports the text after a change made outside typing, such as a paste. */
    public void unlinkAfter() {
        exec("javascript:RE.report();");
    }

    public void clearEditor() {
        exec("javascript:RE.setArticleContent('','');");
    }

    /** Deletes the character before the caret, as the delete key does. */
    public void delete() {
        exec("javascript:RE.deleteBackward();");
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("'");
        for (char c : String.valueOf(text).toCharArray()) {
            switch (c) {
                case '\'': out.append("\\'"); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': break;
                default: out.append(c);
            }
        }
        return out.append('\'').toString();
    }
}
