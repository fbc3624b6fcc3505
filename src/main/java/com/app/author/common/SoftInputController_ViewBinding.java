/*
 * Hooks the controller's annotated handlers to its views: iv_delete gets a click listener, and
 * et_search gets editor-action, focus and after-text-change listeners. It keeps each view and the
 * watcher so unbind can detach exactly what was attached. unbind can run once, and it clears every
 * reference.
 */
package com.app.author.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class SoftInputController_ViewBinding implements Unbinder {
    private SoftInputController target;
    private View deleteView;
    private View searchView;
    private TextWatcher searchTextWatcher;

    @UiThread
    public SoftInputController_ViewBinding(final SoftInputController target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the source view; the string names the
        // handlers in that error.
        view = Utils.findRequiredView(source, R.id.iv_delete, "method 'onClickDeleteSearchText'");
        deleteView = view;
        // The debouncing listener drops clicks that follow too closely, so one fast double tap
        // clears only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickDeleteSearchText();
            }
        });
        view = Utils.findRequiredView(source, R.id.et_search, "method 'onEditorActionSearch', method 'onSearchFocusChange', and method 'onSearchInputChanged'");
        searchView = view;
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                return target.onEditorActionSearch(textView, actionId, event);
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View focusedView, boolean hasFocus) {
                target.onSearchFocusChange(hasFocus);
            }
        });
        // Only afterTextChanged forwards; the other two callbacks are empty. The watcher is held
        // in a field so unbind can remove this same instance.
        searchTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                target.onSearchInputChanged(editable);
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }
        };
        ((TextView) view).addTextChangedListener(searchTextWatcher);
    }

    @Override
    @CallSuper
    public void unbind() {
        // target doubles as the bound marker, so a second unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        deleteView.setOnClickListener(null);
        deleteView = null;
        ((TextView) searchView).setOnEditorActionListener(null);
        searchView.setOnFocusChangeListener(null);
        ((TextView) searchView).removeTextChangedListener(searchTextWatcher);
        searchTextWatcher = null;
        searchView = null;
    }
}
