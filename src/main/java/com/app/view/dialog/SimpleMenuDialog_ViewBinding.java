/*
 * Assigns the dialog's delete and cancel fields from views found under a source view, and clears
 * them again on unbind.
 */
package com.app.view.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class SimpleMenuDialog_ViewBinding implements Unbinder {
    private SimpleMenuDialog target;
    
    @UiThread
    public SimpleMenuDialog_ViewBinding(SimpleMenuDialog target, View source) {
        this.target = target;
        
        // Each view must exist and be a TextView, or the lookup throws with a message naming the
        // field.
        target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", TextView.class);
        target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
    }
    
    @Override
    @CallSuper
    public void unbind() {
        // Clearing the stored target before nulling the fields makes a second unbind throw instead
        // of running again.
        SimpleMenuDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.delete = null;
        target.cancel = null;
    }
}
