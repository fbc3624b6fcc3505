/*
 * Connects LoginNewActivity to its layout in the style of a ButterKnife-generated binder. The
 * constructor looks up each required view in the source view, assigns it to the activity's field,
 * and attaches a DebouncingOnClickListener to the six clickable views that calls the matching
 * activity method. unbind reverses this exactly once: it nulls every field it set, detaches each
 * listener, and throws if called again.
 */
package com.app.activity.login;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.PrivacyProtocolView;
import com.ixlefen.authorapp.R;

public class LoginNewActivity_ViewBinding implements Unbinder {

    /**
     * The bound activity; it is set to null in unbind, and a null value is how a second unbind is
     * detected.
     */
    private LoginNewActivity target;
    /**
     * Each clickable view is kept here so unbind can detach its listener after the activity's own
     * field is nulled.
     */
    private View wechatView;
    private View qqView;
    private View phoneView;
    private View accountView;
    private View moreLoginView;
    /**
     * tv_hello has no field on the activity, so this reference is the only handle unbind has on
     * it.
     */
    private View helloView;

    /**
     * The description strings are used by the ButterKnife lookups in their error text when a
     * required view is missing or has the wrong type.
     */
    @UiThread
    public LoginNewActivity_ViewBinding(final LoginNewActivity target, View source) {
        this.target = target;
        target.flMongolia = Utils.findRequiredViewAsType(source, R.id.fl_mongolia, "field 'flMongolia'", FrameLayout.class);

        // findRequiredView followed by castView is used instead of a single typed lookup, because
        // the untyped view is also needed to hold the click listener.
        View view = Utils.findRequiredView(source, R.id.ll_login_wechat, "field 'llLoginWechat' and method 'loginWechat'");
        target.llLoginWechat = Utils.castView(view, R.id.ll_login_wechat, "field 'llLoginWechat'", LinearLayout.class);
        this.wechatView = view;
        // The debouncing listener ignores rapid repeat clicks, so one tap calls loginWechat once;
        // it captures target, which keeps the activity reachable until the listener is removed.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginWechat();
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_login_qq, "field 'llLoginQq' and method 'loginQQ'");
        target.llLoginQq = Utils.castView(view, R.id.ll_login_qq, "field 'llLoginQq'", LinearLayout.class);
        this.qqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginQQ();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_login_phone, "field 'tvLoginPhone' and method 'loginPhone'");
        target.tvLoginPhone = Utils.castView(view, R.id.tv_login_phone, "field 'tvLoginPhone'", TextView.class);
        this.phoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginPhone();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_login_account, "field 'tvLoginAccount' and method 'loginAccount'");
        target.tvLoginAccount = Utils.castView(view, R.id.tv_login_account, "field 'tvLoginAccount'", TextView.class);
        this.accountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginAccount();
            }
        });

        // Views bound only as fields get no listener, so no reference to them is kept in this
        // binder.
        target.llLogin = Utils.findRequiredViewAsType(source, R.id.ll_login, "field 'llLogin'", LinearLayout.class);
        target.rlLoginMore = Utils.findRequiredViewAsType(source, R.id.rl_login_more, "field 'rlLoginMore'", RelativeLayout.class);
        target.mSclvLogin = Utils.findRequiredViewAsType(source, R.id.sclv_login, "field 'mSclvLogin'", ScrollView.class);
        target.viewPrivacyProtocol = Utils.findRequiredViewAsType(source, R.id.view_privacy_protocol, "field 'viewPrivacyProtocol'", PrivacyProtocolView.class);
        target.mLlMoreWays = Utils.findRequiredViewAsType(source, R.id.ll_more_ways, "field 'mLlMoreWays'", LinearLayout.class);
        target.mIvSina = Utils.findRequiredViewAsType(source, R.id.tv_sina_login, "field 'mIvSina'", ImageView.class);
        target.mIvAliPay = Utils.findRequiredViewAsType(source, R.id.tv_alipay_login, "field 'mIvAliPay'", ImageView.class);
        target.mIvBaidu = Utils.findRequiredViewAsType(source, R.id.tv_baidu_login, "field 'mIvBaidu'", ImageView.class);
        // The activity field is named mIvCloce and is bound to iv_close; it is cleared under the
        // same name in unbind.
        target.mIvCloce = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mIvCloce'", ImageView.class);

        target.mTvloginMore = Utils.findRequiredViewAsType(source, R.id.tv_login_more, "field 'mTvloginMore'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_more_login, "field 'mLlMoreLogin' and method 'loginMore'");
        target.mLlMoreLogin = Utils.castView(view, R.id.ll_more_login, "field 'mLlMoreLogin'", LinearLayout.class);
        this.moreLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginMore();
            }
        });

        // Bound only for its click: nothing is assigned to the activity, and a tap calls
        // selectEnvironment.
        View debug = Utils.findRequiredView(source, R.id.tv_hello,
                "method 'selectEnvironment'");
        this.helloView = debug;
        debug.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectEnvironment();
            }
        });
    }

    /**
     * Subclasses overriding this must call through, as the annotation demands, so these references
     * are released.
     */
    @CallSuper
    @Override
    public void unbind() {
        LoginNewActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // target is cleared first, so any later call reaches the exception above.
            this.target = null;
            target.flMongolia = null;
            target.llLoginWechat = null;
            target.llLoginQq = null;
            target.tvLoginPhone = null;
            target.tvLoginAccount = null;
            target.llLogin = null;
            target.rlLoginMore = null;
            target.mSclvLogin = null;
            target.viewPrivacyProtocol = null;
            target.mLlMoreWays = null;
            target.mIvSina = null;
            target.mIvAliPay = null;
            target.mIvBaidu = null;
            target.mIvCloce = null;
            target.mTvloginMore = null;
            target.mLlMoreLogin = null;

            // Removing each listener drops its captured reference to the activity; after this the
            // binder holds no views.
            this.wechatView.setOnClickListener(null);
            this.wechatView = null;

            this.qqView.setOnClickListener(null);
            this.qqView = null;

            this.phoneView.setOnClickListener(null);
            this.phoneView = null;

            this.accountView.setOnClickListener(null);
            this.accountView = null;

            this.moreLoginView.setOnClickListener(null);
            this.moreLoginView = null;

            this.helloView.setOnClickListener(null);
            this.helloView = null;
        }
    }
}
