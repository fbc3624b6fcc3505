/*
 * Wires the activity's views to its fields and forwards the name field's afterTextChanged to
 * onEditTextInputChanged. The constructor does all the binding, and unbind undoes it once,
 * removing the watcher and clearing the fields.
 */
package com.app.activity.me.homepage.bookgroup;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class EditBookGroupNameActivity_ViewBinding implements Unbinder {
    private EditBookGroupNameActivity target;

    /**
     * The name field is kept here so unbind can remove the same watcher it added.
     */
    private View view;

    private TextWatcher textWatcher;

    @UiThread
    public EditBookGroupNameActivity_ViewBinding(EditBookGroupNameActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
        // The error description names both the field and the method, because the view feeds both.
        view = Utils.findRequiredView(source, R.id.et_name, "field 'etName' and method 'onEditTextInputChanged'");
        target.etName = Utils.castView(view, R.id.et_name, "field 'etName'", EditText.class);
        textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {

            }

            @Override
            public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {

            }

            @Override
            public void afterTextChanged(Editable p1) {
                // Only afterTextChanged forwards to the activity; the other two callbacks are
                // empty.
                target.onEditTextInputChanged(p1);
            }
        };
        ((TextView) view).addTextChangedListener(textWatcher);
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditBookGroupNameActivity target = this.target;
        // Clearing target makes a second unbind fail instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.etName = null;
        target.tvCount = null;

        ((TextView) view).removeTextChangedListener(textWatcher);
        textWatcher = null;
        view = null;
    }
}
