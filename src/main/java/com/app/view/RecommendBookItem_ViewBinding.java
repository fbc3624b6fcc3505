/*
 * Binds RecommendBookItem's view fields and click handlers to the views inside a source view. The
 * constructor finds each required view by id, casts it to the field's type, stores it in the
 * target and installs listeners that call the target's handler methods. unbind reverses this once,
 * clearing the fields and every listener it set.
 */
package com.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class RecommendBookItem_ViewBinding implements Unbinder {
    private RecommendBookItem target;

    private View addIconView;
    private View minusIconView;
    private View bookNameView;

    @UiThread
    public RecommendBookItem_ViewBinding(RecommendBookItem target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description when the id is missing, and castView
        // does the same when the view is not an ImageView; the view is kept so unbind can detach
        // its listener.
        view = Utils.findRequiredView(source, R.id.iv_add, "field 'mAddIcon' and method 'onClickAddIcon'");
        target.mAddIcon = Utils.castView(view, R.id.iv_add, "field 'mAddIcon'", ImageView.class);
        addIconView = view;
        // Clicks go through ButterKnife's debouncing listener, whose doClick forwards to the
        // target's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAddIcon();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_minus, "field 'mMinusIcon' and method 'onClickMinusIcon'");
        target.mMinusIcon = Utils.castView(view, R.id.iv_minus, "field 'mMinusIcon'", ImageView.class);
        minusIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickMinusIcon();
            }
        });
        // The divider has no handlers, so it is assigned as a plain View and no reference to it is
        // kept here.
        target.mDivideLine = Utils.findRequiredView(source, R.id.v_divide_line, "field 'mDivideLine'");

        view = Utils.findRequiredView(source, R.id.tv_book_name, "field 'mBookName', method 'onClickAddBook', and method 'onLongClickEditText'");
        target.mBookName = Utils.castView(view, R.id.tv_book_name, "field 'mBookName'", TextView.class);
        bookNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAddBook();
            }
        });
        // The target's result is returned unchanged; its handler always returns true, consuming
        // the long press.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onLongClickEditText();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RecommendBookItem target = this.target;
        // A second unbind throws; clearing the target first is what makes that check work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every bound field, then detaches every listener the constructor set, including
        // both the click and long-click listeners on the name.
        target.mAddIcon = null;
        target.mMinusIcon = null;
        target.mDivideLine = null;
        target.mBookName = null;

        addIconView.setOnClickListener(null);
        addIconView = null;
        minusIconView.setOnClickListener(null);
        minusIconView = null;
        bookNameView.setOnClickListener(null);
        bookNameView.setOnLongClickListener(null);
        bookNameView = null;
    }
}
