/*
 * Wires CertInfoActivity's view fields and click handling to the inflated layout, and clears them
 * again on unbind. The constructor looks up every required view by id, stores it in the activity's
 * fields, and attaches debounced click listeners to the three clickable rows, each forwarding to
 * onViewClicked. Those three views are also kept here so unbind can detach their listeners after
 * nulling the activity's fields.
 */
package com.app.activity.me.editinfo.info;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.SettingConfig;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class CertInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private CertInfoActivity target;

  /**
   * These three fields keep the clickable views only so unbind can remove their listeners; each is
   * nulled there.
   */
  private View certView;

  private View telView;

  private View authorAddressView;

  @UiThread
  public CertInfoActivity_ViewBinding(final CertInfoActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: looked up once, cast into the field, saved for unbind and
    // given its listener.
    View view;
    // findRequiredViewAsType throws when the id is missing from the layout or has another type;
    // the quoted text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
    target.scCert = Utils.findRequiredViewAsType(source, R.id.sc_cert, "field 'scCert'", SettingConfig.class);
    view = Utils.findRequiredView(source, R.id.ll_cert, "field 'llCert' and method 'onViewClicked'");
    target.llCert = Utils.castView(view, R.id.ll_cert, "field 'llCert'", LinearLayout.class);
    certView = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks before handing the view to
    // onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.scName = Utils.findRequiredViewAsType(source, R.id.sc_name, "field 'scName'", SettingConfig.class);
    target.scSex = Utils.findRequiredViewAsType(source, R.id.sc_sex, "field 'scSex'", SettingConfig.class);
    target.scCertificateType = Utils.findRequiredViewAsType(source, R.id.sc_certificate_type, "field 'scCertificateType'", SettingConfig.class);
    target.scCertificateNum = Utils.findRequiredViewAsType(source, R.id.sc_certificate_num, "field 'scCertificateNum'", SettingConfig.class);
    target.llCertInfo = Utils.findRequiredViewAsType(source, R.id.ll_cert_info, "field 'llCertInfo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.sc_tel, "field 'scTel' and method 'onViewClicked'");
    target.scTel = Utils.castView(view, R.id.sc_tel, "field 'scTel'", SettingConfig.class);
    telView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvLocalAddress = Utils.findRequiredViewAsType(source, R.id.tv_local_address, "field 'tvLocalAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_author_address, "field 'llAuthorAddress' and method 'onViewClicked'");
    target.llAuthorAddress = Utils.castView(view, R.id.ll_author_address, "field 'llAuthorAddress'", LinearLayout.class);
    authorAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CertInfoActivity target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.scCert = null;
    target.llCert = null;
    target.scName = null;
    target.scSex = null;
    target.scCertificateType = null;
    target.scCertificateNum = null;
    target.llCertInfo = null;
    target.scTel = null;
    target.tvLocalAddress = null;
    target.llAuthorAddress = null;

    // Detaching the listeners means the views no longer hold the activity through the anonymous
    // listener classes.
    certView.setOnClickListener(null);
    certView = null;
    telView.setOnClickListener(null);
    telView = null;
    authorAddressView.setOnClickListener(null);
    authorAddressView = null;
  }
}
