/*
 * Runs once per activity instance: the constructor fills the activity's view fields from the given
 * source view and attaches listeners that call straight into the activity's handler methods, and
 * unbind later nulls those fields and detaches the listeners. The activity's onCreate binds right
 * after setContentView, so every field and handler is in place before it reads any bound view.
 * Views that carry a listener are kept here as well as on the activity, because unbind needs them
 * after the activity's fields have been cleared.
 */
package com.app.main.write.activity;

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

import com.ixlefen.authorapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the activity's views and routes the click and touch handlers to its methods. The editor is
 * bound only for its touch handler; the activity looks it up again by id itself.
 */
public class EditAuthorWordsActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null means the bindings are already cleared.
     */
    private EditAuthorWordsActivity mTarget;

    /**
     * Each view that gets a listener is kept so unbind can remove it.
     */
    private View mAddBookView;
    private View mHideKeyboardView;
    private View mRecommendBookView;
    private View mDeleteRecommendView;
    private View mEditTextView;

    /**
     * The description string passed with each lookup names the field or method, so a layout
     * missing one of these ids fails with a message saying which binding broke.
     */
    @SuppressLint("ClickableViewAccessibility")
    @UiThread
    public EditAuthorWordsActivity_ViewBinding(final EditAuthorWordsActivity target, View source) {
        mTarget = target;

        View view;
        // The same view is cast into the activity field and also kept in mAddBookView, since one
        // view serves both the field and the click handler.
        view = Utils.findRequiredView(source, R.id.iv_add_book, "field 'mAddBookBtn' and method 'gotoChooseBookActivity'");
        target.mAddBookBtn = Utils.castView(view, R.id.iv_add_book, "field 'mAddBookBtn'", ImageView.class);
        mAddBookView = view;
        // The debounced listener drops a repeat tap that arrives before the first click has been
        // handled, so one quick double tap runs gotoChooseBookActivity only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoChooseBookActivity();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_hide_keyboard, "field 'mHideKeyboard' and method 'clickHideKeyBoardBtn'");
        target.mHideKeyboard = Utils.castView(view, R.id.iv_hide_keyboard, "field 'mHideKeyboard'", ImageView.class);
        mHideKeyboardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickHideKeyBoardBtn();
            }
        });
        // This id is taken from com.ixlefen.allavo.R, not the app's own R.
        target.mContainer = Utils.findRequiredViewAsType(source, com.ixlefen.allavo.R.id.container, "field 'mContainer'", LinearLayout.class);
        target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.ll_input_layout, "field 'mInputLayout'", LinearLayout.class);
        // These fields are declared as plain View on the activity, so they are looked up without a
        // type cast.
        target.mCoverLayout = Utils.findRequiredView(source, R.id.cover_layout, "field 'mCoverLayout'");
        target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mBottomBar'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.rl_recommend_book, "field 'mRlRecommendBook' and method 'editBookRecommend'");
        target.mRlRecommendBook = Utils.castView(view, R.id.rl_recommend_book, "field 'mRlRecommendBook'", RelativeLayout.class);
        mRecommendBookView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.editBookRecommend();
            }
        });
        // Views without a handler are only assigned to fields; they get no listener and nothing to
        // remove in unbind.
        target.mBookRecommendCount = Utils.findRequiredViewAsType(source, R.id.tv_book_count, "field 'mBookRecommendCount'", TextView.class);
        target.mBookRecommendCover = Utils.findRequiredViewAsType(source, R.id.iv_book_cover, "field 'mBookRecommendCover'", ImageView.class);
        target.mRecommendReason = Utils.findRequiredViewAsType(source, R.id.tv_recommend_reason, "field 'mRecommendReason'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_delete_recommend_book, "field 'mDeleteRecommendBook' and method 'deleteRecommendBook'");
        target.mDeleteRecommendBook = Utils.castView(view, R.id.iv_delete_recommend_book, "field 'mDeleteRecommendBook'", RelativeLayout.class);
        mDeleteRecommendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteRecommendBook();
            }
        });
        target.mTbShadow = Utils.findRequiredView(source, R.id.toolbar_shadow, "field 'mTbShadow'");
        target.mTbDivider = Utils.findRequiredView(source, R.id.toolbar_divider, "field 'mTbDivider'");
        // No activity field receives this view; it is kept only in mEditTextView so unbind can
        // remove the touch listener.
        view = Utils.findRequiredView(source, R.id.et_edit_author_words, "method 'onTouch'");
        mEditTextView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                // The activity's return value is passed on, so the editor still handles the touch
                // when it returns false.
                return target.onTouch(p0, p1);
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws. mTarget is cleared first, so that state is recorded before any
        // field is nulled.
        EditAuthorWordsActivity target = mTarget;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        mTarget = null;

        // Only the activity's references are dropped here; the views themselves remain in the
        // layout.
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

        target.mTbShadow = null;
        target.mTbDivider = null;

        // Removing the listeners drops the anonymous handlers that hold the activity, so a view
        // outliving unbind does not keep it reachable.
        mAddBookView.setOnClickListener(null);
        mAddBookView = null;
        mHideKeyboardView.setOnClickListener(null);
        mHideKeyboardView = null;
        mRecommendBookView.setOnClickListener(null);
        mRecommendBookView = null;
        mDeleteRecommendView.setOnClickListener(null);
        mDeleteRecommendView = null;
        mEditTextView.setOnTouchListener(null);
        mEditTextView = null;
    }
}
