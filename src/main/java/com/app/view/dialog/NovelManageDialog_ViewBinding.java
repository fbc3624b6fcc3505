/*
 * Connects the close icon under a source view to NovelManageDialog.onViewClicked, and removes that
 * connection on unbind.
 */
package com.app.view.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class NovelManageDialog_ViewBinding implements Unbinder {
    private NovelManageDialog target;
    
    private View closeView;
    
    @UiThread
    public NovelManageDialog_ViewBinding(final NovelManageDialog target, View source) {
        this.target = target;
        
        View view;
        // The close icon must exist, or the lookup throws with a message naming the bound method.
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        closeView = view;
        // The debouncing listener ignores rapid repeat taps before it forwards a click to the
        // dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }
    
    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws. Detaching the listener stops the view from calling into the
        // dialog.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
