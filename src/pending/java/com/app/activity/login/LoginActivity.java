/*
 * Runs the author login screen: it takes a name and password, an image code when asked, or a
 * third-party sign-in, and turns each into a ywKey/ywGuid pair for the app's own login call.
 * Button presses and focus or layout events switch the screen between its form view and its
 * resting view and start one of the AllaVo SDK logins. All of those logins report back through the
 * single loginCallback field. Its success path hands the pair to loginWithYw, which stores the
 * account and opens either the data-init screen or the main page. The `verifyToken`, `urlString`
 * and `wtloginHelper` fields carry state between these steps.
 */
package com.app.activity.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.activity.DataInitActivity;
import com.app.activity.MainPageActivity;
import com.app.activity.WebViewWithoutCookieActivity;
import com.app.activity.base.BASEActivity;
import com.app.api.ApiRequest;
import com.app.api.LoginHelper;
import com.app.api.callback.ApiCallback;
import com.app.application.App;
import com.app.application.AppConstants;
import com.app.beans.QqLoginResult;
import com.app.beans.UserInfo;
import com.app.beans.event.EventBusType;
import com.app.commponent.PerManager;
import com.app.report.EventReporter;
import com.app.utils.BrightnessUtils;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.PreferenceUtil;
import com.app.utils.StringUtils;
import android.widget.EditText;
import com.app.view.EditTextForPassword;
import com.app.view.LoadingPopupWindow;
import com.app.view.ToastHelper;
import com.app.view.dialog.MoreDialog;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.ixlefen.authorapp.R;
import com.ixlefen.allavo.AllaVo;
import com.ixlefen.allavo.login.ImgValidateInterface;
import com.ixlefen.allavo.login.YWCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, focus, text and layout listener, so a single `onClick` and a single
 * `afterTextChanged` serve every view registered in `initWidgets`.
 */
public class LoginActivity extends BASEActivity implements TextWatcher, View.OnClickListener,
		View.OnFocusChangeListener, View.OnLayoutChangeListener {
	private LinearLayout			loginTopLayout;
	private LinearLayout			codeInputLayout;
	private LinearLayout			qqWechatLayout;
	/** 登录按钮 */
	private LinearLayout			loginButton;
	/** 作家账号 */
	private EditText				nameInput;
	/** 密码 */
	private EditTextForPassword		passwordInput;
	/** 圆形转圈 */
	private ImageView				loadingImage;
	/** 忘记密码 */
	private TextView				forgetPswText;
	/** 验证码 */
	private android.widget.EditText	codeInput;
	private ImageView				codeImage;
	private TextView				refreshCodeText;
	/** 登录文字 */
	private TextView				ywText;
	private LinearLayout			moreIconLayout;
	private LinearLayout			qqIconLayout;
	private TextView				moreText;
	private ScrollView				scrollView;
	/**
	 * Token from the last `onVerifyCodeLogin` call; the next login press sends it with the typed
	 * image code.
	 */
	private String					verifyToken;
	private LoadingPopupWindow			loadingDialog;
	/**
	 * Display height read in `onCreate`; only its third is used, as the keyboard threshold in
	 * `keyboardHeight`.
	 */
	private int						screenHeight	= 0;
	private int						keyboardHeight	= 0;
	/**
	 * Target URL passed in by the launching intent; it is forwarded unchanged to MainPageActivity
	 * after a successful login and may be null.
	 */
	private String					urlString		= "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login2);
		loadingDialog = new LoadingPopupWindow(this);
		// Registration is guarded so a repeated `onCreate` on the same instance does not register
		// twice; `onDestroy` undoes it.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		// A layout bottom that moves by more than a third of the screen counts as the keyboard
		// opening or closing, e.g. 1920 px gives a 640 px threshold.
		keyboardHeight = screenHeight / 3;
		urlString = this.getIntent().getStringExtra("WebViewShare2Activity.URL");
		initWidgets();
	}

	private void initWidgets() {
		// 顶部的文字
		loginTopLayout = (LinearLayout) findViewById(R.id.ll_login_top);
		codeInputLayout = (LinearLayout) findViewById(R.id.ll_login_input_code);
		codeInputLayout.setVisibility(View.GONE);
		loadingImage = (ImageView) findViewById(R.id.iv_login_loading);
		nameInput = (EditText) findViewById(R.id.et_login_input_name);
		// The saved name is filled in before the text watcher is added, so this prefill does not
		// run `afterTextChanged`.
		nameInput.setText((String) PreferenceUtil.read(this, PerManager.Key.NAME.toString(), ""));
		nameInput.setOnClickListener(this);
		nameInput.addTextChangedListener(this);
		passwordInput = (EditTextForPassword) findViewById(R.id.et_login_input_psw);
		passwordInput.setOnClickListener(this);
		passwordInput.addTextChangedListener(this);
		codeInput = (android.widget.EditText) findViewById(R.id.et_login_input_code);
		codeInput.setOnClickListener(this);
		forgetPswText = (TextView) findViewById(R.id.tv_login_forget_psw);
		forgetPswText.setOnClickListener(this);
		qqWechatLayout = (LinearLayout) findViewById(R.id.ll_login_qq_wechat);
		loginButton = (LinearLayout) findViewById(R.id.ll_login_button);
		loginButton.setOnClickListener(this);
		// Login starts disabled; `afterTextChanged` turns it on once both fields hold text.
		loginButton.setClickable(false);
		codeImage = (ImageView) findViewById(R.id.iv_login_code);
		refreshCodeText = (TextView) findViewById(R.id.tv_login_refresh_code);
		refreshCodeText.setOnClickListener(this);
		ywText = (TextView) findViewById(R.id.tv_login_yw);
		scrollView = (ScrollView) this.findViewById(R.id.sclv_login);
		scrollView.addOnLayoutChangeListener(this);
		moreIconLayout = (LinearLayout) findViewById(R.id.ll_login_wechat);
		moreIconLayout.setOnClickListener(this);
		qqIconLayout = (LinearLayout) findViewById(R.id.ll_login_QQ);
		qqIconLayout.setOnClickListener(this);
		moreText = (TextView) findViewById(R.id.tv_login_more);
		moreText.setOnClickListener(this);
		// The "more" link is shown only when the stored quick-login flag is true; the
		// keyboard-hide handler reads the same flag again.
		boolean isQchatLogin = (Boolean) PreferenceUtil.get(this, PerManager.Key.QD_QUICK_LOGIN_CONFIG.toString(), false);
		moreText.setVisibility(isQchatLogin ? View.VISIBLE : View.GONE);
		// Must be set before a QQ click or an activity result uses `wtloginHelper`, both of which
		// dereference it.
		wtloginHelper = LoginHelper.createHelper(App.getInstance());
		codeInput.setOnFocusChangeListener(this);
		passwordInput.setOnFocusChangeListener(this);
	}

	@Override
	public void onClick(View view) {
		// Views are told apart by resource id, since this activity is the listener for all of
		// them.
		switch (view.getId()) {
			case R.id.et_login_input_name:
			case R.id.et_login_input_psw:
				// Tapping either field collapses the header, third-party row and "more" link to
				// leave room for the keyboard.
				loginTopLayout.setVisibility(View.GONE);
				qqWechatLayout.setVisibility(View.GONE);
				moreText.setVisibility(View.GONE);
				break;
			case R.id.tv_login_refresh_code:
				EventReporter.report("");
				// A refresh clears the typed code and restarts a plain password login; if the
				// server asks for a code again, a new token and image arrive through
				// `onVerifyCodeLogin`.
				codeInput.setText("");
				AllaVo.pwdLogin(nameInput.getText().toString(), passwordInput.getText().toString(), loginCallback);
				break;
			case R.id.tv_login_forget_psw:
				Intent getPswIntent = new Intent(this, WebViewWithoutCookieActivity.class);
				getPswIntent.putExtra("WebUrl", "https://account.example/welcome/validateuser");
				startActivity(getPswIntent);
				break;
			case R.id.ll_login_button:
				EventReporter.report("");
				BrightnessUtils.hideSoftInput(this);

				// Switches the button to its busy look: the label is blanked and a spinner turns
				// in its place until `resetLoginUi` runs.
				loginButton.setBackgroundResource(R.drawable.button_main_selector_blue);
				ywText.setText("");
				loadingImage.setVisibility(View.VISIBLE);
				RotateAnimation mRotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				// One turn per second with 1000 repeats, so the spinner runs about 1001 seconds
				// unless cleared.
				mRotateAnimation.setDuration(1000);
				mRotateAnimation.setRepeatCount(1000);
				loadingImage.startAnimation(mRotateAnimation);
				// The image-code login is used only while the code row is visible and a code has
				// been typed; otherwise the plain password login is sent, which may in turn
				// request a code.
				if (codeInputLayout.getVisibility() == View.VISIBLE && !StringUtils.isEmpty(codeInput.getText().toString())) {
					AllaVo.imageVerifyLogin(nameInput.getText().toString(), passwordInput.getText().toString(),
							verifyToken, codeInput.getText().toString(), loginCallback);
				} else {
					AllaVo.pwdLogin(nameInput.getText().toString(), passwordInput.getText().toString(), loginCallback);
				}
				break;
			case R.id.ll_login_wechat:
				EventReporter.report("");
				IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "");
				wxapi.registerApp("");
				// Checks that the client is installed and then that it supports the API; a toast
				// is shown at the first check that fails, and only when both pass is the auth
				// request sent.
				if (!wxapi.isWXAppInstalled()) {
					ToastHelper.showResToast(R.string.setting_share_wechat_not_install);
				} else {
					if (!wxapi.isWXAppSupportAPI()) {
						ToastHelper.showResToast(R.string.setting_share_wechat_version_error);
					} else {
						SendAuth.Req req = new SendAuth.Req();
						req.scope = "snsapi_userinfo";
						wxapi.sendReq(req);
					}
				}
				break;
			case R.id.ll_login_QQ:
				EventReporter.report("");
				// A non-zero return means the quick login did not start; it is only logged, and
				// the button UI is left unchanged.
				int retCode = wtloginHelper.quickLogin(LoginActivity.this, 1600000166L, AppConstants.QQ_SUB_APPID,
						BrightnessUtils.getVersionName(LoginActivity.this), null);
				if (retCode != 0) {
					Log.e(getPackageName(), "quickLogin failed ret:" + retCode);
				}
				break;
			case R.id.tv_login_more:
				MoreDialog moreDialog = new MoreDialog(LoginActivity.this);
				if (LoginActivity.this != null) {
					moreDialog.show();
				}
				break;
			default :
				break;
		}
	}

	// 监听editText输入框焦点改变
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus on the password field wipes it and puts it in editing mode, so a stored
		// password is never edited in place.
		if (hasFocus) {
			if (v.getId() == R.id.et_login_input_psw) {
				passwordInput.setText("");
				passwordInput.setEditing(true);
			}
			loginTopLayout.setVisibility(View.GONE);
			qqWechatLayout.setVisibility(View.GONE);
			moreText.setVisibility(View.GONE);
		} else {
			if (v.getId() == R.id.et_login_input_psw) {
				passwordInput.setEditing(false);
			}
		}
	}

	/**
	 * EventBus calls this on the main thread for each posted `EventBusType`; id 16385 carries a
	 * code string that is exchanged for a token, and id 81921 clears both inputs.
	 */
	public void onEventMainThread(EventBusType<Object> event) {
		switch (event.getId()) {
			case 16385 :
				String code = (String) event.getData();
				requestWeixinToken(code);
				break;
			case 81921 :
				passwordInput.setText("");
				nameInput.setText("");
				break;
			default :
				break;
		}
	}

	/**
	 * Exchanges an authorization code for an access token with a GET request on a new Volley queue
	 * per call; both the success and error handlers stop that queue.
	 */
	public void requestWeixinToken(String code) {
		final RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
		StringBuilder requestUrlBuilder = new StringBuilder("https://api.weixin.qq.com/sns/oauth2/access_token?");
		requestUrlBuilder.append("appid=").append("").append("&secret=")
				.append("").append("&code=").append(code)
				.append("&grant_type=authorization_code");
		StringRequest request = new StringRequest(0, requestUrlBuilder.toString(), new Response.Listener() {
			/** response是获取到的信息 */
			public void onResponse(Object response) {
				requestQueue.stop();
				handleTokenResponse((String) response);
			}

			// A reply without `access_token` or `openid` throws in `getString`, which lands in the
			// catch and shows the error dialog rather than starting the SDK login.
			public void handleTokenResponse(String resp) {
				try {
					JSONObject json = new JSONObject(resp);
					String accessToken = json.getString("access_token");
					String openId = json.getString("openid");
					loadingDialog.show(scrollView, true);
					// The loading popup stays up until `loginCallback` or `loginWithYw` dismisses
					// it.
					AllaVo.weixinConnectionLoginBySdk(accessToken, openId, loginCallback);
				} catch (Exception e) {
					if (!isFinishing()) {
						new AlertDialogWrapper.Builder(LoginActivity.this)
								.setMessage("").setPositiveButton(R.string.sure, null)
								.show();
					}
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				requestQueue.stop();
				// Dialogs are shown only while the activity is not finishing, since building one
				// on a closing activity can fail.
				if (!isFinishing()) {
					new AlertDialogWrapper.Builder(LoginActivity.this)
							.setMessage("").setPositiveButton(R.string.sure, null)
							.show();
				}
			}
		});
		requestQueue.add(request);
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
			int oldBottom) {
		// 界面发生变化
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyboardHeight) {// 键盘弹出来
			new Handler().postDelayed(new Runnable() {
				public void run() {
					loginTopLayout.setVisibility(View.GONE);
					qqWechatLayout.setVisibility(View.GONE);
					moreText.setVisibility(View.GONE);
				}
			}, android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 ? 0 : 200);

		} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyboardHeight) {// 键盘隐藏起来
			new Handler().postDelayed(new Runnable() {
				public void run() {
					loginTopLayout.setVisibility(View.VISIBLE);
					qqWechatLayout.setVisibility(View.VISIBLE);
					moreText.setVisibility(View.VISIBLE);
					boolean isQchatLogin = (Boolean) PreferenceUtil.get(LoginActivity.this,
							PerManager.Key.QD_QUICK_LOGIN_CONFIG.toString(), false);
					// Overrides the VISIBLE set just above, so the "more" link still follows the
					// stored flag.
					moreText.setVisibility(isQchatLogin ? View.VISIBLE : View.GONE);
				}
			}, android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 ? 0 : 200);
		}
	}

	// QQ原生登录回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1000 returns a ywKey/ywGuid pair in its extras, which goes straight into
		// `loginWithYw`; a cancel shows a dialog instead.
		if (requestCode == 1000) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					loadingDialog.show(scrollView, true);
					String ywKey = data.getStringExtra("ywKey");
					String ywGuid = data.getStringExtra("ywGuid");
					loadingDialog.show(scrollView, true);
					loginWithYw(ywKey, ywGuid);
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				if (!isFinishing()) {
					new AlertDialogWrapper.Builder(this).setMessage("").setPositiveButton(R.string.sure, null)
							.show();
				}
			}
		}
		// Request codes 1201 and 1202 are handed to the quick-login helper, which reports through
		// `qqListener`, so the listener is set before the result is passed on.
		if (requestCode == 1201 || requestCode == 1202) {
			if (Activity.RESULT_OK == resultCode) {
				loadingDialog.show(scrollView, true);
				wtloginHelper.SetListener(qqListener);
				int ret = wtloginHelper.onQuickLoginActivityResultData(LoginHelper.getQuickLoginParam(), data);
				// Only a return of -1001 lets the flow go on through the listener; any other value
				// resets the button and shows a toast while the loading popup stays up.
				if (ret != -1001) {
					resetLoginUi();
					Log.e(getPackageName(), ("onQuickLoginActivityResultData failed " + ret));
					ToastHelper.showToast("");
				}
			} else if (!isFinishing()) {
				new AlertDialogWrapper.Builder(LoginActivity.this).setMessage("")
						.setPositiveButton(R.string.sure, null).show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventReporter.report("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registration in `onCreate`; without it the bus would keep delivering
		// events to a destroyed activity.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Checks both fields whichever one changed, so clearing either one disables the button
		// again and dims it to 40% opacity.
		if (!TextUtils.isEmpty(nameInput.getText()) && !TextUtils.isEmpty(passwordInput.getText())) {
			loginButton.setAlpha(1.0f);
			loginButton.setClickable(true);
		} else {
			loginButton.setAlpha(0.4f);
			loginButton.setClickable(false);
		}
	}

	// YW登录回调
	private YWCallBack loginCallback = new YWCallBack() {
		// A reply with no `data` object, or one missing either key, resets the button and goes no
		// further.
		public void onSuccess(JSONObject ret) {
			if (ret == null || !ret.has("data")) {
				// 登录后台帐号出错
				resetLoginUi();
				return;
			}
			try {
				String ywkey = ret.getJSONObject("data").getString("ywKey");
				String ywguid = ret.getJSONObject("data").getString("ywGuid");
				loginWithYw(ywkey, ywguid);
			} catch (JSONException e) {
				resetLoginUi();
				e.printStackTrace();
			}
		}

		public void onError(int status, String error) {
			resetLoginUi();
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// When a code login fails, the typed code is cleared and a fresh password login is
			// sent, which may lead back to `onVerifyCodeLogin`.
			if (codeInputLayout.getVisibility() == View.VISIBLE && !StringUtils.isEmpty(codeInput.getText().toString())) {
				codeInput.setText("");
				AllaVo.pwdLogin(nameInput.getText().toString(), passwordInput.getText().toString(), loginCallback);
			}
			ToastHelper.showToast(error);
		}

		// Called when the server wants an image code: it shows the code row, loads the image, and
		// keeps the token for the next press of the login button.
		public void onVerifyCodeLogin(String verifyToken, String verifyImageUrl) {
			resetLoginUi();
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			codeInputLayout.setVisibility(View.VISIBLE);
			ImageLoader.load(LoginActivity.this, verifyImageUrl, codeImage);
			LoginActivity.this.verifyToken = verifyToken;
		}

		// These callbacks are required by `YWCallBack` and do nothing here.
		public void doValidate(ImgValidateInterface arg0, String arg1, String arg2) {
		}

		public void onGetValidateCode(String arg0, String arg1, boolean arg2) {
		}

		public void onSendPhoneCheckCode(String arg0, String arg1) {
		}

		public void onCheckAccount(boolean arg0) {
		}

		public void onGetPhoneArea(JSONArray arg0) {
		}

		public void onReSendEmail(String arg0) {
		}

		public void onAutoCheckLoginStatus(JSONObject arg0) {
		}
	};
	/**
	 * Set in `initWidgets`; read by the QQ click, `onActivityResult` and `qqListener`.
	 */
	public WtloginHelper wtloginHelper					= null;
	// QQ原生登录回调
	WtloginListener qqListener = new WtloginListener() {
		public void OnGetStWithoutPasswd(String uin, long dwSrcAppid, long dwDstAppid, int result, long dwExtension,
				WUserSigInfo userSig, int ret, ErrMsg arg7) {
			// A non-zero result on which `shouldKick` is true clears the stored login data for
			// that uin and returns without touching the UI; any other failure resets the button
			// and shows a toast.
			if (ret != 0) {
				if (util.shouldKick(ret) == true) {
					wtloginHelper.ClearUserLoginData(uin, 1600000166L);
				} else {
					resetLoginUi();
					ToastHelper.showToast("");
				}
				return;
			}

			QqLoginResult qqLoginResult = LoginHelper.parseLoginResult(userSig, uin);
			WloginSimpleInfo simpleInfo = new WloginSimpleInfo();
			wtloginHelper.GetBasicUserInfo(uin, simpleInfo);
			// The SDK login is sent only when a non-empty skey was parsed; with an empty skey
			// nothing else happens and the UI stays as it was.
			if (!StringUtils.isEmpty(qqLoginResult.getSkey())) {
				AllaVo.qqNativeLoginBySdk(qqLoginResult.getSkey(), uin, 0, loginCallback);
			}
		}

		public void onQuickLogin(String usrUin, WtloginHelper.QuickLoginParam param, int ret, ErrMsg errMsg) {
			// On failure the loading popup is dismissed and a toast shown; kicked accounts also
			// have their stored login data cleared first.
			if (ret != 0) {
				if (util.shouldKick(ret) == true) {
					wtloginHelper.ClearUserLoginData(usrUin, 1600000166L);
				}
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				ToastHelper.showToast("");
				return;
			}
			QqLoginResult qqLoginResult = LoginHelper.parseLoginResult(param.userSigInfo, usrUin);
			if (!StringUtils.isEmpty(qqLoginResult.getSkey())) {
				loadingDialog.show(scrollView, true);
				AllaVo.qqNativeLoginBySdk(qqLoginResult.getSkey(), usrUin, 0, loginCallback);
			}
		}
	};

	/**
	 * Sends the ywKey/ywGuid pair to the app's login API; status 2000 completes the login, 3001
	 * leads to registration or an info dialog, and any other status resets the button with a
	 * toast.
	 */
	private void loginWithYw(String ywkey, String ywguid) {
		ApiRequest request = new ApiRequest(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ywGuid", ywguid);
		params.put("ywKey", ywkey);
		request.login(params, new ApiCallback.ResponseCallback<Integer>() {
			@Override
			public void onSuccess(Integer status) {
				// The popup is dismissed first, whatever the status, so every branch below starts
				// with it gone.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				switch (status) {
					case 2000 :
						// 记录名称，下次登录时自动填入
						PreferenceUtil.put(LoginActivity.this, PerManager.Key.NAME.toString(), nameInput.getText()
								.toString());
						// The push alias is the author id and device id joined by an underscore,
						// e.g. `123_abc`.
						MiPushClient.setUserAccount(LoginActivity.this,
								UserInfo.getAuthorid(App.getContext()) + "_" + BrightnessUtils.getDeviceId(App.getContext()), null);
						CrashReport.setUserId(UserInfo.getAuthorid(App.getContext()));
						String shouldInitDataAccounts = (String) PreferenceUtil.get(LoginActivity.this,
								PerManager.Key.SHOULD_INIT_DATA_ACCOUNT.toString(), "");
						List<String> initDataAccounts = new ArrayList<String>();
						// The stored list is a JSON array of author ids; an empty preference
						// leaves an empty list, so the data-init check below is then true.
						if (!StringUtils.isEmpty(shouldInitDataAccounts)) {
							initDataAccounts = JsonUtils.getGson().fromJson(shouldInitDataAccounts,
									new TypeToken<List<String>>() {
									}.getType());
						}
						ApiRequest request = new ApiRequest(App.getInstance());
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("channel", BrightnessUtils.getChannel());
						params.put("opt", "2");
						params.put("cauthorid", UserInfo.getAuthorid(App.getContext()));
						request.reportLogin(params);
						if (!isFinishing()) {
							// 数据初始化
							Boolean shouldInitData = (Boolean) PreferenceUtil.get(LoginActivity.this,
									PerManager.Key.SHOULD_INIT_DATA.toString(), true);
							// Data init runs when the global flag is true (its default) or this
							// author is not yet in the list; only otherwise does the user go
							// straight to the main page.
							if (shouldInitData || !initDataAccounts.contains(UserInfo.getAuthorid(App.getContext()))) {
								resetLoginUi();
								Intent intent = new Intent(LoginActivity.this, DataInitActivity.class);
								startActivity(intent);
								finish();
							} else {
								Intent intent = new Intent();
								intent.setClass(LoginActivity.this, MainPageActivity.class);
								// FLAG_ACTIVITY_CLEAR_TOP drops any activities above an existing
								// MainPageActivity in the task before the login screen finishes.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								if (!StringUtils.isEmpty(urlString)) {
									intent.putExtra("WebViewShare2Activity.URL", urlString);
								}
								startActivity(intent);
								finish();
							}
						}
						break;
					case 3001 :
						Boolean registerConfig = (Boolean) PreferenceUtil.get(LoginActivity.this,
								PerManager.Key.REGISTER_CONFIG.toString(), false);
						resetLoginUi();
						// With registration enabled by the stored flag, the register screen opens
						// on top and this screen stays; otherwise only a dialog is shown.
						if (registerConfig) {
							if (!isFinishing()) {
								Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
								startActivity(intent);
							}
						} else {
							if (!isFinishing()) {
								new AlertDialogWrapper.Builder(LoginActivity.this).setMessage("请用电脑登录http://writer.example/申请成为作家")
										.setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface arg0, int arg1) {
												arg0.dismiss();
											}
										}).show();
							}
						}
						break;
					default :
						resetLoginUi();
						ToastHelper.showToast("");
						break;
				}
			}

			@Override
			public void onFailure(Exception e) {
				// A failure here also dismisses the loading popup, because the success path no
				// longer runs to do it.
				resetLoginUi();
				ToastHelper.showToast(e.getMessage());
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Puts the button back to idle: label restored and spinner stopped and hidden. It does not
	 * dismiss the loading popup, so callers that showed one dismiss it themselves.
	 */
	private void resetLoginUi() {
		ywText.setText(getResources().getText(R.string.login));
		loginButton.setBackgroundResource(R.drawable.button_main_selector_blue);
		loadingImage.clearAnimation();
		loadingImage.setVisibility(View.GONE);
	}
}
