package com.app.main.me.activity;

import android.content.Intent;

import com.app.beans.event.EventBusType;
import com.app.commponent.PerManager;

import dj.g_2;

import kh.c_2;

import model.ApiResponse;

/**
 * Runs when the VIP password check succeeds; the type decides between finishing verification and
 * opening gesture setup.
 */
class VipActionConsumer implements g_2<ApiResponse> {
    final PasswordInputCallback callback;

    VipActionConsumer(PasswordInputCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(ApiResponse apiResponse) throws Exception {
        switch (callback.type) {
            case VerifyGesturesActivity.VERIFY_GESTURE:
                callback.activity.app.perManager.save(PerManager.Key.SWITCH_GESTURES, false);
                c_2.c().j(new EventBusType<String>(28757, callback.activity.verifyType));
                callback.activity.finish();
                break;
            // For modify, SettingGesturesActivity is opened with Switch set to true and this
            // screen closes; any other type does nothing.
            case VerifyGesturesActivity.MODIFY_GESTURE:
                Intent intent = new Intent(callback.activity, SettingGesturesActivity.class);
                intent.putExtra("Switch", true);
                callback.activity.startActivity(intent);
                callback.activity.finish();
                break;
        }
    }
}
