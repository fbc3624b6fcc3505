/*
 * Connects ConsultActivity's views and callbacks by resource id. The constructor looks up each
 * required view, stores it in the activity's fields, and attaches click listeners and a text
 * watcher that forward to the activity's handler methods. It keeps the activity and every view
 * that carries a listener, so unbind can clear the fields, detach those listeners and drop its own
 * references. unbind works once; a second call throws.
 */
package com.app.main.message.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.app.view.SettingConfig;
import com.app.view.base.CustomToolBar;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class ConsultActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also uses the null to detect a second call.
     */
    private ConsultActivity activity;
    /**
     * These views are kept only so unbind can detach the listeners attached to them.
     */
    private View etConsultView;
    /**
     * The same instance must be passed to removeTextChangedListener, so it is stored here.
     */
    private TextWatcher textWatcher;
    private View fromView;
    private View typeView;
    private View relateBookView;

    @UiThread
    public ConsultActivity_ViewBinding(ConsultActivity target, View contentView) {
        this.activity = target;

        target.toolbar = Utils.findRequiredViewAsType(contentView, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
        // The description string appears in the error raised when the id is absent from the
        // layout.
        View et_consult = Utils.findRequiredView(contentView, R.id.et_consult, "field 'et_consult', method 'onClickEditText', and method 'onEditTextInputChanged'");
        target.et_consult = Utils.castView(et_consult, R.id.et_consult, "field 'et_consult'", EditText.class);
        etConsultView = et_consult;
        // The debouncing listener drops a click that comes right after another one, before it
        // reaches onClickEditText.
        et_consult.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View c) {
                target.onClickEditText();
            }
        });
        // Only afterTextChanged forwards, matching the AFTER_TEXT_CHANGED callback declared on
        // onEditTextInputChanged.
        textWatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                target.onEditTextInputChanged(s);
            }
        };
        ((TextView) et_consult).addTextChangedListener(textWatcher);
        // Views without handlers are looked up and cast in a single call, and no reference to them
        // is kept here.
        target.tv_count = Utils.findRequiredViewAsType(contentView, R.id.tv_count, "field 'tv_count'", TextView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(contentView, R.id.srl_container, "field 'mSwipeRefresh'", SmartRefreshLayout.class);
        View sc_question_from = Utils.findRequiredView(contentView, R.id.sc_question_from, "field 'mScQuestionFrom' and method 'onSelectQuestionFrom'");
        target.mScQuestionFrom = Utils.castView(sc_question_from, R.id.sc_question_from, "field 'mScQuestionFrom'", SettingConfig.class);
        fromView=sc_question_from;
        sc_question_from.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View c) {
                target.onSelectQuestionFrom();
            }
        });
        View sc_question_type = Utils.findRequiredView(contentView, R.id.sc_question_type, "field 'mScQuestionType' and method 'onSelectQuestionType'");
        target.mScQuestionType =
                Utils.castView(sc_question_type, R.id.sc_question_type, "field 'mScQuestionType'", SettingConfig.class);
        typeView=sc_question_type;
        sc_question_type.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View c) {
                target.onSelectQuestionType();
            }
        });
        View sc_relate_book = Utils.findRequiredView(contentView, R.id.sc_relate_book, "field 'mScRelateBook' and method 'onSelectRelatedBook'");
        target.mScRelateBook = Utils.castView(sc_relate_book, R.id.sc_relate_book, "field 'mScRelateBook'", SettingConfig.class);
        relateBookView=sc_relate_book;
        sc_relate_book.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View c) {
                target.onSelectRelatedBook();
            }
        });
        target.mSvLayout = Utils.findRequiredViewAsType(contentView, R.id.sv_layout, "field 'mSvLayout'", ScrollView.class);
        target.srl_header = Utils.findRequiredViewAsType(contentView, R.id.srl_header, "field 'srl_header'", MaterialHeader.class);
        // Shadow and divider stay plain Views, so no cast is needed.
        target.mTbShadow = Utils.findRequiredView(contentView, R.id.toolbar_shadow, "field 'mTbShadow'");
        target.mTbDivider = Utils.findRequiredView(contentView, R.id.toolbar_divider, "field 'mTbDivider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads the activity before clearing it, so the null check below sees the state before
        // this call.
        ConsultActivity target = this.activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clears the marker first, so a later call throws instead of clearing twice.
            this.activity = null;
            target.toolbar = null;
            target.et_consult = null;
            target.tv_count = null;
            target.mSwipeRefresh = null;
            target.mScQuestionFrom = null;
            target.mScQuestionType = null;
            target.mScRelateBook = null;
            target.mSvLayout = null;
            target.srl_header = null;
            target.mTbShadow = null;
            target.mTbDivider = null;

            // Detaches the click listener and text watcher so the views no longer call into the
            // activity.
            etConsultView.setOnClickListener(null);
            ((TextView) etConsultView).removeTextChangedListener(textWatcher);
            textWatcher=null;
            etConsultView = null;
            fromView.setOnClickListener(null);
            fromView = null;
            typeView.setOnClickListener(null);
            typeView=null;
            relateBookView.setOnClickListener(null);
            relateBookView=null;
        }
    }
}
