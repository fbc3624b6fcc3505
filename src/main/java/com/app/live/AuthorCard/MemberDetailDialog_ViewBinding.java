/*
 * Assigns the five views of a MemberDetailDialog to its public fields by id and clears them on
 * unbind. Each lookup throws if the id is missing from source or the view has another type. unbind
 * nulls the stored target first, so calling it twice throws IllegalStateException.
 */
package com.app.live.AuthorCard;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.AvatarImage;
import com.ixlefen.authorapp.R;

public class MemberDetailDialog_ViewBinding implements Unbinder {
    /**
     * Null after unbind; the null check in unbind relies on this.
     */
    private MemberDetailDialog target;

    @UiThread
    public MemberDetailDialog_ViewBinding(MemberDetailDialog target, View source) {
        this.target = target;

        target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
        target.addBlack = Utils.findRequiredViewAsType(source, R.id.addblack, "field 'addBlack'", TextView.class);
        target.report = Utils.findRequiredViewAsType(source, R.id.report, "field 'report'", TextView.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", AvatarImage.class);
        // This id comes from a different R class than the other four views.
        target.actionLayout = Utils.findRequiredViewAsType(source, com.ixlefen.push.R.id.action, "field 'actionLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MemberDetailDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.authorName = null;
        target.addBlack = null;
        target.report = null;
        target.avatar = null;
        target.actionLayout = null;
    }
}
