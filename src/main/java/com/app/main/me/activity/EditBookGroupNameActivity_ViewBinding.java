/*
 * Connects EditBookGroupNameActivity's annotated fields to views in the inflated layout and turns
 * its text-changed annotation into a TextWatcher. The constructor looks up each view and fails
 * when a required one is absent. It keeps the name field and the watcher so that unbind can detach
 * them later. unbind clears the activity's fields and may run only once.
 */
package com.app.main.me.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import butterknife.internal.Utils;

public class EditBookGroupNameActivity_ViewBinding implements Unbinder {
    private EditBookGroupNameActivity target;
    private View sourceView;
    private TextWatcher textWatcher;

    @UiThread
    public EditBookGroupNameActivity_ViewBinding(EditBookGroupNameActivity target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
        // The one lookup serves both the etName field and the text-change method, so the same view
        // is cast and also given the watcher.
        View view = Utils.findRequiredView(source, R.id.et_name, "field 'etName' and method 'onEditTextInputChanged'");
        target.etName = Utils.castView(view, R.id.et_name, "field 'etName'", EditText.class);
        this.sourceView = view;
        // Only afterTextChanged forwards to the activity, matching the AFTER_TEXT_CHANGED callback
        // the annotation asked for. The other two callbacks do nothing.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                target.onEditTextInputChanged(editable);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        };
        // The watcher and its view are kept so that unbind removes exactly this listener.
        this.textWatcher = watcher;
        ((TextView) view).addTextChangedListener(watcher);
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
        target.mTbShadow = Utils.findRequiredView(source, R.id.toolbar_shadow, "field 'mTbShadow'");
        target.mTbDivider = Utils.findRequiredView(source, R.id.toolbar_divider, "field 'mTbDivider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        EditBookGroupNameActivity editBookGroupNameActivity = this.target;
        if (editBookGroupNameActivity != null) {
            this.target = null;
            editBookGroupNameActivity.toolbar = null;
            editBookGroupNameActivity.etName = null;
            editBookGroupNameActivity.tvCount = null;
            editBookGroupNameActivity.mTbShadow = null;
            editBookGroupNameActivity.mTbDivider = null;
            ((TextView) this.sourceView).removeTextChangedListener(this.textWatcher);
            this.textWatcher = null;
            this.sourceView = null;
            return;
        }
        // A second unbind finds target already null and throws.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
