/*
 * Binds NovelCreateThirdPageActivity's view fields to views found in a source layout and routes
 * clicks on two of them to the activity. The constructor looks up each required view by id and
 * casts the typed ones. On the competition-type and customize-type views it installs debounced
 * listeners that call selectCompetitionType and selectCustomizeType. It keeps those two views so
 * unbind can remove their listeners; unbind also nulls every bound field and may run only once.
 */
package com.app.activity.write.novel;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.SettingConfig;
import com.ixlefen.authorapp.R;

public class NovelCreateThirdPageActivity_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run; a second unbind call checks this.
     */
    private NovelCreateThirdPageActivity target;
    private View competitionTypeView;
    private View customizeTypeView;

    @UiThread
    public NovelCreateThirdPageActivity_ViewBinding(final NovelCreateThirdPageActivity target, View source) {
        this.target = target;

        View view;
        target.mEditorGroup = Utils.findRequiredViewAsType(source, R.id.sc_editor_group, "field 'mEditorGroup'", SettingConfig.class);
        // The description string is what Butter Knife puts in its error message if the id is not
        // found in source.
        view = Utils.findRequiredView(source, R.id.sc_book_competition_type, "field 'mBookCompetitionType' and method 'selectCompetitionType'");
        target.mBookCompetitionType = Utils.castView(view, R.id.sc_book_competition_type, "field 'mBookCompetitionType'", SettingConfig.class);
        competitionTypeView = view;
        // DebouncingOnClickListener drops clicks that come right after one it has just handled, so
        // a quick double tap calls selectCompetitionType once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.selectCompetitionType();
            }
        });
        view = Utils.findRequiredView(source, R.id.sc_book_customize_type, "field 'mBookExtensionType' and method 'selectCustomizeType'");
        target.mBookExtensionType = Utils.castView(view, R.id.sc_book_customize_type, "field 'mBookExtensionType'", SettingConfig.class);
        customizeTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.selectCustomizeType();
            }
        });
        target.mCompetitionDivider = Utils.findRequiredView(source, R.id.competition_divider, "field 'mCompetitionDivider'");
        target.mCustomizeDivider = Utils.findRequiredView(source, R.id.customize_divider, "field 'mCustomizeDivider'");
        target.mCompleteButton = Utils.findRequiredViewAsType(source, R.id.ll_complete_button, "field 'mCompleteButton'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        NovelCreateThirdPageActivity target = this.target;
        // A second call throws instead of quietly doing nothing, because the first call cleared
        // target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEditorGroup = null;
        target.mBookCompetitionType = null;
        target.mBookExtensionType = null;
        target.mCompetitionDivider = null;
        target.mCustomizeDivider = null;
        target.mCompleteButton = null;

        // Removing the listeners stops the views from holding the activity through their click
        // callbacks.
        competitionTypeView.setOnClickListener(null);
        competitionTypeView = null;
        customizeTypeView.setOnClickListener(null);
        customizeTypeView = null;
    }
}
