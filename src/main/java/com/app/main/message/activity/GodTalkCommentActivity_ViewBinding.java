/*
 * Binds the views of a GodTalkCommentActivity, looked up under a source view, into the activity's
 * fields and routes their events to activity methods; unbind undoes both. The constructor finds
 * each required view, casts it to the field's type and stores it on the target. For every view
 * that gets a listener, it also keeps its own reference so unbind can detach that listener. unbind
 * may run once per instance, and a second call throws IllegalStateException.
 */
package com.app.main.message.activity;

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
  private GodTalkCommentActivity target;

  /**
   * Kept because unbind nulls target.mInputEdittext before detaching, so this copy is the only
   * handle left for removing the watcher and touch listener.
   */
  private View etContentView;

  /**
   * The same instance must be passed to removeTextChangedListener in unbind, so it is stored
   * instead of being created inline.
   */
  private TextWatcher etContentTextWatcher;

  /**
   * Views that carry click listeners, held so unbind can clear each listener.
   */
  private View ivKeyboardView;

  private View tvCancelView;

  private View tvPublishView;

  private View vBlankView;

  /**
   * The touch listener below never calls performClick, and this annotation silences the lint
   * warning about that.
   */
  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public GodTalkCommentActivity_ViewBinding(final GodTalkCommentActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an exception if the layout has no et_content; the description string names the
    // field and methods that depend on it, for that error message.
    view = Utils.findRequiredView(source, R.id.et_content, "field 'mInputEdittext', method 'onEditTextInputChanged', and method 'onTouch'");
    target.mInputEdittext = Utils.castView(view, R.id.et_content, "field 'mInputEdittext'", EditText.class);
    etContentView = view;
    etContentTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Of the three watcher callbacks, this is the one that reaches the activity, which
        // receives the whole edited Editable after each change.
        target.onEditTextInputChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(etContentTextWatcher);
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The activity's result is returned unchanged; true consumes the touch, so the edit text's
        // own touch handling does not run.
        return target.onTouch(v, event);
      }
    });
    target.mEmojiBtn = Utils.findRequiredViewAsType(source, R.id.iv_emoji, "field 'mEmojiBtn'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_keyboard, "field 'mKeyboardBtn' and method 'showKeyboard'");
    target.mKeyboardBtn = Utils.castView(view, R.id.iv_keyboard, "field 'mKeyboardBtn'", ImageView.class);
    ivKeyboardView = view;
    // Taps reach showKeyboard through ButterKnife's debouncing listener, which filters rapid
    // repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showKeyboard();
      }
    });
    target.mCountNum = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mCountNum'", TextView.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", RelativeLayout.class);
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.ll_input_layout, "field 'mInputLayout'", RelativeLayout.class);
    // This id is resolved from a different R class than the rest of the bindings.
    target.mContainer = Utils.findRequiredViewAsType(source, com.ixlefen.allavo.R.id.container, "field 'mContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    // Cancel, publish and the blank view all call the same onViewClicked with the tapped view, so
    // the activity has to tell them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_publish, "field 'tvPublish' and method 'onViewClicked'");
    target.tvPublish = Utils.castView(view, R.id.tv_publish, "field 'tvPublish'", TextView.class);
    tvPublishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_blank, "field 'vBlank' and method 'onViewClicked'");
    // Stored as a plain View with no cast, so any view type in the layout fits.
    target.vBlank = view;
    vBlankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEmojiPanel = Utils.findRequiredView(source, R.id.emoji_panel, "field 'mEmojiPanel'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GodTalkCommentActivity target = this.target;
    // Guards against a second unbind, after which the field would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    ((TextView) etContentView).removeTextChangedListener(etContentTextWatcher);
    etContentTextWatcher = null;
    etContentView.setOnTouchListener(null);
    etContentView = null;
    ivKeyboardView.setOnClickListener(null);
    ivKeyboardView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvPublishView.setOnClickListener(null);
    tvPublishView = null;
    vBlankView.setOnClickListener(null);
    vBlankView = null;
  }
}
