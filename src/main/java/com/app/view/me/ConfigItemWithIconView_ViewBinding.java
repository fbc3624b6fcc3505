/*
 * Fills and clears the six annotated view fields of ConfigItemWithIconView.
 * ButterKnife.bind(target) finds this class by the target's class name and calls the constructor
 * with the target as the source view. The constructor looks each id up under the source, and
 * unbind sets every field back to null.
 */
package com.app.view.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class ConfigItemWithIconView_ViewBinding implements Unbinder {
    private ConfigItemWithIconView target;

    @UiThread
    public ConfigItemWithIconView_ViewBinding(ConfigItemWithIconView target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field when the id is absent from the
        // inflated layout or the view has the wrong type; mMessageHint is typed only as View, so
        // it has no type check.
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
        target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
        target.mMessageHint = Utils.findRequiredView(source, R.id.view_message_hint, "field 'mMessageHint'");
        target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'mSubTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ConfigItemWithIconView target = this.target;
        // Clearing target first makes a second unbind throw instead of nulling fields twice;
        // subclasses overriding unbind must call this one, as @CallSuper requires.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivIcon = null;
        target.tvTitle = null;
        target.ivArrow = null;
        target.rlRoot = null;
        target.mMessageHint = null;
        target.mSubTitle = null;
    }
}
