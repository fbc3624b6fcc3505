/*
 * Provides a toolbar for a rich-text editor. Punctuation buttons insert full-width characters into
 * the editor, and style buttons apply formatting; each of these first logs a click event.
 * Construction inflates the layout and binds every listener except the close icon's. setEditor
 * then supplies the editor and the close action, and setRichIconHighLight shows the editor's
 * active styles as button selection. The keyboard-down icon only forwards to the DownCallback,
 * when one is set.
 */
package com.app.richeditor;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.report.EventTracker;
import com.ixlefen.authorapp.R;

import jp.wasabeef.richeditor.view.WRRichEditor;

public class RichEditBarView extends LinearLayout {
    private ImageView commaIcon;
    private ImageView fullStopIcon;
    private ImageView exclamationIcon;
    private ImageView questionIcon;
    private ImageView colonIcon;
    private ImageView quotationIcon;

    private Button boldButton;
    private Button headerButton;
    private Button quoteButton;
    private Button listButton;

    /**
     * Null until setEditor runs. Every punctuation and style handler dereferences it, so setEditor
     * must be called before any of those buttons is tapped.
     */
    private WRRichEditor editor;
    /**
     * Public, and gets its click listener only in setEditor, so a tap before that call does
     * nothing.
     */
    public ImageView closeIcon;

    public ImageView keyboardDownIcon;
    private DownCallback downCallback;

    private Context context;

    public interface DownCallback {
        void onDown();
    }

    public RichEditBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The cast requires an Activity context. Constructing the bar with any other Context, such
        // as the application context, throws ClassCastException.
        Activity activity = (Activity) context;
        initViews();
    }

    private void initViews() {
        LinearLayout root = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.view_rich_edit_bar, this, true);

        // 符号按钮
        commaIcon = root.findViewById(R.id.iv_comma);
        fullStopIcon = root.findViewById(R.id.iv_fullstop);
        exclamationIcon = root.findViewById(R.id.iv_exclamation_mark);
        questionIcon = root.findViewById(R.id.iv_question_mark);
        colonIcon = root.findViewById(R.id.iv_colon);
        quotationIcon = root.findViewById(R.id.iv_quotation);

        // 样式按钮
        boldButton = root.findViewById(R.id.iv_bold);
        headerButton = root.findViewById(R.id.header);
        quoteButton = root.findViewById(R.id.quote);
        listButton = root.findViewById(R.id.list);

        // 关闭和下移按钮
        closeIcon = root.findViewById(R.id.iv_add_close);
        keyboardDownIcon = root.findViewById(R.id.iv_keyboard_down);

        // Must run after all the lookups above, since it calls setOnClickListener on each field. A
        // layout missing one of these ids leaves that field null and fails here.
        bindClickListeners();
    }

    private void onCommaClick(View v) {
        EventTracker.trackClick("ZJ_C116");
        editor.insertText("，");
    }

    private void onFullStopClick(View v) {
        EventTracker.trackClick("ZJ_C117");
        editor.insertText("。");
    }

    /**
     * Unlike the other handlers, this one logs no click event. With no callback set, the tap is
     * ignored.
     */
    private void onKeyboardDownClick(View v) {
        if (downCallback != null) {
            downCallback.onDown();
        }
    }

    private void onExclamationClick(View v) {
        EventTracker.trackClick("ZJ_C143");
        editor.insertText("！");
    }

    private void onQuestionClick(View v) {
        EventTracker.trackClick("ZJ_C144");
        editor.insertText("？");
    }

    private void onColonClick(View v) {
        EventTracker.trackClick("ZJ_C118");
        editor.insertText("：");
    }

    private void onQuotationClick(View v) {
        EventTracker.trackClick("ZJ_C119");
        // Inserts the opening and closing quotation marks together as one two-character string.
        editor.insertText("“”");
    }

    private void onBoldClick(View v) {
        EventTracker.trackClick("ZJ_C25");
        editor.setBold();
    }

    private void onHeaderClick(View v) {
        EventTracker.trackClick("ZJ_C23");
        // Always applies a level-3 heading; the bar offers no other level.
        editor.setHeading("h3");
    }

    private void onQuoteClick(View v) {
        EventTracker.trackClick("ZJ_C24");
        editor.setBlockquote();
    }

    private void onListClick(View v) {
        EventTracker.trackClick("ZJ_C22");
        editor.setUnorderedList();
    }

    /**
     * closeIcon is not bound here; setEditor binds it together with the editor.
     */
    private void bindClickListeners() {
        commaIcon.setOnClickListener(this::onCommaClick);
        fullStopIcon.setOnClickListener(this::onFullStopClick);
        exclamationIcon.setOnClickListener(this::onExclamationClick);
        questionIcon.setOnClickListener(this::onQuestionClick);
        colonIcon.setOnClickListener(this::onColonClick);
        quotationIcon.setOnClickListener(this::onQuotationClick);

        boldButton.setOnClickListener(this::onBoldClick);
        headerButton.setOnClickListener(this::onHeaderClick);
        quoteButton.setOnClickListener(this::onQuoteClick);
        listButton.setOnClickListener(this::onListClick);

        keyboardDownIcon.setOnClickListener(this::onKeyboardDownClick);
    }

    public void setDownCallback(DownCallback callback) {
        this.downCallback = callback;
    }

    // Each bit of the state flags one active style
    public void setRichIconHighLight(int state) {
        // Bits 1, 2, 4 and 16 map to bold, quote, list and header; bit 8 is not read. Example:
        // state 19 (16 + 2 + 1) selects bold, quote and header and clears list. Each button is set
        // either on or off, so a state of zero clears all four.
        boldButton.setSelected((state & 1) == 1);
        quoteButton.setSelected((state & 2) == 2);
        listButton.setSelected((state & 4) == 4);
        headerButton.setSelected((state & 0x10) == 16);
    }

    public void setEditor(WRRichEditor editor, View.OnClickListener closeAction) {
        this.editor = editor;
        // The method reference is bound at this line, so a null closeAction throws
        // NullPointerException here rather than on tap. Calling setEditor again replaces both the
        // editor and the close listener.
        closeIcon.setOnClickListener(closeAction::onClick);
    }
}
