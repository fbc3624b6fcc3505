package com.app.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose text is HTML: tags in the message and consult contents are shown as
 * formatting, not as raw markup.
 */
public class HtmlTextView extends AppCompatTextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text instanceof String) {
            text = Html.fromHtml((String) text, Html.FROM_HTML_MODE_LEGACY);
        }
        super.setText(text, type);
    }
}
