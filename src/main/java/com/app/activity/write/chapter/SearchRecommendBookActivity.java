/*
 * Lets the user search for a book to recommend and returns the chosen book to the caller. Each
 * change to the search text, and each editor action, asks RecommendBookPresenter for books that
 * match the text and the CBID extra. The presenter answers through showEmptyInput, showEmpty or
 * showRecommendBooks, which switch between two empty views and the result list. A selected book is
 * checked against the already chosen books passed in BOOK_RECOMMEND_LIST before it is sent back.
 * The first tap on the search field also slides the toolbar away to enlarge the search area.
 */
package com.app.activity.write.chapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.app.adapters.write.SearchBookListAdapter;
import com.app.base.RxBaseActivity;
import com.app.beans.write.RecommendBookBean;
import com.app.beans.write.SearchResult;
import com.app.report.EventTracker;
import com.app.utils.Logger;
import com.app.utils.GsonUtil;
import com.app.utils.AppInfoUtils;
import com.app.utils.DensityUtils2;
import com.app.view.base.CustomToolBar;
import com.app.view.ToastHelper;
import com.app.view.recyclerview.DefaultEmptyView;
import com.ixlefen.authorapp.R;

import app.core.contract.chapter.RecommendPresenter;
import app.core.contract.chapter.RecommendBookView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchRecommendBookActivity extends RxBaseActivity<RecommendPresenter>
    implements RecommendBookView {

  @BindView(R.id.no_input_empty_view)
  DefaultEmptyView mNoInputEmptyView;
  @BindView(R.id.no_result_empty_view)
  DefaultEmptyView mNoResultEmptyView;
  @BindView(R.id.toolbar)
  CustomToolBar mToolbar;
  @BindView(R.id.iv_back_btn)
  ImageView mIvBackBtn;
  @BindView(R.id.et_search)
  EditText mETSearch;
  @BindView(R.id.iv_delete)
  ImageView mIvDelete;
  @BindView(R.id.rv_search_list)
  RecyclerView mSearchList;
  @BindView(R.id.rl_top_bar)
  LinearLayout mRlTopBar;
  @BindView(R.id.view2)
  LinearLayout mView2;
  /**
   * Built in onCreate; the three view callbacks below refill it.
   */
  SearchBookListAdapter adapter;
  /**
   * True until the first tap on the search field, so the keyboard toggle and the slide animations
   * run only once.
   */
  boolean searchPending = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_recommend_book);
    ButterKnife.bind(this);
    bindPresenter(new RecommendBookPresenter(this));
    mNoInputEmptyView.setBackgroundColor(getResources().getColor(R.color.white));
    mNoResultEmptyView.setBackgroundColor(getResources().getColor(R.color.white));
    // 设置导航栏
    mToolbar.setTitle(R.string.search_book_title);
    mToolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
    mToolbar.setBackButtonOnClickListener(
        this::onBackClick);
    adapter = new SearchBookListAdapter(this);
    mSearchList.setLayoutManager(new LinearLayoutManager(this));
    mSearchList.setAdapter(adapter);
    adapter.setOnBookSelectListener(new SearchBookListAdapter.OnBookSelectListener() {
      @Override
      public void onBookSelected(RecommendBookBean recommendBook) {
        EventTracker.trackClick("ZJ_C89");
        // BOOK_RECOMMEND_LIST is parsed again on every selection, so it reflects the extra given
        // at launch rather than any earlier picks on this screen.
        SearchResult bookList = GsonUtil.getGson()
            .fromJson(getIntent().getStringExtra("BOOK_RECOMMEND_LIST"), SearchResult.class);
        Iterator<RecommendBookBean> iterator = bookList.getSearchList().iterator();
        while (iterator.hasNext()) {
          RecommendBookBean book = iterator.next();
          // A match on CBID means the book is already chosen. The user gets a "cannot add the same
          // work twice" toast and stays on this screen.
          if (book.getCBID().equals(recommendBook.getCBID())) {
            ToastHelper.showToast("不可重复添加作品");
            return;
          }
        }
        Intent intent = new Intent();
        intent.putExtra("SEARCH_RESULT_BEAN ", GsonUtil.getGson().toJson(recommendBook));
        // -1 is Activity.RESULT_OK. The caller receives the selected book as JSON.
        setResult(-1, intent);
        finish();
      }
    });
  }

  @OnClick(R.id.iv_back_btn)
  void finishActivity() {
    finish();
  }

  @OnClick(R.id.iv_delete)
  void onClickDeleteSearchText() {
    mETSearch.setText("");
  }

  @OnEditorAction(R.id.et_search)
  boolean onEditorActionSearch(TextView v, int actionId, KeyEvent event) {
    Logger.info("Search", "click to search");
    AppInfoUtils.hideSoftKeyboard(this);
    presenter.fetchRecommendBooks(
        mETSearch.getText().toString(),
        getIntent().getStringExtra("CBID"));
    return true;
  }

  @OnClick(R.id.et_search)
  void onClickSearchText() {
    Logger.error("Search", "click search view");
    // Later taps return here. Only the first tap focuses the field, opens the keyboard and starts
    // the animations.
    if (!searchPending) {
      return;
    }
    mETSearch.setFocusable(true);
    mETSearch.setFocusableInTouchMode(true);
    mETSearch.requestFocus();
    searchPending = false;
    // 软键盘出现
    AppInfoUtils.toggleSoftKeyboard(this);
    // 标题栏向上移出屏幕
    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mToolbar.getLayoutParams();
    ValueAnimator anim = ValueAnimator.ofInt(p.topMargin, -DensityUtils2.dp2px(48.0F));
    anim.addUpdateListener(animation -> {
      p.topMargin = (Integer) animation.getAnimatedValue();
      mToolbar.setLayoutParams(p);
    });
    anim.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Once the run ends, the animator's listeners are cleared so it holds no lambdas that
        // refer to the views.
        anim.cancel();
        anim.removeAllListeners();
        anim.removeAllUpdateListeners();
      }
    });
    anim.setDuration(300L);
    anim.start();
    // 返回按钮左边距收回到 0
    LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) mIvBackBtn.getLayoutParams();
    ValueAnimator anim2 = ValueAnimator.ofInt(ps.leftMargin, 0);
    anim2.addUpdateListener(animation -> {
      ps.leftMargin = (Integer) animation.getAnimatedValue();
      mIvBackBtn.setLayoutParams(ps);
    });
    anim2.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        anim2.cancel();
        anim2.removeAllListeners();
        anim2.removeAllUpdateListeners();
      }
    });
    anim2.setDuration(300L);
    anim2.start();
  }

  @OnFocusChange(R.id.et_search)
  void onSearchFocusChange(boolean hasFocus) {
    // While focused, the delete icon shows only when there is text. On focus loss it becomes
    // INVISIBLE, which keeps its space, whereas with empty text it is GONE.
    if (hasFocus) {
      mIvDelete
          .setVisibility(mETSearch.getText().toString().length() > 0 ? View.VISIBLE : View.GONE);
    } else {
      mIvDelete.setVisibility(View.INVISIBLE);
    }
  }

  @OnTextChanged(value = R.id.et_search, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
  void onSearchInputChanged(Editable editable) {
    // Also fires when the delete button clears the field, so an empty query still goes to the
    // presenter.
    mIvDelete.setVisibility(mETSearch.getText().toString().length() > 0 ? View.VISIBLE : View.GONE);
    presenter.fetchRecommendBooks(
        mETSearch.getText().toString(),
        getIntent().getStringExtra("CBID"));
  }


  @Override
  public void showEmptyInput() {
    mNoResultEmptyView.setVisibility(View.INVISIBLE);
    mNoInputEmptyView.setVisibility(View.VISIBLE);
    mSearchList.setVisibility(View.INVISIBLE);
    // Emptying the adapter here stops old results from reappearing the next time the list is
    // shown.
    adapter.updateBooks(new ArrayList<>(), "");
  }

  @Override
  public void showEmpty() {
    mNoResultEmptyView.setVisibility(View.VISIBLE);
    mNoInputEmptyView.setVisibility(View.INVISIBLE);
    mSearchList.setVisibility(View.INVISIBLE);
    adapter.updateBooks(new ArrayList<>(), "");
  }

  @Override
  public void showRecommendBooks(List<RecommendBookBean> books) {
    mNoResultEmptyView.setVisibility(View.INVISIBLE);
    mNoInputEmptyView.setVisibility(View.INVISIBLE);
    mSearchList.setVisibility(View.VISIBLE);
    // The current query text goes to the adapter along with the books.
    adapter.updateBooks(books, mETSearch.getText().toString());
  }

  private void onBackClick(
      View view) {
    finish();
  }


}
