/*
 * Runs a course search screen: saved search words are read from preferences as a JSON list and
 * shown as tappable tags, and submitting the field hands the query to the presenter and saves the
 * word to the front of that history. The presenter answers through onSearchResult and refreshItem,
 * which switch between the result list and the no-result panel and redraw rows. Tapping a tag
 * fills the field and reruns the same submit path. Two fixed entries open a web page whose address
 * is read from preferences.
 */
package com.app.main.discover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.app.beans.event.EventBusType;
import com.app.commponent.PerManager;
import com.app.activity.base.BaseWebViewActivity;
import com.app.main.base.activity.RxBaseActivity;
import com.app.main.discover.adapter.DiscoverSearchCourseAdapter;
import com.app.main.discover.adapter.SearchHistoryAdapter;
import com.app.report.ReportUtils;
import com.app.utils.KeyboardUtils;
import com.app.utils.StringUtils;
import android.widget.EditText;
import com.app.view.flowTagLayout.FlowTagLayout;
import com.app.view.recyclerview.DefaultEmptyView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

import com.app.utils.prefs.PreferenceUtils;
import de.greenrobot.event.EventBus;
import contract.SearchCoursePresenter;
import contract.SearchCourseView;

import presenter.ActivityCallback;

/**
 * Acts as the presenter's view and as the listener for history tag taps.
 */
public class DiscoverSearchCourseActivity extends RxBaseActivity<SearchCoursePresenter>
  implements SearchCourseView, SearchHistoryAdapter.OnHistoryClickListener {
  @BindView(R.id.et_search_word) EditText mEtSearchWord;
  @BindView(R.id.v_loading) View mVLoading;
  @BindView(R.id.ll_search_list) LinearLayout mLLSearchList;
  @BindView(R.id.rv_search_list) RecyclerView mRvSearchList;
  @BindView(R.id.no_result_empty_view) DefaultEmptyView mEmptyView;
  @BindView(R.id.ll_no_result) LinearLayout mLLNoResult;
  @BindView(R.id.ll_history_search) LinearLayout mLLHistorySearch;
  @BindView(R.id.ft_history_list) FlowTagLayout mFTHistoryList;
  @BindView(R.id.rl_all_categories) RelativeLayout mRLAllCategories;
  @BindView(R.id.rl_my_course) RelativeLayout mLLMyCourse;

  /**
   * Newest word first; starts empty so adding a word works when nothing has been saved yet.
   */
  List<String> historyWords = new ArrayList<>();
  DiscoverSearchCourseAdapter searchAdapter;
  SearchHistoryAdapter historyAdapter;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_course_discover);
    ButterKnife.bind(this);
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    // The default "" means no history was saved, so parsing is skipped and the list stays empty.
    String historyStr = (String) PreferenceUtils
      .get("PERSISTENT_DATA", PerManager.Key.SEARCH_HISTORY_COURSE.toString(), "");
    if(!historyStr.equals("")) {
      historyWords = new Gson().fromJson(historyStr, new TypeToken<List<String>>() {}.getType());
    }
    // The history block is shown only when at least one saved word exists.
    if (historyWords != null && historyWords.size() > 0) {
      mLLHistorySearch.setVisibility(View.VISIBLE);
    } else {
      mLLHistorySearch.setVisibility(View.GONE);
    }
    // The result list stays hidden until the first result arrives.
    mLLSearchList.setVisibility(View.GONE);
    mEmptyView.setMsgSize(16.0F);
    addDisposable(new ActivityCallback(this));
    historyAdapter = new SearchHistoryAdapter(this);
    mFTHistoryList.setAdapter(historyAdapter);
    historyAdapter.setData(historyWords);
    historyAdapter.setOnHistoryClickListener(this);

    searchAdapter = new DiscoverSearchCourseAdapter(this);
    mRvSearchList.setLayoutManager(new LinearLayoutManager(this));
    mRvSearchList.setAdapter(searchAdapter);
    ((SimpleItemAnimator) mRvSearchList.getItemAnimator()).setSupportsChangeAnimations(false);


    // Returning false lets the EditText still handle the press itself, placing the cursor and
    // showing the keyboard, after focus is requested.
    mEtSearchWord.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          mEtSearchWord.requestFocus();
        }
        return false;
      }
    });

    // The keyboard is hidden as soon as the user starts dragging the results.
    mRvSearchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
          KeyboardUtils.hideKeyboard(DiscoverSearchCourseActivity.this);
        }
      }
    });
  }


  // Removes duplicates while keeping order and caps the history at five entries
  private List limitHistory(List newlist) {
    // Keeps the first copy of each word, so a word just inserted at the front moves up instead of
    // being duplicated; for example [a, b, a, c, d, e, f] becomes [a, b, c, d, e].
    List tempList = new ArrayList<>();

    for (int i = 0; i < newlist.size(); i++) {
      if (!tempList.contains(newlist.get(i))) {
        tempList.add(newlist.get(i));
      }
    }


    if (tempList.size() > 5) {
      tempList = tempList.subList(0, 5);
    }
    return tempList;
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * Returning true consumes the editor action; blank or whitespace-only input only hides the
   * keyboard and neither searches nor changes the history.
   */
  @OnEditorAction(R.id.et_search_word)
  boolean onEdittorActionSearch(TextView tv, int id, KeyEvent event) {
    if (mEtSearchWord.getText().toString().trim().equals("")) {
      KeyboardUtils.hideKeyboard(this);
      return false;
    }
    ReportUtils.report("ZJ_writerschool_A61");
    KeyboardUtils.hideKeyboard(this);

    mLLHistorySearch.setVisibility(View.GONE);

    mEtSearchWord.clearFocus();
    // The loading view stays up until onSearchResult hides it.
    showLoading(true);
    mPresenter.search(mEtSearchWord.getText().toString());

    //缓存到持久化
    historyWords.add(0, mEtSearchWord.getText().toString());
    if (historyWords != null && historyWords.size() > 1) {
      historyWords = limitHistory(historyWords);
    }
    PreferenceUtils.put("PERSISTENT_DATA",
      PerManager.Key.SEARCH_HISTORY_COURSE.toString(), new Gson().toJson(historyWords));

    return true;
  }


  @Override public void onSearchResult(@NonNull List<?> list, int requestCode) {
    hideLoading();

    // 搜索无结果
    if (requestCode == 2 && (list == null || list.size() == 0)) {
      ReportUtils.report("ZJ_writerschool_A58");
      mLLNoResult.setVisibility(View.VISIBLE);
      mLLSearchList.setVisibility(View.GONE);
    } else {
      ReportUtils.report("ZJ_writerschool_A52");
      mLLNoResult.setVisibility(View.GONE);
      mLLSearchList.setVisibility(View.VISIBLE);
    }
    // The adapter gets the current field text along with the rows, whatever panel was chosen.
    searchAdapter.updateData(mEtSearchWord.getText().toString(), (List) list);

  }

  /**
   * Redraws a single row when the presenter reports that its item changed.
   */
  @Override public void refreshItem(int position) {
    this.searchAdapter.notifyItemChanged(position);
  }

  @Override
  public void onHistoryItemClick(View view, int position) {
    // Guards against the field not being bound when a tag tap arrives.
    if (mEtSearchWord == null) {
      return;
    }
    ReportUtils.report("ZJ_writerschool_A50");
    mEtSearchWord.setText(historyWords.get(position).toString());
    // Puts the cursor after the last character of the filled-in word.
    mEtSearchWord.setSelection(historyWords.get(position).length());

    // Reuses the submit handler with a null key event, so the tapped word moves to the front of
    // the history: tapping c in [a, b, c] saves [c, a, b].
    onEdittorActionSearch(mEtSearchWord, 0, null);
  }

  @OnClick(R.id.tv_cancel)
  void onBack() {
    ReportUtils.report("ZJ_writerschool_A48");
    finish();
  }

  @OnClick(R.id.rl_all_categories)
  void gotoAllCategoriesPage() {
    ReportUtils.report("ZJ_writerschool_A59");
    String url = (String) PreferenceUtils
      .get("PERSISTENT_DATA", PerManager.Key.ALL_CATEGORIES_URL.toString(), "");
    // If no address has been saved, the tap only sends the report and nothing opens.
    if (!StringUtils.isEmpty(url)){
      Intent intent=new Intent(this,BaseWebViewActivity.class);
      intent.putExtra("url",url);
      startActivity(intent);
    }
  }

  @OnClick(R.id.rl_my_course)
  void gotoMyCoursePage() {
    ReportUtils.report("ZJ_writerschool_A60");
    String url = (String) PreferenceUtils
      .get("PERSISTENT_DATA", PerManager.Key.MY_COURSE_URL.toString(), "");
    // The same as the categories entry, but using the address saved for the user's own courses.
    if (!StringUtils.isEmpty(url)){
      Intent intent=new Intent(this,BaseWebViewActivity.class);
      intent.putExtra("url",url);
      startActivity(intent);
    }
  }

  /**
   * EventBus calls this on the main thread for posted EventBusType events while the screen is
   * registered, from onCreate until onDestroy.
   */
  public void onEventMainThread(EventBusType<Object> event) {
    event.getId();
  }
}
