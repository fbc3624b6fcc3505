/*
 * Binds CertInfoActivity's view fields to views found by id under the given root and routes clicks
 * on the status, phone and address rows to onViewClicked; unbind clears every field and listener.
 * Each required lookup throws when the view is missing, naming the field in its message.
 */
package com.app.main.me.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.app.view.SettingConfig;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
public class CertInfoActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the binding as cleared.
     */
    private CertInfoActivity target;

    /**
     * The three clickable views are kept so unbind can remove their listeners.
     */
    private View certClickView;
    private View telClickView;
    private View addressClickView;

    @UiThread
    public CertInfoActivity_ViewBinding(CertInfoActivity target, View root) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(root, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
        target.scCert = Utils.findRequiredViewAsType(root, R.id.sc_cert, "field 'scCert'", SettingConfig.class);
        // The view is looked up once and kept both as the typed field and as the click view.
        View view = Utils.findRequiredView(root, R.id.ll_cert, "field 'llCert' and method 'onViewClicked'");
        target.llCert = Utils.castView(view, R.id.ll_cert, "field 'llCert'", LinearLayout.class);
        certClickView = view;
        // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself, so a
        // rapid double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.scName = Utils.findRequiredViewAsType(root, R.id.sc_name, "field 'scName'", SettingConfig.class);
        target.scSex = Utils.findRequiredViewAsType(root, R.id.sc_sex, "field 'scSex'", SettingConfig.class);
        target.scCertificateType = Utils.findRequiredViewAsType(root, R.id.sc_certificate_type, "field 'scCertificateType'", SettingConfig.class);
        target.scCertificateNum = Utils.findRequiredViewAsType(root, R.id.sc_certificate_num, "field 'scCertificateNum'", SettingConfig.class);
        target.llCertInfo = Utils.findRequiredViewAsType(root, R.id.ll_cert_info, "field 'llCertInfo'", LinearLayout.class);
        View view1 = Utils.findRequiredView(root, R.id.sc_tel, "field 'scTel' and method 'onViewClicked'");
        // The typed lookup runs on the found view itself; a view matches its own id, so the same
        // view is returned.
        target.scTel = Utils.findRequiredViewAsType(view1, R.id.sc_tel, "field 'scTel'", SettingConfig.class);
        telClickView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvLocalAddress = Utils.findRequiredViewAsType(root, R.id.tv_local_address, "field 'tvLocalAddress'", TextView.class);
        View view2 = Utils.findRequiredView(root, R.id.ll_author_address, "field 'llAuthorAddress' and method 'onViewClicked'");
        target.llAuthorAddress = Utils.findRequiredViewAsType(view2, R.id.ll_author_address, "field 'llAuthorAddress'", LinearLayout.class);
        addressClickView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The shadow and divider are plain Views, so no cast is needed.
        target.mTbShadow = Utils.findRequiredView(root, R.id.toolbar_shadow, "field 'mTbShadow'");
        target.mTbDivider = Utils.findRequiredView(root, R.id.toolbar_divider, "field 'mTbDivider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        CertInfoActivity target = this.target;
        // A second unbind throws instead of clearing again.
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
        target.mTbShadow = null;
        target.mTbDivider = null;

        // Listeners are removed so these views no longer call back into the activity.
        certClickView.setOnClickListener(null);
        certClickView = null;
        telClickView.setOnClickListener(null);
        telClickView = null;
        addressClickView.setOnClickListener(null);
        addressClickView = null;
    }
}
