/*
 * Drives an account-and-password login screen: the two input fields gate the login button, and a
 * tap sends both values to the AllaVo SDK with ywCallback as the listener. On SDK success the
 * returned ywKey and ywGuid are exchanged with the app server in loginByYwKey, whose response code
 * decides between opening the main page, handing off to phone binding, or restoring the button.
 * When the SDK asks for an image code, a dialog collects it and resubmits it with the stored
 * verifyToken. resetLoginState is the shared path back to an idle, clickable button after errors,
 * cancels and rejected responses.
 */
package com.app.main.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.commponent.PerManager;
import com.app.activity.base.BASEActivity;
import com.app.activity.base.BaseWebViewActivity;
import com.app.main.common.activity.MainPageActivity;
import com.app.main.login.common.YWAuthorAutoLoginHelper;
import com.app.report.ReportUtils;
import com.app.utils.AppConfig;
import com.app.utils.AppInfoUtils;
import com.app.utils.ImageLoader;
import com.app.utils.KeyboardUtils;
import com.app.utils.Logger;
import com.app.utils.StringUtils;
import com.app.utils.ViewUtils;
import com.app.view.base.CustomToolBar;
import com.app.view.ToastHelper;
import com.app.view.dialog.CenteredViewDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;
import com.ixlefen.allavo.AllaVo;
import com.ixlefen.allavo.login.ImgValidateInterface;
import com.ixlefen.allavo.login.YWCallBack;
import com.ixlefen.allavo.model.IOperatorLogin;
import com.ixlefen.allavo.model.IOperatorPreLogin;
import com.ixlefen.allavo.model.AllaVoSettingModel;
import com.ixlefen.allavo.model.AllaVoUserModel;
import com.ixlefen.allavo.model.YWTeenagerAgeModel;
import com.ixlefen.allavo.model.YWTeenagerStatusModel;

import com.app.utils.prefs.PreferenceUtils;
import java.util.HashMap;

import app.login.request.LoginHelper2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.login.params.ApiResponse;
import app.login.params.BaseApi;

/**
 * 账号登入
 */
public class LoginAcountActivity extends BASEActivity {
	@BindView(R.id.toolbar)
	CustomToolBar mToolbar;
	@BindView(R.id.et_username)
	AppCompatEditText mUsername;
	@BindView(R.id.et_pw)
	AppCompatEditText mPassword;
	@BindView(R.id.ll_login_button)
	LinearLayout mLoginButton;
	@BindView(R.id.iv_login_loading)
	ImageView mLoginLoading;
	@BindView(R.id.tv_login_yw)
	TextView mLoginYwText;
	@BindView(R.id.iv_secret_show)
	ImageView mIvSecretSwitch;
	@BindView(R.id.iv_clear)
	ImageView mIvAccountClear;
	@BindView(R.id.iv_secret_clear)
	ImageView mIvSecretClear;
	@BindView(R.id.toolbar_shadow)
	View mTbShadow;
	@BindView(R.id.toolbar_divider)
	View mTbDivider;

	/**
	 * Flipped by togglePasswordVisibility; it starts false, so the first tap switches the field to
	 * plain text.
	 */
	private boolean passwordVisible;
	/**
	 * Set by focusChange on every focus change of the password field, and read then cleared by
	 * onPasswordChange, so only the first edit after gaining focus is treated specially.
	 */
	private boolean passwordFocused;
	/**
	 * Latest token from onVerifyCodeLogin; the dialog's confirm button reads it at click time and
	 * sends it back with the typed image code.
	 */
	private String verifyToken;
	/**
	 * Kept so that a later onVerifyCodeLogin can tell whether a dialog is already on screen and
	 * reload its image instead of building another one.
	 */
	CenteredViewDialog verificationDialog;
	/**
	 * Filled from the "url" extra in onCreate and passed on to the main page only when non-empty.
	 */
	private String redirectUrl = "";
	/**
	 * Points at the image view of the most recently inflated dialog, so image reloads land in the
	 * dialog on screen.
	 */
	ImageView verificationImageView;
	/**
	 * 登录sdk自动跳转页面逻辑及回调
	 */
	private YWCallBack ywCallback = new YWCallBack() {

		// Of all these callbacks only onError, onVerifyCodeLogin and onSuccess act; the rest are
		// empty here.
		@Override
		public void onPhoneCanAutoLogin() {

		}

		@Override
		public void onPhoneCanAutoLogin(@NonNull IOperatorPreLogin data) {

		}

		@Override
		public void onPhoneAutoLogin(AllaVoUserModel userModel) {

		}

		@Override
		public void onPhoneAutoLoginCancel(int code, String msg) {
		}

		@Override
		public void onAutoCheckLoginStatus(int code, String msg, JSONObject responseJsonObject) {
		}

		public void onTeenageAge(YWTeenagerAgeModel ageModel) {

		}

		@Override
		public void onTeenagerStatus(YWTeenagerStatusModel statusModel) {

		}

		@Override
		public void onCheckAccount(boolean isRegisterAccount) {

		}

		@Override
		public void openWebPage(String url) {

		}

		@Override
		public void onSetting(AllaVoSettingModel settingModel) {

		}

		@Override
		public void onReSendEmail(String msg) {

		}

		@Override
		public void doValidate(ImgValidateInterface validateInterface, String smsToken, String phoneNo) {
		}

		@Override
		public void onGetPhoneArea(JSONArray jsonArray) {
		}

		@Override
		public void onSendPhoneCode(String msg) {
		}

		@Override
		public void onPhoneIsBind(boolean isBind) {
		}

		@Override
		public void onOperatorPreLogin(@NonNull IOperatorPreLogin data) {}

		@Override
		public void onOperatorLogin(@NonNull IOperatorLogin data) {}

		@Override
		public void onPhoneBind() {
		}

		@Override
		public void onPhoneAutoBind() {
		}

		public void onSafePhoneBindAuto() {
		}

		@Override
		public void onPhoneAutoBindCancel(int code, String errorDesc) {
		}

		@Override
		public void onError(int code, String msg) {
			Logger.log("LoginAccountActivity", "ywcallback error");
			// Re-enables the button so the user can retry, then shows the SDK's message.
			resetLoginState();
			ToastHelper.showToast(msg);
		}

		@Override
		public void onGetValidateCode(String areaCode, String phone, boolean isChangeUserName) {

		}

		@Override
		public void onVerifyCodeLogin(String token, String imgUrl) {
			// Stored before any dialog work because the confirm button reads it later; each new
			// token replaces the previous one.
			verifyToken = token;
			// 只要imgUrl为空，就不再显示对话框，此条须注意
			if (!StringUtils.isEmpty(imgUrl)) {
				// A dialog already on screen only gets the new image; otherwise a dialog is built
				// and shown.
				if (verificationDialog != null && (verificationDialog == null || verificationDialog.isShowing())) {
					ImageLoader.loadImage(imgUrl, verificationImageView);
				} else {
					showVerificationCodeDialog(imgUrl);
				}
			}
		}

		@Override
		public void onSuccess(JSONObject data) {
			Logger.log("LoginAccountActivity", "ywcallback success");
			// Expects a payload shaped like {"data":{"ywKey":...,"ywGuid":...}}; a missing key
			// throws JSONException, which also returns the button to idle.
			if (data != null && data.has("data")) {
				Logger.e("LoginAccountActivity", "success");
				try {
					String ywKey = data.getJSONObject("data").getString("ywKey");
					String ywGuid = data.getJSONObject("data").getString("ywGuid");
					Logger.e("LoginAccountActivity", "ywGuid = " + ywGuid);
					// The literal "1" is sent as appLoginType to the app server.
					loginByYwKey(ywKey, ywGuid, "1");
				} catch (JSONException e) {
					resetLoginState();
					e.printStackTrace();
				}
			} else {
				resetLoginState();
			}
		}

		public void onSafePhoneBind() {}

		public void onSendSafePhoneCode(String areaCode, String phone) {}

		public void onQueryBindUserByPhone(String phone, @NonNull JSONArray userBindInfoList) {}

		public void onQueryBindUserAuto(String phone, @NonNull JSONArray userBindInfoList) {}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_account);
		// Binding runs before initViews, so the focus listener initViews puts on the password
		// field replaces the one the binding attached.
		ButterKnife.bind(this);
		redirectUrl = getIntent().getStringExtra("url");
		// Initialised with a null callback; every login call below passes ywCallback explicitly
		// instead.
		AppInfoUtils.initAllaVoWithCallback(this, null);
		initViews();
	}

	private void initViews() {
		ViewUtils.applyToolbarShadow(mTbShadow, mTbDivider);
		mToolbar.setTitle(R.string.account_login);
		mToolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
		mToolbar.setBackButtonOnClickListener(this::onBackClicked);
		mUsername.setFocusable(true);
		mUsername.setFocusableInTouchMode(true);
		mUsername.requestFocus();
		mIvSecretSwitch.setOnClickListener(this::togglePasswordVisibility);
		mIvAccountClear.setOnClickListener(this::clearUsername);
		mIvSecretClear.setOnClickListener(this::clearPassword);
		mUsername.setOnFocusChangeListener(this::onUsernameFocusChanged);
		mPassword.setOnFocusChangeListener(this::onPasswordFocusChanged);
	}

	private void onBackClicked(View view) {
		finish();
	}

	private void togglePasswordVisibility(View view) {
		passwordVisible = !passwordVisible;
		if (passwordVisible) {
			mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			mIvSecretSwitch.setImageResource(R.drawable.ic_secret_show);
		} else {
			mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			mIvSecretSwitch.setImageResource(R.drawable.ic_secret_off);
		}
		try {
			// Swapping the transformation method resets the cursor, so it is moved back to the end
			// of the text.
			mPassword.setSelection(mPassword.getText().length());
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	private void clearUsername(View view) {
		mUsername.setText("");
		updateLoginButtonState();
	}

	private void clearPassword(View view) {
		mPassword.setText("");
		updateLoginButtonState();
	}

	private void onUsernameFocusChanged(View view, boolean hasFocus) {
		// The clear icon shows only while the field is focused and holds at least one character.
		mIvAccountClear.setVisibility(hasFocus && mUsername.getText().toString().length() > 0 ? View.VISIBLE : View.GONE);
	}

	private void onPasswordFocusChanged(View view, boolean hasFocus) {
		mIvSecretClear.setVisibility(hasFocus && mPassword.getText().toString().length() > 0 ? View.VISIBLE : View.GONE);
		// This listener replaces the one ButterKnife bound, so it passes the change on.
		focusChange(view, hasFocus);
	}

	@OnFocusChange(R.id.et_pw)
	void focusChange(View view, boolean queryTextFocused) {
		passwordFocused = queryTextFocused;
	}

	/**
	 * 密码框获得焦点后的首次输入会替换掉原有内容
	 */
	@OnTextChanged(value = R.id.et_pw, callback = OnTextChanged.Callback.TEXT_CHANGED)
	void onPasswordChange(CharSequence s, int start, int before, int count) {
		try {
			// Example: the field holds "abc", gains focus, and the user types "d" at the end, so
			// start=3, count=1, s="abcd"; the text becomes "d" with the cursor at 1. The flag is
			// cleared before setText because setText fires this callback again, and the second
			// pass must do nothing.
			if (passwordFocused) {
				passwordFocused = false;
				mPassword.setText(s.subSequence(start, start + count));
				mPassword.setSelection(count);
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}

	}

	@OnTextChanged(value = R.id.et_pw, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
	void afterPasswordInput(Editable editable) {
		updateLoginButtonState();
		// Uses the trimmed text, so a password of only spaces hides the clear icon.
		mIvSecretClear.setVisibility(editable.toString().trim().length() == 0 ? View.GONE : View.VISIBLE);
	}

	@OnTextChanged(value = R.id.et_username, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
	void afterUsernameInput(Editable editable) {
		updateLoginButtonState();
		mIvAccountClear.setVisibility(editable.toString().trim().length() == 0 ? View.GONE : View.VISIBLE);
	}

	@OnClick(R.id.tv_forget_pw)
	void forgetPw() {
		ReportUtils.report("ZJ_D02");
		Intent intent = new Intent(this, BaseWebViewActivity.class);
		intent.putExtra("url", "https://account.example/welcome/validateuser");
		startActivity(intent);
	}

	/**
	 * 调用接口账户登陆
	 */
	@OnClick(R.id.ll_login_button)
	void login() {
		ReportUtils.report("ZJ_A45");
		KeyboardUtils.hideKeyboard(this);
		// With either field empty the tap only reports and hides the keyboard.
		if (!StringUtils.isEmpty(mUsername.getText().toString())
				&& !StringUtils.isEmpty(mPassword.getText().toString())) {
			mLoginYwText.setText("登录中...");
			mLoginButton.setAlpha(0.4f);
			// Dimmed and unclickable so a second submit cannot start until resetLoginState or a
			// navigation ends this attempt.
			mLoginButton.setClickable(false);
			mLoginLoading.setVisibility(View.VISIBLE);
			// Spins the loader about its own centre; at 1000 ms per turn and 1000 repeats it runs
			// 1001 turns, about 16.7 minutes, unless resetLoginState clears it first.
			RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(1000);
			rotateAnimation.setRepeatCount(1000);
			mLoginLoading.startAnimation(rotateAnimation);
			// Both values are trimmed, so leading or trailing spaces in the password are not sent.
			AllaVo.pwdLogin(this, mUsername.getText().toString().trim(), mPassword.getText().toString().trim(),
					ywCallback);
		}
	}

	private void resetLoginState() {
		mLoginYwText.setText(getResources().getText(R.string.login));
		mLoginButton.setAlpha(1.0F);
		mLoginButton.setClickable(true);
		mLoginLoading.clearAnimation();
		mLoginLoading.setVisibility(View.GONE);
	}

	/**
	 * Exchanges the SDK's ywKey and ywGuid with the app server; the response code chooses
	 * navigation, phone binding or an error toast.
	 */
	private void loginByYwKey(String ywKey, final String ywGuid, final String ywType) {
		LoginHelper2 accountRequest = new LoginHelper2(this);
		HashMap<String, String> params = new HashMap<>();
		params.put("ywGuid", ywGuid);
		params.put("ywKey", ywKey);
		params.put("appLoginType", ywType);
		accountRequest.login(params, new BaseApi.ResultCallback<ApiResponse>() {
			@Override
			public void onSuccess(ApiResponse data) {
				switch (data.getCode()) {
					// Success: saves the untrimmed username and last login type, tags crash
					// reports with the author id, and sends a heartbeat before leaving the screen.
					case 2000:
						PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",
								PerManager.Key.NAME.toString(), mUsername.getText().toString());
						PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.LAST_LOGIN_TYPE.toString(), "1");
						CrashReport.setUserId(UserInfo.getAuthorid(App.getInstance()));
						LoginHelper2 request = new LoginHelper2(App.getAppContext());
						HashMap<String, String> params = new HashMap<>();
						params.put("channel", KeyboardUtils.getChannel());
						// Heartbeat carries the channel, opt "2" and the author id read from
						// UserInfo.
						params.put("opt", "2");
						params.put("cauthorid", UserInfo.getAuthorid(App.getInstance()));
						request.sendHeartbeat(params);
						// The preference writes and heartbeat above still happen when the activity
						// is already finishing; only the navigation is skipped.
						if (!isFinishing()) {
							Intent intent = new Intent();
							intent.setClass(LoginAcountActivity.this, MainPageActivity.class);
							// NEW_TASK with CLEAR_TASK empties the back stack, so Back from the
							// main page does not return to this screen.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							if (!StringUtils.isEmpty(redirectUrl)) {
								intent.putExtra("url", redirectUrl);
							}
							if (data.getData() != null) {
								// The payload is cast to Boolean, so for code 2000 it must be a
								// Boolean or null.
								intent.putExtra("isAutoRegister", (Boolean) data.getData());
							}
							// In add-account mode the stored session and profile info are blanked
							// and the main page is given a tip to show.
							if (AppConfig.isAddingAccount) {
								ReportUtils.report("ZJ_375_A12");
								PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.SESSION.toString(), "");
								PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), "");
								intent.putExtra("SHOW_TOAST", getResources().getString(R.string.add_account_tips));
							}
							startActivity(intent);
							finish();
						}
						break;
					// Code 3001 hands the same ywGuid and ywKey to the phone-binding flow after
					// restoring the button.
					case 3001:
						resetLoginState();
						YWAuthorAutoLoginHelper.INSTANCE.toBindPhone(ywGuid, ywKey, LoginAcountActivity.this, "2", "1");
						break;
					default:
						// Any other code shows the generic network error.
						resetLoginState();
						ToastHelper.showToast(getResources().getString(R.string.error_net));
				}
			}

			@Override
			public void onFail(Exception e) {
				resetLoginState();
				// An exception without a message restores the button but shows no toast.
				if (!StringUtils.isEmpty(e.getMessage())) {
					ToastHelper.showToast(e.getMessage());
				}
			}
		});
	}

	/**
	 * Same non-empty check as login(); keeps the button's look and clickability in step with the
	 * two fields.
	 */
	private void updateLoginButtonState() {
		if (!StringUtils.isEmpty(mUsername.getText().toString())
				&& !StringUtils.isEmpty(mPassword.getText().toString())) {
			mLoginButton.setAlpha(1);
			mLoginButton.setClickable(true);
		} else {
			mLoginButton.setAlpha(0.4f);
			mLoginButton.setClickable(false);
		}
	}

	private void showVerificationCodeDialog(String imgUrl) {
		try {
			// No dialog is shown for an activity that is finishing.
			if (isFinishing()) {
				return;
			}
			final View codeDialog = LayoutInflater.from(this).inflate(R.layout.dialog_verification_code, null);
			final EditText imageVerificationCode = (EditText) codeDialog.findViewById(R.id.image_verification_code);
			// Reassigned on every call, so later image reloads target this dialog's image view.
			verificationImageView = (ImageView) codeDialog.findViewById(R.id.iv_verification_code);
			final TextView sure = (TextView) codeDialog.findViewById(R.id.sure);
			final TextView cancel = (TextView) codeDialog.findViewById(R.id.cancel);
			// A dialog that is no longer showing is built again with the view inflated here.
			if (verificationDialog == null || !verificationDialog.isShowing()) {
				verificationDialog = new CenteredViewDialog(this, codeDialog);
			}
			verificationDialog.show();
			// Confirm stays disabled until the watcher below sees at least one character.
			sure.setEnabled(false);
			ImageLoader.loadImage(imgUrl, verificationImageView);

			verificationImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.e("LoginAccountActivity", "verification code : action up");
					// Tapping the image repeats the password login, which can answer through
					// onVerifyCodeLogin with a fresh token and image; while this dialog shows,
					// that image is loaded into it in place.
					loginWithPassword();
					imageVerificationCode.setFocusable(true);
					imageVerificationCode.setFocusableInTouchMode(true);
					imageVerificationCode.requestFocus();
				}
			});
			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Logger.e("LoginAccountActivity", "ok onclick");
					String imgVerifyCode = imageVerificationCode.getText().toString().trim();
					String userName = mUsername.getText().toString().trim();
					String pwd = mPassword.getText().toString().trim();
					// Sends the trimmed credentials with the current verifyToken; the login button
					// stays disabled until ywCallback reports back.
					AllaVo.imageVerifyLogin(LoginAcountActivity.this, userName, pwd, verifyToken,
							imgVerifyCode, ywCallback);
					try {
						if (verificationDialog.isShowing()) {
							verificationDialog.dismiss();
						}
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (verificationDialog.isShowing()) {
							verificationDialog.dismiss();
						}
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
					// Cancel is the only dialog path that restores the login button directly.
					resetLoginState();
				}
			});
			imageVerificationCode.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (s.length() > 0) {
						sure.setEnabled(true);
					} else {
						sure.setEnabled(false);
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			imageVerificationCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// NEXT clears focus and DONE hides the keyboard; both return true to consume
					// the action, other actions fall through.
					if (actionId == EditorInfo.IME_ACTION_NEXT) {
						imageVerificationCode.clearFocus();
						return true;
					} else if (actionId == EditorInfo.IME_ACTION_DONE) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						return true;
					}
					return false;
				}
			});
			imageVerificationCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					try {
						if (verificationDialog != null) {
							// Forces the keyboard to stay visible whenever the code field's focus
							// changes.
							verificationDialog.getDialog()
									.getWindow()
									.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						}
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			});
			Editable etext = imageVerificationCode.getText();
			if (etext instanceof Spannable) {
				// Places the cursor at the end of the freshly inflated, empty field.
				Selection.setSelection(etext, etext.length());
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

	}

	private void loginWithPassword() {
		// Repeats the SDK password login without touching the button or loader state.
		AllaVo.pwdLogin(this, mUsername.getText().toString().trim(), mPassword.getText().toString().trim(), ywCallback);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports a page view on every resume, not only on first open.
		ReportUtils.report("ZJ_P_login_acount");
	}
}
