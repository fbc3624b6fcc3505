/*
 * Connects AddVoteActivity's annotated fields to views in the given source view, and routes view
 * events to the activity's handlers: focus changes and after-text changes on the title field, and
 * clicks on the three setting rows. The constructor finds each view by id, casts it to the field's
 * type and stores it on the target. It keeps the views that received listeners so unbind can
 * detach them. unbind may run once: it clears the target reference, every bound field and the
 * listeners, and it throws on a second call.
 */
package com.app.activity.write.chapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.SettingConfig;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class AddVoteActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value means the bindings are already cleared.
     */
    private AddVoteActivity target;
    /**
     * Kept so that unbind can remove the focus listener and the text watcher from the title field.
     */
    private View titleView;
    private TextWatcher titleWatcher;
    private View selectionView;
    private View typeView;
    private View endTimeView;

    @UiThread
    public AddVoteActivity_ViewBinding(final AddVoteActivity target, View source) {
        this.target = target;
        target.mOptionsLayout = Utils.findRequiredViewAsType(source, R.id.layout_option, "field 'mOptionsLayout'", LinearLayout.class);
        View view = Utils.findRequiredView(source, R.id.et_vote_title, "field 'mVoteTitle', method 'onTitleFocusChange', and method 'onEditTextInputChanged'");
        target.mVoteTitle = Utils.castView(view, R.id.et_vote_title, "field 'mVoteTitle'", EditText.class);
        this.titleView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onTitleFocusChange(hasFocus);
            }
        });
        // Only afterTextChanged forwards to the activity, which matches the AFTER_TEXT_CHANGED
        // callback; the other two methods are required by TextWatcher and do nothing.
        this.titleWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.onEditTextInputChanged(editable);
            }
        };
        ((TextView) view).addTextChangedListener(this.titleWatcher);
        target.mTitleCountNum = Utils.findRequiredViewAsType(source, R.id.tv_title_count, "field 'mTitleCountNum'", TextView.class);
        target.mVoteMaxHint = Utils.findRequiredViewAsType(source, R.id.tv_vote_max_hint, "field 'mVoteMaxHint'", TextView.class);
        View view2 = Utils.findRequiredView(source, R.id.vote_selection_option, "field 'mVoteSelection' and method 'selectVoteOptionNumber'");
        target.mVoteSelection = Utils.castView(view2, R.id.vote_selection_option, "field 'mVoteSelection'", SettingConfig.class);
        this.selectionView = view2;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not
        // open two dialogs.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectVoteOptionNumber();
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.vote_type_option, "field 'mVoteType' and method 'selectVoteType'");
        target.mVoteType = Utils.castView(view3, R.id.vote_type_option, "field 'mVoteType'", SettingConfig.class);
        this.typeView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectVoteType();
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.vote_end_time, "field 'mVoteEndTime' and method 'selectVoteEndTime'");
        target.mVoteEndTime = Utils.castView(view4, R.id.vote_end_time, "field 'mVoteEndTime'", SettingConfig.class);
        this.endTimeView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectVoteEndTime();
            }
        });
        // The toolbar has no event binding here; its click listeners are set in onCreate.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddVoteActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mOptionsLayout = null;
        target.mVoteTitle = null;
        target.mTitleCountNum = null;
        target.mVoteMaxHint = null;
        target.mVoteSelection = null;
        target.mVoteType = null;
        target.mVoteEndTime = null;
        target.mToolbar = null;
        // The title field had both a focus listener and a watcher, so both are removed before its
        // reference is dropped.
        this.titleView.setOnFocusChangeListener(null);
        ((TextView) this.titleView).removeTextChangedListener(this.titleWatcher);
        this.titleWatcher = null;
        this.titleView = null;
        this.selectionView.setOnClickListener(null);
        this.selectionView = null;
        this.typeView.setOnClickListener(null);
        this.typeView = null;
        this.endTimeView.setOnClickListener(null);
        this.endTimeView = null;
    }
}
