/*
 * Connects the course search activity to its inflated layout. The constructor looks up each
 * required view by id in source, stores it in the matching activity field, and attaches listeners
 * that pass editor actions and clicks on to the activity's handlers. The views that got a listener
 * are also kept here, so unbind can detach exactly those listeners. Every id must exist in source,
 * or findRequiredView throws. unbind undoes the work once, nulling the activity's fields, so later
 * callbacks on the activity see null views.
 */
package com.app.main.discover.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import android.widget.EditText;
import com.app.view.flowTagLayout.FlowTagLayout;
import com.app.view.recyclerview.DefaultEmptyView;
import com.ixlefen.authorapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
/**
 * Holds the activity and every view that got a listener, so unbind can null the fields and detach
 * each listener.
 */
public class DiscoverSearchCourseActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null value marks the bindings as already cleared.
   */
  private DiscoverSearchCourseActivity target;

  private View viewSearchWord;

  private View viewAllCategories;

  private View viewMyCourse;

  private View viewCancel;

  @UiThread
  public DiscoverSearchCourseActivity_ViewBinding(final DiscoverSearchCourseActivity target,
      View source) {
    this.target = target;

    View view;
    // et_search_word fills the field and also forwards editor actions to onEdittorActionSearch.
    // The value that method returns decides whether the action counts as handled.
    view = Utils.findRequiredView(source, R.id.et_search_word, "field 'mEtSearchWord' and method 'onEdittorActionSearch'");
    // castView throws if the view with this id is not an EditText, and names the field in the
    // message.
    target.mEtSearchWord = Utils.castView(view, R.id.et_search_word, "field 'mEtSearchWord'", EditText.class);
    viewSearchWord = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        return target.onEdittorActionSearch(textView, actionId, keyEvent);
      }
    });
    // mVLoading is kept as a plain View, so no cast is done.
    target.mVLoading = Utils.findRequiredView(source, R.id.v_loading, "field 'mVLoading'");
    // findRequiredViewAsType does the lookup and the cast in one call. These views get no
    // listener, so only the activity field refers to them and unbind just nulls it.
    target.mLLSearchList = Utils.findRequiredViewAsType(source, R.id.ll_search_list, "field 'mLLSearchList'", LinearLayout.class);
    target.mRvSearchList = Utils.findRequiredViewAsType(source, R.id.rv_search_list, "field 'mRvSearchList'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.no_result_empty_view, "field 'mEmptyView'", DefaultEmptyView.class);
    target.mLLNoResult = Utils.findRequiredViewAsType(source, R.id.ll_no_result, "field 'mLLNoResult'", LinearLayout.class);
    target.mLLHistorySearch = Utils.findRequiredViewAsType(source, R.id.ll_history_search, "field 'mLLHistorySearch'", LinearLayout.class);
    target.mFTHistoryList = Utils.findRequiredViewAsType(source, R.id.ft_history_list, "field 'mFTHistoryList'", FlowTagLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_all_categories, "field 'mRLAllCategories' and method 'gotoAllCategoriesPage'");
    target.mRLAllCategories = Utils.castView(view, R.id.rl_all_categories, "field 'mRLAllCategories'", RelativeLayout.class);
    viewAllCategories = view;
    // DebouncingOnClickListener ignores a rapid repeat click, so a double tap starts the web page
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoAllCategoriesPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_course, "field 'mLLMyCourse' and method 'gotoMyCoursePage'");
    target.mLLMyCourse = Utils.castView(view, R.id.rl_my_course, "field 'mLLMyCourse'", RelativeLayout.class);
    viewMyCourse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoMyCoursePage();
      }
    });
    // tv_cancel gets only a click handler and has no field on the activity.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onBack'");
    // This view is kept only so that unbind can remove its click listener.
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverSearchCourseActivity target = this.target;
    // A second unbind throws. The target is dropped first, so this binder stops holding the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With these fields null, late callbacks can detect teardown. For example, onHistoryItemClick
    // returns early when mEtSearchWord is null.
    target.mEtSearchWord = null;
    target.mVLoading = null;
    target.mLLSearchList = null;
    target.mRvSearchList = null;
    target.mEmptyView = null;
    target.mLLNoResult = null;
    target.mLLHistorySearch = null;
    target.mFTHistoryList = null;
    target.mRLAllCategories = null;
    target.mLLMyCourse = null;

    ((TextView) viewSearchWord).setOnEditorActionListener(null);
    viewSearchWord = null;
    viewAllCategories.setOnClickListener(null);
    viewAllCategories = null;
    viewMyCourse.setOnClickListener(null);
    viewMyCourse = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
