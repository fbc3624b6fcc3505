/*
 * Wires AddRecommendBookActivity's view fields to views looked up by id in the given source view.
 * It forwards the reason field's click, focus change and after-text-change events to the
 * activity's handler methods. unbind nulls the fields and detaches those listeners; calling it a
 * second time throws because the target has already been cleared.
 */
package com.app.main.write.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddRecommendBookActivity_ViewBinding implements Unbinder {
  private AddRecommendBookActivity target;

  /**
   * Kept so unbind can detach the listeners from the same view they were added to.
   */
  private View recommendReasonView;

  private TextWatcher recommendReasonTextWatcher;

  @UiThread
  public AddRecommendBookActivity_ViewBinding(final AddRecommendBookActivity target, View source) {
    this.target = target;

    View view;
    target.mOptionsLayout = Utils.findRequiredViewAsType(source, R.id.layout_option, "field 'mOptionsLayout'", LinearLayout.class);
    // The lookup fails if the reason field is missing, and the description names every field and
    // method that depends on it.
    view = Utils.findRequiredView(source, R.id.et_recommend_reason, "field 'mRecommendReason', method 'onClickEdittext', method 'onReasonFocusChange', and method 'onEditTextInputChanged'");
    target.mRecommendReason = Utils.castView(view, R.id.et_recommend_reason, "field 'mRecommendReason'", EditText.class);
    recommendReasonView = view;
    // Clicks go through a debouncing listener, which drops a click that arrives right after
    // another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEdittext();
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onReasonFocusChange(hasFocus);
      }
    });
    // Only afterTextChanged forwards; the other two callbacks are required by TextWatcher and do
    // nothing.
    recommendReasonTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(recommendReasonTextWatcher);
    target.mReasonCount = Utils.findRequiredViewAsType(source, R.id.tv_reason_count, "field 'mReasonCount'", TextView.class);
    target.mRecommendMaxHint = Utils.findRequiredViewAsType(source, R.id.tv_recommend_max_hint, "field 'mRecommendMaxHint'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
    target.mSvLayout = Utils.findRequiredViewAsType(source, R.id.sv_layout, "field 'mSvLayout'", ScrollView.class);
    target.mTbShadow = Utils.findRequiredView(source, R.id.toolbar_shadow, "field 'mTbShadow'");
    target.mTbDivider = Utils.findRequiredView(source, R.id.toolbar_divider, "field 'mTbDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AddRecommendBookActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind hits the exception above.
    this.target = null;

    target.mOptionsLayout = null;
    target.mRecommendReason = null;
    target.mReasonCount = null;
    target.mRecommendMaxHint = null;
    target.mToolbar = null;
    target.mSvLayout = null;
    target.mTbShadow = null;
    target.mTbDivider = null;

    // Detaching the listeners leaves the view without references back to the activity.
    recommendReasonView.setOnClickListener(null);
    recommendReasonView.setOnFocusChangeListener(null);
    ((TextView) recommendReasonView).removeTextChangedListener(recommendReasonTextWatcher);
    recommendReasonTextWatcher = null;
    recommendReasonView = null;
  }
}
