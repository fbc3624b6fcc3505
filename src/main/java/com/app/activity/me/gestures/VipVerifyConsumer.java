/*
 * Acts on a successful VIP password check from the verify screen and picks the next step from the
 * callback's mode. Mode 2 turns the lock off and closes the screen; mode 3 opens the setting
 * screen with Switch=true and closes. Any other mode does nothing.
 */
package com.app.activity.me.gestures;

import com.app.application.App;
import android.content.Intent;

import com.app.commponent.PerManager;
import com.app.network.ApiResult;

import io.reactivex.functions.Consumer;

 class VipVerifyConsumer implements Consumer<ApiResult> {
    final PasswordInputCallback callback;
    VipVerifyConsumer(PasswordInputCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(ApiResult apiResult) throws Exception {
        // The ApiResult is not read; reaching accept counts as success.
        if(callback.mode == 2){
            //2.关闭手势密码
            App.getInstance().perManager.putBoolean(PerManager.Key.SWITCH_GESTURES, false);
            callback.activity.finish();
        }else if(callback.mode == 3){
            //3.输入管理密码
            Intent intent = new Intent(callback.activity, SettingGesturesActivity.class);
            // Switch=true makes the setting screen store SWITCH_GESTURES as true once the new
            // pattern is confirmed.
            intent.putExtra("Switch", true);
            callback.activity.startActivity(intent);
            callback.activity.finish();//管理密码成功跳转到手势密码设置界面
        }
    }
}
