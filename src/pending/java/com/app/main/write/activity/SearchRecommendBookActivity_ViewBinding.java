/*
 * Connects SearchRecommendBookActivity to its layout. The constructor finds each view by id in
 * source, stores it in the activity's fields and attaches listeners that forward clicks, editor
 * actions, focus changes and text edits to the activity's methods. The views that carry listeners
 * are also held here so unbind can detach them. unbind clears the activity's fields and those
 * listeners and then drops the activity reference, so it can run only once; a second call throws.
 */
package com.app.main.write.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyView;
import com.ixlefen.authorapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchRecommendBookActivity_ViewBinding implements Unbinder {

    /**
     * Null once unbind has run; that null is how a repeated unbind is detected.
     */
    private SearchRecommendBookActivity target;
    private View backBtnView;
    private View searchView;
    /**
     * Kept because removeTextChangedListener needs the same instance that was added.
     */
    private TextWatcher searchTextWatcher;
    private View deleteView;

    @UiThread
    public SearchRecommendBookActivity_ViewBinding(final SearchRecommendBookActivity target, View source) {
        this.target = target;

        View view;
        // ButterKnife's required lookups throw when the id is missing or the view has another
        // type, and name the field from the description string in the error.
        target.mNoInputEmptyView = Utils.findRequiredViewAsType(source, R.id.no_input_empty_view, "field 'mNoInputEmptyView'", DefaultEmptyView.class);
        target.mNoResultEmptyView = Utils.findRequiredViewAsType(source, R.id.no_result_empty_view, "field 'mNoResultEmptyView'", DefaultEmptyView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
        // Found as a plain View first, so the same reference gets the listener and is saved for
        // unbind, then cast for the field.
        view = Utils.findRequiredView(source, R.id.iv_back_btn, "field 'mIvBackBtn' and method 'finishActivity'");
        target.mIvBackBtn = Utils.castView(view, R.id.iv_back_btn, "field 'mIvBackBtn'", ImageView.class);
        backBtnView = view;
        // The debouncing listener drops rapid repeat clicks before they reach finishActivity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.finishActivity();
            }
        });
        view = Utils.findRequiredView(source, R.id.et_search, "field 'mETSearch', method 'onClickSearchText', method 'onEditorActionSearch', method 'onSearchFocusChange', and method 'onSearchInputChanged'");
        target.mETSearch = Utils.castView(view, R.id.et_search, "field 'mETSearch'", AppCompatEditText.class);
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSearchText();
            }
        });
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
                return target.onEditorActionSearch(p0, p1, p2);
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                // Only the new focus state is forwarded, not the view.
                target.onSearchFocusChange(p1);
            }
        });
        searchTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            // Only afterTextChanged is forwarded; the other two callbacks do nothing.
            @Override
            public void afterTextChanged(Editable p0) {
                target.onSearchInputChanged(p0);
            }
        };
        ((TextView) view).addTextChangedListener(searchTextWatcher);
        view = Utils.findRequiredView(source, R.id.iv_delete, "field 'mIvDelete' and method 'onClickDeleteSearchText'");
        target.mIvDelete = Utils.castView(view, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDeleteSearchText();
            }
        });
        target.mSearchList = Utils.findRequiredViewAsType(source, R.id.rv_search_list, "field 'mSearchList'", RecyclerView.class);
        target.mRlTopBar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'mRlTopBar'", LinearLayout.class);
        target.mView2 = Utils.findRequiredViewAsType(source, R.id.view2, "field 'mView2'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchRecommendBookActivity target = this.target;
        // Checked before anything is cleared, so a second call fails without touching any view.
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

        // Listeners are removed before the references are dropped, so these views no longer call
        // into the activity.
        backBtnView.setOnClickListener(null);
        backBtnView = null;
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
