/*
 * Runs the account settings screen. onCreate reads the cached author profile and config list from
 * preferences to decide which rows, red points and labels show, and starts the account request.
 * Every row click goes through onViewClicked, which opens a web page with a "url" extra or another
 * screen. Cache clearing works on a pool thread and reports back through mainHandler with a
 * delayed dialog. Logout clears local account state and restarts into the login screen. EventBus
 * registration, held from onCreate to onDestroy, lets later profile updates refresh the
 * completeness row.
 */
package com.app.main.me.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.application.App;
import com.app.author.floatwindow.FloatWindowManager;
import com.app.author.writeplan.activity.WriteRemindSettingActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.beans.me.UserInfo;
import com.app.beans.writecompetition.WCRoomStatusBean;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.activity.base.BASEActivity;
import com.app.activity.base.BaseWebViewActivity;
import com.app.main.base.activity.RxActivity;
import com.app.main.common.networkbean.ConfigNewListBean;
import com.app.main.login.activity.LoginNewActivity;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.utils.ActionPopup;
import com.app.utils.DrawableUtils;
import com.app.utils.FileUtils;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.KeyboardUtils;
import com.app.utils.Logger;
import com.app.utils.StringUtils;
import com.app.utils.ThreadPoolHelper;
import com.app.utils.ViewUtils;
import com.app.utils.WebResourceCache;
import com.app.view.SettingConfig;
import com.app.view.base.CustomToolBar;
import com.app.view.LoadingDialog;
import com.app.view.ToastHelper;
import com.app.report.ReportUtils;
import com.ixlefen.authorapp.R;
import com.ixlefen.component.imageloader.ImageCache;

import app.api.MeApi;
import app.repository2.EditInfoRepository;

import com.app.utils.prefs.PreferenceUtils;
import http.HttpClient;
import request.RequestBuilder;
import com.app.network.ApiResult;
import app.author.competition.room.RoomStatusManager;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.json.JSONObject;

public class Setting2Activity extends RxActivity {

	@BindView(R.id.toolbar)
	CustomToolBar toolbar;
	@BindView(R.id.ll_setting_info)
	LinearLayout llSettingInfo;
	@BindView(R.id.tv_settings_completeness)
	TextView tvSettingsCompleteness;
	@BindView(R.id.ll_setting_info_completeness)
	LinearLayout llSettingInfoCompleteness;
	@BindView(R.id.ll_setting_update)
	LinearLayout ll_setting_update;
	@BindView(R.id.tv_version_number)
	TextView tv_version_number;
	/**
	 * Replaced in onCreate by the parsed profile, so from then on it may be null; every read
	 * except the event handler checks for that.
	 */
	AuthorInfo authorInfo = new AuthorInfo();
	@BindView(R.id.logout)
	LinearLayout logout;
	@BindView(R.id.iv_red_point_new_version)
	ImageView iv_red_point;
	EditInfoRepository accountRepository = new EditInfoRepository();
	@BindView(R.id.ll_unregister)
	LinearLayout mLlUnregister;
	@BindView(R.id.sc_unregister)
	SettingConfig mScUnregister;
	/**
	 * Used only by requestLogoutApi.
	 */
	private MeApi userService = new MeApi();
	@BindView(R.id.sc_custom_service)
	SettingConfig scCustomService;
	@BindView(R.id.sc_settings_gestures_password)
	SettingConfig sc_settings_gestures_password;
	@BindView(R.id.sc_settings_message_push)
	SettingConfig sc_settings_message_push;
	@BindView(R.id.sc_settings_privacy)
	SettingConfig sc_settings_privacy;
	@BindView(R.id.sc_setting_privacy_protocol)
	SettingConfig sc_setting_privacy_protocol;
	@BindView(R.id.sc_settings_dark_mode)
	SettingConfig sc_settings_dark_mode;
	@BindView(R.id.sc_settings_masked_ctr)
	SettingConfig scMaskedCtr;
	@BindView(R.id.v_masked_ctr)
	View mMaskedCtr;
	@BindView(R.id.tv_filings)
	TextView tvFilings;
	@BindView(R.id.v_manage_vip)
	View mManageVip;
	@BindView(R.id.toolbar_shadow)
	View mTbShadow;
	@BindView(R.id.toolbar_divider)
	View mTbDivider;
	private LoadingDialog loadingDialog;
	/**
	 * Bound to the main looper so clearCache's delayed dialog steps run on the UI thread;
	 * onDestroy empties its queue.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Looked up at the end of onCreate, so it is set before onResume can call updateDarkModeState.
	 */
	TextView darkModeText;
	/**
	 * Read once in onCreate; empty means no newer version is known, and both the red point and
	 * checkNewVersion branch on that.
	 */
	private String latestVersionCode;
	/**
	 * The row shows only on API 29 and above. The stored mode maps -1 to follow system, 1 to
	 * closed and 2 to opened; any other value shows the incorrect-mode text. The catch swallows
	 * runtime errors such as a ClassCastException when the stored value is not an Integer.
	 */
	private void updateDarkModeState() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				sc_settings_dark_mode.setVisibility(View.VISIBLE);
			} else {
				sc_settings_dark_mode.setVisibility(View.GONE);
			}
			// -1 is returned when nothing was ever stored, which gives the follow-system label.
			int persistentMode = (Integer) PreferenceUtils.getPreference("config",
					PerManager.Key.SYSTEM_MODE.toString(), -1);
			if (-1 == persistentMode) {
				darkModeText.setText(R.string.follow_system);
			} else if (1 == persistentMode) {
				darkModeText.setText(R.string.closed);
			} else if (2 == persistentMode) {
				darkModeText.setText(R.string.opened);
			} else {
				darkModeText.setText(R.string.incorrect_mode_setting);
			}
		} catch (RuntimeException ignored){}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settitng2);
		// Must come after setContentView, because binding looks the ids up in the inflated layout.
		ButterKnife.bind(this);
		// The guard matters because EventBus throws if the same subscriber registers twice.
		if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
			de.greenrobot.event.EventBus.getDefault().register(this);
		}
		// The default is an empty string, and the null checks below cover a parse that yields no
		// profile.
		this.authorInfo = JsonUtils.getInstance().fromJson(
				(String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
						PerManager.Key.ME_INFO.toString(), ""),
				AuthorInfo.class);
		toolbar.setTitle("设置");
		toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
		toolbar.setBackButtonOnClickListener(view -> onBackPressed());
		// Starts the network load, while the rows below are filled from cached data straight away.
		loadAccountInfo();
		latestVersionCode = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.NEW_VERSION_CODE
				.toString(), "");

		// INVISIBLE keeps the row's space. For example, completeness 80 shows the row with "80%",
		// while 100 or a null profile hides it.
		this.llSettingInfoCompleteness.setVisibility(this.authorInfo == null || this.authorInfo.getCompleteness() >= 100 ? View.INVISIBLE : View.VISIBLE);
		this.tvSettingsCompleteness.setText(this.authorInfo == null ? "" : this.authorInfo.getCompleteness() + "%");
		// With no newer code known, the installed version name is shown and the red point hidden;
		// otherwise the red point shows next to the new code.
		if (StringUtils.isEmpty(latestVersionCode)) {
			iv_red_point.setVisibility(View.GONE);
			String versionName = KeyboardUtils.getVersionName(mContext.getApplicationContext());
			tv_version_number.setText("已是最新版本" + versionName);
		} else {
			iv_red_point.setVisibility(View.VISIBLE);
			tv_version_number.setText("检测到新版本" + latestVersionCode);
		}

		String configListStr = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
				PerManager.Key.CONFIG_NEW_LIST_KEY.toString(), "");
		// When nothing is cached, both anonymous-control views keep their layout visibility.
		if (!StringUtils.isEmpty(configListStr)) {
			ConfigNewListBean bean = JsonUtils.getInstance().fromJson(configListStr, ConfigNewListBean.class);
			// Shown only when the config's open flag is set, and the report event fires each time
			// it is shown here.
			if (bean != null && bean.getAnonymousCtrlEnter() != null && bean.getAnonymousCtrlEnter().getOpen()) {
				ReportUtils.reportEvent("ZJ_386_A28");
				scMaskedCtr.setVisibility(View.VISIBLE);
				mMaskedCtr.setVisibility(View.VISIBLE);
			} else {
				scMaskedCtr.setVisibility(View.GONE);
				mMaskedCtr.setVisibility(View.GONE);
			}
		}
		// 隐私协议是否显示小红点
		boolean showRedPoint = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.IS_SHOW_PROTOCOL_RED_POINT.toString(), true);
		// The point shows by default until the protocol row is tapped, which stores false.
		sc_setting_privacy_protocol.setRedPointVisible(showRedPoint ? View.VISIBLE : View.GONE);

		// The unregister, gesture-password and manage-VIP views are set only when the profile
		// carries delete-account data; otherwise they keep their layout visibility.
		if (this.authorInfo != null && this.authorInfo.getDelAccount() != null) {
			//申请注销
			AuthorInfo.DelAccountBean delAccount = authorInfo.getDelAccount();
			mScUnregister.setTitle(delAccount.getLabel());
			// 用户是否开启注销申请
			mLlUnregister.setVisibility(delAccount.getOpen() == 1 ? View.VISIBLE : View.GONE);
			//手势密码
			this.sc_settings_gestures_password.setVisibility(this.authorInfo.isHasVipPsw() ? View.VISIBLE : View.GONE);
			// The manage-VIP view mirrors the gesture-password row's visibility.
			mManageVip.setVisibility(this.sc_settings_gestures_password.getVisibility() != View.VISIBLE ? View.GONE : View.VISIBLE);
		}
		// The dark-mode label is the row's own tv_content child view.
		darkModeText = sc_settings_dark_mode.findViewById(R.id.tv_content);
		ViewUtils.setupToolbarShadow(mTbShadow, mTbDivider);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Mirrors the registration in onCreate.
		if (de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
			de.greenrobot.event.EventBus.getDefault().unregister(this);
		}
		if (mainHandler != null) {
			// Passing null removes every pending runnable, so clearCache's delayed steps cannot
			// run after destruction.
			mainHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * One handler for all rows, chosen by view id. A RuntimeException in any branch is printed
	 * rather than crashing the screen.
	 */
	@OnClick({R.id.ll_setting_info, R.id.sc_community_convention, R.id.ll_setting_update, R.id.sc_settings_masked_ctr,
			R.id.sc_custom_service, R.id.sc_settings_dark_mode,
			R.id.sc_certificate_illumination, R.id.sc_sdk_list, R.id.sc_settings_message_push,
			R.id.sc_settings_gestures_password, R.id.sc_setting_privacy_protocol,
			R.id.sc_settings_privacy, R.id.tv_filings, R.id.sc_clear_cache, R.id.logout, R.id.sc_collection_info,
			R.id.sc_unregister})
	public void onViewClicked(View view) {
		try {
			switch (view.getId()) {
			case R.id.sc_clear_cache:
				showClearCacheDialog();
				break;
			case R.id.sc_community_convention: {
				Intent convention = new Intent(this, BaseWebViewActivity.class);
				convention.putExtra("url", "https://portal.example/page/20220818");
				startActivity(convention);
			}
			break;
			case R.id.sc_collection_info:  //敏感信息搜集规则
			{
				Intent convention = new Intent(this, BaseWebViewActivity.class);
				convention.putExtra("url", HttpTool.Url.MANIFESTS_URL.toString());
				startActivity(convention);
			}
			break;
			case R.id.sc_custom_service:  //在线客服
			{
				ReportUtils.reportClick("setting", "customerservice");
				ActionPopup actionPopup = new ActionPopup(this);
				actionPopup.setActionUrl("authorapp://my/onlineCustomerService");
				actionPopup.show();
			}
			break;
			case R.id.sc_settings_privacy:
			{
				ReportUtils.reportEvent("ZJ_324_A3");
				Intent PrivacyIntent = new Intent(this, PrivacySettingsActivity.class);
				startActivity(PrivacyIntent);
			}
			break;
			case R.id.sc_setting_privacy_protocol:
			{
				ReportUtils.reportEvent("ZJ_324_A4");
				// The stored false keeps the red point hidden on later visits; the view is also
				// hidden now, since onCreate will not run again for this instance.
				PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.IS_SHOW_PROTOCOL_RED_POINT.toString(), false);
				sc_setting_privacy_protocol.setRedPointVisible(View.GONE);
				Intent protocolIntent = new Intent(this, BaseWebViewActivity.class);
				protocolIntent.putExtra("url", "https://portal.example/page/20220822");
				startActivity(protocolIntent);
			}
			break;
			case R.id.sc_certificate_illumination:
			{
				Intent illuminationIntent = new Intent(this, BaseWebViewActivity.class);
				illuminationIntent.putExtra("url", "https://portal.example/page/202211222");
				startActivity(illuminationIntent);
			}
			break;
			case R.id.ll_setting_info:
			{
				ReportUtils.reportClick("setting", "info");
				Intent intent2AuthorInfo = new Intent();
				intent2AuthorInfo.setClass(this, InformationActivity.class);
				// Passes the raw cached JSON string, not the parsed authorInfo field.
				intent2AuthorInfo.putExtra("AUTHOR_INFO",
						(String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
								PerManager.Key.ME_INFO.toString(), ""));
				startActivity(intent2AuthorInfo);
			}
			break;
			case R.id.sc_unregister:
			{
				// Does nothing when the profile has no delete-account data; otherwise the web page
				// opens at its action URL.
				if (authorInfo != null && authorInfo.getDelAccount() != null) {
					//跳转注销流程
					AuthorInfo.DelAccountBean delAccount = authorInfo.getDelAccount();
					Intent intent = new Intent(this, BaseWebViewActivity.class);
					intent.putExtra("url", delAccount.getActUrl());
					startActivity(intent);
				}
			}
			break;
			case R.id.ll_setting_update:
				checkNewVersion();
				break;
			case R.id.sc_sdk_list:  //三方SDK列表
			{
				Intent illuminationIntent = new Intent(this, BaseWebViewActivity.class);
				illuminationIntent.putExtra("url", "https://portal.example/page/20210903");
				startActivity(illuminationIntent);
			}
			break;
			case R.id.sc_settings_message_push:
			{
				ReportUtils.reportClick("setting", "message");
				Intent messageIntent = new Intent(this, PushMessageActivity.class);
				startActivity(messageIntent);
			}
			break;
			case R.id.logout: {
				showLogoutDialog();
			}
			break;
			case R.id.sc_settings_gestures_password:
				ReportUtils.reportClick("setting", "Gesturecode");
				startActivity(new Intent(this, ManageVipActivity.class));
				break;
			case R.id.sc_settings_dark_mode:
				startActivity(new Intent(this, DarkModeActivity.class));
				break;
			case R.id.sc_settings_masked_ctr: {
				// Re-reads the config at click time and opens the page only when it has a
				// non-empty URL.
				String configListStr = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
						PerManager.Key.CONFIG_NEW_LIST_KEY.toString(), "");
				if (!StringUtils.isEmpty(configListStr)) {
					ConfigNewListBean bean = JsonUtils.getInstance().fromJson(configListStr, ConfigNewListBean.class);
					if (bean != null && bean.getAnonymousCtrlEnter() != null && !StringUtils.isEmpty(bean.getAnonymousCtrlEnter().getUrl())) {
						Intent intent = new Intent(this.mActivity, BaseWebViewActivity.class);
						intent.putExtra("url", bean.getAnonymousCtrlEnter().getUrl());
						startActivity(intent);
					}
				}
			}
			break;
			case R.id.tv_filings:
			{
				Intent filingIntent = new Intent(this, BaseWebViewActivity.class);
				filingIntent.putExtra("url", "https://beian.miit.gov.cn");
				startActivity(filingIntent);
			}
			break;
			default:
				break;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	private void clearInternalCache(Context context) {
		// Uses the app's internal cache directory.
		deleteCacheDir(context.getCacheDir());
	}

	private void clearExternalCache(Context context) {
		// The external cache is touched only while external storage is mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteCacheDir(context.getExternalCacheDir());
		}
	}

	/**
	 * Each directory's errors are caught here, so a failure in the internal cache, including a
	 * null directory, does not stop the external one.
	 */
	private static void deleteCacheDir(File file) {
		try {
			Logger.debug("清除缓存", "路径：" + file.getPath());
			FileUtils.deleteFiles(file.getPath());
		} catch (Throwable e1) {
			Logger.error("清除缓存", "清除异常", e1);
		}
	}

	/**
	 * Shows the loading dialog and clears the image loader on the calling thread, then deletes
	 * disk, image and web caches on the pool. One second after the work ends the dialog shows
	 * "清理成功", and one second later it is dismissed.
	 */
	private void clearCache() {
		showLoadingDialog();
		ImageLoader.clear();
		// 硬盘清除
		ThreadPoolHelper.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					clearInternalCache(Setting2Activity.this.mActivity);
					clearExternalCache(Setting2Activity.this.mActivity);
					// 图片缓存清除
					ImageCache.clear(App.getAppContext());
					WebResourceCache.clear();
				} catch (Throwable e1) {
					Logger.error("清除缓存", "清除异常", e1);
				} finally {
					// Placed in finally so the dialog is resolved even if clearing throws.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// If the activity is finishing, nothing is scheduled and this path
							// leaves the dialog alone.
							if (mainHandler != null && !isActivityFinishing()) {
								mainHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (loadingDialog != null) {
											loadingDialog.showResult(DrawableUtils.getTintedDrawable(Setting2Activity.this.mActivity,
													R.drawable.icon_hearing_success, R.color.white), "清理成功");
										}
										if (mainHandler != null) {
											mainHandler.postDelayed(new Runnable() {
												@Override
												public void run() {
													dismissLoadingDialog();
												}
											}, 1000);
										}
									}
								}, 1000);
							}
						}
					});
				}
			}
		});
	}

	private void loadAccountInfo() {
		// The call runs on the io scheduler with results on the main thread. Server errors reach
		// an empty override, so a failure changes nothing on screen.
		addDisposable(accountRepository.getAccountInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(res -> handleAccountInfo(res), new ErrorCallback() {
			@Override
			public void onServerError(ServerException e) {
			}
		}));
	}

	private void loadConfigInfo() {
		addDisposable(accountRepository.getConfigInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(res -> handleConfigInfo(res), new ErrorCallback() {
			@Override
			public void onServerError(ServerException e) {
			}
		}));
	}

	/**
	 * Only the positive button starts clearCache; the negative button just closes the dialog.
	 */
	private void showClearCacheDialog() {
		new MaterialDialog.Builder(this.mActivity)
				.title(mActivity.getString(R.string.clear_cache))
				.titleColor(mActivity.getResources().getColor(com.zhihu.matisse.R.color.gray_6))
				.content(mActivity.getString(R.string.clear_cache_tips))
				.contentColor(mActivity.getResources().getColor(com.zhihu.matisse.R.color.gray_5))
				.positiveText(R.string.clear)
				.positiveColor(mActivity.getResources().getColor(R.color.brand_1_1))
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						clearCache();
					}
				})
				.negativeText(R.string.cancel)
				.negativeColor(mActivity.getResources().getColor(com.zhihu.matisse.R.color.gray_6))
				.show();
	}

	/**
	 * If no newer code is stored, it shows a toast and sends no request. Otherwise it requests the
	 * check URL with no parameters and, when the reply has both Desc and Path, offers an update
	 * dialog that opens Path.
	 */
	private void checkNewVersion() {
		if (StringUtils.isEmpty(latestVersionCode)) {
			ToastHelper.showToast("当前已是最新版本");
			return;
		}
		new RequestBuilder(this)
				.r(HttpTool.Url.CHECK_NEW_VERSION.toString(), new HashMap<>(),
						new HttpClient.NovelCallback<JSONObject>() {
							@Override
							public void onSuccess(JSONObject object) {
								String desc = null, path = null;
								// A reply missing either key ends silently, with no toast.
								if (null == object || !object.has("Desc") || !object.has("Path")) {
									return;
								}
								try {
									desc = object.getString("Desc");
									path = object.getString("Path");
								} catch (Exception e) {
									// A failed read shows toast code 4 and leaves desc or path
									// null, so no dialog follows.
									ToastHelper.showToast("检查更新失败：4");
									StringWriter errors = new StringWriter();
									e.printStackTrace(new PrintWriter(errors));
								}
								try {
									if (desc != null && path != null) {
										if (!isActivityFinishing()) {
											// path is assigned more than once, so a final copy is
											// needed for the anonymous callback to capture it.
											final String updatePath = path;
											new MaterialDialog.Builder(Setting2Activity.this)
													.title("更新版本")
													.content(desc)
													.negativeText(R.string.cancel)
													.positiveText("更新")
													.onPositive(new MaterialDialog.SingleButtonCallback() {
														@Override
														public void onClick(@NonNull MaterialDialog dialog,
																		@NonNull DialogAction which) {
															BASEActivity.openUrl(updatePath);
														}
													})
													.show();
										}
									}
								} catch (RuntimeException ignored) {
								}

							}

							@Override
							public void onFail(Exception e) {
								// Request failure uses toast code 5, kept apart from the parse
								// failure's code 4.
								ToastHelper.showToast("检查更新失败：5");
							}
						});
	}

	private static void handleAccountInfo(ApiResult res) throws Exception {
	}

	private void requestLogoutApi() {
		// Started from the logout confirmation; errors are ignored by the empty server-error
		// override.
		addDisposable(userService.fetchMeStatus().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(res -> handleLogoutResponse(res), new ErrorCallback() {
			@Override
			public void onServerError(ServerException e) {
			}
		}));
	}

	private static void handleLogoutResponse(HttpResponse response) throws Exception {
	}

	private static void handleConfigInfo(ApiResult res) throws Exception {
	}

	/**
	 * Creates one dialog lazily and reuses it across clears; showing is skipped while the activity
	 * is finishing.
	 */
	private void showLoadingDialog() {
		try {
			if (this.loadingDialog == null) {
				this.loadingDialog = new LoadingDialog(this);
			}
			if (!isActivityFinishing()) {
				loadingDialog.show();
			}
		} catch (Throwable e1) {
			e1.printStackTrace();
		}
	}

	private void dismissLoadingDialog() {
		try {
			if (this.loadingDialog != null) {
				this.loadingDialog.dismiss();
			}
		} catch (Throwable e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Clears write reminders only when WRITE_CALENDAR is granted; if the permission check itself
	 * throws, it returns without clearing.
	 */
	public void refreshCalendarPermission() {
		int perCalendar;
		try {
			perCalendar = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return;
		}
		if (perCalendar == PackageManager.PERMISSION_GRANTED) {
			WriteRemindSettingActivity.clearWriteRemind();
		}
	}

	private void showLogoutDialog() {
		try {
			if (!isActivityFinishing()) {
				ReportUtils.reportClick("setting", "logout");
				new MaterialDialog.Builder(this).content("是否退出当前账号？")
						.negativeText(R.string.cancel)
						.positiveText("退出")
						.onPositive(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(@NonNull MaterialDialog dialog,
											@NonNull DialogAction which) {
								// The order runs: account removal, the logout request, local
								// logout, clearing the stored profile and session, stopping room
								// polling, closing the float window, clearing reminders, and
								// resetting room status. Any RuntimeException is swallowed and
								// skips the remaining steps, navigation included.
								try {
									UserInfo.removeAccount();
									requestLogoutApi();
									UserInfo.logout(mContext);
									PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), "");
									App.getInstance().clearSession();
									RoomStatusManager.stopPolling();
									FloatWindowManager.getInstance().dismiss();
									refreshCalendarPermission();
									RoomStatusManager.roomStatus = new WCRoomStatusBean();
									// Reuses this screen's intent but retargets it at the login
									// screen. CLEAR_TASK with NEW_TASK empties the back stack, so
									// Back cannot return to settings.
									Intent intent = getIntent();
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
											| Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.setClass(Setting2Activity.this,
											LoginNewActivity.class);
									startActivity(intent);
								} catch (RuntimeException e) {
								}
							}
						})
						.show();
			}
		} catch (RuntimeException e) {
			Logger.error("Setting2Activity", "logoutBt异常：", e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reported on every resume, not only on first creation.
		ReportUtils.reportEvent("ZJ_P_shezhi");
		// Config is reloaded on each resume.
		loadConfigInfo();
		// The label refreshes only while that shared flag is set, and it is not reset here.
		if (KeyboardUtils.darkModeChanged) {
			updateDarkModeState();
		}
	}


	/**
	 * Under the greenrobot method-name rule this runs on the main thread. Only id 196645 is
	 * handled, and its payload must be a non-null AuthorInfo, since it is cast and read without a
	 * check.
	 */
	public  void  onEventMainThread(EventBusType<Object> event){
		if(event.getId() == 196645){
			authorInfo = (AuthorInfo) event.getData();
			this.llSettingInfoCompleteness.setVisibility(authorInfo.getCompleteness() >= 100 ? View.INVISIBLE : View.VISIBLE);
			this.tvSettingsCompleteness.setText(authorInfo.getCompleteness() + "%");
		}
	}
}
