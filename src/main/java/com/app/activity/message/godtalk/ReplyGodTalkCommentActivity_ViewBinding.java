/*
 * Binds a ReplyGodTalkCommentActivity to its layout. It looks up the toolbar, quote text, editor
 * and counter into the activity's fields and attaches a text watcher that calls
 * onEditTextInputChanged after each edit to the editor. unbind nulls those fields, removes that
 * same watcher, and fails if called a second time.
 */
package com.app.activity.message.godtalk;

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

  /**
   * Saved apart from the activity's field so that unbind can still reach the editor after nulling
   * that field.
   */
  private View contentEditView;

  /**
   * Held so unbind can remove exactly this instance, since removeTextChangedListener matches the
   * object that was added.
   */
  private TextWatcher contentTextWatcher;

  @UiThread
  public ReplyGodTalkCommentActivity_ViewBinding(final ReplyGodTalkCommentActivity target,
      View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
    target.tvQuoteGodTalk = Utils.findRequiredViewAsType(source, R.id.tv_quote_god_talk, "field 'tvQuoteGodTalk'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_content_god_talk, "field 'etContentGodTalk' and method 'onEditTextInputChanged'");
    target.etContentGodTalk = Utils.castView(view, R.id.et_content_god_talk, "field 'etContentGodTalk'", EditText.class);
    contentEditView = view;
    // Only afterTextChanged forwards to the activity; the other two callbacks are left empty.
    contentTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onEditTextInputChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(contentTextWatcher);
    target.tvCountGodTalk = Utils.findRequiredViewAsType(source, R.id.tv_count_god_talk, "field 'tvCountGodTalk'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplyGodTalkCommentActivity target = this.target;
    // A second unbind fails here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvQuoteGodTalk = null;
    target.etContentGodTalk = null;
    target.tvCountGodTalk = null;

    ((TextView) contentEditView).removeTextChangedListener(contentTextWatcher);
    contentTextWatcher = null;
    contentEditView = null;
  }
}
