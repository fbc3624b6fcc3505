/*
 * Connects RecycleDialogChapterActivity's annotated fields to the views in its layout and wires
 * the trash bar's click to onViewClicked. The constructor looks up each id in the source view as a
 * required view of the expected type. unbind reverses this by nulling every field and removing the
 * click listener, and it may run only once.
 */
package com.app.activity.write.dialogchapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.ToolbarForDialogChapter;
import com.ixlefen.authorapp.R;

public class RecycleDialogChapterActivity_ViewBinding implements Unbinder {
    private RecycleDialogChapterActivity target;
    /**
     * Keeps the trash bar view so unbind can remove its click listener later.
     */
    private View view;

    @UiThread
    public RecycleDialogChapterActivity_ViewBinding(RecycleDialogChapterActivity target, View source) {
        this.target = target;

        target.tvDialogChapterTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_chapter_title, "field 'tvDialogChapterTitle'", TextView.class);
        target.tvDialogVolumeTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_volume_title, "field 'tvDialogVolumeTitle'", TextView.class);
        target.tvDialogChapterType = Utils.findRequiredViewAsType(source, R.id.tv_dialog_chapter_type, "field 'tvDialogChapterType'", TextView.class);
        target.recyclerViewDialogChapter = Utils.findRequiredViewAsType(source, R.id.recyclerView_dialog_chapter, "field 'recyclerViewDialogChapter'", RecyclerView.class);
        View view;
        // Looked up once as a plain View because it serves both the field and the click handler;
        // castView then checks its type.
        view = Utils.findRequiredView(source, R.id.ll_under_bar_trash, "field 'llUnderBarTrash' and method 'onViewClicked'");
        target.llUnderBarTrash = Utils.castView(view, R.id.ll_under_bar_trash, "field 'llUnderBarTrash'", LinearLayout.class);
        this.view = view;
        // The debouncing listener drops a click that comes right after another, so a quick double
        // tap opens only one confirmation dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ToolbarForDialogChapter.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecycleDialogChapterActivity target = this.target;
        // A second call finds target already null and throws, so the bindings cannot be cleared
        // twice.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.tvDialogChapterTitle = null;
        target.tvDialogVolumeTitle = null;
        target.tvDialogChapterType = null;
        target.recyclerViewDialogChapter = null;
        target.llUnderBarTrash = null;
        target.toolbar = null;

        // Removing the listener stops the trash view from keeping a reference to the activity
        // through the click handler.
        view.setOnClickListener(null);
        view = null;
    }
}
