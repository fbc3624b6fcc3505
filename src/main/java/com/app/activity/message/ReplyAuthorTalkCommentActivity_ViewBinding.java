/*
 * Connects ReplyAuthorTalkCommentActivity's annotated fields and handlers to the views under a
 * given root. The constructor looks up each id, assigns the field, and attaches a text watcher and
 * touch listener to the input and click listeners to the emotion and keyboard buttons. The views
 * that received listeners are kept in fields so unbind can detach them and null every bound field,
 * after which a second unbind is refused.
 */
package com.app.activity.message;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.authorTalk.EmotionEditText;
import com.app.view.authorTalk.EmotionTextView;
import com.app.view.authorTalk.EmotionView;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class ReplyAuthorTalkCommentActivity_ViewBinding implements Unbinder {
  private ReplyAuthorTalkCommentActivity target;

  private View etContentView;

  private TextWatcher etContentWatcher;

  private View emojiButtonView;

  private View keyboardButtonView;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public ReplyAuthorTalkCommentActivity_ViewBinding(ReplyAuthorTalkCommentActivity target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
    target.tvQuote = Utils.findRequiredViewAsType(source, R.id.tv_quote, "field 'tvQuote'", EmotionTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.et_content, "field 'mInputEdittext', method 'onEditTextInputChanged', and method 'onTouch'");
    target.mInputEdittext = Utils.castView(view, R.id.et_content, "field 'mInputEdittext'", EmotionEditText.class);
    etContentView = view;
    // Only afterTextChanged forwards to the activity, matching its AFTER_TEXT_CHANGED callback;
    // the other two callbacks are empty.
    etContentWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onEditTextInputChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(etContentWatcher);
    // The activity's onTouch result is returned unchanged; since it returns false, the edit text's
    // own touch handling still runs.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_emoji, "field 'mEmojiBtn' and method 'showEmojiPanel'");
    target.mEmojiBtn = Utils.castView(view, R.id.iv_emoji, "field 'mEmojiBtn'", ImageView.class);
    emojiButtonView = view;
    // DebouncingOnClickListener suppresses a click that arrives right after another, so a fast
    // double tap opens the panel only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showEmojiPanel();
      }
    });
    target.mEmojiPanel = Utils.findRequiredViewAsType(source, R.id.emoji_panel, "field 'mEmojiPanel'", EmotionView.class);
    view = Utils.findRequiredView(source, R.id.iv_keyboard, "field 'mKeyboardBtn' and method 'showKeyboard'");
    target.mKeyboardBtn = Utils.castView(view, R.id.iv_keyboard, "field 'mKeyboardBtn'", ImageView.class);
    keyboardButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showKeyboard();
      }
    });
    target.mCountNum = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mCountNum'", TextView.class);
    // Unlike the other ids here, container comes from the allavo R class, matching the activity's
    // @BindView for mContainer.
    target.mContainer = Utils.findRequiredViewAsType(source, com.ixlefen.allavo.R.id.container, "field 'mContainer'", RelativeLayout.class);
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.ll_input_layout, "field 'mInputLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplyAuthorTalkCommentActivity target = this.target;
    // Because target is nulled right after this check, a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvQuote = null;
    target.mInputEdittext = null;
    target.mEmojiBtn = null;
    target.mEmojiPanel = null;
    target.mKeyboardBtn = null;
    target.mCountNum = null;
    target.mContainer = null;
    target.mInputLayout = null;

    ((TextView) etContentView).removeTextChangedListener(etContentWatcher);
    etContentWatcher = null;
    etContentView.setOnTouchListener(null);
    etContentView = null;
    emojiButtonView.setOnClickListener(null);
    emojiButtonView = null;
    keyboardButtonView.setOnClickListener(null);
    keyboardButtonView = null;
  }
}
