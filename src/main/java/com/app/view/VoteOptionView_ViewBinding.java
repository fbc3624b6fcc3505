/*
 * Connects VoteOptionView's annotated fields and handlers to the views inside its inflated layout,
 * and undoes that connection in unbind. The constructor looks up each required id in source and
 * stores the view on the target. It then attaches click, focus, long-click and text listeners that
 * call the target's package-private handler methods. unbind clears the target's fields first, then
 * detaches those listeners from the views it kept.
 */
package com.app.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class VoteOptionView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private VoteOptionView target;

  /**
   * Views that received listeners are held here so unbind can still detach them after the target's
   * fields are cleared.
   */
  private View addIconView;

  private View minusIconView;

  private View contentView;

  /**
   * Kept so that removeTextChangedListener is given the same watcher instance.
   */
  private TextWatcher contentTextWatcher;

  @UiThread
  public VoteOptionView_ViewBinding(final VoteOptionView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when an id is missing from the layout, and the description string
    // names the field in that error.
    target.mOperationLayout = Utils.findRequiredViewAsType(source, R.id.rl_operation, "field 'mOperationLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_add, "field 'mAddIcon' and method 'onClickAddIcon'");
    target.mAddIcon = Utils.castView(view, R.id.iv_add, "field 'mAddIcon'", ImageView.class);
    addIconView = view;
    // DebouncingOnClickListener drops a click that follows another one too quickly, so rapid taps
    // on the icon reach onClickAddIcon once.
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
    // These setters replace any focus or long-click listener set earlier on the EditText, so
    // handlers for it belong in VoteOptionView's annotated methods.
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
    // Only afterTextChanged forwards, passing the EditText's current Editable.
    contentTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onEditTextInputChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(contentTextWatcher);
    target.mCountNum = Utils.findRequiredViewAsType(source, R.id.tv_option_count, "field 'mCountNum'", TextView.class);
    target.mDivideLine = Utils.findRequiredView(source, R.id.v_divide_line, "field 'mDivideLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VoteOptionView target = this.target;
    // A second call fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOperationLayout = null;
    target.mAddIcon = null;
    target.mMinusIcon = null;
    target.mEtContent = null;
    target.mCountNum = null;
    target.mDivideLine = null;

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
