/*
 * Connects the talk detail activity's fields to its layout: a toolbar, loading indicators, a
 * header, the recycler list, empty-state views and praise icons. Each view is looked up by id and
 * cast to its field's type; the reply text and the praise area also receive click listeners that
 * forward to the activity's onViewClicked. unbind nulls every field and detaches those two
 * listeners, and throws if called a second time.
 */
package com.app.activity.me.authortalk;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.authorTalk.EmotionTextView;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyView;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.ixlefen.authorapp.R;

public class AuthorTalkDetailActivity_ViewBinding implements Unbinder {
    private AuthorTalkDetailActivity target;

    /**
     * Only the two views that carry click listeners are kept, so unbind can detach them.
     */
    private View tvReplyView;
    private View rlPraiseView;

    @UiThread
    public AuthorTalkDetailActivity_ViewBinding(AuthorTalkDetailActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an id is missing or the view is not of the given
        // class.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
        target.bottomProgressBar = Utils.findRequiredViewAsType(source, R.id.bottomProgressBar, "field 'bottomProgressBar'", CircleProgressBar.class);
        target.bottomLoading = Utils.findRequiredViewAsType(source, R.id.bottomLoading, "field 'bottomLoading'", TextView.class);
        target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", LinearLayout.class);
        target.pageHeaderLayout = Utils.findRequiredViewAsType(source, R.id.pageHeaderLayout, "field 'pageHeaderLayout'", LinearLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", UltimateRecyclerView.class);
        target.listEmptyView = Utils.findRequiredViewAsType(source, R.id.listEmptyView, "field 'listEmptyView'", DefaultEmptyView.class);
        // tvReply is typed as EmotionTextView, so the cast checks for that class.
        View view = Utils.findRequiredView(source, R.id.tv_reply, "field 'tvReply' and method 'onViewClicked'");
        target.tvReply = Utils.castView(view, R.id.tv_reply, "field 'tvReply'", EmotionTextView.class);
        tvReplyView = view;
        // Both clickable views share onViewClicked, which receives the tapped view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivPraise = Utils.findRequiredViewAsType(source, R.id.iv_praise, "field 'ivPraise'", ImageView.class);
        target.rlList = Utils.findRequiredViewAsType(source, R.id.rl_list, "field 'rlList'", RelativeLayout.class);
        target.gloListEmptyView = Utils.findRequiredViewAsType(source, R.id.gloListEmptyView, "field 'gloListEmptyView'", DefaultEmptyView.class);
        target.ivPraised = Utils.findRequiredViewAsType(source, R.id.iv_praised, "field 'ivPraised'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rl_praise, "field 'rlPraise' and method 'onViewClicked'");
        target.rlPraise = Utils.castView(view, R.id.rl_praise, "field 'rlPraise'", RelativeLayout.class);
        rlPraiseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * target is cleared before the fields, so any later unbind call throws.
     */
    @CallSuper
    @Override
    public void unbind() {
        AuthorTalkDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.bottomProgressBar = null;
        target.bottomLoading = null;
        target.loadingLayout = null;
        target.pageHeaderLayout = null;
        target.recyclerView = null;
        target.listEmptyView = null;
        target.tvReply = null;
        target.ivPraise = null;
        target.rlList = null;
        target.gloListEmptyView = null;
        target.ivPraised = null;
        target.rlPraise = null;

        // Detaching the listeners stops clicks from reaching the activity after unbinding.
        tvReplyView.setOnClickListener(null);
        tvReplyView = null;
        rlPraiseView.setOnClickListener(null);
        rlPraiseView = null;
    }
}
