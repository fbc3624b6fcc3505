/*
 * Connects AddTopicActivity's annotated fields to views found in the source view and forwards the
 * editor's text changes to its onEditTextInputChanged handler. unbind reverses this: it nulls the
 * fields, detaches the watcher and refuses a second call.
 */
package com.app.activity.message;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class AddTopicActivity_ViewBinding implements Unbinder {
  private AddTopicActivity target;

  /**
   * Kept together with the watcher so that unbind can remove exactly the listener added here.
   */
  private View etTopicView;
  private TextWatcher textWatcher;

  public AddTopicActivity_ViewBinding(final AddTopicActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
    // Looked up as a plain View first because it serves both the etTopic field and the text-change
    // listener.
    view = Utils.findRequiredView(source, R.id.et_topic, "field 'etTopic' and method 'onEditTextInputChanged'");
    target.etTopic = Utils.castView(view, R.id.et_topic, "field 'etTopic'", EditText.class);
    etTopicView = view;
    textWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onEditTextInputChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.ivCloseTips = Utils.findRequiredViewAsType(source, R.id.iv_close_tips, "field 'ivCloseTips'", ImageView.class);
    target.llTips = Utils.findRequiredViewAsType(source, R.id.ll_tips, "field 'llTips'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AddTopicActivity target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.etTopic = null;
    target.tvTips = null;
    target.ivCloseTips = null;
    target.llTips = null;

    ((TextView) etTopicView).removeTextChangedListener(textWatcher);
    textWatcher = null;
    etTopicView = null;
  }
}
