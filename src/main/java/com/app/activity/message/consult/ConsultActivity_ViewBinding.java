/*
 * Connects ConsultActivity's annotated fields and handlers to the views under a given root. Each
 * required view is found by id and cast, and the description string is reported if the view is
 * missing or has the wrong type. Clicks go through DebouncingOnClickListener, and the text field
 * gets a watcher that forwards only afterTextChanged to onEditTextInputChanged. The views carrying
 * listeners are kept so that unbind can detach them and clear the activity's fields, which may
 * happen only once.
 */
package com.app.activity.message.consult;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.SettingConfig;
import com.app.view.base.CustomToolBar;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

public class ConsultActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, which uses it to detect a second call.
     */
    private ConsultActivity target;

    /**
     * These references exist only so that unbind can remove the listeners it added.
     */
    private View etConsultView;
    private TextWatcher textWatcher;
    private View fromView;
    private View typeView;
    private View bookView;

    @UiThread
    public ConsultActivity_ViewBinding(ConsultActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
        // This single view backs a field, a click handler and a text handler, so its error
        // description names all three.
        View view = Utils.findRequiredView(source, R.id.et_consult, "field 'et_consult', method 'onClickEditText', and method 'onEditTextInputChanged'");
        target.et_consult = Utils.castView(view, R.id.et_consult, "field 'et_consult'", EditText.class);
        this.etConsultView = view;
        // Debouncing drops clicks that arrive in quick succession, so one tap opens the picker or
        // scroll action only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEditText();
            }
        });
        // Only afterTextChanged forwards, which matches the AFTER_TEXT_CHANGED callback declared
        // on the activity method. The other two callbacks are left empty.
        this.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.onEditTextInputChanged(editable);
            }
        };
        ((TextView) view).addTextChangedListener(this.textWatcher);

        target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.srl_container, "field 'mSwipeRefresh'", SmartRefreshLayout.class);

        // The site, type and book rows each follow the same pattern: look up the view, cast it,
        // keep it for unbind, and attach a debounced click to the matching picker.
        view = Utils.findRequiredView(source, R.id.sc_question_from, "field 'mScQuestionFrom' and method 'onSelectQuestionFrom'");
        target.mScQuestionFrom = Utils.castView(view, R.id.sc_question_from, "field 'mScQuestionFrom'", SettingConfig.class);
        this.fromView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectQuestionFrom();
            }
        });

        view = Utils.findRequiredView(source, R.id.sc_question_type, "field 'mScQuestionType' and method 'onSelectQuestionType'");
        target.mScQuestionType = Utils.castView(view, R.id.sc_question_type, "field 'mScQuestionType'", SettingConfig.class);
        this.typeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectQuestionType();
            }
        });

        view = Utils.findRequiredView(source, R.id.sc_relate_book, "field 'mScRelateBook' and method 'onSelectRelatedBook'");
        target.mScRelateBook = Utils.castView(view, R.id.sc_relate_book, "field 'mScRelateBook'", SettingConfig.class);
        this.bookView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectRelatedBook();
            }
        });

        target.mSvLayout = Utils.findRequiredViewAsType(source, R.id.sv_layout, "field 'mSvLayout'", ScrollView.class);
        target.srl_header = Utils.findRequiredViewAsType(source, R.id.srl_header, "field 'srl_header'", MaterialHeader.class);
    }

    /**
     * Clears target first, so a second call fails with IllegalStateException instead of touching
     * views that are already detached.
     */
    @Override
    @CallSuper
    public void unbind() {
        ConsultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to views of the unbound layout.
        target.toolbar = null;
        target.et_consult = null;
        target.tv_count = null;
        target.mSwipeRefresh = null;
        target.mScQuestionFrom = null;
        target.mScQuestionType = null;
        target.mScRelateBook = null;
        target.mSvLayout = null;
        target.srl_header = null;

        // Detaching the click listener and the text watcher stops these views from holding the
        // anonymous listeners, which reference the activity.
        this.etConsultView.setOnClickListener(null);
        ((TextView) this.etConsultView).removeTextChangedListener(this.textWatcher);
        this.textWatcher = null;
        this.etConsultView = null;

        this.fromView.setOnClickListener(null);
        this.fromView = null;

        this.typeView.setOnClickListener(null);
        this.typeView = null;

        this.bookView.setOnClickListener(null);
        this.bookView = null;
    }
}
