/*
 * Binds the toolbar and novel list into SelectBookActivity's fields for ButterKnife, throwing if
 * either id is absent from the layout; unbind nulls them and can be called only once.
 */
package com.app.activity.message.bookcomment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class SelectBookActivity_ViewBinding implements Unbinder{
    private SelectBookActivity target;

    @UiThread
    public SelectBookActivity_ViewBinding(SelectBookActivity target,View source){
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source,R.id.toolbar,"field 'toolbar'",
            CustomToolBar.class);
        target.rlvSelectNovel = Utils.findRequiredViewAsType(source,R.id.rlv_select_novel,"field 'rlvSelectNovel'",
            RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind(){
        SelectBookActivity target = this.target;
        // Nulling target first makes a repeated unbind throw instead of clearing the fields twice.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.rlvSelectNovel = null;
    }
}
