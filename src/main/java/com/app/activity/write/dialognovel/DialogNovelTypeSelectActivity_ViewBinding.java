/*
 * Connects the two annotated view fields of DialogNovelTypeSelectActivity to views in its layout
 * and clears them again on unbind.
 */
package com.app.activity.write.dialognovel;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class DialogNovelTypeSelectActivity_ViewBinding implements Unbinder {
    private DialogNovelTypeSelectActivity target;

    @UiThread
    public DialogNovelTypeSelectActivity_ViewBinding(DialogNovelTypeSelectActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is not found or the view is not of the given
        // type, naming the quoted field in the message.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.competition_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DialogNovelTypeSelectActivity target = this.target;
        // The first unbind nulls target, so a second call throws here instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mToolbar = null;
    }
}
