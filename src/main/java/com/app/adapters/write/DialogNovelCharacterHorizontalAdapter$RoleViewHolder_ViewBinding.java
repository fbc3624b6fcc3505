/*
 * Connects a DialogNovelCharacterHorizontalAdapter.RoleViewHolder to its item view. The
 * constructor finds the avatar view, casts it to ImageView and stores it, then makes it call
 * onSelectRole through a debouncing click listener. It also finds and stores the selected-marker
 * view. unbind clears both fields and the listener, and may run once; a second call throws
 * IllegalStateException.
 */
package com.app.adapters.write;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class DialogNovelCharacterHorizontalAdapter$RoleViewHolder_ViewBinding implements Unbinder {
    private DialogNovelCharacterHorizontalAdapter.RoleViewHolder target;

    private View sourceView;

    @UiThread
    public DialogNovelCharacterHorizontalAdapter$RoleViewHolder_ViewBinding(final DialogNovelCharacterHorizontalAdapter.RoleViewHolder target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_role_avatar, "field 'mRoleAvatar' and method 'onSelectRole'");
        target.mRoleAvatar = Utils.castView(view, R.id.iv_role_avatar, "field 'mRoleAvatar'", ImageView.class);
        // The avatar itself is the click source, so unbind removes the listener from it.
        sourceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectRole();
            }
        });
        target.mRoleSelected = Utils.findRequiredViewAsType(source, R.id.iv_role_selected, "field 'mRoleSelected'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DialogNovelCharacterHorizontalAdapter.RoleViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRoleAvatar = null;
        target.mRoleSelected = null;

        sourceView.setOnClickListener(null);
        sourceView = null;
    }
}
