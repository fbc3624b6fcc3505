/*
 * Lets the author pick books to recommend and write a reason, then returns both as JSON under
 * BOOK_RECOMMEND with RESULT_OK. onCreate reads a word config that sets the book limit, and it can
 * also read a default list to prefill. Rows sit in itemViews and mOptionsLayout in the same order,
 * each tagged with its index. While the list is under the limit, the last row is an add row that
 * opens the search screen with request code 233. onActivityResult fills that pending row and
 * appends a new add row. recommendBooks keeps the picked books in row order, and a long-click or
 * minus tap removes a row after a dialog. The toolbar submit is reset as text and rows change, but
 * every handler calls submitRecommendation, which checks only the reason length.
 */
package com.app.activity.write.chapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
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
import com.app.base.RxBaseActivity;
import com.app.beans.write.AuthorWordConfig;
import com.app.beans.write.BookRecommds;
import com.app.beans.write.RecommendBookBean;
import com.app.beans.write.SearchResult;
import com.app.report.EventTracker;
import com.app.utils.AppInfoUtils;
import com.app.utils.GsonUtil;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import com.app.view.RecommendBookItem;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import mvp.presenter.write.recommend.BookRecommendPresenter;
import mvp.presenter.write.recommend.BookRecommendView;

import java.util.ArrayList;
import java.util.List;

public class AddRecommendBookActivity extends RxBaseActivity<BookRecommendPresenter> implements BookRecommendView,View.OnTouchListener
{
	private static final String TAG = "AddRecommendBookActivity";

	@BindView(R.id.toolbar)
	CustomToolBar mToolbar;

	@BindView(R.id.tv_reason_count)
	TextView mReasonCount;

	@BindView(R.id.et_recommend_reason)
	EditText mRecommendReason;
	@BindView(R.id.layout_option)
	LinearLayout mOptionsLayout;

	@BindView(R.id.sv_layout)
	ScrollView mSvLayout;

	@BindView(R.id.tv_recommend_max_hint)
	TextView mRecommendMaxHint;

	/**
	 * True until the first tap on the reason field; that tap focuses the field and opens the
	 * keyboard, and later taps only scroll.
	 */
	boolean firstEditClick = true;
	/**
	 * Picked books, index-aligned with the filled rows: a row's tag is its book's index here.
	 * Replaced by the default list when one is given.
	 */
	private  List<RecommendBookBean> recommendBooks = new ArrayList<>(); // 选中待推荐书籍列表

	/**
	 * The initial 1 is overwritten in onCreate by the configured limit.
	 */
	private int bookLimit = 1; // 推荐书籍上限
	private int minReasonLength = 10; //推荐理由最小长度
	private int maxReasonLength = 40; //推荐理由最大长度
	private List<RecommendBookItem> itemViews = new ArrayList<>();
	private BookRecommds defaultRecommends;
	private AuthorWordConfig authorWordConfig;
	/**
	 * The row whose add icon was tapped last; onActivityResult writes the chosen title into it.
	 */
	RecommendBookItem pendingItem;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_recommend_book);
		ButterKnife.bind(this);
		bindPresenter(new BookRecommendPresenterImpl(this));
		initTitleBar();

		mRecommendReason.setOnTouchListener(this);
		mRecommendReason.setHint(String.format("请输入%d~%d字的推荐理由",minReasonLength , maxReasonLength));
		String config = getIntent().getStringExtra("config");
		authorWordConfig = GsonUtil.getGson().fromJson(config,AuthorWordConfig.class);
		Logger.info(TAG,"config =" + config);
		bookLimit = authorWordConfig.getBookRecmmdLimitCount();
		mRecommendMaxHint.setText("最多添加" + bookLimit + "本书籍");
		String defaultBookList = getIntent().getStringExtra("DEFAULT_BOOK_LIST");
		Logger.info(TAG,"default recommend book =" + defaultBookList);
		// With a default list, rows and reason are prefilled and submit is enabled at once.
		// Otherwise a single add row is built and submit starts disabled.
		if(!MiscUtils.isEmptyOrNull(defaultBookList)) // 如果有默认数据,直接加载默认数据
		{
			defaultRecommends = GsonUtil.getGson().fromJson(defaultBookList,BookRecommds.class);
			loadDefaultRecommends();
			mToolbar.setRightText1Clickable(true, view -> onDefaultSubmitClick(view));
		}
		else
		{
			updateBookItems(0);
			mToolbar.setRightText1Clickable(false, view -> onFilledSubmitClick(view));
		}



	}

	/**
	 * Builds the starting rows for defaultBookSize prefilled books. At the limit it makes that
	 * many filled rows and hides the last divider. Below the limit it adds one extra add row, so
	 * limit 3 with 1 book gives a filled row tagged 0 and an add row tagged 1. A size above the
	 * limit adds no rows.
	 */
	private void updateBookItems(int defaultBookSize)
	{
		if(defaultBookSize == bookLimit)
		{

			for(int i = 0 ;i <= defaultBookSize-1 ; i ++)
			{
				RecommendBookItem item = createBookItem(i);
				if(i == defaultBookSize -1)
				{
					item.setDivideLineVisible(false);
				}
				// defaultRecommends is null on the no-default path, where the loop only builds the
				// add row.
				if(defaultRecommends != null)
				{
					item.setBookName(defaultRecommends.getBooks().get(i).getTitle());
					item.setMinusIconVisible(true);

				}
				itemViews.add(item);
				mOptionsLayout.addView(item);
			}
		}
		else if(defaultBookSize < bookLimit)
		{
			for(int i = 0 ;i <= defaultBookSize ; i ++)
			{
				RecommendBookItem item = createBookItem(i);
				if(i == defaultBookSize)
				{
					item.setDivideLineVisible(false);
					item.setAddIconVisible(true);
				}
				else
				{
					if(defaultRecommends != null)
					{
						item.setBookName(defaultRecommends.getBooks().get(i).getTitle());
						item.setMinusIconVisible(true);

					}
				}
				itemViews.add(item);
				mOptionsLayout.addView(item);
			}

		}
	}


	/**
	 * offset is how far the text layout is taller than the area inside compound padding. The
	 * method returns false when offset is 0. Otherwise it returns true if the text is scrolled
	 * down or not yet at the bottom. For example, offset 50 with scrollY 0 gives true because 0 <
	 * 49. Text shorter than the field gives a negative offset and false at scroll 0.
	 */
	private boolean isTextScrollable(EditText view)
	{
		int yPos = view.getScrollY();
		Logger.info(TAG, "scroll y =" + yPos);
		int scrolldiff = 0;
		int viewport = view.getHeight() - view.getCompoundPaddingTop() - view.getCompoundPaddingBottom();
		final Layout layout = view.getLayout();
		final int offset = layout.getHeight() - viewport;
		scrolldiff = offset;

		Logger.info(TAG, "scroll diff =" + scrolldiff);
		if (scrolldiff == 0)
		{
			return false;
		}
		else if (yPos > 0 || yPos < scrolldiff - 1)
		{
			return true;
		}
		return false;
	}

	@OnClick(R.id.et_recommend_reason)
	void onClickEdittext()
	{
		Logger.error(TAG, "click reason edittext");
		if (firstEditClick)
		{
			mRecommendReason.setFocusable(true);
			mRecommendReason.setFocusableInTouchMode(true);
			mRecommendReason.setSelection(mRecommendReason.getText().toString().length());
			mRecommendReason.requestFocus();
			mReasonCount.setVisibility(View.VISIBLE);
			firstEditClick = false;
			AppInfoUtils.toggleSoftKeyboard(this);
		}

		// Scrolls the page to its bottom 300 ms after the tap, once the focus and keyboard changes
		// above have been processed.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				Logger.info(TAG, "scroll to end");
				mSvLayout.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 300);

	}

	/**
	 * Only filled rows show the minus icon, so add rows ignore long-clicks. Picking the dialog's
	 * single entry removes the book at the row's tag, then the row itself.
	 */
	private void confirmRemoveItem(RecommendBookItem recommendBookItem)
	{
		if(recommendBookItem.isMinusIconVisible())
		{
			MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
			dialogBuilder.items("删除");
			dialogBuilder.itemsCallback(new MaterialDialog.ListCallback()
			{
				@Override
				public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text)
				{
					recommendBooks.remove((int)(recommendBookItem.getTag()));
					// At the limit with a filled last row there is no add row, so one is appended
					// after the removal. For example, with limit 3 and three filled rows, removing
					// tag 1 leaves two rows and adds an add row tagged 2.
					if(itemViews.size() == bookLimit && !itemViews.get(itemViews.size()-1).isAddIconVisible()) // 达到上限,且最后一个元素没有加号
					{
						itemViews.remove((int)(recommendBookItem.getTag()));
						mOptionsLayout.removeViewAt((int)(recommendBookItem.getTag()));
						RecommendBookItem lastAddItem = createBookItem(itemViews.size());
						itemViews.add(lastAddItem);
						mOptionsLayout.addView(lastAddItem);
						refreshItemStates();

					}
					else
					{
						// Here an add row already exists, so the row is only removed;
						// refreshItemStates then renumbers the tags to match the lists.
						Logger.info(TAG,"config tag=" + recommendBookItem.getTag());
						mOptionsLayout.removeView(recommendBookItem);
						itemViews.remove((int)(recommendBookItem.getTag()));
						refreshItemStates();

					}


					// With no filled rows left, the submit button is shown as disabled.
					if (countFilledItems() <= 0)
					{
						mToolbar.setRightText1Clickable(false, view -> AddRecommendBookActivity.this.submitRecommendation());
					}
				}
			});

			dialogBuilder.show();
		}

	}

	/**
	 * Counts the book rows, excluding the last row when it shows the add icon. An empty itemViews
	 * counts as zero.
	 */
	private int countFilledItems()
	{
		if(!itemViews.isEmpty() && itemViews.get(itemViews.size()-1).isAddIconVisible())  // 最后一个元素仍然是加号
		{
			return itemViews.size()-1;
		}
		return itemViews.size();

	}

	/**
	 * Long-click and minus both lead to the remove dialog, and add leads to the search launch. The
	 * tag is the row's index, which the handlers use for both lists.
	 */
	private RecommendBookItem createBookItem(int tag)
	{
		RecommendBookItem item = new RecommendBookItem(AddRecommendBookActivity.this);
		item.setLongClickListener(new RecommendBookItem.OnItemLongClickListener()
		{
			@Override
			public void onItemLongClick()
			{
				confirmRemoveItem(item);
			}
		});
		item.setCLickAddListener(() -> onAddItemClick(item));
		item.setCLickMinusListener(()-> onMinusItemClick(item));
		item.setTag(tag);
		return item;
	}

	private void onAddItemClick (RecommendBookItem item)
	{
		pendingItem = item;
			// Only the last row, and only while it shows the add icon, starts a search.
			// pendingItem is set even when neither holds.
			if( (int)(item.getTag()) == itemViews.size()-1) // 最后一个加号才能点击
			{
				if(itemViews.get(itemViews.size()-1).isAddIconVisible()) // 且加号可以点击
				{
					Intent intent = new Intent();
					// Passes the CBID extra through and sends the current picks as SearchResult
					// JSON to the search screen.
					intent.putExtra("CBID",getIntent().getStringExtra("CBID") );
					SearchResult searchResult = new SearchResult();
					searchResult.setSearchList(recommendBooks);
					intent.putExtra("BOOK_RECOMMEND_LIST",GsonUtil.getGson().toJson(searchResult));
					intent.setClass(this, SearchRecommendBookActivity.class);
					startActivityForResult(intent, 233);

				}
			}
	}

	private void onMinusItemClick(RecommendBookItem item)
	{
		confirmRemoveItem(item);
	}






	private void initTitleBar()
	{
		mToolbar.setRightText1Title("确定");
		mToolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
		mToolbar.setTitle(R.string.recommend_book_title);
		mToolbar.setBackButtonOnClickListener(v -> onCloseClick(v));
		// Submit starts disabled; onCreate then replaces this state according to whether defaults
		// were given.
		mToolbar.setRightText1Clickable(false, view -> onEmptySubmitClick(view));

	}

	private void onToolbarSubmitClick(View view)
	{
		submitRecommendation();
	}

	private void onCloseClick(View view)
	{
		finish();
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only results from the search screen opened with request code 233 are handled; the picked
		// book arrives as JSON in an extra.
		if (resultCode == RESULT_OK && requestCode == 233)
		{
			Logger.info(TAG, "author word book list= " + data.getStringExtra("SEARCH_RESULT_BEAN "));
			RecommendBookBean recommendBooksBean = GsonUtil.getGson().fromJson(data.getStringExtra("SEARCH_RESULT_BEAN "), RecommendBookBean.class);
			recommendBooks.add(recommendBooksBean);
			pendingItem.setBookName(recommendBooksBean.getTitle());
			// At the limit, the last row was the add row just filled, so it becomes a filled row
			// and no add row remains. Otherwise a new add row is appended and resetItemTags marks
			// all earlier rows as filled. For example, limit 2: the first pick grows the rows to
			// 2, and the second pick fills the last one.
			if(itemViews.size() == bookLimit)
			{
				itemViews.get(itemViews.size()-1).setAddIconVisible(false);
				itemViews.get(itemViews.size()-1).setMinusIconVisible(true);
			}
			else
			{
				RecommendBookItem addItem = createBookItem(itemViews.size());
				addItem.setAddIconVisible(true);
				addItem.setDivideLineVisible(false);
				itemViews.add(addItem);
				mOptionsLayout.addView(addItem);
				resetItemTags();

			}
			// Submit is enabled only when a reason has also been typed.
			if (mRecommendReason.getText().length() > 0)
			{
				mToolbar.setRightText1Clickable(true, view -> onToolbarSubmitClick(view));
			}

		}

	}

	/**
	 * Shows the count with a 字 suffix, drawn in red when it is outside the min/max bounds. Submit
	 * is enabled when there is any text and at least one filled row.
	 */
	@OnTextChanged(value = R.id.et_recommend_reason, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
	void onEditTextInputChanged(Editable text)
	{
		int count =  mRecommendReason.getText().length();
		String originCountStr = String.valueOf(count) + "字";
		if(count <= maxReasonLength && count >= minReasonLength)
		{
			mReasonCount.setText(originCountStr);

		}
		else
		{
			SpannableStringBuilder builder = new SpannableStringBuilder(originCountStr);
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(com.zhihu.matisse.R.color.red));
			builder.setSpan(foregroundColorSpan, 0, originCountStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			mReasonCount.setText(builder);
		}

		Logger.info(TAG, "book item number =" + countFilledItems());
		if (count > 0 && countFilledItems() > 0)
		{
			mToolbar.setRightText1Clickable(true, (view) -> onFilledSubmitClick(view));

		}
		else
		{
			mToolbar.setRightText1Clickable(false, view -> onSubmitDisabledClick(view));
		}


	}

	private void onDefaultSubmitClick(View view)
	{
		submitRecommendation();
	}

	private void onEmptySubmitClick(View view)
	{
		submitRecommendation();
	}

	private void onSubmitDisabledClick(View view)
	{
		submitRecommendation();
	}

	private void onFilledSubmitClick(View view)
	{
		submitRecommendation();
	}

	/**
	 * Hides the counter when focus leaves the field, and recolours it with the same range rule as
	 * the text watcher.
	 */
	@OnFocusChange(R.id.et_recommend_reason)
	void onReasonFocusChange(boolean hasFocus)
	{
		Logger.error(TAG, "title focus = " + hasFocus);
		int count =  mRecommendReason.getText().length();
		mReasonCount.setText(String.valueOf(count));
		String originCountStr = String.valueOf(count) + "字";
		if(!hasFocus)
		{
			mReasonCount.setVisibility(View.INVISIBLE);
		}
		if(count <= maxReasonLength && count >= minReasonLength)
		{
			mReasonCount.setText(originCountStr);
		}
		else
		{
			SpannableStringBuilder builder = new SpannableStringBuilder(originCountStr);
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(com.zhihu.matisse.R.color.red));
			builder.setSpan(foregroundColorSpan, 0, originCountStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			mReasonCount.setText(builder);
		}



	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Slides in from the bottom on resume; onPause uses the bottom-out animation.
		overridePendingTransition(R.anim.activity_bottom_in, 0);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		overridePendingTransition(0, R.anim.activity_bottom_out);
	}

	@Override
	public void showLoadingView()
	{

	}

	@Override
	public void hideLoadingView()
	{

	}

	/**
	 * While the reason text can scroll, the parent ScrollView is asked not to intercept, so a drag
	 * scrolls the text. On finger up the parent may intercept again. Returning false lets the
	 * EditText still handle the event.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		if(view.getId() == R.id.et_recommend_reason && isTextScrollable(mRecommendReason))
		{
			Logger.info(TAG, "touch request intercept");
			view.getParent().requestDisallowInterceptTouchEvent(true);
			if (motionEvent.getAction() == MotionEvent.ACTION_UP)
			{
				view.getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
		return false;
	}

	/**
	 * A reason outside the length bounds shows a toast and keeps the screen open. Otherwise the
	 * reason and recommendBooks are returned as BOOK_RECOMMEND JSON and the activity finishes.
	 */
	private void submitRecommendation()
	{
		EventTracker.trackClick("ZJ_C90");
		if(mRecommendReason.getText().length() > maxReasonLength || mRecommendReason.getText().length() < minReasonLength)
		{
			ToastHelper.showToast(String.format("请输入%d-%d字的推荐理由",minReasonLength , maxReasonLength));
			return;
		}
		BookRecommds bookRecommds = new BookRecommds();
		bookRecommds.setReason(mRecommendReason.getText().toString());
		bookRecommds.setBooks(recommendBooks);

		Intent intent = new Intent();
		intent.putExtra("BOOK_RECOMMEND",GsonUtil.getGson().toJson(bookRecommds));
		setResult(RESULT_OK,intent);
		finish();
	}

	/**
	 * Uses the default list object itself as recommendBooks, so later picks and removals modify
	 * it. Rows are built before the reason is set, so the text watcher triggered by setText sees
	 * the filled rows.
	 */
	private void loadDefaultRecommends()
	{
		recommendBooks = defaultRecommends.getBooks(); //defalut books loaded
		updateBookItems(defaultRecommends.getBooks().size());
		mRecommendReason.setText(defaultRecommends.getReason());

	}

	@Override
	public void showRecommendBooks(List<RecommendBookBean> recommendBookBeans)
	{

	}


	/**
	 * Marks every row except the last as filled, with a minus icon and a divider, and renumbers
	 * its tag to its index. The last row is left unchanged.
	 */
	private void resetItemTags()
	{
		for(int i = 0 ; i < itemViews.size()-1 ; i++)
		{
			RecommendBookItem recommendBookItem = itemViews.get(i);
			recommendBookItem.setAddIconVisible(false);
			recommendBookItem.setMinusIconVisible(true);
			recommendBookItem.setDivideLineVisible(true);
			recommendBookItem.setTag(i);
		}
	}

	/**
	 * Renumbers every tag to its index and turns the last row into the add row; earlier rows keep
	 * their minus icon state. itemViews must hold at least one row.
	 */
	private void refreshItemStates()
	{
		for(int i = 0 ; i < itemViews.size()-1 ; i++)
		{
			RecommendBookItem recommendBookItem = itemViews.get(i);
			recommendBookItem.setAddIconVisible(false);
			recommendBookItem.setDivideLineVisible(true);
			recommendBookItem.setTag(i);
		}
		RecommendBookItem addItem = itemViews.get(itemViews.size()-1);
		addItem.setMinusIconVisible(false);
		addItem.setAddIconVisible(true);
		addItem.setDivideLineVisible(false);
		addItem.setTag(itemViews.size()-1);
	}


}
