/*
 * Links WebMenuActivity's fields and click handler to its layout. The constructor looks up each
 * view by id, and a required lookup fails when an id is missing. Both the cancel text and the
 * overlay call onCancel through debouncing listeners, which skip rapid repeat clicks. unbind
 * clears the fields and listeners, and it throws if called a second time.
 */
package com.app.activity.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class WebMenuActivity_ViewBinding implements Unbinder {
  private WebMenuActivity target;

  /**
   * Kept so unbind can remove the listener set on the cancel view.
   */
  private View cancelView;

  /**
   * Kept so unbind can remove the listener set on the overlay view.
   */
  private View overlayView;

  @UiThread
  public WebMenuActivity_ViewBinding(final WebMenuActivity target, View source) {
    this.target = target;

    View view;
    target.mWebMenu = Utils.findRequiredViewAsType(source, R.id.gv_web_menu, "field 'mWebMenu'", GridView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "field 'mCancel' and method 'onCancel'");
    target.mCancel = Utils.castView(view, R.id.cancel, "field 'mCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.view, "field 'mView' and method 'onCancel'");
    target.mView = view;
    overlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebMenuActivity target = this.target;
    // target is cleared below, so a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebMenu = null;
    target.mCancel = null;
    target.mView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    overlayView.setOnClickListener(null);
    overlayView = null;
  }
}
