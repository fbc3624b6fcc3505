/*
 * Runs account-and-password login in two stages. The login button hands the trimmed fields to
 * AllaVo.pwdLogin, whose results come back on ywCallback. onSuccess pulls ywKey and ywGuid from
 * the response and passes them to loginWithYwKey, which calls LoginHelper2; depending on the
 * returned code, it stores login data and opens the main page, starts phone binding, or shows an
 * error. When the SDK asks for an image code, onVerifyCodeLogin keeps the key and shows a dialog
 * whose submit calls imageVerifyLogin with the same callback. From the tap onward the button stays
 * disabled with a spinning icon, until resetLoginButton runs or the screen moves on.
 */
package com.app.activity.login;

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

import com.app.activity.MainPageActivity;
import com.app.activity.base.BASEActivity;
import com.app.activity.base.BaseWebViewActivity;
import com.app.application.App;
import com.app.main.login.common.YWAuthorAutoLoginHelper;
import com.app.beans.me.UserInfo;
import com.app.commponent.PerManager;
import com.app.report.EventTracker;
import com.app.utils.AppInfoUtils;
import com.app.utils.ImageLoadUtils;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.CenteredViewDialog;
import com.app.view.ToastHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;
import com.ixlefen.allavo.AllaVo;
import com.ixlefen.allavo.login.ImgValidateInterface;
import com.ixlefen.allavo.login.YWCallBack;
import com.ixlefen.allavo.model.IOperatorLogin;
import com.ixlefen.allavo.model.IOperatorPreLogin;
import com.ixlefen.allavo.model.AllaVoSettingModel;
import com.ixlefen.allavo.model.AllaVoUserModel;
import com.ixlefen.allavo.model.YWTeenagerStatusModel;

import app.login.request.LoginHelper2;
import app.login.params.BaseApi;
import app.login.params.ApiResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//登录页面
public class LoginAcountActivity extends BASEActivity {


    @BindView(R.id.iv_clear)
    ImageView mIvAccountClear;

    @BindView(R.id.iv_secret_clear)
    ImageView mIvSecretClear;

    @BindView(R.id.iv_secret_show)
    ImageView mIvSecretSwitch;

    @BindView(R.id.ll_login_button)
    LinearLayout mLoginButton;

    /**
     * Spinner icon that login() shows and rotates; resetLoginButton stops and hides it.
     */
    @BindView(R.id.iv_login_loading)
    ImageView mLoginLoading;

    @BindView(R.id.tv_login_yw)
    TextView mLoginYwText;

    @BindView(R.id.et_pw)
    AppCompatEditText mPassword;

    @BindView(R.id.toolbar)
    CustomToolBar mToolbar;

    @BindView(R.id.et_username)
    AppCompatEditText mUsername;
    /**
     * Starts false, so the first toggle switches the field to plain text.
     */
    private boolean isSecretVisible;
    /**
     * Replaced in onCreate by the "url" extra, which may be null; it is forwarded to the main page
     * only when not empty.
     */
    private String redirectUrl = "";

    /**
     * Must run after ButterKnife.bind, since every view used here is a bound field.
     */
    private void initViews() {
        mToolbar.setTitle(R.string.account_login);
        mToolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        mToolbar.setBackButtonOnClickListener((v) -> {
            onBackClick(v);
        });
        mUsername.setFocusable(true);
        mUsername.setFocusableInTouchMode(true);
        mUsername.requestFocus();

        mIvSecretSwitch.setOnClickListener((v) -> {
            togglePasswordVisibility(v);
        });

        mIvAccountClear.setOnClickListener((v) -> {
            onAccountClearClick(v);
        });
        mIvSecretClear.setOnClickListener((v) -> {
            onSecretClearClick(v);
        });

        mUsername.setOnFocusChangeListener((v, hasFocus) -> {
            onUsernameFocusChanged(v, hasFocus);
        });
        // A view holds one focus listener, so this replaces the one ButterKnife attached for
        // focusChange during bind; calling focusChange here keeps passwordFocused updated.
        mPassword.setOnFocusChangeListener((v, hasFocus) -> {
            onPasswordFocusChanged(v, hasFocus);
            focusChange(v, hasFocus);
        });
    }

    private void onBackClick(View v) {
        finish();
    }

    private void togglePasswordVisibility(View v) {
        isSecretVisible = !isSecretVisible;
        if (isSecretVisible) {
            mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mIvSecretSwitch.setImageResource(R.drawable.ic_secret_show);
        } else {
            mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mIvSecretSwitch.setImageResource(R.drawable.ic_secret_off);
        }
        // Puts the cursor back at the end of the text after the display mode changes.
        mPassword.setSelection(mPassword.getText().length() );
    }

    private void onAccountClearClick(View v) {
        mUsername.setText("");
        // With one field empty, the button is dimmed and made unclickable.
        updateLoginButtonState();
    }

    private void onSecretClearClick(View v) {
        mPassword.setText("");
        updateLoginButtonState();
    }

    private void onUsernameFocusChanged(View v, boolean hasFocus) {
        // Clear icon shows only while the field has focus and holds text.
        mIvAccountClear.setVisibility(hasFocus && mUsername.getText().toString().length() > 0 ?
            View.VISIBLE :
            View.GONE);
    }

    private void onPasswordFocusChanged(View v, boolean hasFocus) {
        mIvSecretClear.setVisibility(hasFocus && mPassword.getText().toString().length() > 0 ?
            View.VISIBLE :
            View.GONE);
    }

    /*
     使用 LoginHelper2 以 ywGuid 和 ywKey 执行登录请求
     请求成功后，处理登录成功逻辑：保存登录信息、上报登录、跳转到主页面
     */
    private void loginWithYwKey(String ywKey, String ywGuid, String appLoginType) {
        // The three values go to LoginHelper2 unchanged; appLoginType comes from the caller.
        HashMap<String, String> params = new HashMap<>();
        params.put("ywGuid", ywGuid);
        params.put("ywKey", ywKey);
        params.put("appLoginType", appLoginType);
        new LoginHelper2(this).login(params, new BaseApi.ResultCallback<ApiResponse>() {
            @Override
            public void onFail(Exception e) {
                // A failed request reverses the busy state set by login() and shows the exception
                // message.
                resetLoginButton();
                ToastHelper.showToast(e.getMessage());
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                int code = apiResponse.getCode();
                // Only code 2000 reaches the saving and navigation steps below. 3001 leads to
                // phone binding and any other code to a generic error toast, each after resetting
                // the button.
                if (code != 2000) {
                    if (code != 3001) {
                        resetLoginButton();
                        //显示通用网络错误提示
                        ToastHelper.showToast(getResources().getString(R.string.error_net));
                        return;
                    }
                    //返回码是 3001 时，恢复按钮状态并跳转到绑定手机号流程
                    resetLoginButton();
                    YWAuthorAutoLoginHelper.INSTANCE.toBindPhone(
                            ywGuid,
                            ywKey,
                            LoginAcountActivity.this,
                            "2",
                            "1");
                    return;
                }
                //保存用户名到本地
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",
                        PerManager.Key.NAME.toString(),
                        mUsername.getText().toString());
                //记录上一次登录方式
                PreferenceUtils.putPreference("PERSISTENT_DATA",
                        PerManager.Key.LAST_LOGIN_TYPE.toString(),
                        "1");
                //设置崩溃上报的用户 ID
                CrashReport.setUserId(UserInfo.getAuthorid(App.getInstance()));
                // Heartbeat parameters read the author id from UserInfo after this login, the same
                // id given to the crash reporter above.
                HashMap<String, String> heartbeatParams = new HashMap<>();
                heartbeatParams.put("channel", AppInfoUtils.getChannel());
                heartbeatParams.put("opt", "2");
                heartbeatParams.put("cauthorid", UserInfo.getAuthorid(App.getInstance()));
                // Built with the application context rather than this activity, and its result is
                // not awaited.
                new LoginHelper2(App.getAppContext()).sendHeartbeat(heartbeatParams);
                // If the user left while the request was running, the stored data and the
                // heartbeat still go through, but no page is opened.
                if (!LoginAcountActivity.this.isFinishing()) {
                    Intent intent = new Intent();
                    intent.setClass(LoginAcountActivity.this, MainPageActivity.class);
                    // CLEAR_TASK with NEW_TASK starts the main page as the only activity of a
                    // fresh task, so Back cannot return to login.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (!MiscUtils.isEmptyOrNull(redirectUrl)) {
                        intent.putExtra("url",redirectUrl);
                    }
                    if (apiResponse.getData() != null) {
                        // Data must be a Boolean here; any other non-null type makes this cast
                        // throw ClassCastException.
                        intent.putExtra("isAutoRegister",(Boolean) apiResponse.getData());
                    }
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private void pwdLogin() {
        // Sends the trimmed fields again without touching the button; results arrive on ywCallback
        // just as for login().
        AllaVo.pwdLogin(this, mUsername.getText().toString().trim(),
                mPassword.getText().toString().trim(), this.ywCallback);
    }

    /**
     * Undoes every change login() makes to the button: label, opacity, clickability and the
     * spinner. It is called on each failure path, so the button becomes tappable again even if a
     * field is now empty.
     */
    private void resetLoginButton() {
        this.mLoginYwText.setText(getResources().getText(R.string.login));
        this.mLoginButton.setAlpha(1.0f);
        this.mLoginButton.setClickable(true);
        this.mLoginLoading.clearAnimation();
        this.mLoginLoading.setVisibility(View.GONE);
    }

    private void updateLoginButtonState() {
        // Example: username "a" with an empty password gives alpha 0.4 and no clicks; once both
        // fields hold text, alpha returns to 1.0.
        if (!MiscUtils.isEmptyOrNull(this.mUsername.getText().toString()) &&
            !MiscUtils.isEmptyOrNull(this.mPassword.getText().toString())) {
            this.mLoginButton.setAlpha(1.0f);
            this.mLoginButton.setClickable(true);
            return;
        }
        this.mLoginButton.setAlpha(0.4f);
        this.mLoginButton.setClickable(false);
    }

    /**
     * Kept across calls so onVerifyCodeLogin can tell whether a code dialog is already open.
     */
    CenteredViewDialog verifyDialog;
    /**
     * Points at the image view of the most recently inflated layout; onVerifyCodeLogin loads
     * refreshed codes into it.
     */
    ImageView verifyCodeImage;
    /**
     * Key from the latest onVerifyCodeLogin, sent back with the typed code on submit.
     */
    private String pendingYwKey;
    //显示图像验证码弹窗：加载、刷新、输入和提交验证码
    private void showVerifyCodeDialog(String imgUrl) {
        if (isFinishing()) {
            return;
        }
        // A new layout is inflated on each call, and the listeners below close over its views.
        View view = LayoutInflater.from(LoginAcountActivity.this)
            .inflate(R.layout.dialog_verification_code, null);
        final EditText editText = view.findViewById(R.id.image_verification_code);
        verifyCodeImage = view.findViewById(R.id.iv_verification_code);
        final TextView sure = view.findViewById(R.id.sure);
        final TextView cancel = view.findViewById(R.id.cancel);

        // A new dialog is built only when none exists or the old one is hidden. onVerifyCodeLogin
        // calls this method only in that case, so from there it always gets a new dialog.
        if (verifyDialog == null || !verifyDialog.isShowing()) {
            verifyDialog = new CenteredViewDialog(LoginAcountActivity.this, view);
        }
        verifyDialog.show();


        // Submit stays disabled until the text watcher sees at least one character.
        sure.setEnabled(false);
        ImageLoadUtils.loadCenterCropImage(imgUrl,verifyCodeImage);
        verifyCodeImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //重新登录以刷新验证码
                Logger.error("LoginAccountActivity","verification code : action up");
                // A fresh code from this call arrives through onVerifyCodeLogin, which loads it
                // into the open dialog instead of building another.
                pwdLogin();
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Logger.error("LoginAccountActivity","ok onclick");
                String imgCode = editText.getText().toString().trim();
                String username = mUsername.getText().toString().trim();
                String pwd = mPassword.getText().toString().trim();
                // Uses pendingYwKey from the latest onVerifyCodeLogin. The dialog closes right
                // away, and the outcome arrives on ywCallback, whose failure paths restore the
                // button.
                AllaVo.imageVerifyLogin(LoginAcountActivity.this, username, pwd, pendingYwKey, imgCode, ywCallback);
                if (verifyDialog.isShowing()) {
                    verifyDialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (verifyDialog.isShowing()) {
                        verifyDialog.dismiss();
                    }
                    // Cancelling abandons the attempt, so the busy button set by login() is
                    // restored here.
                    resetLoginButton();
                }
            });

        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Submit is enabled exactly while the field is non-empty; for example, typing one
                // digit enables it and deleting it disables it again.
                if (charSequence.length() > 0) {
                    sure.setEnabled(true);
                } else {
                    sure.setEnabled(false);
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // NEXT only drops focus and DONE hides the keyboard, and both report the action as
                // handled; other actions return false so default handling applies.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    editText.clearFocus();
                    return true;
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ((InputMethodManager) LoginAcountActivity.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    return true;
                } else {
                    return false;
                }
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (verifyDialog != null) {
                    // Each focus change in the code field asks for the soft keyboard to stay
                    // visible in the dialog window.
                    verifyDialog.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        Editable text = editText.getText();
        // Moves the cursor to the end of any text already in the field.
        if (text instanceof Spannable) {
            Selection.setSelection(text, text.length());
        }
    }

    /**
     * Only onSuccess, onError and onVerifyCodeLogin act, and every other method here is empty.
     * These three are reached from pwdLogin and imageVerifyLogin.
     */
    private YWCallBack ywCallback = new YWCallBack() {
        public void onGetPhoneArea(JSONArray areas) {
        }

        public void onSendPhoneCode(String message) {
        }

        public void onPhoneIsBind(boolean isBind) {
        }

        public void onSetting(AllaVoSettingModel settingModel) {
        }

        public void onPhoneBind() {
        }

        public void onPhoneAutoBind() {
        }

        public void onPhoneAutoBindCancel(int requestCode, String message) {
        }

        public void onPhoneCanAutoLogin() {
        }

        public void onPhoneCanAutoLogin(@NonNull IOperatorPreLogin preLogin) {
        }

        public void onOperatorPreLogin(@NonNull IOperatorPreLogin preLogin) {
        }

        public void onOperatorLogin(@NonNull IOperatorLogin operatorLogin) {
        }

        public void openWebPage(String url) {
        }

        public void onSuccess(JSONObject response) {
            Logger.info("LoginAccountActivity", "ywcallback success");
            // A response without "data" just resets the button. One whose data lacks ywKey or
            // ywGuid throws JSONException, which is caught and also resets it.
            if (response != null && response.has("data")) {
                Logger.error("LoginAccountActivity", "success");
                try {
                    String ywKey = response.getJSONObject("data").getString("ywKey");
                    String ywGuid = response.getJSONObject("data").getString("ywGuid");
                    Logger.error("LoginAccountActivity", "ywKey received");
                    Logger.error("LoginAccountActivity", "ywGuid = " + ywGuid);
                    loginWithYwKey(ywKey, ywGuid,"1");
                } catch (JSONException e) {
                    resetLoginButton();
                    e.printStackTrace();
                }
            } else {
                resetLoginButton();
            }
        }

        public void onError(int code, String message) {
            //重置按钮状态
            Logger.info("LoginAccountActivity", "ywcallback error");
            // SDK errors restore the button and show the SDK's message as it is.
            resetLoginButton();
            ToastHelper.showToast(message);
        }

        public void onCheckAccount(boolean hasAccount) {
        }

        public void onTeenagerStatus(YWTeenagerStatusModel teenagerStatusModel) {
        }

        public void onGetValidateCode(String areaCode, String mobile, boolean canAutoGetValidateCode) {
        }

        public void onReSendEmail(String email) {
        }

        public void onPhoneAutoLoginCancel(int requestCode, String message) {
        }

        public void onPhoneAutoLogin(AllaVoUserModel userModel) {
        }

        public void onAutoCheckLoginStatus(int type, String uid, JSONObject data) {
        }

        public void doValidate(ImgValidateInterface imgValidateInterface, String sessionKey, String code) {
        }

        //图像验证码处理
        public void onVerifyCodeLogin(String ywKey, String imgData) {
            // The key is stored before the image check, so a later submit uses it even when no
            // image came with it.
            LoginAcountActivity.this.pendingYwKey = ywKey;
            if(MiscUtils.isEmptyOrNull(imgData)) {
                return;
            }
            // The test reduces to a dialog that exists and is showing; in that case only its image
            // is replaced, otherwise a new dialog is built around imgData.
            if(verifyDialog != null && (verifyDialog == null || verifyDialog.isShowing())) {
                ImageLoadUtils.loadCenterCropImage(imgData,verifyCodeImage);
            } else {
                LoginAcountActivity.this.showVerifyCodeDialog(imgData);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_account);
        ButterKnife.bind(this);
        // Read before initViews, so any later login success can forward it.
        redirectUrl = getIntent().getStringExtra("url");
        // Sets up the AllaVo SDK before the first pwdLogin can run. No callback is passed here;
        // each login call supplies ywCallback.
        AppInfoUtils.initAllaVoWithCallback(this, null);
        initViews();
    }

    /**
     * Set true by focusChange when the password field gains focus, and cleared by the first text
     * change afterwards.
     */
    private boolean passwordFocused;
    /**
     * 密码框获得焦点后的第一次输入，只保留本次新输入的字符
     */
    @OnTextChanged(
            value = {R.id.et_pw},
            callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onPasswordChange(CharSequence editText, int start, int count, int after) {
        // Example: the field holds "abc", focus arrives and "d" is typed at the end, so start is 3
        // and after is 1, and the text becomes "d" with the cursor at 1. The flag is cleared
        // before setText, so the change that setText fires itself passes through untouched.
        if (passwordFocused) {
            passwordFocused = false;
            mPassword.setText(editText.subSequence(start, start + after));
            mPassword.setSelection(after);
        }
    }

    @OnTextChanged(
            value = {R.id.et_pw},
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterPasswordInput(Editable editable) {

        // Runs after every password edit, including the setText in onPasswordChange and the clear
        // button. The clear icon hides when the trimmed text is empty.
        updateLoginButtonState();
        mIvSecretClear.setVisibility(
                editable.toString().trim().length() == 0 ?
                        View.GONE :
                        View.VISIBLE);
    }

    @OnTextChanged(
            value = {R.id.et_username},
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterUsernameInput(Editable editText) {

        // Same rule for the username: button state first, then the clear icon, which hides for
        // blank or space-only text.
        updateLoginButtonState();

        mIvAccountClear.setVisibility(
                editText.toString().trim().length() == 0 ?
                        View.GONE :
                        View.VISIBLE);
    }

    @OnFocusChange(
            R.id.et_pw
    )
    void focusChange(View v, boolean hasFocus) {
        passwordFocused = hasFocus;
    }

    @OnClick({R.id.ll_login_button})
    void login() {
        EventTracker.trackClick("ZJ_A45");
        // The keyboard is hidden on each tap, even when the fields turn out to be empty.
        AppInfoUtils.hideSoftKeyboard(this);

        //检验用户输入完整
        if (!MiscUtils.isEmptyOrNull(mUsername.getText().toString()) &&
            !MiscUtils.isEmptyOrNull(mPassword.getText().toString())) {
            //更新按钮状态（文字+动画）
            this.mLoginYwText.setText("登录中...");
            // Dim and unclickable until resetLoginButton runs or the main page opens, which blocks
            // repeated taps.
            this.mLoginButton.setAlpha(0.4f);
            this.mLoginButton.setClickable(false);
            this.mLoginLoading.setVisibility(View.VISIBLE);

            RotateAnimation rotateAnimation = new RotateAnimation(
                    // 0度 到 360度 → 0, 360
                    0f,360.0f,
                    // 选定ImageView中央为自旋转中心
                    // 0.5f（50%，即宽度中点）
                    Animation.RELATIVE_TO_SELF,0.5f,//水平中心
                    Animation.RELATIVE_TO_SELF,0.5f//垂直中心
            );
            rotateAnimation.setDuration(1000);//每一轮动画的时长：1秒
            // 1000 repeats of a 1-second turn make 1001 turns, about 16.7 minutes of spinning
            // unless resetLoginButton clears it first.
            rotateAnimation.setRepeatCount(1000);//动画重复执行 1000 次
            this.mLoginLoading.startAnimation(rotateAnimation);

            //执行密码登录
            AllaVo.pwdLogin(this, mUsername.getText().toString().trim(), mPassword.getText().toString().trim(), ywCallback);
        }
    }

    @OnClick({R.id.tv_forget_pw})
    void forgetPw() {
        EventTracker.trackClick("ZJ_D02");
        // Opens a fixed page in BaseWebViewActivity through its "url" extra.
        Intent intent = new Intent(this, BaseWebViewActivity.class);
        intent.putExtra("url","https://security.example/welcome/validateuser");
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, not only on first creation.
        EventTracker.trackClick("ZJ_P_login_acount");
    }
}
