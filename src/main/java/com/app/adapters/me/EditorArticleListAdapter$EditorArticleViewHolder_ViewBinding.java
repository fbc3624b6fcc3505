/*
 * Attaches an EditorArticleViewHolder to its row layout. The constructor finds five required views
 * by id and assigns them to the holder's fields, and unbind clears those fields once. No click
 * listener is set here, because the holder attaches its own in bind.
 */
package com.app.adapters.me;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.MediumTextView;
import com.app.view.RCView.RCImageView;
import com.ixlefen.allavo.R;

public class EditorArticleListAdapter$EditorArticleViewHolder_ViewBinding implements Unbinder {
    private EditorArticleListAdapter.EditorArticleViewHolder holder;

    @UiThread
    public EditorArticleListAdapter$EditorArticleViewHolder_ViewBinding(EditorArticleListAdapter.EditorArticleViewHolder holder, View source) {
        this.holder = holder;
        // The container id comes from com.ixlefen.allavo.R and the other four from
        // com.ixlefen.authorapp.R, and construction throws if any of the five is missing from the
        // inflated row.
        holder.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", ConstraintLayout.class);
        holder.mIvArticleCover = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.iv_article_cover, "field 'mIvArticleCover'", RCImageView.class);
        holder.mTvTitle = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_article_title, "field 'mTvTitle'", MediumTextView.class);
        holder.mTvAttr = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_article_attr, "field 'mTvAttr'", TextView.class);
        holder.mTvNum = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_article_num, "field 'mTvNum'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditorArticleListAdapter.EditorArticleViewHolder target = holder;
        // The first unbind sets holder to null, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        holder = null;

        target.mContainer = null;
        target.mIvArticleCover = null;
        target.mTvTitle = null;
        target.mTvAttr = null;
        target.mTvNum = null;

    }
}
