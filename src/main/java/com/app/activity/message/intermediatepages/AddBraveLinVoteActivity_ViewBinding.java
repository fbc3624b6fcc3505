/*
 * Binds the vote-creation screen's views from a source view into the activity's fields and wires
 * their events to the activity. Text changes on the title field are forwarded, and clicks on the
 * option-count and end-time rows are debounced before being forwarded. The constructor looks up
 * every view as required, so a layout missing any of these ids fails there rather than later.
 * Views that carry listeners are also kept in fields here, so unbind can detach exactly those
 * listeners. unbind may run only once; after it, target is null.
 */
package com.app.activity.message.intermediatepages;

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

  private View voteTitleView;

  private TextWatcher voteTitleTextWatcher;

  private View voteSelectionView;

  private View voteEndTimeView;

  @UiThread
  public AddBraveLinVoteActivity_ViewBinding(final AddBraveLinVoteActivity target, View source) {
    this.target = target;

    // view is reused for each view that gets a listener. It is held just long enough to cast it
    // into the target field and remember it for unbind.
    View view;
    target.mOptionsLayout = Utils.findRequiredViewAsType(source, R.id.layout_option, "field 'mOptionsLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.et_vote_title, "field 'mVoteTitle', method 'onTitleInputChanged', and method 'beforeTitleInputChanged'");
    target.mVoteTitle = Utils.castView(view, R.id.et_vote_title, "field 'mVoteTitle'", EditText.class);
    voteTitleView = view;
    // Only beforeTextChanged and afterTextChanged forward to the activity, while onTextChanged
    // stays empty. The activity therefore sees the old text before an edit and the full Editable
    // after it.
    voteTitleTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(voteTitleTextWatcher);
    target.mTitleCountNum = Utils.findRequiredViewAsType(source, R.id.tv_title_count, "field 'mTitleCountNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vote_selection_option, "field 'mVoteSelection' and method 'selectVoteOptionNumber'");
    target.mVoteSelection = Utils.castView(view, R.id.vote_selection_option, "field 'mVoteSelection'", SettingConfig.class);
    voteSelectionView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap runs selectVoteOptionNumber once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectVoteOptionNumber();
      }
    });
    view = Utils.findRequiredView(source, R.id.vote_end_time, "field 'mVoteEndTime' and method 'selectVoteEndTime'");
    target.mVoteEndTime = Utils.castView(view, R.id.vote_end_time, "field 'mVoteEndTime'", SettingConfig.class);
    voteEndTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectVoteEndTime();
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddBraveLinVoteActivity target = this.target;
    // A second unbind call reaches this check with target already null and throws instead of
    // touching released fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOptionsLayout = null;
    target.mVoteTitle = null;
    target.mTitleCountNum = null;
    target.mVoteSelection = null;
    target.mVoteEndTime = null;
    target.mToolbar = null;

    ((TextView) voteTitleView).removeTextChangedListener(voteTitleTextWatcher);
    voteTitleTextWatcher = null;
    voteTitleView = null;
    voteSelectionView.setOnClickListener(null);
    voteSelectionView = null;
    voteEndTimeView.setOnClickListener(null);
    voteEndTimeView = null;
  }
}
