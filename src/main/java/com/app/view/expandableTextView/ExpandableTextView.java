/*
 * Parses content into styled text in which each [@name](id) becomes "@name" carrying a click span,
 * then shows that text. While the text is collapsed, a posted second pass waits until the text is
 * laid out. It then replaces the text with a copy cut near the end of the last allowed line,
 * followed by "..." and the label. The spanClicked flag links span taps to the view's own click
 * listener, so a span tap does not also count as a content tap. setContent collapses the text
 * again, and the colour setters re-render with the current state.
 */
package com.app.view.expandableTextView;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text with mentions written as [@name](id), shown as tappable names, and cut to a number of
 * lines with a "全文" label when it is longer. Taps on a mention, on the label and on the rest of
 * the text go to their own listeners.
 */
public class ExpandableTextView extends AppCompatTextView {

    public interface OnStatusClickListener {
        void onStatusClick(StatusType type);
    }

    public interface OnContentClickListener {
        void onClick();
    }

    public interface OnLinkClickListener {
        void onLinkClick(LinkType type, String content, String id);
    }

    private static final Pattern MENTION = Pattern.compile("\\[(@[^\\]]*)\\]\\(([^)]*)\\)");
    private static final String EXPAND_LABEL = "全文";

    private int mLimitLines = 4;
    private boolean needSelf;
    private int selfTextColor = Color.parseColor("#3981E6");
    private boolean expanded;
    private boolean expandBySelf;
    private String content = "";
    private OnStatusClickListener statusClickListener;
    private OnContentClickListener contentClickListener;
    private OnLinkClickListener linkClickListener;
    /**
     * Span clicks set this, and the view's click listener reads and clears it; this relies on the
     * span's onClick running before the view's click.
     */
    private boolean spanClicked;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ClickableSpan only receives taps with a LinkMovementMethod set.
        setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps a tapped span from being painted with a selection
        // background.
        setHighlightColor(Color.TRANSPARENT);
        setOnClickListener(v -> {
            // A tap on a link or on the label also reaches the view; only plain text counts.
            if (!spanClicked && contentClickListener != null) {
                contentClickListener.onClick();
            }
            // Cleared after each tap so the next plain tap counts.
            spanClicked = false;
        });
    }

    /**
     * The new limit takes effect on the next render; this setter does not re-render.
     */
    public void setmLimitLines(int limitLines) {
        this.mLimitLines = limitLines;
    }

    /** Mentions take the self colour when this is set, the text colour otherwise. */
    public void setNeedSelf(boolean needSelf) {
        this.needSelf = needSelf;
        render();
    }

    public void setSelfTextColor(int selfTextColor) {
        this.selfTextColor = selfTextColor;
        render();
    }

    public void setContent(String content) {
        // Null becomes empty text. Each new content starts collapsed.
        this.content = content == null ? "" : content;
        expanded = false;
        render();
    }

    /** With expandBySelf the label also opens the whole text here. */
    public void setStatusClickListener(OnStatusClickListener listener, boolean expandBySelf) {
        this.statusClickListener = listener;
        this.expandBySelf = expandBySelf;
    }

    public void setContentClickListener(OnContentClickListener listener) {
        this.contentClickListener = listener;
    }

    public void setLinkClickListener(OnLinkClickListener listener) {
        this.linkClickListener = listener;
    }

    private SpannableStringBuilder parse() {
        SpannableStringBuilder text = new SpannableStringBuilder();
        Matcher matcher = MENTION.matcher(content);
        int last = 0;
        while (matcher.find()) {
            text.append(content, last, matcher.start());
            final String name = matcher.group(1);
            final String id = matcher.group(2);
            int start = text.length();
            text.append(name);
            text.setSpan(new TapSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    spanClicked = true;
                    if (linkClickListener != null) {
                        linkClickListener.onLinkClick(LinkType.MENTION_TYPE, name, id);
                    }
                }
            }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = matcher.end();
        }
        // Appends the tail after the last mention; with no mentions, this is the whole content.
        text.append(content, last, content.length());
        return text;
    }

    private void render() {
        setText(parse());
        if (!expanded) {
            // The layout is missing or stale until the new text is laid out, so the cut waits for
            // a posted pass. While expanded, the full text stays.
            post(this::limit);
        }
    }

    /** Cuts the text to the limit, ending with "...全文", once the layout is known. */
    private void limit() {
        Layout layout = getLayout();
        // Text that fits within the limit is left as parsed.
        if (layout == null || layout.getLineCount() <= mLimitLines) {
            return;
        }
        SpannableStringBuilder text = parse();
        // The cut ends at the last allowed line's end offset, minus the label's length (2) and
        // minus 3 for "...", so the tail fits about where the cut text was. A line end of 120
        // gives 115. Short texts are clamped at 0.
        int end = Math.max(0, Math.min(text.length(), layout.getLineEnd(mLimitLines - 1)) - EXPAND_LABEL.length() - 3);
        // The copied range keeps the mention spans that lie inside it.
        SpannableStringBuilder cut = new SpannableStringBuilder(text, 0, end).append("...");
        int start = cut.length();
        cut.append(EXPAND_LABEL);
        cut.setSpan(new TapSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                spanClicked = true;
                // With expandBySelf the full text replaces the cut one and stays until the next
                // setContent. Without it the text stays cut and only the listener is told.
                if (expandBySelf) {
                    expanded = true;
                    // Calls setText directly rather than render, so no new cut is posted.
                    setText(parse());
                }
                if (statusClickListener != null) {
                    statusClickListener.onStatusClick(StatusType.STATUS_EXPAND);
                }
            }
        }, start, cut.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(cut);
    }

    private abstract class TapSpan extends ClickableSpan {
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // The colour is read at draw time, so setNeedSelf and setSelfTextColor recolour spans
            // when they re-render. Without needSelf, mentions and the label take the text colour.
            // The underline is removed.
            ds.setColor(needSelf ? selfTextColor : getCurrentTextColor());
            ds.setUnderlineText(false);
        }
    }
}
