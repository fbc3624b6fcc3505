/*
 * Connects the author-words editing screen's views to the activity. The constructor finds each
 * required view by id inside the source view and stores it in the activity's fields. It also
 * attaches click or touch listeners that forward to the activity's handler methods. Views that get
 * a listener are also kept in private fields so that unbind can detach those listeners later.
 * unbind clears the activity's fields and the listeners, and it throws if it is called a second
 * time.
 */
package com.app.activity.write.chapter;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class EditAuthorWordsActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null so that a repeated unbind can be detected.
   */
  private EditAuthorWordsActivity target;

  /**
   * Kept only so unbind can remove the click listener attached in the constructor; the other view
   * fields below serve the same purpose.
   */
  private View viewAddBook;

  private View viewHideKeyboard;

  private View viewRecommendBook;

  private View viewDeleteRecommendBook;

  private View viewEditAuthorWords;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public EditAuthorWordsActivity_ViewBinding(final EditAuthorWordsActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_add_book, "field 'mAddBookBtn' and method 'gotoChooseBookActivity'");
    target.mAddBookBtn = Utils.castView(view, R.id.iv_add_book, "field 'mAddBookBtn'", ImageView.class);
    viewAddBook = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // calls gotoChooseBookActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoChooseBookActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_hide_keyboard, "field 'mHideKeyboard' and method 'clickHideKeyBoardBtn'");
    target.mHideKeyboard = Utils.castView(view, R.id.iv_hide_keyboard, "field 'mHideKeyboard'", ImageView.class);
    viewHideKeyboard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickHideKeyBoardBtn();
      }
    });
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.ll_input_layout, "field 'mInputLayout'", LinearLayout.class);
    // Bound as a plain View, so no type cast or type check is applied to the cover layout.
    target.mCoverLayout = Utils.findRequiredView(source, R.id.cover_layout, "field 'mCoverLayout'");
    target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mBottomBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_recommend_book, "field 'mRlRecommendBook' and method 'editBookRecommend'");
    target.mRlRecommendBook = Utils.castView(view, R.id.rl_recommend_book, "field 'mRlRecommendBook'", RelativeLayout.class);
    viewRecommendBook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editBookRecommend();
      }
    });
    target.mBookRecommendCount = Utils.findRequiredViewAsType(source, R.id.tv_book_count, "field 'mBookRecommendCount'", TextView.class);
    target.mBookRecommendCover = Utils.findRequiredViewAsType(source, R.id.iv_book_cover, "field 'mBookRecommendCover'", ImageView.class);
    target.mRecommendReason = Utils.findRequiredViewAsType(source, R.id.tv_recommend_reason, "field 'mRecommendReason'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_delete_recommend_book, "field 'mDeleteRecommendBook' and method 'deleteRecommendBook'");
    // The delete control is cast to RelativeLayout, not ImageView, so the layout must declare this
    // id with that type or binding fails.
    target.mDeleteRecommendBook = Utils.castView(view, R.id.iv_delete_recommend_book, "field 'mDeleteRecommendBook'", RelativeLayout.class);
    viewDeleteRecommendBook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteRecommendBook();
      }
    });
    // The input field is looked up only to attach a touch listener; no activity field receives it.
    view = Utils.findRequiredView(source, R.id.et_edit_author_words, "method 'onTouch'");
    viewEditAuthorWords = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The activity's return value decides whether the touch is consumed; if it returns true,
        // the EditText does not run its own touch handling.
        return target.onTouch(v, event);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditAuthorWordsActivity target = this.target;
    // Guard against a second unbind: target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields means the activity no longer holds these views after
    // unbind.
    target.mAddBookBtn = null;
    target.mHideKeyboard = null;
    target.mContainer = null;
    target.mInputLayout = null;
    target.mCoverLayout = null;
    target.mBottomBar = null;
    target.mRlRecommendBook = null;
    target.mBookRecommendCount = null;
    target.mBookRecommendCover = null;
    target.mRecommendReason = null;
    target.mDeleteRecommendBook = null;

    // Removing each listener drops the anonymous listener, and with it the captured target, from
    // the view before the view reference is cleared.
    viewAddBook.setOnClickListener(null);
    viewAddBook = null;
    viewHideKeyboard.setOnClickListener(null);
    viewHideKeyboard = null;
    viewRecommendBook.setOnClickListener(null);
    viewRecommendBook = null;
    viewDeleteRecommendBook.setOnClickListener(null);
    viewDeleteRecommendBook = null;
    viewEditAuthorWords.setOnTouchListener(null);
    viewEditAuthorWords = null;
  }
}
