/*
 * Binds the capture screen's toolbar, scanner view and tap overlay, and routes overlay clicks to
 * onViewClicked; unbind nulls those fields and removes the click listener, and throws if the
 * bindings were already cleared.
 */
package com.app.activity.me;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.ixlefen.authorapp.R;

public class CaptureActivity_ViewBinding implements Unbinder {
    private CaptureActivity target;
    /**
     * Kept only so unbind can remove the click listener it set.
     */
    private View clickableView;

    @UiThread
    public CaptureActivity_ViewBinding(final CaptureActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
        target.barcodeScannerView = Utils.findRequiredViewAsType(source, R.id.dbv_custom, "field 'barcodeScannerView'", DecoratedBarcodeView.class);
        view = Utils.findRequiredView(source, R.id.view, "field 'view' and method 'onViewClicked'");
        // The same view serves as the activity's overlay field and as the click source.
        target.view = view;
        clickableView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CaptureActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a second unbind call hits the check above.
        this.target = null;

        target.toolbar = null;
        target.barcodeScannerView = null;
        target.view = null;

        clickableView.setOnClickListener(null);
        clickableView = null;
    }
}
