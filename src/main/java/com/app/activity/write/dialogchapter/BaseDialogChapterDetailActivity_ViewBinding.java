/*
 * Binds a BaseDialogChapterDetailActivity to its layout. The constructor looks up each required
 * view in the source view, casts it, and stores it in the activity's fields. It also attaches
 * listeners that pass focus changes, finished title edits and debounced clicks to the activity's
 * handlers. Views that get listeners are also kept in this binder's own fields, so unbind can
 * detach those listeners after the activity's fields are cleared. unbind works once; it nulls
 * every reference it set, and a second call throws IllegalStateException.
 */
package com.app.activity.write.dialogchapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import cn.dreamtobe.kpswitch.widget.KPSwitchRootLinearLayout;

import com.app.view.ToolbarForDialogChapter;
import com.app.view.customview.view.ClipboardListenerEditText;
import com.app.view.dialogNovel.DialogNovelCharacterList;
import com.ixlefen.authorapp.R;

public class BaseDialogChapterDetailActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null, and that null is what the second-call check
     * looks for.
     */
    private BaseDialogChapterDetailActivity target;
    private View viewChapterTitle;
    /**
     * Kept as a field because removeTextChangedListener needs the same watcher instance that was
     * added.
     */
    private TextWatcher chapterTitleWatcher;
    private View viewChapterContent;
    private View viewOption;
    private View viewInsertImage;
    private View viewChapterSend;

    /**
     * Each description string only feeds the error raised when a view is missing or has the wrong
     * type; it does not affect the binding itself.
     */
    @UiThread
    public BaseDialogChapterDetailActivity_ViewBinding(BaseDialogChapterDetailActivity target, View source) {
        this.target = target;

        View view;
        // The title view is looked up as a plain View first, because it needs both a cast field
        // and two listeners attached to it.
        view = Utils.findRequiredView(source, R.id.et_dialog_chapter_title, "field 'etDialogChapterTitle', method 'onEditTitleFocusChange', and method 'onEditTextInputChanged'");
        target.etDialogChapterTitle = Utils.castView(view, R.id.et_dialog_chapter_title, "field 'etDialogChapterTitle'", EditText.class);
        this.viewChapterTitle = view;
        // The focus flag and the view are passed through unchanged, so the handler can tell which
        // editor gained or lost focus.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean z) {
                target.onEditTitleFocusChange(view, z);
            }
        });
        // Only afterTextChanged passes anything on, so the activity sees the final Editable once
        // per edit and never the intermediate ranges.
        this.chapterTitleWatcher = new TextWatcher() {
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
        ((TextView) view).addTextChangedListener(this.chapterTitleWatcher);
        // findRequiredViewAsType combines the lookup and the cast for views that need no listener
        // and no local reference.
        target.tvDialogVolumeTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_volume_title, "field 'tvDialogVolumeTitle'", TextView.class);
        target.tvDialogChapterType = Utils.findRequiredViewAsType(source, R.id.tv_dialog_chapter_type, "field 'tvDialogChapterType'", TextView.class);
        target.llSelectDialogVolume = Utils.findRequiredViewAsType(source, R.id.ll_select_dialog_volume, "field 'llSelectDialogVolume'", LinearLayout.class);
        target.recyclerViewDialogChapter = Utils.findRequiredViewAsType(source, R.id.recyclerView_dialog_chapter, "field 'recyclerViewDialogChapter'", RecyclerView.class);
        // The content editor's focus goes to the same handler as the title, which is why the
        // handler receives the view.
        view = Utils.findRequiredView(source, R.id.et_dialog_content, "field 'etDialogContent' and method 'onEditTitleFocusChange'");
        target.etDialogContent = Utils.castView(view, R.id.et_dialog_content, "field 'etDialogContent'", ClipboardListenerEditText.class);
        this.viewChapterContent = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean z) {
                target.onEditTitleFocusChange(view, z);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_option, "field 'ivOption' and method 'onViewClicked'");
        target.ivOption = Utils.castView(view, R.id.iv_option, "field 'ivOption'", ImageView.class);
        this.viewOption = view;
        // ButterKnife's debouncing listener drops a click that arrives before the previous click
        // has been reset on the main thread, so rapid double taps trigger doClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_insert_image, "field 'tvInsertImage' and method 'onViewClicked'");
        target.tvInsertImage = Utils.castView(view, R.id.tv_insert_image, "field 'tvInsertImage'", TextView.class);
        this.viewInsertImage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // Bound as a field only; unlike the insert-image view, no click listener is attached here.
        target.tvInsertVideo = Utils.findRequiredViewAsType(source, R.id.tv_insert_video, "field 'tvInsertVideo'", TextView.class);
        target.panelContent = Utils.findRequiredViewAsType(source, R.id.panel_content, "field 'panelContent'", LinearLayout.class);
        target.panelRoot = Utils.findRequiredViewAsType(source, R.id.panel_root, "field 'panelRoot'", KPSwitchPanelLinearLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ToolbarForDialogChapter.class);
        target.mCharacterList = Utils.findRequiredViewAsType(source, R.id.character_list, "field 'mCharacterList'", DialogNovelCharacterList.class);
        target.tvSentenceCount = Utils.findRequiredViewAsType(source, R.id.tv_sentence_count, "field 'tvSentenceCount'", TextView.class);
        // The send button shares onViewClicked with the option and insert-image views; the handler
        // tells them apart by the view it receives.
        view = Utils.findRequiredView(source, R.id.tv_dialog_chapter_send, "field 'tvDialogChapterSend' and method 'onViewClicked'");
        target.tvDialogChapterSend = Utils.castView(view, R.id.tv_dialog_chapter_send, "field 'tvDialogChapterSend'", TextView.class);
        this.viewChapterSend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.llDialogUnderBar = Utils.findRequiredViewAsType(source, R.id.ll_dialog_under_bar, "field 'llDialogUnderBar'", LinearLayout.class);
        target.nslDialogChapter = Utils.findRequiredViewAsType(source, R.id.nsl_dialog_chapter, "field 'nslDialogChapter'", NestedScrollView.class);
        target.llDialog = Utils.findRequiredViewAsType(source, R.id.ll_dialog, "field 'llDialog'", KPSwitchRootLinearLayout.class);
    }

    /**
     * Subclasses that override unbind must call this so the fields and listeners bound here are
     * released.
     */
    @CallSuper
    @Override
    public void unbind() {
        // Copies to a local first so the null check and the clearing below work on the same
        // reference after the field is nulled.
        BaseDialogChapterDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the activity's view fields keeps the activity from holding views after
        // unbinding.
        target.etDialogChapterTitle = null;
        target.tvDialogVolumeTitle = null;
        target.tvDialogChapterType = null;
        target.llSelectDialogVolume = null;
        target.recyclerViewDialogChapter = null;
        target.etDialogContent = null;
        target.ivOption = null;
        target.tvInsertImage = null;
        target.tvInsertVideo = null;
        target.panelContent = null;
        target.panelRoot = null;
        target.toolbar = null;
        target.mCharacterList = null;
        target.tvSentenceCount = null;
        target.tvDialogChapterSend = null;
        target.llDialogUnderBar = null;
        target.nslDialogChapter = null;
        target.llDialog = null;

        // Listeners are removed through this binder's own references, since the activity's fields
        // were already nulled above.
        this.viewChapterTitle.setOnFocusChangeListener(null);
        ((TextView) this.viewChapterTitle).removeTextChangedListener(this.chapterTitleWatcher);
        this.chapterTitleWatcher = null;
        this.viewChapterTitle = null;
        this.viewChapterContent.setOnFocusChangeListener(null);
        this.viewChapterContent = null;
        this.viewOption.setOnClickListener(null);
        this.viewOption = null;
        this.viewInsertImage.setOnClickListener(null);
        this.viewInsertImage = null;
        this.viewChapterSend.setOnClickListener(null);
        this.viewChapterSend = null;
    }
}
