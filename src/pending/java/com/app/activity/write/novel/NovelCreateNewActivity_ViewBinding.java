/*
 * Looks up each view of NovelCreateNewActivity's layout by id, casts it and stores it in the
 * activity's field, then routes clicks and name edits to the activity's handlers. The three
 * clickable views and the name field are also kept in this object, so unbind can detach the same
 * listeners it attached. The constructor runs once with the activity and its root view. unbind is
 * then called at most once to clear every field and listener.
 */
package com.app.activity.write.novel;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.MediumEditText;
import com.ixlefen.authorapp.R;

/**
 * Binds views, clicks and the name watcher for NovelCreateNewActivity. unbind() undoes every one
 * of them.
 */
public class NovelCreateNewActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. A null value is how unbind tells that the
     * bindings are already gone.
     */
    private NovelCreateNewActivity target;

    /**
     * Kept only so unbind can reach these views after the activity's own fields are nulled.
     */
    private View viewBack;
    private View viewStartCreation;
    private View viewStartCreationDown;
    private TextWatcher nameTextWatcher;
    private View viewName;

    /**
     * source is the root searched for every id. A view missing from it, or of the wrong type,
     * stops binding with an exception whose message carries the description string given for that
     * field.
     */
    @UiThread
    public NovelCreateNewActivity_ViewBinding(final NovelCreateNewActivity target, View source) {
        this.target = target;

        View view;
        // The description names both the field and the handler, because this one view feeds both.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        viewBack = view;
        // All three clickable views forward to onViewClicked, which dispatches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Views with no listener are found and cast in one step and are not kept here.
        target.ivNovelType = Utils.findRequiredViewAsType(source, R.id.iv_novel_type, "field 'ivNovelType'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.m_et_name, "field 'mEtName' and method 'onEditTextInputChanged'");
        // castView checks that the found view is a MediumEditText before it is assigned.
        target.mEtName = Utils.castView(view, R.id.m_et_name, "field 'mEtName'", MediumEditText.class);
        viewName = view;
        // Only afterTextChanged forwards, matching the AFTER_TEXT_CHANGED callback on
        // onEditTextInputChanged.
        nameTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.onEditTextInputChanged(editable);
            }
        };
        ((TextView) view).addTextChangedListener(nameTextWatcher);
        target.tvNovelDesc = Utils.findRequiredViewAsType(source, R.id.tv_novel_desc, "field 'tvNovelDesc'", TextView.class);
        target.rlNovelType = Utils.findRequiredViewAsType(source, R.id.rl_novel_type, "field 'rlNovelType'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_start_creation, "field 'tvStartCreation' and method 'onViewClicked'");
        target.tvStartCreation = Utils.castView(view, R.id.tv_start_creation, "field 'tvStartCreation'", TextView.class);
        viewStartCreation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.rlNovel = Utils.findRequiredViewAsType(source, R.id.rl_novel, "field 'rlNovel'", RelativeLayout.class);
        target.slv = Utils.findRequiredViewAsType(source, R.id.slv, "field 'slv'", ScrollView.class);
        view = Utils.findRequiredView(source, R.id.tv_start_creation_down, "field 'tvStartCreationDown' and method 'onViewClicked'");
        target.tvStartCreationDown = Utils.castView(view, R.id.tv_start_creation_down, "field 'tvStartCreationDown'", TextView.class);
        viewStartCreationDown = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        target.ivBookCover = Utils.findRequiredViewAsType(source, R.id.iv_book_cover, "field 'ivBookCover'", ImageView.class);
        target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    }

    /**
     * The target is cleared first, so a second call throws instead of unbinding twice.
     */
    @Override
    @CallSuper
    public void unbind() {
        // A local copy lets the field be nulled at once while the activity's fields are still
        // reachable below.
        NovelCreateNewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these drops the activity's references to its views, so handlers that run later
        // and touch them would hit null.
        target.ivBack = null;
        target.ivNovelType = null;
        target.mEtName = null;
        target.tvNovelDesc = null;
        target.rlNovelType = null;
        target.tvStartCreation = null;
        target.rlNovel = null;
        target.slv = null;
        target.tvStartCreationDown = null;
        target.llContent = null;
        target.ivBookCover = null;
        target.rlBack = null;

        // The listeners are detached so these views stop calling into the activity. The watcher is
        // removed through the same instance that was added.
        viewBack.setOnClickListener(null);
        viewBack = null;
        ((TextView) viewName).removeTextChangedListener(nameTextWatcher);
        nameTextWatcher = null;
        viewName = null;
        // Each detach uses the stored view rather than the activity field, which was nulled above.
        viewStartCreation.setOnClickListener(null);
        viewStartCreation = null;
        viewStartCreationDown.setOnClickListener(null);
        viewStartCreationDown = null;
    }
}
