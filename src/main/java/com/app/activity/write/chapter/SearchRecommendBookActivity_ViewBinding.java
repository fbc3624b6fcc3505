/*
 * Butter Knife binding for SearchRecommendBookActivity. The constructor finds each bound view
 * under the given root, assigns it to the activity's fields, and wires click, editor-action, focus
 * and text listeners that forward to the activity's annotated methods. Views that got listeners
 * are also kept in fields of this class, so unbind can detach exactly those listeners. The
 * findRequired calls throw when a view is missing or has the wrong type, and the description
 * strings appear in that error.
 */
package com.app.activity.write.chapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyView;
import com.ixlefen.authorapp.R;

public class SearchRecommendBookActivity_ViewBinding implements Unbinder {

  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private SearchRecommendBookActivity target;
  private View backButtonView;
  private View searchView;
  private TextWatcher searchTextWatcher;
  private View deleteView;

  @UiThread
  public SearchRecommendBookActivity_ViewBinding(SearchRecommendBookActivity activity, View view) {
    target = activity;

    activity.mNoInputEmptyView = Utils.findRequiredViewAsType(view, R.id.no_input_empty_view, "field 'mNoInputEmptyView'", DefaultEmptyView.class);
    activity.mNoResultEmptyView = Utils.findRequiredViewAsType(view, R.id.no_result_empty_view, "field 'mNoResultEmptyView'", DefaultEmptyView.class);
    activity.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
    View view2 = Utils.findRequiredView(view, R.id.iv_back_btn, "field 'mIvBackBtn' and method 'finishActivity'");
    activity.mIvBackBtn = Utils.castView(view2, R.id.iv_back_btn, "field 'mIvBackBtn'", ImageView.class);
    backButtonView = view2;
    // DebouncingOnClickListener drops repeated clicks that arrive before it re-enables, so a
    // double tap on back calls finishActivity only once.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.finishActivity();
      }
    });
    // et_search carries four bindings, and all of them are named in the failure message.
    View view3 = Utils.findRequiredView(view, R.id.et_search, "field 'mETSearch', method 'onClickSearchText', method 'onEditorActionSearch', method 'onSearchFocusChange', and method 'onSearchInputChanged'");
    activity.mETSearch = Utils.castView(view3, R.id.et_search, "field 'mETSearch'", EditText.class);
    searchView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClickSearchText();
      }
    });
    ((TextView) view3).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        return activity.onEditorActionSearch(textView, actionId, event);
      }
    });
    view3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focusedView, boolean hasFocus) {
        activity.onSearchFocusChange(hasFocus);
      }
    });
    // Only afterTextChanged forwards, which matches the AFTER_TEXT_CHANGED callback on
    // onSearchInputChanged. The watcher is kept in a field because removeTextChangedListener needs
    // the same instance.
    searchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        activity.onSearchInputChanged(editable);
      }
    };
    ((TextView) view3).addTextChangedListener(searchTextWatcher);
    View view4 = Utils.findRequiredView(view, R.id.iv_delete, "field 'mIvDelete' and method 'onClickDeleteSearchText'");
    activity.mIvDelete = Utils.castView(view4, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
    deleteView = view4;
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClickDeleteSearchText();
      }
    });
    // These three views only get field assignments, so unbind just nulls them.
    activity.mSearchList = Utils.findRequiredViewAsType(view, R.id.rv_search_list, "field 'mSearchList'", RecyclerView.class);
    activity.mRlTopBar = Utils.findRequiredViewAsType(view, R.id.rl_top_bar, "field 'mRlTopBar'", LinearLayout.class);
    activity.mView2 = Utils.findRequiredViewAsType(view, R.id.view2, "field 'mView2'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchRecommendBookActivity target = this.target;
    // A second unbind throws IllegalStateException because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNoInputEmptyView = null;
    target.mNoResultEmptyView = null;
    target.mToolbar = null;
    target.mIvBackBtn = null;
    target.mETSearch = null;
    target.mIvDelete = null;
    target.mSearchList = null;
    target.mRlTopBar = null;
    target.mView2 = null;

    // Removing the listeners drops the anonymous classes that capture the activity, so the views
    // no longer refer to it once it is unbound.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    searchView.setOnClickListener(null);
    ((TextView) searchView).setOnEditorActionListener(null);
    searchView.setOnFocusChangeListener(null);
    ((TextView) searchView).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    searchView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
