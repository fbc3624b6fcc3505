/*
 * Wires the second novel-creation page's views into the matching fields of
 * DialogNovelCreateSecondPageActivity and routes clicks on seven of them to the activity's handler
 * methods. The constructor looks up each view by ID inside the source view, casts it where a type
 * is needed, and stores it on the target. For each clickable view it also keeps a reference here
 * so that unbind can later remove the listener. unbind reverses all of this, and it may succeed
 * only once per binding.
 */
package com.app.activity.write.dialognovel;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.SettingConfig;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.ixlefen.authorapp.R;

/**
 * The target and the seven clickable views are the only state. The constructor must run before
 * unbind, and unbind must run at most once.
 */
public class DialogNovelCreateSecondPageActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null marks the bindings as cleared. A second unbind
     * therefore throws IllegalStateException instead of touching the views again.
     */
    private DialogNovelCreateSecondPageActivity target;

    /**
     * Kept only so unbind can detach its click listener. The six View fields below serve the same
     * purpose for their own clickable views.
     */
    private View bookBriefView;

    private View pageMessageView;

    private View bookTypeView;

    private View editorGroupView;

    private View competitionTypeView;

    private View customizeTypeView;

    private View completeButtonView;

    @UiThread
    public DialogNovelCreateSecondPageActivity_ViewBinding(final DialogNovelCreateSecondPageActivity target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
        target.mLLNovelCreatePage = Utils.findRequiredViewAsType(source, R.id.ll_novel_create_third_page, "field 'mLLNovelCreatePage'", LinearLayout.class);
        target.mBookName = Utils.findRequiredViewAsType(source, R.id.sc_book_name, "field 'mBookName'", SettingConfig.class);
        // The view is fetched as a plain View first so that one reference can be cast into the
        // typed field, remembered for unbind and given the click listener.
        view = Utils.findRequiredView(source, R.id.sc_book_brief, "field 'mBookBrief' and method 'inputBookBrief'");
        target.mBookBrief = Utils.castView(view, R.id.sc_book_brief, "field 'mBookBrief'", SettingConfig.class);
        bookBriefView = view;
        // A debouncing listener drops clicks that arrive before the main thread has finished with
        // the current one. A fast double tap therefore calls inputBookBrief once, and the same
        // holds for every handler bound below.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.inputBookBrief();
            }
        });
        view = Utils.findRequiredView(source, R.id.sc_book_page_message, "field 'mBookPageMessage' and method 'inputPageMessage'");
        target.mBookPageMessage = Utils.castView(view, R.id.sc_book_page_message, "field 'mBookPageMessage'", SettingConfig.class);
        pageMessageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.inputPageMessage();
            }
        });
        view = Utils.findRequiredView(source, R.id.sc_book_type, "field 'mBookType' and method 'selectBookType'");
        target.mBookType = Utils.castView(view, R.id.sc_book_type, "field 'mBookType'", SettingConfig.class);
        bookTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectBookType();
            }
        });
        view = Utils.findRequiredView(source, R.id.sc_editor_group, "field 'mEditorGroup' and method 'selectEditorGroup'");
        target.mEditorGroup = Utils.castView(view, R.id.sc_editor_group, "field 'mEditorGroup'", SettingConfig.class);
        editorGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectEditorGroup();
            }
        });
        view = Utils.findRequiredView(source, R.id.sc_book_competition_type, "field 'mBookCompetitionType' and method 'selectCompetitionType'");
        target.mBookCompetitionType = Utils.castView(view, R.id.sc_book_competition_type, "field 'mBookCompetitionType'", SettingConfig.class);
        competitionTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectCompetitionType();
            }
        });
        view = Utils.findRequiredView(source, R.id.sc_book_customize_type, "field 'mBookExtensionType' and method 'selectCustomizeType'");
        target.mBookExtensionType = Utils.castView(view, R.id.sc_book_customize_type, "field 'mBookExtensionType'", SettingConfig.class);
        customizeTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectCustomizeType();
            }
        });
        // The two dividers are stored as plain Views because no cast is requested for them, so any
        // view type with these IDs is accepted.
        target.mCompetitionDivider = Utils.findRequiredView(source, R.id.competition_divider, "field 'mCompetitionDivider'");
        target.mCustomizeDivider = Utils.findRequiredView(source, R.id.customize_divider, "field 'mCustomizeDivider'");
        // The complete button is cast to LinearLayout, so the layout must declare this ID on a
        // LinearLayout or the cast lookup throws.
        view = Utils.findRequiredView(source, R.id.ll_complete_button, "field 'mCompleteButton' and method 'novelCreateComplete'");
        target.mCompleteButton = Utils.castView(view, R.id.ll_complete_button, "field 'mCompleteButton'", LinearLayout.class);
        completeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.novelCreateComplete();
            }
        });
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.mSwipeRefresh, "field 'mSwipeRefresh'", VerticalSwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied into a local and the field is nulled before any work, so a failure
        // part-way through still leaves the binding marked as cleared.
        DialogNovelCreateSecondPageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's view fields are nulled so it no longer holds views from this layout after
        // unbinding. Its code must not use them after this point.
        target.mToolbar = null;
        target.mLLNovelCreatePage = null;
        target.mBookName = null;
        target.mBookBrief = null;
        target.mBookPageMessage = null;
        target.mBookType = null;
        target.mEditorGroup = null;
        target.mBookCompetitionType = null;
        target.mBookExtensionType = null;
        target.mCompetitionDivider = null;
        target.mCustomizeDivider = null;
        target.mCompleteButton = null;
        target.mSwipeRefresh = null;

        // Each stored view gets its listener removed before the reference is dropped. Otherwise
        // the anonymous listener, which captures the target, would stay attached to the view.
        bookBriefView.setOnClickListener(null);
        bookBriefView = null;
        pageMessageView.setOnClickListener(null);
        pageMessageView = null;
        bookTypeView.setOnClickListener(null);
        bookTypeView = null;
        editorGroupView.setOnClickListener(null);
        editorGroupView = null;
        competitionTypeView.setOnClickListener(null);
        competitionTypeView = null;
        customizeTypeView.setOnClickListener(null);
        customizeTypeView = null;
        completeButtonView.setOnClickListener(null);
        completeButtonView = null;
    }
}
