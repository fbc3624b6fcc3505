/*
 * Ends the session: logs the user out, clears the stored profile and opens the login screen in a
 * new task that replaces the existing one.
 */
package com.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.app.activity.base.ActivityBase;
import com.app.main.login.activity.LoginNewActivity;
import com.app.beans.me.UserInfo;
import com.app.commponent.PerManager;
import com.app.utils.prefs.PreferenceUtils;

public class MissSessionActivity extends ActivityBase {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		UserInfo.logout(mApp);
		
		PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), "");
		Intent intent = new Intent(this, LoginNewActivity.class);
		// NEW_TASK with CLEAR_TASK drops the old back stack, so Back cannot return to signed-in
		// screens.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
	
}
