/*
 * Assigns UniversityActivity's three view fields from the inflated layout by id, and clears them
 * on unbind. findRequiredViewAsType throws if a view is missing or has the wrong type, naming the
 * field in the message. unbind works only once: target is set to null first, so a second call
 * throws IllegalStateException.
 */
package com.app.activity.me.editinfo.info;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import android.widget.EditText;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class UniversityActivity_ViewBinding implements Unbinder {
    private UniversityActivity target;

    @UiThread
    public UniversityActivity_ViewBinding(UniversityActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
        target.etUniversity = Utils.findRequiredViewAsType(source, R.id.et_university, "field 'etUniversity'", EditText.class);
        target.rclUniversity = Utils.findRequiredViewAsType(source, R.id.rcl_university, "field 'rclUniversity'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UniversityActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.etUniversity = null;
        target.rclUniversity = null;
    }
}
