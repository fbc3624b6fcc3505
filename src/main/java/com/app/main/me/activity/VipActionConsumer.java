/*
 * Handles a successful VIP password check without inspecting the response body. The action depends
 * on the type held by the PasswordInputCallback that created it.
 */
package com.app.main.me.activity;

import android.content.Intent;

import com.app.beans.event.EventBusType;
import com.app.application.App;
import com.app.commponent.PerManager;

import io.reactivex.functions.Consumer;
import de.greenrobot.event.EventBus;
import com.app.network.ApiResult;

class VipActionConsumer implements Consumer<ApiResult> {
    final PasswordInputCallback callback;

    VipActionConsumer(PasswordInputCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(ApiResult apiResponse) throws Exception {
        switch (callback.type) {
            // Verify mode turns the gestures switch off, posts the same success event a correct
            // pattern posts, and closes the lock screen.
            case VerifyGesturesActivity.VERIFY_GESTURE:
                App.getInstance().perManager.putBoolean(PerManager.Key.SWITCH_GESTURES, false);
                EventBus.getDefault().post(new EventBusType<String>(28757, callback.activity.verifyType));
                callback.activity.finish();
                break;
            // Modify mode opens SettingGesturesActivity with "Switch" set to true and closes this
            // screen. Any other type does nothing.
            case VerifyGesturesActivity.MODIFY_GESTURE:
                Intent intent = new Intent(callback.activity, SettingGesturesActivity.class);
                intent.putExtra("Switch", true);
                callback.activity.startActivity(intent);
                callback.activity.finish();
                break;
        }
    }
}
