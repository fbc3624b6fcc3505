/*
 * Ties an activity's search field and clear button, bound by ButterKnife, to a SearchListener and
 * shows or hides the soft keyboard. focusPending makes the first tap on the field focus it and
 * toggle the keyboard once. Later taps do nothing until the clear button re-arms it. The listener
 * must be set before any bound event fires, because every handler calls it without a null check.
 * release unbinds the views and drops the activity.
 */
package com.app.author.common;

import android.app.Activity;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.app.utils.AppInfoUtils;
import com.ixlefen.authorapp.R;

public class SoftInputController {
    private Activity activity;
    private Unbinder unbinder;
    private SearchListener listener;
    /**
     * True until a tap has focused the field; onClickDeleteSearchText sets it back to true.
     */
    private boolean focusPending = true;

    public SoftInputController(Activity activity) {
        // bind looks up the generated binding class, which attaches the annotated handlers below
        // to the activity's views.
        unbinder = ButterKnife.bind(this, activity);
        this.activity = activity;
    }


    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    public void bindFocusOnClick(EditText editText) {
        editText.setOnClickListener(v -> focusSearchField(editText, v));
    }

    private void focusSearchField(EditText editText, View v) {
        if (focusPending) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();

            focusPending = false;

            AppInfoUtils.toggleSoftKeyboard(activity);
        }
    }

    public void release() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        activity = null;
    }

    @OnClick(R.id.iv_delete)
    void onClickDeleteSearchText() {
        focusPending = true;
        AppInfoUtils.hideSoftKeyboard(activity);
        listener.onClearClicked();
    }

    @OnEditorAction(R.id.et_search)
    boolean onEditorActionSearch(TextView textView, int actionId, KeyEvent event) {
        AppInfoUtils.hideSoftKeyboard(activity);
        // The listener's return value decides whether the editor action is consumed.
        return listener.onSearchAction(textView, actionId, event);
    }

    @OnFocusChange(R.id.et_search)
    void onSearchFocusChange(boolean focused) {
        listener.onSearchFocusChanged(focused);
    }

    @OnTextChanged(value = R.id.et_search, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onSearchInputChanged(Editable s) {
        listener.onSearchTextChanged(s);
    }

    public interface SearchListener {

        boolean onSearchAction(TextView textView, int actionId, KeyEvent event);

        void onSearchFocusChanged(boolean focused);

        void onSearchTextChanged(Editable s);

        void onClearClicked();
    }
}
