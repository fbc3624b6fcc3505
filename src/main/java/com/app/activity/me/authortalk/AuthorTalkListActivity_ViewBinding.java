/*
 * Fills the activity's view fields from the layout and connects the new-post button to
 * newAuthorTalk; unbind reverses both steps and may run only once.
 */
package com.app.activity.me.authortalk;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.AvatarImage;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.ixlefen.authorapp.R;

public class AuthorTalkListActivity_ViewBinding implements Unbinder {
    private AuthorTalkListActivity target;

    /**
     * Kept so unbind can remove the click listener it set on this view.
     */
    private View newAuthorTalkView;

    @UiThread
    public AuthorTalkListActivity_ViewBinding(final AuthorTalkListActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
        target.authorTalkStopLL = Utils.findRequiredViewAsType(source, R.id.authortalk_stop_page, "field 'authorTalkStopLL'", DefaultEmptyView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", UltimateRecyclerView.class);
        // The one view serves as both a field and a click target, so the description names both in
        // any error about a missing view.
        view = Utils.findRequiredView(source, R.id.new_authortalk_button, "field 'newAuthorTalkLL' and method 'newAuthorTalk'");
        target.newAuthorTalkLL = Utils.castView(view, R.id.new_authortalk_button, "field 'newAuthorTalkLL'", LinearLayout.class);
        newAuthorTalkView = view;
        // The debouncing listener ignores taps that come in too quickly after a previous one, so a
        // double tap does not ask the presenter twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.newAuthorTalk();
            }
        });
        target.avatarImage = Utils.findRequiredViewAsType(source, R.id.avatarImage, "field 'avatarImage'", AvatarImage.class);
        target.yearHint = Utils.findRequiredViewAsType(source, R.id.year_hint_tv, "field 'yearHint'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AuthorTalkListActivity target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.authorTalkStopLL = null;
        target.recyclerView = null;
        target.newAuthorTalkLL = null;
        target.avatarImage = null;
        target.yearHint = null;

        // Clearing the listener removes the view's reference to the activity through the click
        // handler.
        newAuthorTalkView.setOnClickListener(null);
        newAuthorTalkView = null;
    }
}
