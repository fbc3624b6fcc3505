/*
 * Lets the user search books by text and return one chosen book to the calling screen. Each text
 * change or keyboard action calls the presenter's search with the input and the CBID extra. The
 * presenter answers through showNoInputView, showNoResultView or showSearchResult, which switch
 * between two empty views and the result list. Tapping a book checks it against the list passed in
 * the BOOK_RECOMMEND_LIST extra: a book whose CBID is already there is refused with a toast, and
 * otherwise its JSON is returned with RESULT_OK and the screen finishes. The first tap on the
 * input field slides the toolbar up and moves the back button's left margin to 0.
 */
package com.app.main.write.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.app.adapters.write.SearchBookListAdapter;
import com.app.beans.write.RecommendBookBean;
import com.app.beans.write.SearchResult;
import com.app.main.base.activity.RxBaseActivity;
import com.app.report.ReportUtils;
import com.app.utils.Logger;
import com.app.utils.KeyboardUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.JsonUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyView;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

import searchbook.SearchBookPresenter;
import searchbook.SearchBookView;

/**
 * 作品搜索Activity
 */

public class SearchRecommendBookActivity extends RxBaseActivity<SearchBookPresenter> implements SearchBookView {
    /**
     * 返回按钮
     */
    @BindView(R.id.iv_back_btn)
    ImageView mIvBackBtn;
    /**
     * toolbar
     */
    @BindView(R.id.toolbar)
    CustomToolBar mToolbar;
    /**
     * 搜索输入框
     */
    @BindView(R.id.et_search)
    AppCompatEditText mETSearch;

    /**
     * Clear button; visible only while the field is focused and non-empty.
     */
    @BindView(R.id.iv_delete)
    ImageView mIvDelete;

    /**
     * Created in onCreate; the show methods below use it, so they rely on onCreate having run.
     */
    SearchBookListAdapter mAdapter;

    @BindView(R.id.rv_search_list)
    RecyclerView mSearchList;

    /**
     * Shown by showNoInputView.
     */
    @BindView(R.id.no_input_empty_view)
    DefaultEmptyView mNoInputEmptyView;

    /**
     * Shown by showNoResultView when a search yields nothing.
     */
    @BindView(R.id.no_result_empty_view)
    DefaultEmptyView mNoResultEmptyView;

    @BindView(R.id.rl_top_bar)
    LinearLayout mRlTopBar;

    @BindView(R.id.view2)
    LinearLayout mView2;

    /**
     * 判断toolbar是否显示打开的标志位
     */
    boolean isToolbarVisible = true;

    /**
     * Hides the list and resets the adapter to an empty list and empty keyword, so old results are
     * gone when the list is shown again.
     */
    @Override
    public void showNoInputView() {
        mNoResultEmptyView.setVisibility(View.INVISIBLE);
        mNoInputEmptyView.setVisibility(View.VISIBLE);
        mSearchList.setVisibility(View.INVISIBLE);
        mAdapter.setData(new ArrayList<>(), "");
    }

    @Override
    public void showNoResultView() {
        mNoResultEmptyView.setVisibility(View.VISIBLE);
        mNoInputEmptyView.setVisibility(View.INVISIBLE);
        mSearchList.setVisibility(View.INVISIBLE);
        mAdapter.setData(new ArrayList<>(), "");
    }

    @Override
    public void showSearchResult(List<RecommendBookBean> searchList) {
        mNoResultEmptyView.setVisibility(View.INVISIBLE);
        mNoInputEmptyView.setVisibility(View.INVISIBLE);
        mSearchList.setVisibility(View.VISIBLE);
        // Passes the field's current text to the adapter along with the list.
        mAdapter.setData(searchList, mETSearch.getText().toString());
    }

    /**
     * 点击输入框时收起Toolbar
     */
    @OnClick(R.id.et_search)
    void onClickSearchText() {
        Logger.e("Search", "click search view");
        // isToolbarVisible is only ever set to false in this class, so the collapse below runs on
        // the first tap alone.
        if (isToolbarVisible) {
            mETSearch.setFocusable(true);
            mETSearch.setFocusableInTouchMode(true);
            mETSearch.requestFocus();
            isToolbarVisible = false;
            //输入框聚焦弹起软键盘
            KeyboardUtils.showKeyboard(SearchRecommendBookActivity.this);

            final RelativeLayout.LayoutParams params0 = (RelativeLayout.LayoutParams) mToolbar.getLayoutParams();
            // Animates the toolbar's top margin from its current value to minus 48dp over 300 ms,
            // e.g. from 0 to -dp2px(48), sliding it above the top edge.
            final ValueAnimator valueAnimator0 = ValueAnimator.ofInt(params0.topMargin, -DensityUtils2.dp2px(48.0F));
            valueAnimator0.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    params0.topMargin = (int) valueAnimator0.getAnimatedValue();
                    mToolbar.setLayoutParams(params0);

                }
            });
            valueAnimator0.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // At the end the animator drops its listeners, so it no longer holds the
                    // anonymous callbacks or the layout params they capture.
                    valueAnimator0.cancel();
                    valueAnimator0.removeAllListeners();
                    valueAnimator0.removeAllUpdateListeners();
                }
            });
            valueAnimator0.setDuration(300);
            valueAnimator0.start();

            final LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mIvBackBtn.getLayoutParams();
            // Runs alongside the toolbar animation, moving the back button's left margin to 0 over
            // the same 300 ms.
            final ValueAnimator valueAnimator2 = ValueAnimator.ofInt(params2.leftMargin, 0);
            valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    params2.leftMargin = (int) valueAnimator2.getAnimatedValue();
                    mIvBackBtn.setLayoutParams(params2);
                }
            });
            valueAnimator2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    valueAnimator2.cancel();
                    valueAnimator2.removeAllListeners();
                    valueAnimator2.removeAllUpdateListeners();
                }
            });
            valueAnimator2.setDuration(300);
            valueAnimator2.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_recommend_book);
        ButterKnife.bind(this);

        // The presenter must be attached before any text event, since the search handlers call
        // mPresenter directly.
        attachPresenter(new SearchBookPresenterImpl(this));

        mNoInputEmptyView.setBackgroundColor(getResources().getColor(R.color.gray_1));
        mNoResultEmptyView.setBackgroundColor(getResources().getColor(R.color.gray_1));

        mToolbar.setTitle(R.string.search_book_title);
        mToolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        mToolbar.setBackButtonOnClickListener(view -> {
            finish();
        });

        mAdapter = new SearchBookListAdapter(this);

        mSearchList.setLayoutManager(new LinearLayoutManager(this));
        mSearchList.setAdapter(mAdapter);

        mAdapter.setOnBookClickListener(new SearchBookListAdapter.OnBookClickListener() {
            @Override
            public void onBookClick(RecommendBookBean book) {
                ReportUtils.reportEvent("ZJ_C89");
                // The already-recommended books arrive as JSON in BOOK_RECOMMEND_LIST; a book with
                // a matching CBID is refused and the screen stays open.
                SearchResult searchResult = JsonUtils.getInstance().fromJson(getIntent().getStringExtra("BOOK_RECOMMEND_LIST"), SearchResult.class);
                List<RecommendBookBean> list = searchResult.getSearchList();
                for (RecommendBookBean recommendBookBean : list) {
                    if(recommendBookBean.getCBID().equals(book.getCBID())) {
                        ToastHelper.showToast("不可重复添加作品");
                        return;
                    }
                }
                Intent intent = new Intent();
                // The result key string ends with a space, and the caller must read it with
                // exactly the same string.
                intent.putExtra("SEARCH_RESULT_BEAN ", JsonUtils.getInstance().toJson(book));
                //返回值
                setResult(RESULT_OK, intent);
                //直接结束当前activity
                finish();
            }
        });
    }



    /**
     * 键盘回车监听
     */
    @OnEditorAction(R.id.et_search)
    boolean onEditorActionSearch(TextView v, int actionId, KeyEvent event) {
        Logger.debug("Search", "click to search");
        KeyboardUtils.hideKeyboard(this);
        // Returning true consumes the editor action; the search uses the same text and CBID as the
        // text watcher below.
        mPresenter.search(mETSearch.getText().toString(),getIntent().getStringExtra("CBID"));
        return true;
    }

    /**
     * 输入框焦点监听
     */
    @OnFocusChange(R.id.et_search)
    void onSearchFocusChange(boolean hasFocus) {
        if (hasFocus) {
            // Losing focus uses INVISIBLE, keeping the icon's space, while an empty focused field
            // uses GONE.
            mIvDelete.setVisibility(mETSearch.getText().toString().length() > 0 ? View.VISIBLE : View.GONE);
        } else {
            mIvDelete.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 搜索输入框文本监听
     */
    @OnTextChanged(value = R.id.et_search, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onSearchInputChanged(Editable s) {
        mIvDelete.setVisibility(mETSearch.getText().toString().length() > 0 ? View.VISIBLE : View.GONE);
        // Searches on every change, including a change to an empty string; which view appears for
        // empty input is left to the presenter.
        mPresenter.search(mETSearch.getText().toString(),getIntent().getStringExtra("CBID"));
    }

    /**
     * 点击返回
     */
    @OnClick(R.id.iv_back_btn)
    void finishActivity() {
        finish();
    }

    /**
     * 清空搜索框中的内容
     */
    @OnClick(R.id.iv_delete)
    void onClickDeleteSearchText() {
        // Setting empty text fires onSearchInputChanged, which hides this button and runs a search
        // with an empty string.
        mETSearch.setText("");
    }
}
