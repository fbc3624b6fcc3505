/*
 * Runs a two-step author registration screen. Step one verifies a phone number: the code button
 * and the next button call the AllaVo SDK, which answers through loginCallback. That callback may
 * ask for an image captcha (doValidate opens a dialog) and stores validateToken, validateKey and
 * phoneCheckCodeKey; the next button reads those fields when it registers. A successful register
 * stores ywKey/ywGuid in UserInfo, fades step one out and, after a 400 ms timer, sends message 2
 * to stepHandler, which reveals step two. Step two posts a pen name and VIP code to the
 * apply-author endpoint, then loginWithYwKey logs in with the stored keys and opens either the
 * main page or the data-init page. An intent extra "type" of 2 starts directly on step two.
 */
package com.app.activity.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.app.activity.DataInitActivity;
import com.app.activity.MainPageActivity;
import com.app.activity.base.BASEActivity;
import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.me.cert.CountryCodeActivity;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.me.UserInfo;
import com.app.network.ServerRequest;
import com.app.network.callback.HttpCallbacks;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.report.EventReporter;
import com.app.utils.Logger;
import com.app.utils.StringUtils;
import com.app.utils.ChannelUtils;
import com.app.utils.CountDownTimerHelper;
import com.app.utils.DensityUtils;
import com.app.utils.ImageLoaderUtils;
import com.app.utils.GsonProvider;
import com.app.utils.SpUtils;
import com.app.view.SettingConfig;
import com.app.view.Toolbar;
import com.app.view.ToastHelper;
import com.app.view.dialog.CustomDialog;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.ixlefen.authorapp.R;
import com.ixlefen.allavo.AllaVo;
import com.ixlefen.allavo.login.ImgValidateInterface;
import com.ixlefen.allavo.login.YWCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the single TextWatcher for all five input fields and the click listener for the
 * next, code, rule, register and country-code views. Because of this, afterTextChanged
 * re-evaluates every button's enabled state after an edit in any field.
 */
public class RegisterAccountActivity extends BASEActivity implements TextWatcher, View.OnClickListener {
    private static final String TAG = "RegisterAccountActivity";

    /**
     * These three are filled by ButterKnife.bind in onCreate. initView later assigns
     * mPasswordLayout again from the same id.
     */
    @BindView(R.id.ll_password) LinearLayout mPasswordLayout;
    @BindView(R.id.tv_pw_state) TextView mPasswordState;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    /** 下一步按钮 */
    private LinearLayout nextLayout;
    /** 电话号码输入框 */
    private EditText phoneEdit;
    /** 验证码输入框 */
    private EditText validateCodeEdit;
    /** 密码输入框 */
    private EditText passwordEdit;
    /** 验证码按钮的状态 */
    private enum ValidationButtonState {
        /**
         * DISABLE means the phone field is empty and ENABLE means a code can be requested. SENDING
         * covers the 60-second resend countdown. The buttonState field moves between these only
         * through setButtonState.
         */
        DISABLE, ENABLE, SENDING,
    }

    /** 验证码按钮 */
    private TextView validateCodeButton;
    /** 协议规则入口 */
    private TextView agreeRuleView;
    /** 注册页面分页 */
    private FrameLayout firstStepLayout,secondStepLayout;
    /** 笔名输入框、VIP码输入框 */
    private EditText pseudonymEdit,vipPasswordEdit;
    /** 注册按钮、加载动画 */
    private LinearLayout registerLayout;
    private TextView registerButton;
    private ImageView loadingImage;
    /** 注册步骤 1：验证手机 2：注册 */
    private int registerStep = 1;
    /** 密码框是否刚获得焦点 */
    private boolean passwordFocused = false;

    /** 密码是否明文显示 */
    private boolean passwordVisible;
    /** 二次交互验证码 */
    private String validateToken;
    /** 验证key */
    private String validateKey;
    /** 检查过的电话号码key,用于调用下一步接口 */
    private String phoneCheckCodeKey;
    /** 国家/地区区号 */
    private SettingConfig countryCodeConfig;
    /**
     * Set in initView from the intent or defaulted to "+86", and replaced in onActivityResult.
     * "+86" selects an 11-digit length filter and sends the bare number; any other code is
     * prepended to the number before it goes to the SDK.
     */
    private String countryCode;
    private String countryName;
    /** 图片验证码以及验证方接口 */
    private ImgValidateInterface imgValidator;
    /**
     * A new dialog is created on each showVerificationDialog call. While it is showing, doValidate
     * only reloads the image into verificationImage instead of opening another dialog.
     */
    private CustomDialog verificationDialog;
    private ImageView verificationImage;

    /** 阅文登录回调 */
    private YWCallBack loginCallback = new YWCallBack() {
        /**
         * 成功回调，保存ywKey/ywGuid并进入第二步
         */
        @Override
        public void onSuccess(JSONObject json) {
            // Acts only when the response has a "data" object; otherwise nothing happens and the
            // user stays on step one.
            Logger.d(TAG, "ywcallback on success");
            if (json != null && json.has("data")) {
                String ywKey;
                String ywGuid;
                try {
                    // If either key is missing, getString throws and the catch only prints the
                    // trace. Both keys are read before either is stored, so a partial response
                    // stores nothing and does not move to step two.
                    ywKey = json.getJSONObject("data").getString("ywKey");
                    ywGuid = json.getJSONObject("data").getString("ywGuid");
                    UserInfo.setYwguid(ywGuid,App.getContext());
                    UserInfo.setYwkey(ywKey,App.getContext());
                    Logger.d(TAG, "ywcallback on success ywGuid = " + ywGuid);
                    Logger.d(TAG, "no author account");
                    // Hides the keyboard before step one fades out over 300 ms. The step-two
                    // reveal is scheduled 400 ms later, which leaves 100 ms after the fade ends.
                    hideSoftInput();
                    AlphaAnimation alphaAnimation=new AlphaAnimation(1.0f,0f);
                    alphaAnimation.setDuration (300);
                    alphaAnimation.setStartOffset (0);
                    firstStepLayout.startAnimation (alphaAnimation);
                    firstStepLayout.setVisibility (View.GONE);
                    // Timer runs its task on a background thread, so it only sends a message to
                    // stepHandler; the views are changed on the handler's thread.
                    new Timer().schedule (new TimerTask () {
                        @Override
                        public void run() {
                            stepHandler.sendEmptyMessage (2);
                        }
                    }, 400L);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onError(int status, String msg) {
            Logger.d(TAG, "ywcallback on error");
            // On any SDK error the SMS code field is cleared, so the user must enter a code again
            // before next becomes clickable.
            validateCodeEdit.setText("");
            ToastHelper.showToast(msg);
        }

        /**
         * 二次交互过程中的验证码刷新
         */
        @Override
        public void doValidate(ImgValidateInterface imgValidator,String imgSrc, String validateToken) {
            // The validator and token are kept so the dialog's confirm button and image tap can
            // call back into the SDK. An empty imgSrc stores them but shows nothing.
            RegisterAccountActivity.this.validateToken = validateToken;
            RegisterAccountActivity.this.imgValidator = imgValidator;
            if(!StringUtils.isEmpty(imgSrc)){
                if (verificationDialog != null && verificationDialog != null && verificationDialog.isShowing()) {
                    // This is the refresh case: tapping the captcha image asks for a new image,
                    // and the answer lands here while the dialog is still open.
                    ImageLoaderUtils.loadImage(RegisterAccountActivity.this, imgSrc, verificationImage);
                }else{
                    showVerificationDialog(imgSrc);
                }
            }
        }

        /**
         * 获得二次交互验证码后的回调
         */
        @Override
        public void onGetValidateCode(String validateToken, String validateKey, boolean isSendSuccess) {
            // These two values are passed unchanged to AllaVo.register when next is tapped.
            RegisterAccountActivity.this.validateToken = validateToken;
            RegisterAccountActivity.this.validateKey = validateKey;
        }

        /**
         * 验证码发送成功时回调
         */
        @Override
        public void onSendPhoneCheckCode(String phoneCheckCodeKey, String validateToken) {
            ToastHelper.showToast("验证码已发送");
            EventReporter.report("ZJ_A36");
            // Switching to SENDING disables the button and starts the 60 s countdown.
            // phoneCheckCodeKey stays null until this callback runs, and the register call then
            // receives that null.
            setButtonState(ValidationButtonState.SENDING);
            RegisterAccountActivity.this.phoneCheckCodeKey = phoneCheckCodeKey;
            RegisterAccountActivity.this.validateToken = validateToken;
        }


        // The remaining callbacks are required by YWCallBack and do nothing on this screen.
        @Override
        public void onReSendEmail(String status) {
        }

        @Override
        public void onVerifyCodeLogin(String status, String result) {
        }

        @Override
        public void onCheckAccount(boolean isExist) {
        }

        @Override
        public void onGetPhoneArea(JSONArray phoneAreaArr) {
        }
        @Override
        public void onAutoCheckLoginStatus(int retCode, String msg, JSONObject data) {
        }
    };

    /** 当前的验证码状态 */
    private ValidationButtonState buttonState = ValidationButtonState.DISABLE;
    /** 验证码重发倒计时 */
    private CountDownTimerHelper countDownTimer = new CountDownTimerHelper(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The label changes only while SENDING. For example, 45000 ms remaining gives 45000 /
            // 1000 = 45, shown with the resend suffix. The cast to int happens before the
            // division, which is harmless for values up to 60000.
            if (buttonState == ValidationButtonState.SENDING) {
                validateCodeButton.setText((int) millisUntilFinished / 1000 + "秒后重发");
            }
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button returns to ENABLE only if the trimmed phone
            // field has text; otherwise it goes to DISABLE.
            validateCodeButton.setText("重新获取");
            if (!StringUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                setButtonState(ValidationButtonState.ENABLE);
            } else {
                setButtonState(ValidationButtonState.DISABLE);
            }
        }
    };

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        // The order matters: the layout must be set before ButterKnife binds it, and binding must
        // happen before initView uses mToolbar.
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_register);
        ButterKnife.bind (this);
        initView ();
        EventReporter.report ("ZJ_A16");
    }

    private void initView () {
        // The back icon comes from the photo-picker library's resources.
        mToolbar.setLeftIconAndTitle (me.iwf.photopicker.R.mipmap.top_bar_back, R.string.register_to_be_author);
        // The reported event depends on the current step, and then confirmAbandonRegister decides
        // whether to ask before closing.
        mToolbar.setOnLeftImageClickListener(view -> {
            if(this != null){
                if(registerStep !=0){
                    EventReporter.report (registerStep==1?"ZJ_A35":"ZJ_A38");
                }
                confirmAbandonRegister ();
            }
        });
        mPasswordLayout = (LinearLayout) findViewById (R.id.ll_password);
        /** 下一步按钮设置 */
        nextLayout = (LinearLayout) findViewById(R.id.ll_next);
        nextLayout.setOnClickListener(this);
        // Next starts non-clickable. Only afterTextChanged makes it clickable once phone, code and
        // password are all filled.
        nextLayout.setClickable(false);
        /** 电话号码输入框 */
        this.phoneEdit = (EditText) findViewById(R.id.et_tel);
        phoneEdit.addTextChangedListener(this);
        /** 验证码输入框 */
        this.validateCodeEdit = (EditText) findViewById(R.id.et_validate_code);

        validateCodeEdit.addTextChangedListener(this);
        /** 验证码按钮设置 */
        this.validateCodeButton = (TextView) findViewById(R.id.tv_get_validate_code);
        validateCodeButton.setOnClickListener(this);
        // The phone number from the intent is set further below, so this check only sees the
        // layout's initial text. The later setText, which happens after requestFocus, goes through
        // afterTextChanged and can enable the button there.
        if (StringUtils.isEmpty(phoneEdit.getText().toString().trim())) {
        } else {
            setButtonState(ValidationButtonState.ENABLE);
        }
        /** 密码输入框 */
        this.passwordEdit = (EditText) findViewById(R.id.et_register_pw);
        passwordEdit.addTextChangedListener(this);
        // passwordFocused records that the field has just gained focus. onTextChanged reads and
        // clears it on the first edit.
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.d(TAG, "password focus = " + hasFocus);
                passwordFocused = hasFocus;
            }
        });
        /** 国家地区区号 */
        countryCodeConfig = (SettingConfig) findViewById(R.id.sc_country_code);
        countryCodeConfig.setOnClickListener(this);
        firstStepLayout = (FrameLayout) findViewById(R.id.fl_register_first);
        secondStepLayout = (FrameLayout) findViewById(R.id.fl_register_second);
        pseudonymEdit = (EditText) findViewById(R.id.et_pseudonym);
        vipPasswordEdit = (EditText) findViewById(R.id.et_vip);
        pseudonymEdit.addTextChangedListener(this);
        vipPasswordEdit.addTextChangedListener(this);

        /** 传入了区号则直接使用，否则初始化为中国大陆 */
        if (!StringUtils.isEmpty(getIntent().getStringExtra("countrycode"))) {
            countryCode = getIntent().getStringExtra("countrycode");
            countryName = getIntent().getStringExtra("countryname");
        } else {
            countryCode = "+86";
            countryName = "中国大陆";
        }

        registerButton = (TextView) findViewById(R.id.tv_register);
        agreeRuleView = (TextView) findViewById(R.id.tv_agree_rule);
        agreeRuleView.setOnClickListener(this);
        registerLayout = (LinearLayout) findViewById(R.id.ll_register);
        registerLayout.setOnClickListener(this);
        // The register button starts dimmed and unclickable. afterTextChanged enables it once both
        // the pen name and the VIP code are non-empty.
        registerLayout.setAlpha(0.4f);
        registerLayout.setClickable(false);
        loadingImage = (ImageView) findViewById(R.id.iv_register_loading);
        // type 为 2 时直接填写笔名和VIP码
        if (getIntent().getIntExtra("type", 3) == 2) {
            firstStepLayout.setVisibility(View.GONE);
            secondStepLayout.setVisibility(View.VISIBLE);
            // 标记为第二步
            registerStep = 2;
            pseudonymEdit.requestFocus();
            mToolbar.setTitleText(R.string.complete_author_info);
            // The keyboard is shown after a short delay so the focus request can take effect
            // first.
            pseudonymEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftInput();
                }
            }, 300);

            // 否则从验证手机开始，并显示区号
        } else {
            // The 11-digit limit is applied only for +86; other codes keep the layout's limit
            // until onActivityResult sets 111.
            if (countryCode.equals("+86")) {
                phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            }
            phoneEdit.requestFocus();
            phoneEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftInput();
                }
            }, 400);
            // Pre-fills the phone number passed in by the caller. Because the field already has
            // focus, afterTextChanged can switch the code button to ENABLE.
            phoneEdit.setText(getIntent().getStringExtra("phone"));

            // Moves the cursor to the end of the pre-filled number.
            CharSequence text = phoneEdit.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
            countryCodeConfig.setText(countryCode + " " + countryName);
        }
    }

    /**
     * 设置密码是否显示
     */
    @OnClick(R.id.tv_pw_state) void switchPwVisibleState() {
        // Toggles between masked and plain text and updates the label to match. The selection is
        // set back to the end in both branches so the cursor stays after the last character.
        if (passwordVisible) {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordVisible = false;
            mPasswordState.setText(R.string.show_password);
            passwordEdit.setSelection(passwordEdit.getText().length());
        } else {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordVisible = true;
            mPasswordState.setText(R.string.hide_password);
            passwordEdit.setSelection(passwordEdit.getText().length());
        }
    }

    /**
     * 打开网络协议页面
     */
    @OnClick(R.id.tv_privacy_rule) void agreePrivacyRule() {
        // Opens the fixed privacy-agreement page in the shared web view activity.
        Intent intent = new Intent(this,BaseWebViewActivity.class);
        intent.putExtra("url","https://passport.example/pact.html?mobile=1");
        startActivity(intent);
    }

    /**
     * 点击进行的各类事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_next:/** 注册账号 下一步 */
                // 区号为空/电话号码为空
                if (StringUtils.isEmpty(countryCode)) {
                    ToastHelper.showToast("区号不能为空");
                    return;
                }
                if (StringUtils.isEmpty(phoneEdit.getText().toString())) {
                    ToastHelper.showToast("号码不能为空");
                    return;
                }
                // +86手机号长度也不对
                if ("+86".equals(countryCode) && phoneEdit.getText().toString().length() != 11) {
                    ToastHelper.showToast("手机号码格式错误");
                    return;
                }
                // The event is reported only after validation passes, before the network check.
                EventReporter.report ("ZJ_A37");
                // 网络状态判断
                ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                    String phone = phoneEdit.getText().toString().trim();
                    String password = passwordEdit.getText().toString().trim();
                    String msgCode = validateCodeEdit.getText().toString().trim();
                    // For +86 the bare number is sent; otherwise the code is prepended, e.g.
                    // "+852" and "91234567" become "+85291234567".
                    if(countryCode.equals("+86")){
                        // The register result arrives asynchronously through loginCallback:
                        // onSuccess moves to step two and onError clears the code.
                        AllaVo.register(phone, 101, password, msgCode, phoneCheckCodeKey, validateToken, validateKey, loginCallback);
                    } else {
                        String input = countryCode+phone;
                        AllaVo.register(input, 101, password, msgCode, phoneCheckCodeKey, validateToken, validateKey, loginCallback);
                    }

                } else {
                    ToastHelper.showResToast(R.string.network_unavailable);
                }
                break;
            case R.id.tv_get_validate_code:/** 获取验证码 */
                if (StringUtils.isEmpty(countryCode)) {
                    ToastHelper.showToast("区号不能为空");
                    return;
                }
                if (StringUtils.isEmpty(phoneEdit.getText().toString())) {
                    ToastHelper.showToast("号码不能为空");
                    return;
                }
                if ("+86".equals(countryCode) && phoneEdit.getText().toString().length() != 11) {
                    ToastHelper.showToast("手机号码格式错误");
                    return;
                }

                // Unlike the length check, the number sent here is trimmed.
                String input = phoneEdit.getText().toString().trim();
                // 网络状态判断
                ConnectivityManager connectionManager1 = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo1 = connectionManager1.getActiveNetworkInfo();
                if (networkInfo1 != null && networkInfo1.isConnectedOrConnecting()) {
                    if(countryCode.equals("+86")){
                        // The SDK answers through loginCallback: onSendPhoneCheckCode starts the
                        // countdown, and doValidate opens the image captcha when one is needed.
                        AllaVo.sendPhoneCheckCode(input, 0, loginCallback);
                    }else{
                        String fullPhone = countryCode+input;
                        Logger.d(TAG,"input = "+fullPhone);
                        AllaVo.sendPhoneCheckCode(fullPhone, 0, loginCallback);
                    }
                } else {
                    ToastHelper.showResToast(R.string.network_unavailable);
                }
                break;
            case R.id.tv_agree_rule:/** 阅读网络协议规则 */
                EventReporter.report ("ZJ_A40");
                Intent intent = new Intent(RegisterAccountActivity.this,BaseWebViewActivity.class);
                intent.putExtra("url",HttpTool.Url.AGREEMENT.toString());
                startActivity(intent);
                break;
            case R.id.ll_register:/** 注册成作者，完成注册按钮 */
                EventReporter.report ("ZJ_A39");
                // Shows the loading state. resetRegisterState reverts it on failure or on a
                // non-2000 login code.
                registerButton.setText("注册中...");
                loadingImage.setVisibility(View.VISIBLE);
                RotateAnimation rotateAnimation = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF, 0.5f
                        , Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(1000);
                // Each turn takes 1000 ms and repeats up to 1000 times. The animation is stopped
                // explicitly by clearAnimation in resetRegisterState.
                rotateAnimation.setRepeatCount(1000);
                loadingImage.startAnimation(rotateAnimation);
                ServerRequest request = new ServerRequest(RegisterAccountActivity.this);
                HashMap<String,String> map = new HashMap<>();
                map.put("authorname",pseudonymEdit.getText().toString());
                map.put("vippassword",vipPasswordEdit.getText().toString());
                // For type 2 the phone fields were never filled, so the number comes from the
                // intent; otherwise the untrimmed phone field text is sent.
                if(getIntent().getIntExtra("type",3) == 2){
                    map.put("tel",getIntent().getStringExtra("phone"));
                    Logger.d(TAG,"phone = "+getIntent().getStringExtra("phone"));

                }else{
                    map.put("tel",phoneEdit.getText().toString());
                    Logger.d(TAG,"phone = "+phoneEdit.getText().toString());

                }
                // The SMS code is sent only for type 3, the default path through step one.
                if(getIntent().getIntExtra("type",3) == 3){
                    map.put("msgCode",validateCodeEdit.getText().toString());
                    Logger.d(TAG,"msgcode = "+ validateCodeEdit.getText().toString());
                }
                // agree is always "1", and telPre is always the current countryCode, whether it
                // came from the intent, the +86 default or the picker.
                map.put("agree","1");
                map.put("telPre",countryCode);
                Logger.d(TAG,"telPre= "+countryCode);
                Logger.d("request","ywGuid = "+ UserInfo.getYwguid(App.getContext()));
                // On success the server's message is shown and the app logs in with the
                // ywKey/ywGuid stored in UserInfo. On failure the loading state is reset and the
                // exception message is shown.
                request.post(HttpTool.Url.PUBLIC_APPLY_AUTHOR_NEW.toString(), map, new HttpCallbacks.ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        ToastHelper.showToast(s);
                        Logger.d(TAG,"register, on success"+s);
                        loginWithYwKey(UserInfo.getYwkey(App.getContext()),UserInfo.getYwguid(App.getContext()));
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Logger.d(TAG,"register, on error"+e);
                        resetRegisterState();
                        ToastHelper.showToast(e.getMessage());
                    }
                });
                break;
            case R.id.sc_country_code:/** 选择国家地区区号 */
                Intent intent1 = new Intent(this, CountryCodeActivity.class);
                // Request code 1 is the only code onActivityResult handles.
                startActivityForResult(intent1, 1);
                break;
        }
    }

    /**
     * 验证码弹出框
     */
    private void showVerificationDialog(String imgSrc) {
        // Does not build or show a dialog once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_verification_code, null);
        final EditText codeEdit = (EditText) layout.findViewById(R.id.image_verification_code);
        verificationImage = (ImageView) layout.findViewById(R.id.iv_verification_code);
        final TextView sureButton = (TextView) layout.findViewById(R.id.sure);
        TextView cancelButton = (TextView) layout.findViewById(R.id.cancel);

        // Replaces the field with a new dialog, so dismiss calls and the showing check in
        // doValidate refer to the latest one.
        verificationDialog = new CustomDialog(RegisterAccountActivity.this, layout);
        verificationDialog.show();
        // Confirm stays disabled until the code field has at least one character; the text watcher
        // below toggles it.
        sureButton.setEnabled(false);
        ImageLoaderUtils.loadImage(RegisterAccountActivity.this, imgSrc, verificationImage);
        // Tapping the image asks the SDK for a new captcha. The answer comes back through
        // doValidate, which reloads this image because the dialog is still showing.
        verificationImage.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgValidator != null) {
                    Logger.d(TAG, "reget imgSrc");
                    imgValidator.reGetImgValidateCode(loginCallback);
                }
                codeEdit.setFocusable(true);
                codeEdit.setFocusableInTouchMode(true);
                codeEdit.requestFocus();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the token with the entered code, then dismisses the dialog whatever the
                // outcome. The result comes back through the loginCallback methods.
                String verificationCode = codeEdit.getText().toString().trim();
                if (imgValidator != null) {
                    imgValidator.doValidate(validateToken, verificationCode, loginCallback);
                }
                if (verificationDialog.isShowing()) {
                    verificationDialog.dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verificationDialog.isShowing()) {
                    verificationDialog.dismiss();
                }
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    sureButton.setEnabled(true);
                } else {
                    sureButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Returns true only for Next, which clears focus, and Done, which hides the keyboard.
        // Other actions fall through to default handling.
        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    codeEdit.clearFocus();
                    handled = true;
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 关闭键盘
                    handled = true;
                }
                return handled;
            }
        });
        // On any focus change the dialog window's soft input is forced to stay visible.
        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (verificationDialog != null) {
                    verificationDialog.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        // Moves the cursor to the end of whatever text the code field holds.
        CharSequence text = codeEdit.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    /**
     * 交互后的回调，获得区号 e.g.+852等
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are read only for RESULT_OK; the country keys are literal extra names.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    countryName = data.getStringExtra("CountryCodeActivity.COUNTRY_NAME");
                    String temp = data.getStringExtra("CountryCodeActivity.COUNTRY_CODE");
                    /** 区号变化时清空已输入的号码 */
                    if (!countryCode.equals(temp)) {
                        phoneEdit.setText("");
                    }
                    countryCode = temp;
                    countryCodeConfig.setText(countryCode + " " + countryName);
                    // +86 limits new input to 11 characters, and other codes allow 111.
                    if ("+86".equals(countryCode)) {
                        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                    } else {
                        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(111)});
                    }
                    break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * 密码框刚获得焦点后的首次输入只保留新输入的内容
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        /** 密码输入部分 */
        if (passwordEdit.isFocused() && passwordFocused) {
            // On the first edit after focus, the field is replaced by only the inserted
            // characters. For example, with "abc" and "d" typed at the end, start=3 and count=1,
            // so subSequence(3,4) gives "d" and the cursor goes to 1. The flag is cleared before
            // setText so the onTextChanged that setText triggers skips this block.
            Logger.d(TAG, "start = " + start + ",before = " + before + ",count = " + count);
            passwordFocused = false;
            passwordEdit.setText(s.subSequence(start, start + count));
            passwordEdit.setSelection(count);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The code button changes only while the phone field has focus, and only between DISABLE
        // and ENABLE, so a running SENDING countdown is never interrupted here.
        if (phoneEdit.isFocused()) {
            if (StringUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                if (buttonState == ValidationButtonState.ENABLE) {
                    setButtonState(ValidationButtonState.DISABLE);
                }
            } else {
                if (buttonState == ValidationButtonState.DISABLE) {
                    setButtonState(ValidationButtonState.ENABLE);
                }
            }
        }
        // Next needs a non-empty phone, a non-empty code and a password that is non-empty after
        // trimming; if any is missing it is dimmed to 0.4 and unclickable.
        if (!StringUtils.isEmpty(phoneEdit.getText().toString()) && !StringUtils.isEmpty(validateCodeEdit.getText().toString()) && !StringUtils.isEmpty(passwordEdit.getText().toString().trim())) {
            nextLayout.setClickable (true);
            nextLayout.setAlpha (1.0f);
        } else {
            nextLayout.setClickable (false);
            nextLayout.setAlpha (0.4f);
        }
        // Runs after every edit in any of the five fields, so the step-two button tracks the pen
        // name and VIP code even while step one is shown.
        if (!StringUtils.isEmpty (pseudonymEdit.getText ().toString ())&&!StringUtils.isEmpty (vipPasswordEdit.getText ().toString ())){
            registerLayout.setAlpha (1.0f);
            registerLayout.setClickable (true);
        } else {
            registerLayout.setAlpha (0.4f);
            registerLayout.setClickable (false);
        }
    }

    /**
     * 设置特定验证码状态下的按钮属性
     */
    private void setButtonState(ValidationButtonState state) {
        // Each branch records the state before changing the view. DISABLE and ENABLE both cancel
        // the countdown, and SENDING starts it. The fixed 59 s text is shown until the first
        // onTick replaces it.
        switch (state) {
            case DISABLE:
                buttonState = ValidationButtonState.DISABLE;
                validateCodeButton.setText("发送验证码");
                validateCodeButton.setEnabled(false);
                countDownTimer.cancel();
                break;
            case ENABLE:
                buttonState = ValidationButtonState.ENABLE;
                validateCodeButton.setText("发送验证码");
                validateCodeButton.setEnabled(true);
                countDownTimer.cancel();
                break;
            case SENDING:
                buttonState = ValidationButtonState.SENDING;
                validateCodeButton.setText("59秒后重发");
                validateCodeButton.setEnabled(false);
                countDownTimer.start();
                break;
        }
    }

    /**
     * 重置注册状态
     */
    private void resetRegisterState(){
        // Besides restoring the register button, this also resets the code button to DISABLE and
        // cancels its countdown.
        setButtonState(ValidationButtonState.DISABLE);
        registerButton.setText ("注册");
        loadingImage.clearAnimation ();
        loadingImage.setVisibility (View.GONE);
    }

    /**
     * Plays a fade from 0 to 1 together with a slide up from height pixels below, both delayed by
     * before ms and running for duration ms. It is only called with 0 ms, 400 ms and 24 dp.
     */
    private void fadeSlideIn(final long before, final long duration, final long height, final View slide){
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(duration);
        animationSet.setStartOffset(before);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0,1.0f);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setStartOffset(before);
        animationSet.addAnimation(alphaAnimation);
        TranslateAnimation translateAnimation = new TranslateAnimation(0f,0f,height,0f);
        translateAnimation.setDuration(duration);
        translateAnimation.setStartOffset(before);
        animationSet.addAnimation(translateAnimation);
        slide.startAnimation(animationSet);
    }

    /**
     * Applies the exit animation after every finish, including the ones after login and abandon.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.popupout, 0);
    }

    /**
     * Built in a field initializer, so it binds to the looper of the thread that creates the
     * activity. Only what == 2 is handled, and it completes the move to step two.
     */
    final Handler stepHandler=new Handler (){
        @Override
        public void handleMessage (Message msg) {
            if(msg.what == 2){
                // 24 dp is converted to pixels so the slide distance is the same on every screen
                // density.
                fadeSlideIn (0L, 400L,DensityUtils.dp2px(RegisterAccountActivity.this,24),secondStepLayout);
                secondStepLayout.setVisibility (View.VISIBLE);
                registerStep = 2;
                pseudonymEdit.requestFocus ();
                mToolbar.setTitleText (R.string.complete_author_info);
                showSoftInput ();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the enter transition each time the screen resumes.
        overridePendingTransition(R.anim.activity_bottom_in, 0);
        EventReporter.report ("ZJ_P_reg");
    }

    @Override
    protected void onPause() {
        super.onPause();
        //重置验证码按钮状态
        if (StringUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            setButtonState(ValidationButtonState.DISABLE);
        } else {
            setButtonState(ValidationButtonState.ENABLE);
        }
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    /**
     * 使用ywKey登录
     */
    private void loginWithYwKey(String ywKey,String ywGuid){
        // Logs in with the ywGuid/ywKey pair stored during registration. The callback receives a
        // numeric result code.
        ServerRequest request = new ServerRequest(RegisterAccountActivity.this);
        HashMap<String,String> map = new HashMap<>();
        map.put("ywGuid",ywGuid);
        map.put("ywKey",ywKey);
        Logger.d(TAG,"login ywGuid = "+ywGuid);
        request.login(map, new HttpCallbacks.ResponseCallback<Integer>() {
            @Override
            public void onSuccess(Integer retCode) {
                Logger.d(TAG,"login, on success");
                // Only code 2000 counts as success; any other code resets the register UI and
                // shows the network error string.
                switch (retCode) {
                    case 2000:
                        /** 成功后进入主页或数据初始化页 */
                        MiPushClient.setUserAccount(RegisterAccountActivity.this, UserInfo.getAuthorid(App.getContext())+"_"+ChannelUtils.getDeviceId(App.getContext()), null);
                        CrashReport.setUserId(UserInfo.getAuthorid(App.getContext()));
                        StatService.trackRegAccountEvent(App.getInstance(), (String)UserInfo.getAuthorid(App.getContext())+(phoneEdit!=null?phoneEdit.getText().toString():""), StatConfig.AccountType.MOBILE);
                        ArrayList<String> authorIds;
                        // The preference holds a JSON list of author ids; an empty string gives an
                        // empty list.
                        String json = (String) SpUtils.get(RegisterAccountActivity.this, PerManager.Key.SHOULD_INIT_DATA_ACCOUNT.toString(), "");
                        if (StringUtils.isEmpty(json)) {
                            authorIds = new ArrayList<>();
                        } else {
                            authorIds = GsonProvider.getGson().fromJson(json, new TypeToken<List<String>>() {
                            }.getType());
                        }
                        // Uploads the channel with opt "1" without waiting for the result.
                        ServerRequest request1 = new ServerRequest(App.getInstance());
                        HashMap<String, String> map1 = new HashMap<>();
                        map1.put("channel", ChannelUtils.getChannel());
                        map1.put("opt", "1");
                        map1.put("cauthorid", UserInfo.getAuthorid(App.getContext()));
                        request1.uploadChannel(map1);
                        if (RegisterAccountActivity.this != null) {
                            boolean shouldInitData = (Boolean) SpUtils.get(RegisterAccountActivity.this, PerManager.Key.SHOULD_INIT_DATA.toString(), true);
                            // The main page opens only when SHOULD_INIT_DATA is false (it defaults
                            // to true) and this author id is in the list. For example, false with
                            // ["123"] and author 123 goes to the main page, while an empty list
                            // goes to DataInitActivity. Both paths clear the task.
                            if (!shouldInitData && authorIds.contains(UserInfo.getAuthorid(App.getContext()))) {
                                Intent intent1 = new Intent();
                                intent1.setClass(RegisterAccountActivity.this, MainPageActivity.class);
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent1);
                                finish();
                            } else {
                                resetRegisterState ();
                                Intent intent1 = new Intent(RegisterAccountActivity.this, DataInitActivity.class);
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent1);
                                finish();
                            }
                        }
                        break;
                    default:
                        Logger.d(TAG,"");
                        resetRegisterState();
                        ToastHelper.showToast(RegisterAccountActivity.this.getResources().getString(R.string.error_net));
                        break;
                }
            }

            @Override
            public void onFailure(Exception e) {
                Logger.d(TAG,"login, on fail"+e);
                resetRegisterState();
                ToastHelper.showToast(e.getMessage());
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so it always goes through the same confirmation as the toolbar arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmAbandonRegister ();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void confirmAbandonRegister(){
        // Asks for confirmation only while step two is visible; on step one the screen closes
        // directly. Abandoning posts an EventBus event with code 90114 before finishing.
        if(secondStepLayout.getVisibility () == View.VISIBLE){
            new AlertDialogWrapper.Builder (this).setTitle (R.string.abandon_register_title)
                    .setMessage (R.string.abandon_register_hint)
                    .setPositiveButton (R.string.abandon_register, new DialogInterface.OnClickListener () {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EventBus.getDefault ().post (new EventBusType<>(90114));
                            dialog.dismiss () ;
                            finish ();
                        }
                    })
                    .setNegativeButton (R.string.cancel, new DialogInterface.OnClickListener () {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss () ;
                        }
                    })
                    .show ();
        } else {
            finish ();
        }
    }

    private void showSoftInput(){
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state, so the result depends on whether the
        // keyboard is already shown.
        manager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideSoftInput(){
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, which works whichever field holds focus.
        manager.hideSoftInputFromWindow(getWindow ().getDecorView ().getWindowToken (),0);
    }
}
