/*
 * Connects a DialogNovelCharacterAdapter.RoleViewHolder to its item view. The constructor looks up
 * the portrait, nickname and role-marker views by id and stores them in the holder. It also makes
 * the role layout row call gotoEditRole through a debouncing click listener. unbind clears those
 * fields and the listener, and may run once; a second call throws IllegalStateException.
 */
package com.app.adapters.write;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class DialogNovelCharacterAdapter$RoleViewHolder_ViewBinding implements Unbinder {
    private DialogNovelCharacterAdapter.RoleViewHolder target;

    private View sourceView;

    @UiThread
    public DialogNovelCharacterAdapter$RoleViewHolder_ViewBinding(final DialogNovelCharacterAdapter.RoleViewHolder target, View source) {
        this.target = target;

        View view;
        // With ButterKnife's required lookups, a missing view or a view of the wrong type fails
        // with an exception instead of leaving the field null.
        target.mIvPortrait = Utils.findRequiredViewAsType(source, R.id.iv_portrait, "field 'mIvPortrait'", ImageView.class);
        target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
        target.mIvRole = Utils.findRequiredViewAsType(source, R.id.iv_role, "field 'mIvRole'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_role_layout, "method 'gotoEditRole'");
        // The clicked row is kept so unbind can remove its listener.
        sourceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoEditRole();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Nulling target first makes any later unbind hit the check above.
        DialogNovelCharacterAdapter.RoleViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mIvPortrait = null;
        target.mTvNickname = null;
        target.mIvRole = null;

        sourceView.setOnClickListener(null);
        sourceView = null;
    }
}
