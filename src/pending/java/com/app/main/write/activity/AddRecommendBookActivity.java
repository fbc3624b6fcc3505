/*
 * Lets an author pick up to a configured number of books to recommend and write a reason, then
 * returns both as JSON to the caller. Books are shown as rows in a vertical layout, and each row's
 * tag is its index, which also indexes the selected list. Below the limit, the last row is an add
 * row that opens a search screen; its result fills that row and appends a new add row. Deleting
 * renumbers the tags, and submitting checks the reason length before finishing with the result.
 */
package com.app.main.write.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.beans.write.AuthorWordConfig;
import com.app.beans.write.BookRecommds;
import com.app.beans.write.RecommendBookBean;
import com.app.beans.write.SearchResult;
import com.app.main.base.activity.RxBaseActivity;
import com.app.report.ReportUtils;
import com.app.utils.Logger;
import com.app.utils.KeyboardUtils;
import com.app.utils.ViewUtils;
import com.app.utils.StringUtils;
import com.app.utils.JsonUtils;
import com.app.view.RecommendBookItem;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

import contract.SearchBookPresenter;
import contract.SearchBookView;

/**
 *
 *   推荐页面
 *
 */
public class AddRecommendBookActivity extends RxBaseActivity<SearchBookPresenter> implements SearchBookView, View.OnTouchListener {
    private static final String TAG = "AddRecommendBookActivity";

    @BindView(R.id.layout_option)
    LinearLayout mOptionsLayout;
    @BindView(R.id.et_recommend_reason)
    EditText mRecommendReason;
    @BindView(R.id.tv_reason_count)
    TextView mReasonCount;
    @BindView(R.id.tv_recommend_max_hint)
    TextView mRecommendMaxHint;
    @BindView(R.id.toolbar)
    CustomToolBar mToolbar;
    @BindView(R.id.sv_layout)
    ScrollView mSvLayout;
    @BindView(R.id.toolbar_shadow)
    View mTbShadow;
    @BindView(R.id.toolbar_divider)
    View mTbDivider;

    /**
     * Selected books in row order; a row's tag indexes both this list and bookItems.
     */
    private List<RecommendBookBean> selectedBooks = new ArrayList<>();
    private BookRecommds defaultBooks;
    /**
     * Replaced in onCreate by the limit from the passed config; the default of 1 only holds until
     * then.
     */
    private int bookLimit = 1;
    /**
     * Inclusive bounds on the reason length, checked on submit and used to colour the counter.
     */
    private int minReasonLength = 10;
    private int maxReasonLength = 40;
    /**
     * Rows in the same order as the children of mOptionsLayout; while below the limit the last
     * entry is the add row.
     */
    private List<RecommendBookItem> bookItems = new ArrayList<>();
    private AuthorWordConfig config;
    /**
     * Row whose add button was pressed last; onActivityResult writes the chosen title into it.
     */
    RecommendBookItem currentItem;
    /**
     * Cleared after the first click on the reason field, so focus and keyboard setup happen only
     * once.
     */
    boolean reasonEditable = true;

    /**
     * Builds the initial rows for itemNum default books. At the limit it adds itemNum filled rows;
     * below it, it adds one more row as the add row. For example, with a limit of 3 and 2
     * defaults, rows 0 and 1 get titles and row 2 becomes the add row without a divider. A count
     * above the limit adds no rows.
     */
    private void refreshBookItems(int itemNum) {
        if (itemNum == bookLimit) {
            for (int i = 0; i <= itemNum - 1; i++) {
                try {
                    RecommendBookItem item = createBookItem(i);
                    // The last row hides its divider.
                    if (i == itemNum - 1) {
                        item.setDividerVisible(false);
                    }
                    // Titles come from defaultBooks only when a default list was passed;
                    // refreshBookItems(0) creates just the add row.
                    if (defaultBooks != null) {
                        item.setBookName(defaultBooks.getBooks().get(i).getTitle());
                        item.setBookSelected(true);
                    }
                    bookItems.add(item);
                    mOptionsLayout.addView(item);
                } catch (RuntimeException e) {
                }
            }
        } else if (itemNum < bookLimit) {
            for (int i = 0; i <= itemNum; i++) {
                try {
                    RecommendBookItem item = createBookItem(i);
                    if (i == itemNum) {
                        item.setDividerVisible(false);
                        item.setAddState(true);
                    } else {
                        if (defaultBooks != null) {
                            item.setBookName(defaultBooks.getBooks().get(i).getTitle());
                            item.setBookSelected(true);
                        }
                    }

                    bookItems.add(item);
                    mOptionsLayout.addView(item);
                } catch (RuntimeException e) {
                }
            }
        }
    }

    /**
     * Decides whether the reason field has text to scroll. diff is the laid-out text height minus
     * the visible height inside the compound padding: a 500 px layout in a 300 px view with 20 px
     * padding above and below gives 240. With scrollY 0 that returns true because 0 < 239, while a
     * diff of 0 returns false.
     */
    private boolean isScrollable(EditText editText) {
        Logger.d(TAG, "scroll y =" + editText.getScrollY());
        Logger.d(TAG, "scroll diff =" + (editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom())));

        int scrollY = editText.getScrollY();
        int diff = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (diff == 0) {
            return false;
        }
        if (scrollY > 0 || scrollY < diff - 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Offers a one-item delete menu for a filled row, skipping rows that are not deletable and
     * rapid repeat clicks.
     */
    private void showDeleteDialog(RecommendBookItem bookItem) {

        try {
            if (!bookItem.isDeletable()) {
                return;
            }
            if (isFastClick()) {
                return;
            }
            new MaterialDialog.Builder(AddRecommendBookActivity.this)
                    .items("删除")
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                            try {
                                // The tag is the row's current index, which matches its position
                                // in selectedBooks because refreshItemStates renumbers tags after
                                // each change.
                                selectedBooks.remove(((Integer) bookItem.getTag()).intValue());
                                // When the list was full with no add row, the removed row is
                                // replaced by a new row appended at the end, which becomes the add
                                // row below. Otherwise the row is dropped and the existing add row
                                // stays last.
                                if (bookItems.size() == bookLimit && !bookItems.get(bookItems.size() - 1).isAddState()) {
                                    bookItems.remove(((Integer) bookItem.getTag()).intValue());
                                    mOptionsLayout.removeViewAt((Integer) (bookItem.getTag()));
                                    RecommendBookItem lastItem1 = createBookItem(bookItems.size());
                                    bookItems.add(lastItem1);
                                    mOptionsLayout.addView(lastItem1);
                                } else {
                                    Logger.d(TAG, "config tag=" + bookItem.getTag());
                                    mOptionsLayout.removeView(bookItem);
                                    bookItems.remove(((Integer) bookItem.getTag()).intValue());
                                }
                                // Renumbers tags from 0 and turns the last row into the add row
                                // without a divider.
                                refreshItemStates();
                                // With no filled rows left, the confirm button is disabled.
                                if (getBookItemCount() <= 0) {
                                    mToolbar.setRightText1Enabled(false, view -> submitRecommend());
                                }

                            } catch (RuntimeException e) {

                            }
                        }
                    })
                    .show();
        } catch (RuntimeException e) {
        }
    }

    /**
     * True when the last row is the add row; an empty list gives false.
     */
    private boolean isBookItemEmpty() {
        return bookItems.size() - 1 < 0 ? false : bookItems.get(bookItems.size() - 1).isAddState();
    }

    /**
     * Number of filled rows: 3 rows ending in an add row count as 2, while 3 filled rows at the
     * limit count as 3.
     */
    private int getBookItemCount() {
        return isBookItemEmpty() ? bookItems.size() - 1 : bookItems.size();
    }

    private void onMinusBookClick(RecommendBookItem bookItem) {
        showDeleteDialog(bookItem);
    }

    private void onSearchResultClick(View v) {
        submitRecommend();
    }

    private void onToolbarRightClick(View v) {
        submitRecommend();
    }

    private void onDefaultConfirmClick(View v) {
        submitRecommend();
    }

    private void onEmptyConfirmClick(View v) {
        submitRecommend();
    }

    private void onInvalidConfirmClick(View v) {
        submitRecommend();
    }

    private void onValidConfirmClick(View v) {
        submitRecommend();
    }

    /**
     * Only the last row, and only while it is in add state, opens the search screen.
     */
    private void onAddBookClick(RecommendBookItem bookItem) {
        currentItem = bookItem;
        if ((Integer) (bookItem.getTag()) == bookItems.size() - 1 && bookItems.get(bookItems.size() - 1).isAddState()) {
            Intent intent = new Intent();
            intent.putExtra("CBID", getIntent().getStringExtra("CBID"));
            SearchResult selectResult = new SearchResult();
            // The current selections are passed along as JSON, together with the book id from this
            // screen's own intent.
            selectResult.setSearchList(selectedBooks);
            intent.putExtra("BOOK_RECOMMEND_LIST", JsonUtils.getInstance().toJson(selectResult));
            intent.setClass(AddRecommendBookActivity.this, SearchRecommendBookActivity.class);
            // Request code 233 is matched in onActivityResult.
            startActivityForResult(intent, 233);
        }
    }

    /**
     * Accepts a reason whose length lies within minReasonLength and maxReasonLength inclusive, so
     * 10 to 40 characters with the fields' values. The reason and selected books are then returned
     * as JSON under BOOK_RECOMMEND and the screen closes. Otherwise a toast asks for a reason in
     * that range and the screen stays open.
     */
    private void submitRecommend() {
        ReportUtils.report("ZJ_C90");
        if (!(mRecommendReason.getText().length() > maxReasonLength) && !(mRecommendReason.getText().length() < minReasonLength)) {
            BookRecommds recommends = new BookRecommds();
            recommends.setReason(mRecommendReason.getText().toString());
            recommends.setBooks(selectedBooks);
            Intent intent = new Intent();
            intent.putExtra("BOOK_RECOMMEND", JsonUtils.getInstance().toJson(recommends));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastHelper.showToast(String.format("请输入%d-%d字的推荐理由", minReasonLength, maxReasonLength));
        }
    }

    private void applyDefaultBooks() {
        selectedBooks = defaultBooks.getBooks();
        refreshBookItems(defaultBooks.getBooks().size());
        mRecommendReason.setText(defaultBooks.getReason());
    }

    /**
     * Each row calls back into this activity for long press, add and minus; the tag is its
     * position index.
     */
    private RecommendBookItem createBookItem(int tag) {

        RecommendBookItem bookItem = new RecommendBookItem(this);
        bookItem.setLongClickListener(() -> showDeleteDialog(bookItem));
        bookItem.setCLickAddListener(() -> onAddBookClick(bookItem));
        bookItem.setCLickMinusListener(() -> onMinusBookClick(bookItem));
        bookItem.setTag(tag);
        return bookItem;
    }

    /**
     * Marks every row except the last as a filled, selected row with a divider and renumbers the
     * tags; the last row is left as it is.
     */
    private void resetItemStates() {
        for (int i = 0; i < bookItems.size() - 1; i++) {
            RecommendBookItem item = bookItems.get(i);
            item.setAddState(false);
            item.setBookSelected(true);
            item.setDividerVisible(true);
            item.setTag(i);
        }
    }

    /**
     * Like resetItemStates, but it leaves the selected flag of the filled rows alone and also
     * forces the last row into add state.
     */
    private void refreshItemStates() {
        for (int i = 0; i < bookItems.size() - 1; i++) {
            RecommendBookItem item = bookItems.get(i);
            item.setAddState(false);
            item.setDividerVisible(true);
            item.setTag(i);
        }
        RecommendBookItem item = bookItems.get(bookItems.size() - 1);
        item.setBookSelected(false);
        item.setAddState(true);
        item.setDividerVisible(false);
        item.setTag(bookItems.size() - 1);
    }

    /**
     * Colours the counter with the error colour when the length is outside the allowed range.
     * Confirm is enabled whenever there is any text and at least one filled row, so a too short
     * reason is caught later by submitRecommend.
     */
    @OnTextChanged(value = R.id.et_recommend_reason, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onEditTextInputChanged(Editable editable) {
        try {

            int currentLength = mRecommendReason.getText().length();
            String countText = currentLength + "字";
            if (currentLength > maxReasonLength || currentLength < minReasonLength) {
                SpannableStringBuilder style = new SpannableStringBuilder(countText);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.error_1)), 0, countText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mReasonCount.setText(style);
            } else {
                mReasonCount.setText(countText);
            }
            Logger.d(TAG, "book item number =" + getBookItemCount());
            if (currentLength > 0 && getBookItemCount() > 0) {
                mToolbar.setRightText1Enabled(true, v -> onValidConfirmClick(v));
            } else {
                mToolbar.setRightText1Enabled(false, v -> onInvalidConfirmClick(v));
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Hides the counter when focus leaves the field, and onClickEdittext shows it again. The count
     * is shown with its suffix and is coloured when out of range.
     */
    @OnFocusChange(value = R.id.et_recommend_reason)
    void onReasonFocusChange(boolean focus) {
        try {
            Logger.e(TAG, "title focus = " + focus);
            int currentLength = mRecommendReason.getText().length();
            mReasonCount.setText(String.valueOf(currentLength));
            String countText = currentLength + "字";

            if (!focus) {
                mReasonCount.setVisibility(View.INVISIBLE);
            }
            if (currentLength > maxReasonLength || currentLength < minReasonLength) {
                SpannableStringBuilder style = new SpannableStringBuilder(countText);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.error_1)), 0, countText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mReasonCount.setText(style);
            } else {
                mReasonCount.setText(countText);
            }
        } catch (RuntimeException e) {
        }
    }

    @OnClick(value = R.id.et_recommend_reason)
    void onClickEdittext() {
        Logger.e(TAG, "click reason edittext");
        // Only the first click makes the field focusable, places the cursor at the end and opens
        // the keyboard.
        if (reasonEditable) {
            mRecommendReason.setFocusable(true);
            mRecommendReason.setFocusableInTouchMode(true);
            mRecommendReason.setSelection(mRecommendReason.getText().toString().length());
            mRecommendReason.requestFocus();
            mReasonCount.setVisibility(View.VISIBLE);
            reasonEditable = false;
            KeyboardUtils.showKeyboard(AddRecommendBookActivity.this);
        }

        // Every click, including later ones, scrolls the page to the bottom after a 300 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "scroll to end");
                mSvLayout.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 300);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_recommend_book);
        ButterKnife.bind(this);
        setPresenter(new PageFormatInterceptor(this));
        ViewUtils.setupDivider(mTbShadow, mTbDivider);
        mToolbar.setRightText1Title("确定");
        mToolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
        mToolbar.setTitle(R.string.recommend_book_title);
        mToolbar.setBackButtonOnClickListener(v -> finish());
        mToolbar.setRightText1Enabled(false, this::onToolbarRightClick);
        mRecommendReason.setOnTouchListener(this);
        mRecommendReason.setHint(String.format("请输入%d~%d字的推荐理由", minReasonLength, maxReasonLength));
        // The config extra must be present, because bookLimit and the hint text come from it.
        String configStr = getIntent().getStringExtra("config");
        config = JsonUtils.getInstance().fromJson(configStr, AuthorWordConfig.class);
        Logger.d(TAG, "config =" + configStr);
        bookLimit = config.getBookRecmmdLimitCount();
        mRecommendMaxHint.setText("最多添加" + bookLimit + "本书籍");
        String defaultBooksStr = getIntent().getStringExtra("DEFAULT_BOOK_LIST");
        Logger.d(TAG, "default recommend book =" + defaultBooksStr);

        // With default books the rows are filled and confirm is enabled at once; without them only
        // the add row is created and confirm stays disabled.
        if (!StringUtils.isEmpty(defaultBooksStr)) {
            defaultBooks = JsonUtils.getInstance().fromJson(defaultBooksStr, BookRecommds.class);
            applyDefaultBooks();
            mToolbar.setRightText1Enabled(true, v -> onDefaultConfirmClick(v));
        } else {
            refreshBookItems(0);
            mToolbar.setRightText1Enabled(false, v -> onEmptyConfirmClick(v));
        }
    }

    @Override
    public void showSearchResult(List<RecommendBookBean> bookList) {

    }

    @Override
    public void showNoResultView() {

    }

    @Override
    public void showNoInputView() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 233) {
                try {
                    Logger.d(TAG, "author word book list= " + data.getStringExtra("SEARCH_RESULT_BEAN "));
                    RecommendBookBean bean = JsonUtils.getInstance().fromJson(data.getStringExtra("SEARCH_RESULT_BEAN "), RecommendBookBean.class);
                    // The chosen book is appended, so it takes the position of the add row that
                    // was clicked.
                    selectedBooks.add(bean);
                    currentItem.setBookName(bean.getTitle());
                    // If the rows already reached the limit, the add row itself becomes the last
                    // filled row and no new add row appears. Otherwise a new add row is appended
                    // and the earlier rows are marked filled and renumbered. With a limit of 3 and
                    // rows [filled, add], the result is [filled, filled, add].
                    if (bookItems.size() == bookLimit) {
                        bookItems.get(bookItems.size() - 1).setAddState(false);
                        bookItems.get(bookItems.size() - 1).setBookSelected(true);
                    } else {
                        RecommendBookItem item = createBookItem(bookItems.size());
                        item.setAddState(true);
                        item.setDividerVisible(false);
                        bookItems.add(item);
                        mOptionsLayout.addView(item);
                        resetItemStates();
                    }
                    // Confirm is enabled only if some reason text already exists.
                    if (mRecommendReason.getText().length() > 0) {
                        mToolbar.setRightText1Enabled(true, v -> onSearchResultClick(v));
                    }
                } catch (RuntimeException e) {
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen slides in from the bottom here and out toward the bottom in onPause.
        overridePendingTransition(R.anim.activity_bottom_in, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    /**
     * While the reason text can scroll, the parent is asked not to intercept touches so the field
     * scrolls its own text, and the request is released on ACTION_UP. Returning false lets the
     * field handle the event normally.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (v.getId() == R.id.et_recommend_reason && isScrollable(mRecommendReason)) {
            Logger.d(TAG, "touch request intercept");
            v.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return false;
    }

}
