/*
 * Handles a lost session by logging out, clearing the cached author info, and opening the login
 * screen in a fresh task.
 */
package com.app.main.write.activity;

import android.content.Intent;
import android.os.Bundle;

import com.app.beans.me.UserInfo;
import com.app.commponent.PerManager;
import com.app.activity.base.ActivityBase;
import com.app.main.login.activity.LoginNewActivity;

import com.app.utils.prefs.PreferenceUtils;

public class MissSessionActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //登出清空数据
        UserInfo.logout(mApp);
        //清空用户信息
        PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), "");
        // NEW_TASK with CLEAR_TASK clears the task the login page opens in, so Back cannot return
        // to earlier screens.
        Intent intent = new Intent(this, LoginNewActivity.class);
        //清空任务栈后打开登录页
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
