/*
 * Binds the views of EditTagActivity's layout to its fields, routes clicks on the add-tag view to
 * addTag, and undoes both in unbind. The constructor looks up each view by id inside the given
 * root view. A missing or wrongly typed view throws, naming the field in the message. Clicks pass
 * through DebouncingOnClickListener, which drops rapid repeats. unbind clears every bound field
 * and the click listener.
 */
package com.app.main.write.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyView;
import com.ixlefen.authorapp.R;

public class EditTagActivity_ViewBinding implements Unbinder {
    private EditTagActivity target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View clickedView;

    @UiThread
    public EditTagActivity_ViewBinding(EditTagActivity target, View view) {
        this.target = target;

        View view_1;
        target.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
        // One lookup serves both the field and the click handler, as the message's description
        // states.
        view_1 = Utils.findRequiredView(view, R.id.add_tag_view, "field 'mAddTagView' and method 'addTag'");
        target.mAddTagView = Utils.castView(view_1, R.id.add_tag_view, "field 'mAddTagView'", RelativeLayout.class);
        clickedView = view_1;
        view_1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked_view) {
                target.addTag();
            }
        });
        target.tv_count = Utils.findRequiredViewAsType(view, R.id.tv_count, "field 'tv_count'", TextView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(view, R.id.gloEmptyView, "field 'mEmptyView'", DefaultEmptyView.class);
        target.ryv_tag = Utils.findRequiredViewAsType(view, R.id.ryv_tag, "field 'ryv_tag'", RecyclerView.class);
        target.mTbShadow = Utils.findRequiredView(view, R.id.toolbar_shadow, "field 'mTbShadow'");
        target.mTbDivider = Utils.findRequiredView(view, R.id.toolbar_divider, "field 'mTbDivider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is cleared before the fields are, so any second unbind call throws instead of
        // repeating the work.
        EditTagActivity boundTarget = target;
        if (boundTarget == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        boundTarget.mToolbar = null;
        boundTarget.mAddTagView = null;
        boundTarget.tv_count = null;
        boundTarget.mEmptyView = null;
        boundTarget.ryv_tag = null;
        boundTarget.mTbShadow = null;
        boundTarget.mTbDivider = null;

        // Removing the listener stops later clicks from reaching an activity whose fields are
        // already null.
        clickedView.setOnClickListener(null);
        clickedView = null;
    }
}
