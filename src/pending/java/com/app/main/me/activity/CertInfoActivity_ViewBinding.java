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

import n.b_2;
import n.c_2;

/**
 * Fills the target's view fields from root and sends three views' clicks to onViewClicked. unbind
 * reverses both.
 */
public class CertInfoActivity_ViewBinding implements Unbinder {
    private CertInfoActivity target;

    private View certClickView;
    private View telClickView;
    private View addressClickView;

    @UiThread
    public CertInfoActivity_ViewBinding(CertInfoActivity target, View root) {
        this.target = target;

        target.toolbar = c_2.d(root, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
        target.scCert = c_2.d(root, R.id.sc_cert, "field 'scCert'", SettingConfig.class);
        View view = c_2.c(root, R.id.ll_cert, "field 'llCert' and method 'onViewClicked'");
        target.llCert = c_2.a(view, R.id.ll_cert, "field 'llCert'", LinearLayout.class);
        // Kept so unbind can detach the listener.
        certClickView = view;
        // All three listeners call the same onViewClicked, which tells them apart by view id.
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View v) {
                target.onViewClicked(v);
            }
        });
        target.scName = c_2.d(root, R.id.sc_name, "field 'scName'", SettingConfig.class);
        target.scSex = c_2.d(root, R.id.sc_sex, "field 'scSex'", SettingConfig.class);
        target.scCertificateType = c_2.d(root, R.id.sc_certificate_type, "field 'scCertificateType'", SettingConfig.class);
        target.scCertificateNum = c_2.d(root, R.id.sc_certificate_num, "field 'scCertificateNum'", SettingConfig.class);
        target.llCertInfo = c_2.d(root, R.id.ll_cert_info, "field 'llCertInfo'", LinearLayout.class);
        View view1 = c_2.c(root, R.id.sc_tel, "field 'scTel' and method 'onViewClicked'");
        target.scTel = c_2.a(view1, R.id.sc_tel, "field 'scTel'", SettingConfig.class);
        telClickView = view1;
        view1.setOnClickListener(new b_2() {
            @Override
            public void b(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvLocalAddress = c_2.d(root, R.id.tv_local_address, "field 'tvLocalAddress'", TextView.class);
        View view2 = c_2.c(root, R.id.ll_author_address, "field 'llAuthorAddress' and method 'onViewClicked'");
        target.llAuthorAddress = c_2.a(view2, R.id.ll_author_address, "field 'llAuthorAddress'", LinearLayout.class);
        addressClickView = view2;
        view2.setOnClickListener(new b_2() {
            @Override
            public void b(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTbShadow = c_2.c(root, R.id.toolbar_shadow, "field 'mTbShadow'");
        target.mTbDivider = c_2.c(root, R.id.toolbar_divider, "field 'mTbDivider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        CertInfoActivity target = this.target;
        // A second unbind throws instead of clearing twice.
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

        // Removing the listeners stops the views from keeping a path back to the activity.
        certClickView.setOnClickListener(null);
        certClickView = null;
        telClickView.setOnClickListener(null);
        telClickView = null;
        addressClickView.setOnClickListener(null);
        addressClickView = null;
    }
}
