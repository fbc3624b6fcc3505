/*
 * Wires the activity's annotated fields and handlers to views found by id, and unbind reverses all
 * of it. The constructor fills each field, attaches a text watcher that forwards the title's
 * before and after callbacks, and attaches click listeners for the two setting rows. The views and
 * the watcher are kept so that unbind can detach them.
 */
package com.app.main.message.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.SettingConfig;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class AddBraveLinVoteActivity_ViewBinding implements Unbinder {
  private AddBraveLinVoteActivity target;

  private View titleView;

  private TextWatcher titleTextWatcher;

  private View voteSelectionView;

  private View voteEndTimeView;

  @UiThread
  public AddBraveLinVoteActivity_ViewBinding(final AddBraveLinVoteActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has a different type, and the
    // string names the field in that error.
    target.mOptionsLayout = Utils.findRequiredViewAsType(source, R.id.layout_option, "field 'mOptionsLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.et_vote_title, "field 'mVoteTitle', method 'onTitleInputChanged', and method 'beforeTitleInputChanged'");
    target.mVoteTitle = Utils.castView(view, R.id.et_vote_title, "field 'mVoteTitle'", EditText.class);
    titleView = view;
    // Only the before and after callbacks are forwarded, which matches the activity's two
    // annotated title methods.
    titleTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        target.beforeTitleInputChanged(s, start, count, after);
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onTitleInputChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(titleTextWatcher);
    target.mTitleCountNum = Utils.findRequiredViewAsType(source, R.id.tv_title_count, "field 'mTitleCountNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vote_selection_option, "field 'mVoteSelection' and method 'selectVoteOptionNumber'");
    target.mVoteSelection = Utils.castView(view, R.id.vote_selection_option, "field 'mVoteSelection'", SettingConfig.class);
    voteSelectionView = view;
    // The debouncing listener ignores rapid repeat taps, so a double tap opens one selection
    // dialog, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectVoteOptionNumber();
      }
    });
    view = Utils.findRequiredView(source, R.id.vote_end_time, "field 'mVoteEndTime' and method 'selectVoteEndTime'");
    target.mVoteEndTime = Utils.castView(view, R.id.vote_end_time, "field 'mVoteEndTime'", SettingConfig.class);
    voteEndTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectVoteEndTime();
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
    target.mTbShadow = Utils.findRequiredView(source, R.id.toolbar_shadow, "field 'mTbShadow'");
    target.mTbDivider = Utils.findRequiredView(source, R.id.toolbar_divider, "field 'mTbDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind call finds target null and throws.
    AddBraveLinVoteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared first, so the check above catches repeat calls.
    this.target = null;

    target.mOptionsLayout = null;
    target.mVoteTitle = null;
    target.mTitleCountNum = null;
    target.mVoteSelection = null;
    target.mVoteEndTime = null;
    target.mToolbar = null;
    target.mTbShadow = null;
    target.mTbDivider = null;

    ((TextView) titleView).removeTextChangedListener(titleTextWatcher);
    titleTextWatcher = null;
    titleView = null;
    voteSelectionView.setOnClickListener(null);
    voteSelectionView = null;
    voteEndTimeView.setOnClickListener(null);
    voteEndTimeView = null;
  }
}
