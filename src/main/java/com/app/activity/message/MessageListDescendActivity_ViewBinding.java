/*
 * Looks up the three views MessageListDescendActivity binds by id, after the base binding has run,
 * and clears them again on unbind. findRequiredViewAsType puts the quoted field name in its error
 * when a view is missing or has the wrong type.
 */
package com.app.activity.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.app.activity.me.LoadMoreListActivity_ViewBinding;
import com.app.view.recyclerview.DefaultEmptyView;
import com.ixlefen.authorapp.R;

public class MessageListDescendActivity_ViewBinding extends LoadMoreListActivity_ViewBinding {
    private MessageListDescendActivity target;

    @UiThread
    public MessageListDescendActivity_ViewBinding(MessageListDescendActivity target, View view) {
        super(target, view);
        this.target = target;
        target.ll_menu = Utils.findRequiredViewAsType(view, R.id.ll_menu, "field 'll_menu'", LinearLayout.class);
        target.defaultEmptyView = Utils.findRequiredViewAsType(view, R.id.defaultEmptyView, "field 'defaultEmptyView'", DefaultEmptyView.class);
        target.rl_new_guide = Utils.findRequiredViewAsType(view, R.id.rl_new_message_guide, "field 'rl_new_guide'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        MessageListDescendActivity target = this.target;
        // target is set to null first, so a second unbind reaches the IllegalStateException. This
        // class's fields are cleared before the base unbind runs.
        if (target != null) {
            this.target = null;
            target.ll_menu = null;
            target.defaultEmptyView = null;
            target.rl_new_guide = null;
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
