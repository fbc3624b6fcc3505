/*
 * Binds VoteOptionConfig's annotated fields and handlers to views found under the given source
 * view, and undoes it all in unbind. The constructor looks up each required view, casts it and
 * stores it on the target. It then attaches listeners that forward clicks, focus changes, long
 * presses and after-text changes to the matching target method. The views and the text watcher are
 * also kept in fields here, so unbind can detach exactly those listeners. unbind may run only
 * once.
 */
package com.app.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class VoteOptionConfig_ViewBinding implements Unbinder {
  private VoteOptionConfig target;

  private View addIconView;

  private View minusIconView;

  private View contentView;

  private TextWatcher contentTextWatcher;

  @UiThread
  public VoteOptionConfig_ViewBinding(final VoteOptionConfig target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout lacks this id, naming the field and methods in its
    // message.
    view = Utils.findRequiredView(source, R.id.iv_add, "field 'mAddIcon' and method 'onClickAddIcon'");
    target.mAddIcon = Utils.castView(view, R.id.iv_add, "field 'mAddIcon'", ImageView.class);
    addIconView = view;
    // The debouncing listener drops a click that arrives while one is already being handled, so a
    // quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_minus, "field 'mMinusIcon' and method 'onClickMinusIcon'");
    target.mMinusIcon = Utils.castView(view, R.id.iv_minus, "field 'mMinusIcon'", ImageView.class);
    minusIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMinusIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_content, "field 'mEtContent', method 'onTitleFocusChange', method 'onLongClickEditText', and method 'onEditTextInputChanged'");
    target.mEtContent = Utils.castView(view, R.id.et_content, "field 'mEtContent'", EditText.class);
    contentView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onTitleFocusChange(hasFocus);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClickEditText();
      }
    });
    // The watcher is kept in a field because removeTextChangedListener needs the same instance to
    // detach it. Only the after-change callback is forwarded.
    contentTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(contentTextWatcher);
    target.mCountNum = Utils.findRequiredViewAsType(source, R.id.tv_option_count, "field 'mCountNum'", TextView.class);
    target.mDivideLine = Utils.findRequiredView(source, R.id.v_divide_line, "field 'mDivideLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VoteOptionConfig target = this.target;
    // Clearing target first makes a second unbind call fail here instead of touching views that
    // were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddIcon = null;
    target.mMinusIcon = null;
    target.mEtContent = null;
    target.mCountNum = null;
    target.mDivideLine = null;

    // Detaching the listeners lets the views stop referring to the target through the anonymous
    // listener classes.
    addIconView.setOnClickListener(null);
    addIconView = null;
    minusIconView.setOnClickListener(null);
    minusIconView = null;
    contentView.setOnFocusChangeListener(null);
    contentView.setOnLongClickListener(null);
    ((TextView) contentView).removeTextChangedListener(contentTextWatcher);
    contentTextWatcher = null;
    contentView = null;
  }
}
