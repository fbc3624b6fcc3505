/*
 * Binds the views of an AddRecommendBookActivity layout to the activity's fields and sends the
 * reason box's click, focus and after-text events to activity methods. The constructor must run on
 * a hierarchy that already holds every id looked up here, because the required lookups throw when
 * a view is absent. unbind undoes the work once: it clears the fields, then detaches all three
 * listeners through the view reference this class kept. A second unbind throws instead of running
 * again.
 */
package com.app.activity.write.chapter;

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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class AddRecommendBookActivity_ViewBinding implements Unbinder {
  private AddRecommendBookActivity target;

  /**
   * Holds the reason box separately from the activity's field, so unbind can still reach it after
   * that field has been nulled.
   */
  private View recommendReasonView;

  /**
   * Kept because removeTextChangedListener needs the same watcher instance that was added.
   */
  private TextWatcher recommendReasonTextWatcher;

  @UiThread
  public AddRecommendBookActivity_ViewBinding(final AddRecommendBookActivity target, View source) {
    this.target = target;

    View view;
    target.mOptionsLayout = Utils.findRequiredViewAsType(source, R.id.layout_option, "field 'mOptionsLayout'", LinearLayout.class);
    // One lookup serves the field and all three handlers, so a missing view fails with a message
    // naming every one of them.
    view = Utils.findRequiredView(source, R.id.et_recommend_reason, "field 'mRecommendReason', method 'onClickEdittext', method 'onReasonFocusChange', and method 'onEditTextInputChanged'");
    target.mRecommendReason = Utils.castView(view, R.id.et_recommend_reason, "field 'mRecommendReason'", EditText.class);
    recommendReasonView = view;
    // ButterKnife's debouncing listener can drop a second tap that comes right after the first, so
    // onClickEdittext may run once for a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEdittext();
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        // p1 is the new focus state: true when the box gains focus and false when it loses it.
        target.onReasonFocusChange(p1);
      }
    });
    // Only afterTextChanged forwards anything; the activity sees the finished Editable after each
    // edit, never the edit ranges.
    recommendReasonTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onEditTextInputChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(recommendReasonTextWatcher);
    target.mReasonCount = Utils.findRequiredViewAsType(source, R.id.tv_reason_count, "field 'mReasonCount'", TextView.class);
    target.mRecommendMaxHint = Utils.findRequiredViewAsType(source, R.id.tv_recommend_max_hint, "field 'mRecommendMaxHint'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
    target.mSvLayout = Utils.findRequiredViewAsType(source, R.id.sv_layout, "field 'mSvLayout'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddRecommendBookActivity target = this.target;
    // A null target marks an unbind that already ran, so this makes unbind single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOptionsLayout = null;
    target.mRecommendReason = null;
    target.mReasonCount = null;
    target.mRecommendMaxHint = null;
    target.mToolbar = null;
    target.mSvLayout = null;

    // Listeners are removed last, through the saved view, because the activity's field holding it
    // was cleared above.
    recommendReasonView.setOnClickListener(null);
    recommendReasonView.setOnFocusChangeListener(null);
    ((TextView) recommendReasonView).removeTextChangedListener(recommendReasonTextWatcher);
    recommendReasonTextWatcher = null;
    recommendReasonView = null;
  }
}
