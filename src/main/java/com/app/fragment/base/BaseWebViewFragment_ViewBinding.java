/*
 * Binds the four views of BaseWebViewFragment's layout by id into the fragment's fields and nulls
 * them again on unbind. ButterKnife.bind in the fragment's onCreateView creates it, and
 * onDestroyView calls unbind.
 */
package com.app.fragment.base;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyView;
import com.ixlefen.authorapp.R;

public class BaseWebViewFragment_ViewBinding implements Unbinder {
  private BaseWebViewFragment target;

  @UiThread
  public BaseWebViewFragment_ViewBinding(BaseWebViewFragment target, View source) {
    this.target = target;

    // Throws if the id is absent or the view has another type; the quoted field name goes into
    // that exception's message.
    target.mRLWebView = Utils.findRequiredViewAsType(source, R.id.mRLWebView, "field 'mRLWebView'", RelativeLayout.class);
    target.mPBProgress = Utils.findRequiredViewAsType(source, R.id.mPBProgress, "field 'mPBProgress'", ProgressBar.class);
    target.mDefaultEmptyView = Utils.findRequiredViewAsType(source, R.id.mDefaultEmptyView, "field 'mDefaultEmptyView'", DefaultEmptyView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseWebViewFragment target = this.target;
    // A second unbind throws, so each binding may be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRLWebView = null;
    target.mPBProgress = null;
    target.mDefaultEmptyView = null;
    target.toolbar = null;
  }
}
