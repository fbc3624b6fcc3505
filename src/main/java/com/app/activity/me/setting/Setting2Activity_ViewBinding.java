/*
 * Connects Setting2Activity's fields and click handling to its layout for ButterKnife. The
 * constructor looks up each required view by id and casts it to its field type. For each clickable
 * row it keeps the view and installs a debouncing listener that forwards to onViewClicked. unbind
 * reverses this: it clears the activity's fields, detaches each listener and drops the kept views,
 * and it may succeed only once per binding.
 */
package com.app.activity.me.setting;

import android.view.View;
import android.widget.ImageView;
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

/**
 * Holds the activity until unbind, so that a second unbind call can be detected.
 */
public class Setting2Activity_ViewBinding implements Unbinder {

    /**
     * Set in the constructor and cleared at the start of unbind; null means the bindings are
     * already gone.
     */
    private Setting2Activity target;

    /**
     * Clickable views kept only so unbind can remove their listeners; the custom service,
     * collection info and sdk list views have no matching field in the activity.
     */
    private View viewMessagePush;
    private View viewGesturesPassword;
    private View viewWritingHelper;
    private View viewUnregister;
    private View viewSettingUpdate;
    private View viewLogout;
    private View viewSettingInfo;
    private View viewPrivacy;
    private View viewCustomService;
    private View viewPrivacyProtocol;
    private View viewCollectionInfo;
    private View viewSdkList;

    /**
     * ButterKnife.bind(this) in the activity's onCreate builds this object with the window's decor
     * view as source. Each required lookup fails with an error quoting the given field or method
     * text if its id is missing from the layout.
     */
    @UiThread
    public Setting2Activity_ViewBinding(Setting2Activity target, View source) {
        this.target = target;

        // Views that have no click handling are only looked up and cast into their fields.
        target. toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
        View view;
        // A view that is both a field and a click target is found once, cast into the field, kept
        // for unbind, and then given its listener.
        view = Utils.findRequiredView(source, R.id.sc_settings_message_push, "field 'sc_settings_message_push' and method 'onViewClicked'");
        target.sc_settings_message_push = Utils.castView(view, R.id.sc_settings_message_push, "field 'sc_settings_message_push'", SettingConfig.class);
        viewMessagePush = view;
        // DebouncingOnClickListener drops further clicks until the main thread re-enables it, so a
        // quick double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sc_settings_gestures_password, "field 'sc_settings_gestures_password' and method 'onViewClicked'");
        target.sc_settings_gestures_password = Utils.castView(view, R.id.sc_settings_gestures_password, "field 'sc_settings_gestures_password'", SettingConfig.class);
        viewGesturesPassword = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sc_settings_writing_helper, "field 'sc_settings_writing_helper' and method 'onViewClicked'");
        target.sc_settings_writing_helper = Utils.castView(view, R.id.sc_settings_writing_helper, "field 'sc_settings_writing_helper'", SettingConfig.class);
        viewWritingHelper = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sc_unregister, "field 'mScUnregister' and method 'onViewClicked'");
        target.mScUnregister = Utils.castView(view, R.id.sc_unregister, "field 'mScUnregister'", SettingConfig.class);
        viewUnregister = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // ll_unregister is only the container whose visibility onCreate sets; clicks go to the
        // inner sc_unregister row bound above.
        target.mLlUnregister = Utils.findRequiredViewAsType(source, R.id.ll_unregister, "field 'mLlUnregister'", LinearLayout.class);
        target.tv_version_number = Utils.findRequiredViewAsType(source, R.id.tv_version_number, "field 'tv_version_number'", TextView.class);
        target.iv_red_point = Utils.findRequiredViewAsType(source, R.id.iv_red_point_new_version, "field 'iv_red_point'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_setting_update, "field 'll_setting_update' and method 'onViewClicked'");
        target.ll_setting_update = Utils.castView(view, R.id.ll_setting_update, "field 'll_setting_update'", LinearLayout.class);
        viewSettingUpdate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.logout, "field 'logout' and method 'onViewClicked'");
        target.logout = Utils.castView(view, R.id.logout, "field 'logout'", LinearLayout.class);
        viewLogout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvSettingsCompleteness = Utils.findRequiredViewAsType(source, R.id.tv_settings_completeness, "field 'tvSettingsCompleteness'", TextView.class);
        target.llSettingInfoCompleteness = Utils.findRequiredViewAsType(source, R.id.ll_setting_info_completeness, "field 'llSettingInfoCompleteness'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_setting_info, "field 'llSettingInfo' and method 'onViewClicked'");
        target.llSettingInfo = Utils.castView(view, R.id.ll_setting_info, "field 'llSettingInfo'", LinearLayout.class);
        viewSettingInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sc_settings_privacy, "field 'sc_settings_privacy' and method 'onViewClicked'");
        target.sc_settings_privacy = Utils.castView(view, R.id.sc_settings_privacy, "field 'sc_settings_privacy'", SettingConfig.class);
        viewPrivacy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sc_setting_privacy_protocol, "field 'sc_setting_privacy_protocol' and method 'onViewClicked'");
        target.sc_setting_privacy_protocol = Utils.castView(view, R.id.sc_setting_privacy_protocol, "field 'sc_setting_privacy_protocol'", SettingConfig.class);
        viewPrivacyProtocol = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These rows are click targets only: no activity field receives them, so the description
        // text names just the method.
        view = Utils.findRequiredView(source, R.id.sc_custom_service, "method 'onViewClicked'");
        viewCustomService = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sc_collection_info, "method 'onViewClicked'");
        viewCollectionInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sc_sdk_list, "method 'onViewClicked'");
        viewSdkList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Must be called only once; a second call finds target null and throws IllegalStateException.
     */
    @Override
    @CallSuper
    public void unbind() {
        Setting2Activity target = this.target;

        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target first marks this binding as spent for the check above, even before
            // the rest of the cleanup runs.
            this.target = null;

            // Nulling the fields drops the activity's references to its views, so any later use of
            // them fails with a NullPointerException instead of touching a stale view.
            target.toolbar = null;
            target.sc_settings_message_push = null;
            target.sc_settings_gestures_password = null;
            target.sc_settings_writing_helper = null;
            target.mScUnregister = null;
            target.mLlUnregister = null;
            target.tv_version_number = null;
            target.iv_red_point = null;
            target.ll_setting_update = null;
            target.logout = null;
            target.tvSettingsCompleteness = null;
            target.llSettingInfoCompleteness = null;
            target.llSettingInfo = null;
            target.sc_settings_privacy = null;
            target.sc_setting_privacy_protocol = null;

            // Each kept view first loses its listener, whose inner class holds the activity, and
            // only then is its reference dropped.
            viewMessagePush.setOnClickListener(null);
            viewMessagePush = null;
            viewGesturesPassword.setOnClickListener(null);
            viewGesturesPassword = null;
            viewWritingHelper.setOnClickListener(null);
            viewWritingHelper = null;
            viewUnregister.setOnClickListener(null);
            viewUnregister = null;
            viewSettingUpdate.setOnClickListener(null);
            viewSettingUpdate = null;
            viewLogout.setOnClickListener(null);
            viewLogout = null;
            viewSettingInfo.setOnClickListener(null);
            viewSettingInfo = null;
            viewPrivacy.setOnClickListener(null);
            viewPrivacy = null;
            viewPrivacyProtocol.setOnClickListener(null);
            viewPrivacyProtocol = null;
            viewCustomService.setOnClickListener(null);
            viewCustomService = null;
            viewCollectionInfo.setOnClickListener(null);
            viewCollectionInfo = null;
            viewSdkList.setOnClickListener(null);
            viewSdkList = null;
        }
    }
}
