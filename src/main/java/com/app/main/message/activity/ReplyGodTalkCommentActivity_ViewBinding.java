/*
 * Binds the reply screen's toolbar, quote text, content input, counter and two toolbar decoration
 * views from the inflated layout into the activity's fields. It also attaches a TextWatcher to the
 * content input, so each finished edit reaches the activity's onEditTextInputChanged. The
 * constructor does every lookup at once, and unbind undoes it by clearing the fields and detaching
 * that same watcher. Only the first unbind succeeds; a second call throws.
 */
package com.app.main.message.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class ReplyGodTalkCommentActivity_ViewBinding implements Unbinder {
    private ReplyGodTalkCommentActivity target;
    private View etContentGodTalkView;
    /**
     * Kept so that unbind can remove this exact instance, because removeTextChangedListener
     * matches the listener by reference.
     */
    private TextWatcher etContentGodTalkTextWatcher;

    @UiThread
    public ReplyGodTalkCommentActivity_ViewBinding(final ReplyGodTalkCommentActivity replyGodTalkCommentActivity, View view) {
        this.target = replyGodTalkCommentActivity;
        replyGodTalkCommentActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
        replyGodTalkCommentActivity.tvQuoteGodTalk = Utils.findRequiredViewAsType(view, R.id.tv_quote_god_talk, "field 'tvQuoteGodTalk'", TextView.class);
        // Looked up as a plain View so that one reference serves the typed field, the listener
        // registration and the later removal in unbind.
        View contentView = Utils.findRequiredView(view, R.id.et_content_god_talk, "field 'etContentGodTalk' and method 'onEditTextInputChanged'");
        replyGodTalkCommentActivity.etContentGodTalk = Utils.castView(contentView, R.id.et_content_god_talk, "field 'etContentGodTalk'", EditText.class);
        this.etContentGodTalkView = contentView;
        this.etContentGodTalkTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Only this callback forwards anything. The other two are empty, so the activity
                // sees the final Editable once per change.
                replyGodTalkCommentActivity.onEditTextInputChanged(editable);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }
        };
        ((TextView) contentView).addTextChangedListener(this.etContentGodTalkTextWatcher);
        replyGodTalkCommentActivity.tvCountGodTalk = Utils.findRequiredViewAsType(view, R.id.tv_count_god_talk, "field 'tvCountGodTalk'", TextView.class);
        replyGodTalkCommentActivity.mTbShadow = Utils.findRequiredView(view, R.id.toolbar_shadow, "field 'mTbShadow'");
        replyGodTalkCommentActivity.mTbDivider = Utils.findRequiredView(view, R.id.toolbar_divider, "field 'mTbDivider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ReplyGodTalkCommentActivity replyGodTalkCommentActivity = this.target;
        // A null target means unbind already ran for this binding.
        if (replyGodTalkCommentActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            replyGodTalkCommentActivity.toolbar = null;
            replyGodTalkCommentActivity.tvQuoteGodTalk = null;
            replyGodTalkCommentActivity.etContentGodTalk = null;
            replyGodTalkCommentActivity.tvCountGodTalk = null;
            replyGodTalkCommentActivity.mTbShadow = null;
            replyGodTalkCommentActivity.mTbDivider = null;
            ((TextView) this.etContentGodTalkView).removeTextChangedListener(this.etContentGodTalkTextWatcher);
            this.etContentGodTalkTextWatcher = null;
            this.etContentGodTalkView = null;
        }
    }
}
