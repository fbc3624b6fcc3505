/*
 * Binds the views of the rich draft detail screen into fields of its activity, and clears them
 * again. The constructor looks up each required view in the given root and stores it in the
 * target, cast to the field's type. unbind nulls the same twelve fields. The constructor needs an
 * inflated layout, and unbind works only once per binding.
 */
package com.app.richeditor;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.app.view.RichEditorContainer;
import com.app.view.write.EditRichChapterToolbar;
import com.app.view.write.ManageChapterView;
import com.ixlefen.authorapp.R;

public class BaseRichDraftDetailActivity_ViewBinding implements Unbinder {
    private BaseRichDraftDetailActivity target;

    /**
     * Each lookup throws if its id is missing from source or the view has another type, and the
     * error names the quoted field. A layout change that drops or retypes one of these ids
     * therefore fails here, at creation, rather than later where the field is used.
     */
    @UiThread
    public BaseRichDraftDetailActivity_ViewBinding(BaseRichDraftDetailActivity target, View source) {
        this.target = target;

        target.rlEditorContainer = Utils.findRequiredViewAsType(source, R.id.rl_editor_container, "field 'rlEditorContainer'", RichEditorContainer.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", EditRichChapterToolbar.class);
        target.ivAddAuthorWords = Utils.findRequiredViewAsType(source, R.id.iv_add_author_words, "field 'ivAddAuthorWords'", ImageView.class);
        target.tvAddAuthorWords = Utils.findRequiredViewAsType(source, R.id.tv_add_author_words, "field 'tvAddAuthorWords'", TextView.class);
        target.llAddAuthorWords = Utils.findRequiredViewAsType(source, R.id.ll_add_author_words, "field 'llAddAuthorWords'", LinearLayout.class);
        target.llEditChapterUnderBar = Utils.findRequiredViewAsType(source, R.id.ll_edit_chapter_under_bar, "field 'llEditChapterUnderBar'", LinearLayout.class);
        // The shadow is stored as a plain View, so no type check is made for it.
        target.vBarShadow = Utils.findRequiredView(source, R.id.v_bar_shadow, "field 'vBarShadow'");
        target.barKeyboard = Utils.findRequiredViewAsType(source, R.id.bar_keyboard, "field 'barKeyboard'", RichEditBarView.class);
        target.tvInsertImage = Utils.findRequiredViewAsType(source, R.id.tv_insert_image, "field 'tvInsertImage'", TextView.class);
        target.tvInsertVideo = Utils.findRequiredViewAsType(source, R.id.tv_insert_video, "field 'tvInsertVideo'", TextView.class);
        target.panelRoot = Utils.findRequiredViewAsType(source, R.id.panel_root, "field 'panelRoot'", KPSwitchPanelLinearLayout.class);
        target.manageChapterView = Utils.findRequiredViewAsType(source, R.id.manage_chapter_view, "field 'manageChapterView'", ManageChapterView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local and the field is nulled before clearing. A second call
        // then reaches the null check and throws instead of clearing twice.
        BaseRichDraftDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field removes the activity's references to the bound views.
        target.rlEditorContainer = null;
        target.toolbar = null;
        target.ivAddAuthorWords = null;
        target.tvAddAuthorWords = null;
        target.llAddAuthorWords = null;
        target.llEditChapterUnderBar = null;
        target.vBarShadow = null;
        target.barKeyboard = null;
        target.tvInsertImage = null;
        target.tvInsertVideo = null;
        target.panelRoot = null;
        target.manageChapterView = null;
    }
}
