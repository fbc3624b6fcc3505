/*
 * Settings screen with rows for push messages, the app version or update, logout and the gesture
 * password. On create it sends a push-config request whose reply is not read here. It then chooses
 * how the update row behaves from the stored NEW_VERSION_CODE value. A non-empty value shows a red
 * dot and the new version, and a tap fetches update details and offers to open their "Path" in a
 * browser. An empty value shows the installed version name, and a tap only shows a toast. Logout
 * and gesture clicks go to the activity's own onClick, and onResume reports and logs a page-view
 * event each time the screen shows.
 */
package com.app.activity.me.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.app.activity.base.ActivityBase;
import com.app.activity.login.LoginActivity;
import com.app.activity.me.gestures.GesturesPasswordActivity;
import com.app.net.ApiRequest;
import com.app.net.callback.ApiCallback;
import com.app.beans.UserInfo;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.report.EventReporter;
import com.app.utils.BrightnessUtils;
import com.app.utils.Logger;
import com.app.utils.PreferenceUtil;
import com.app.utils.StringUtils;
import com.app.view.Toolbar;
import com.app.view.ToastHelper;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.ixlefen.authorapp.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.json.JSONObject;

public class SettingActivity extends ActivityBase implements View.OnClickListener{
	private TextView versionText;
	private ImageView redPointImage;
	private LinearLayout messageLayout;
	private LinearLayout updateLayout;
	private LinearLayout logoutLayout;
	private LinearLayout gesturesLayout;
	private Toolbar toolbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settitng);

		ApiRequest request = new ApiRequest(SettingActivity.this);
		HashMap<String, String> param = new HashMap<String, String>();
		// Sent with an empty parameter map and no callback, so nothing on this screen waits for or
		// uses the reply.
		request.send(HttpTool.Url.PUSHCONFIG.toString(), param);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("设置");  
        toolbar.bindActivity(this);
		versionText = (TextView) findViewById(R.id.tv_version_number);
		redPointImage = (ImageView) findViewById(R.id.iv_red_point);
		messageLayout = (LinearLayout) findViewById(R.id.ll_setting_message);

		messageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,
						PushMessageActivity.class);
				startActivity(intent);
			}
		});
		logoutLayout = (LinearLayout) findViewById(R.id.logout);
		logoutLayout.setOnClickListener(this);
		updateLayout = (LinearLayout) findViewById(R.id.ll_setting_update);
		// The default "" means a missing key falls into the up-to-date branch below.
		String newVersion = (String) PreferenceUtil.get(
				SettingActivity.this,
				PerManager.Key.NEW_VERSION_CODE.toString(), "");
		if (!StringUtils.isEmpty(newVersion)) {
			redPointImage.setVisibility(View.VISIBLE);
			versionText.setText("检测到新版本" + newVersion);
			updateLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ApiRequest request = new ApiRequest(SettingActivity.this);
					request.getJson(
							HttpTool.Url.CHECKNEWVERSION.toString(),
							new HashMap<String, String>(),
							new ApiCallback.ResponseCallback<JSONObject>() {

								@Override
								public void onSuccess(final JSONObject jsonObject) {
									// Both "Desc" and "Path" must be present; if either is
									// missing, nothing is shown at all.
									if (jsonObject != null
											&& jsonObject.has("Desc")
											&& jsonObject.has("Path")) {
										// Both start as null so that a failed read skips the
										// dialog. For example, if "Desc" is read but "Path"
										// throws, url stays null and only the error toast appears.
										String descript = null;
										String url = null;
										try {
											descript = jsonObject
													.getString("Desc");
											url = jsonObject.getString("Path");
										} catch (Exception e) {
											ToastHelper.showToast("检查更新失败："+4);
											StringWriter sw = new StringWriter();
											     e.printStackTrace(new PrintWriter(sw));  
										}
										if (descript != null && url != null) {
											// A final copy, because the dialog's anonymous
											// listener can only capture final locals.
											final String tempStr = url;
											new AlertDialogWrapper.Builder(
													SettingActivity.this)
													.setTitle("更新版本")
													.setMessage(descript)
													.setNegativeButton(
															R.string.cancel,
															null)
													.setPositiveButton(
															"更新",
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface arg0,
																		int arg1) {
																	// startActivity throws when no app can handle the
																	// VIEW intent; that case is caught here instead of
																	// closing the screen.
																	try {
																		Intent intent = new Intent();
																		intent.setAction("android.intent.action.VIEW");
																		Uri content_url = Uri.parse(tempStr);
																		intent.setData(content_url);
																		startActivity(intent);
																	} catch (Exception e) {
																		e.printStackTrace();
																		ToastUtil
																		.show("打开系统浏览器失败");
																	}
																}
															}).show();
										}											
									}
								}

								@Override
								public void onFailure(Exception ex) {
									ToastHelper.showToast("检查更新失败："+5);
								}
							});
				}
			});
		} else {
			redPointImage.setVisibility(View.GONE);
			// The up-to-date branch shows the installed version name instead of a stored one.
			String newVersion1 = BrightnessUtils.getVersionName(context
					.getApplicationContext());
			versionText.setText("已是最新版本" + newVersion1);
			updateLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastHelper.showToast("当前已是最新版本");
				}
			});

		}
		gesturesLayout = (LinearLayout) findViewById(R.id.ll_gestures_password);
		gesturesLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Only the logout and gesture rows register this activity as their listener; any other id
		// does nothing.
		switch (v.getId()) {
		case R.id.logout:
			new AlertDialogWrapper.Builder(SettingActivity.this)
					.setMessage("是否退出当前账号？")
					.setNegativeButton(R.string.cancel, null)
					.setPositiveButton("退出", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Logout clears the user session and blanks the cached ME_INFO value
							// before going to the login screen.
							UserInfo.logout(context);
							PreferenceUtil.put(
									SettingActivity.this,
									PerManager.Key.ME_INFO.toString(), "");
							// This activity's own intent is re-aimed at LoginActivity. NEW_TASK
							// together with CLEAR_TASK empties the back stack, so Back cannot
							// return to screens that were open while logged in.
							Intent i = getIntent();
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							i.setClass(SettingActivity.this,
									LoginActivity.class);
							
							// The push account removed is the author id and the device id joined
							// by "_", for example "123_abc".
							MiPushClient.unsetUserAccount(SettingActivity.this, UserInfo.getAuthorid(context)+"_"+BrightnessUtils.getDeviceId((Context) SettingActivity.this), null);
							startActivity(i);
							finish();
						}
					}).show();
			break;

		case R.id.ll_gestures_password:
			startActivity(new Intent(this,GesturesPasswordActivity.class));
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so each return to this screen counts as another page view.
		EventReporter.report("ZJ_P_shezhi");
		Logger.log("SettingActivity", "ZJ_P_shezhi");
		ApiRequest apiRequest = new ApiRequest(SettingActivity.this);
		apiRequest.attach(SettingActivity.this);
	}
}
