/*
 * Binds the views of one activity screen in the Butter Knife style. The constructor finds each
 * view by resource id inside the given root view and stores it in a field of the activity, and
 * unbind later clears those fields. The superclass binding is set up first, and its unbind runs
 * last. The target field is the only state held here: the constructor sets it, unbind empties it,
 * and a null value tells unbind that the bindings were already cleared.
 */
package com.app.activity.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.internal.Utils;

import com.app.activity.me.LoadMoreListActivity_ViewBinding;
import com.app.view.AvatarImage;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixlefen.authorapp.R;

/**
 * Binds the views of MessageListNewModeActivity after the superclass binds the
 * LoadMoreListActivity views. The toolbar field comes from R.id.toolbar_1, and defaultEmptyView is
 * typed here as LinearLayout.
 */
public class MessageListNewModeActivity_ViewBinding extends LoadMoreListActivity_ViewBinding {
    /**
     * Holds the activity whose fields are bound; it stays non-null from construction until the
     * first unbind call.
     */
    private MessageListNewModeActivity target;

    @UiThread
    public MessageListNewModeActivity_ViewBinding(MessageListNewModeActivity target, View view) {
        // The superclass binds the LoadMoreListActivity fields on the same target and view before
        // any field here is assigned.
        super(target, view);
        this.target = target;
        // findRequiredViewAsType throws if the id is not found under view or the view is not of
        // the given class; the quoted field name is used in that error message.
        target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar_1, "field 'toolbar'", Toolbar.class);
        target.llMenu = Utils.findRequiredViewAsType(view, R.id.ll_menu, "field 'llMenu'", LinearLayout.class);
        target.ivHeaderIcon = Utils.findRequiredViewAsType(view, R.id.iv_header_icon, "field 'ivHeaderIcon'", AvatarImage.class);
        target.collapsingToolbar = Utils.findRequiredViewAsType(view, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
        target.appBarLayout = Utils.findRequiredViewAsType(view, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.defaultEmptyView = Utils.findRequiredViewAsType(view, R.id.defaultEmptyView, "field 'defaultEmptyView'", LinearLayout.class);
        target.viewNeedOffset = Utils.findRequiredViewAsType(view, R.id.view_need_offset, "field 'viewNeedOffset'", CoordinatorLayout.class);
        target.ivHeader = Utils.findRequiredViewAsType(view, R.id.iv_header, "field 'ivHeader'", ImageView.class);
        target.tvMessageName = Utils.findRequiredViewAsType(view, R.id.tv_message_name, "field 'tvMessageName'", TextView.class);
        target.ivBack = Utils.findRequiredViewAsType(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
        target.ivMore = Utils.findRequiredViewAsType(view, R.id.iv_more, "field 'ivMore'", ImageView.class);
        target.llTop = Utils.findRequiredViewAsType(view, R.id.ll_top, "field 'llTop'", LinearLayout.class);
        target.llAppBar = Utils.findRequiredViewAsType(view, R.id.ll_appBar, "field 'llAppBar'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Reads the field into a local so this.target can be nulled while the old target's fields
        // are still being cleared.
        MessageListNewModeActivity target = this.target;
        // Nulls every field bound in the constructor so the activity keeps no references to its
        // views. When a binding is added, this list must be changed with it. A second call throws
        // IllegalStateException.
        if (target != null) {
            // Clearing this first makes any later unbind call take the throw path below.
            this.target = null;
            target.toolbar = null;
            target.llMenu = null;
            target.ivHeaderIcon = null;
            target.collapsingToolbar = null;
            target.appBarLayout = null;
            target.defaultEmptyView = null;
            target.viewNeedOffset = null;
            target.ivHeader = null;
            target.tvMessageName = null;
            target.ivBack = null;
            target.tvName = null;
            target.ivMore = null;
            target.llTop = null;
            target.llAppBar = null;
            // The superclass clears its own bindings only after this class's fields are nulled.
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
