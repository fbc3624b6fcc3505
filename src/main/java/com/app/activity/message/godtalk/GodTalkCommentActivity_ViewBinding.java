/*
 * Connects the layout's views to GodTalkCommentActivity's fields and forwards view events to its
 * methods. The constructor looks up each id under source, casting it to the field's type. It
 * attaches a text watcher and a touch listener to the editor, plus debounced click listeners to
 * the keyboard, cancel, publish and blank views. unbind reverses all of this by nulling the fields
 * and detaching every listener, and may run only once.
 */
package com.app.activity.message.godtalk;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class GodTalkCommentActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as cleared.
   */
  private GodTalkCommentActivity target;

  /**
   * The views that received listeners are kept so that unbind can detach those listeners again.
   */
  private View editTextView;

  private TextWatcher textWatcher;

  private View keyboardView;

  private View cancelView;

  private View publishView;

  private View blankView;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public GodTalkCommentActivity_ViewBinding(GodTalkCommentActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with the given description when the id is absent from the layout, so
    // every id bound here must exist in it.
    view = Utils.findRequiredView(source, R.id.et_content, "field 'mInputEdittext', method 'onEditTextInputChanged', and method 'onTouch'");
    target.mInputEdittext = Utils.castView(view, R.id.et_content, "field 'mInputEdittext'", EditText.class);
    editTextView = view;
    // Only afterTextChanged forwards, matching the AFTER_TEXT_CHANGED callback the activity
    // declares; the other two callbacks do nothing.
    textWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onEditTextInputChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher);
    // The activity's return value is passed back, so its false lets the EditText keep its default
    // touch handling.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    target.mEmojiBtn = Utils.findRequiredViewAsType(source, R.id.iv_emoji, "field 'mEmojiBtn'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_keyboard, "field 'mKeyboardBtn' and method 'showKeyboard'");
    target.mKeyboardBtn = Utils.castView(view, R.id.iv_keyboard, "field 'mKeyboardBtn'", ImageView.class);
    keyboardView = view;
    // DebouncingOnClickListener ignores a further click delivered before the main thread has run
    // the re-enable step queued by the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showKeyboard();
      }
    });
    target.mCountNum = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mCountNum'", TextView.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", RelativeLayout.class);
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.ll_input_layout, "field 'mInputLayout'", RelativeLayout.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_publish, "field 'tvPublish' and method 'onViewClicked'");
    target.tvPublish = Utils.castView(view, R.id.tv_publish, "field 'tvPublish'", TextView.class);
    publishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_blank, "field 'vBlank' and method 'onViewClicked'");
    target.vBlank = view;
    blankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEmojiPanel = Utils.findRequiredView(source, R.id.emoji_panel, "field 'mEmojiPanel'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GodTalkCommentActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared first; the listeners are then detached so the views no longer call into
    // the activity.
    target.mInputEdittext = null;
    target.mEmojiBtn = null;
    target.mKeyboardBtn = null;
    target.mCountNum = null;
    target.bottomBar = null;
    target.mInputLayout = null;
    target.mContainer = null;
    target.tvCancel = null;
    target.tvPublish = null;
    target.vBlank = null;
    target.mEmojiPanel = null;

    ((TextView) editTextView).removeTextChangedListener(textWatcher);
    textWatcher = null;
    editTextView.setOnTouchListener(null);
    editTextView = null;
    keyboardView.setOnClickListener(null);
    keyboardView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    publishView.setOnClickListener(null);
    publishView = null;
    blankView.setOnClickListener(null);
    blankView = null;
  }
}
