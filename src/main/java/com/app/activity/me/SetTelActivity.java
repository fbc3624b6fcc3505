/*
 * Binds a phone number to the account, or replaces the bound one, depending on the isreset extra.
 * Flow 0 binds and prefills the existing number; flow 1 changes it, verified by the old number's
 * message code or by a card's last four digits. The country prefix comes from the author info or
 * from CountryCodeActivity. Requesting a message code starts a 60-second countdown on the send
 * button, and submitting sends the phone, code, prefix and flow-specific credentials.
 * validationState and the shared text watcher gate the send button and the next row, and the +86
 * prefix adds an 11-character limit and format check.
 */
package com.app.activity.me;

import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.RxActivity;
import com.app.activity.me.cert.CountryCodeActivity;
import com.app.activity.me.editinfo.info.CertInfoActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.report.EventTracker;
import com.app.utils.IntervalTimer;
import com.app.utils.MiscUtils;
import com.app.view.SettingConfig;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.api.MeApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import java.util.HashMap;

public class SetTelActivity extends RxActivity implements TextWatcher, View.OnClickListener {

    /**
     * Set in onCreate; applyAuthorInfo does nothing while it is null.
     */
    private Context context;

    MeApi api;

    /**
     * In flow 1 with auth type 1, this holds the old number that is sent as old_phone. In flow 0
     * it only prefills the phone input.
     */
    private String oldPhone;
    private String oldMsgCode;

    /**
     * Updated from the input only while the phone field has focus, and sent on submit instead of
     * the field text.
     */
    private String phone;
    /**
     * Null until the author info loads or a country is picked. Checks use "+86".equals(telPre), so
     * null applies no 11-character rule.
     */
    private String telPre;
    private String countryName;

    private boolean fromWeb;

    /**
     * DISABLE while the number is empty, ENABLE once it has text, SENDING during the countdown.
     * afterTextChanged only moves between DISABLE and ENABLE, so typing during SENDING never
     * re-enables the button.
     */
    protected enum ValidationButtonState{
        DISABLE,ENABLE,SENDING
    }

    private CustomToolBar toolbar;
    private SettingConfig countryCodeView;
    EditText phoneInput;
    EditText codeInput;
    TextView getCodeButton;
    TextView mobileTitle;
    LinearLayout nextLayout;

    /**
     * Read from the isreset extra; authType is only read from the intent in flow 1.
     */
    private int flowType=0;//0 绑定手机号，1 更换手机号
    private int authType = 1;//1 手机验证码验证，否则用卡号后四位验证
    private String cardFourNo;




    protected ValidationButtonState validationState = ValidationButtonState.DISABLE;

    /**
     * Runs 60000 ms with a tick every 1000 ms. onTick rewrites the label only while SENDING, using
     * integer seconds; for example, 42300 ms left shows "42s 后重发". onFinish picks ENABLE or
     * DISABLE from whether the phone field is empty.
     */
    protected IntervalTimer countDownTimer = new IntervalTimer(60000L, 1000L) {
        @Override
        public void onFinish() {
            getCodeButton.setText("重新获取");
            if (MiscUtils.isEmptyOrNull(phoneInput.getText().toString().trim())) {
                setValidationState(ValidationButtonState.DISABLE);
            } else {
                setValidationState(ValidationButtonState.ENABLE);
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (validationState == ValidationButtonState.SENDING){
                getCodeButton.setText((int) (millisUntilFinished / 1000) + "s 后重发");
            }
        }
    };



    /**
     * Flow 0 closes at once. Flow 1 asks for confirmation: yes returns to CertInfoActivity with
     * CLEAR_TOP, and no just dismisses the dialog.
     */
    private void showCancelDialog() {
        if(flowType == 0){
            finish();
        }else {
            final MaterialDialog.Builder builder = new MaterialDialog.Builder(SetTelActivity.this);
            builder.content("是否取消更换手机");
            builder.positiveText("是");
            builder.negativeText("否");
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    Intent intent = new Intent(SetTelActivity.this, CertInfoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            });

            builder.show();
        }
    }

    /**
     * Fetches the author info to set the prefix. Both error paths fall back to +86 with the
     * mainland label and the 11-character limit, so a failed load still leaves a usable prefix.
     */
    private void loadCountryInfo() {
        addDisposable(api.getAuthorInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AuthorInfo>() {
                    @Override
                    public void accept(AuthorInfo info) throws Exception {
                        applyAuthorInfo(info);
                    }
                }, new ApiErrorCallback() {

                    @Override
                    public void onError(Throwable e) {
                        telPre = "+86";
                        countryName = "中国大陆";
                        countryCodeView.setText(telPre+" "+countryName);
                        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                    }


                    @Override
                    public void onServerError(ServerException e) {
                        telPre = "+86";
                        countryName = "中国大陆";
                        countryCodeView.setText(telPre+" "+countryName);
                        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                    }
                }));
    }

    /**
     * The label comes from getTelPreLabel, not from telPre and countryName. The 11-character
     * filter is added only for +86; other prefixes keep whatever filters are already set.
     */
    private void applyAuthorInfo(AuthorInfo info) throws Exception {
        if(info == null || context == null){
            return;
        }
        telPre = info.getTelPre();
        countryCodeView.setText(info.getTelPreLabel());
        if("+86".equals(telPre)){
            phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Both text fields share this watcher. The focus check keeps edits to the code field, and
     * setText calls made while the phone field lacks focus, from touching phone or the button
     * state.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if(phoneInput.isFocused()) {
            if (MiscUtils.isEmptyOrNull(phoneInput.getText().toString().trim())) {
                if (validationState == ValidationButtonState.ENABLE) {
                    setValidationState(ValidationButtonState.DISABLE);
                }
            } else {
                if (validationState == ValidationButtonState.DISABLE) {
                    setValidationState(ValidationButtonState.ENABLE);
                }
                phone = phoneInput.getText().toString().trim();
            }
        }
        // The next row needs both fields non-empty on the untrimmed text, so whitespace alone
        // counts as input.
        if (MiscUtils.isEmptyOrNull(phoneInput.getText().toString()) ||
                MiscUtils.isEmptyOrNull(codeInput.getText().toString())) {
            nextLayout.setClickable(false);
            nextLayout.setAlpha(0.4f);
        } else {
            nextLayout.setClickable(true);
            nextLayout.setAlpha(1f);
        }
    }

    /**
     * Each case stores the new state before changing the button. SENDING shows "59s" at once,
     * before the timer's first tick, and starts the countdown.
     */
    protected void setValidationState(ValidationButtonState validationState){
        switch (validationState){
            case DISABLE:
                this.validationState = validationState;
                getCodeButton.setText("发送验证码");
                getCodeButton.setEnabled(false);
                break;

            case ENABLE:
                this.validationState = validationState;
                getCodeButton.setText("发送验证码");
                getCodeButton.setEnabled(true);
                break;

            case SENDING:
                this.validationState = validationState;
                getCodeButton.setText("59s 后重发");
                getCodeButton.setEnabled(false);
                countDownTimer.start();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the country picker launched in onClick. A null data intent throws
        // inside the try and is only printed.
        if (resultCode == RESULT_OK && requestCode==1) {
            try{
                countryName = data.getStringExtra("CountryCodeActivity.COUNTRY_NAME");
                String code = data.getStringExtra("CountryCodeActivity.COUNTRY_CODE");
                // A different or first prefix clears the typed number and phone; picking the same
                // prefix keeps them.
                if(telPre == null || !telPre.equals(code)){
                    phoneInput.setText("");
                    phone = "";
                }
                telPre = code;
                countryCodeView.setText(telPre+" "+countryName);
                if("+86".equals(telPre)){
                    phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                }else{
                    // Any prefix other than +86 replaces the 11-character filter with a
                    // 111-character one.
                    phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(111)});
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sc_country_code:
            {
                Intent intent = new Intent(SetTelActivity.this, CountryCodeActivity.class);
                startActivityForResult(intent, 1);
            }
                break;
            // An empty number shows a toast; with +86 the number must be exactly 11 characters.
            // The "sent" toast and the countdown start before the server answers.
            case R.id.tv_get_validate_code:
                if(MiscUtils.isEmptyOrNull(phoneInput.getText().toString())){
                    ToastHelper.showToast("号码不能为空");
                }else if("+86".equals(telPre) && phoneInput.getText().toString().length()!=11){
                    ToastHelper.showToast("手机号码格式错误");
                }else{
                    EventTracker.trackClick(flowType==0?"ZJ_E19":"ZJ_E27");
                    ToastHelper.showToast("验证码已发送");
                    setValidationState(ValidationButtonState.SENDING);
                    // Sends the raw field text rather than the trimmed phone field.
                    addDisposable(api.bindPhone(phoneInput.getText().toString(), telPre)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<ApiResult>() {
                                       @Override
                                       public void accept(ApiResult result) throws Exception {

                                       }
                                   },
                                    new ApiErrorCallback() {
                                        @Override
                                        public void onServerError(ServerException e) {
                                            ToastHelper.showToast(e.getMessage());
                                            // Calling onFinish directly resets the button to
                                            // ENABLE or DISABLE. Because onTick only writes while
                                            // SENDING, the still-running timer no longer changes
                                            // the label.
                                            countDownTimer.onFinish();
                                        }
                                    }
                            ));
                }
                break;
            // Runs the same checks as the code request, but the request uses this.phone, the last
            // trimmed value typed while the phone field had focus.
            case R.id.ll_next: {
            	if(MiscUtils.isEmptyOrNull(phoneInput.getText().toString())){
                    ToastHelper.showToast("号码不能为空");
                }else if("+86".equals(telPre) && phoneInput.getText().toString().length()!=11){
                    ToastHelper.showToast("手机号码格式错误");
                }else{
                    EventTracker.trackClick(flowType==0?"ZJ_E20":"ZJ_E25");
                    HashMap<String,String> param = new HashMap<>();
                    // Flow 1 with auth type 1 adds the old phone and old code, and flow 1 with any
                    // other type adds the card digits. Flow 0 sends only the phone and code;
                    // telPre is added in every case.
                    if(flowType==1){
                        if(authType == 1){
                            param.put("phone",this.phone);
                            param.put("msgcode", codeInput.getText().toString().trim());
                            param.put("old_phone",oldPhone);
                            param.put("old_msgcode", oldMsgCode);
                        }else{
                            param.put("phone",this.phone);
                            param.put("cardFourNo", cardFourNo);
                            param.put("msgcode", codeInput.getText().toString().trim());
                        }
                    }else {
                        param.put("phone", this.phone);
                        param.put("msgcode", codeInput.getText().toString().trim());
                    }
                    param.put("telPre",telPre);
                    addDisposable(api.updateMeInfo(param)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<ApiResult>() {
                                           @Override
                                           public void accept(ApiResult result) throws Exception {
                                               // Only the negative button acts. The fromWeb path
                                               // posts two events and finishes; otherwise
                                               // CertInfoActivity opens with CLEAR_TOP and receives
                                               // the new phone and prefix.
                                               MaterialDialog.Builder builder = new MaterialDialog.Builder(SetTelActivity.this);
                                               builder.content(result.getMessage());
                                               builder.negativeText("确定");
                                               builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                                                   @Override
                                                   public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                       if(fromWeb){
                                                           EventBus.getDefault().post(new EventBusType<>(65537));
                                                           EventBus.getDefault().post(new EventBusType<>(28689));
                                                           finish();
                                                       }else {
                                                           Intent intent = new Intent(SetTelActivity.this, CertInfoActivity.class);
                                                           intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                           intent.putExtra("isPhoneChanged",true);
                                                           intent.putExtra("phone",phone);
                                                           intent.putExtra("telPre",telPre);
                                                           startActivity(intent);
                                                       }
                                                   }
                                               });
                                               builder.show();
                                           }
                                       },

                                    new ApiErrorCallback() {
                                        @Override
                                        public void onServerError(ServerException e) {
                                            ToastHelper.showToast(e.getMessage());
                                        }
                                    }
                            ));
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_tel);

        context = this;

        Intent intent = getIntent();
        // The default of 0 selects the bind flow; in flow 1, authType defaults to 1.
        flowType = intent.getIntExtra("isreset",0);
        if(flowType == 1){
            authType = intent.getIntExtra("authtype",1);
            if(authType == 1){
                oldPhone = intent.getStringExtra("Mobile");
                oldMsgCode = intent.getStringExtra("MsgCode");
            }else{
                cardFourNo = intent.getStringExtra("cardFourNo");
            }
        }else{
            oldPhone = intent.getStringExtra("Mobile");
            // fromWeb is read only in flow 0, so flow 1 never takes the event-posting exit.
            fromWeb = getIntent().getBooleanExtra("isFromWeb", false);
        }


        toolbar = findViewById(R.id.toolbar);
        api = new MeApi();

        mobileTitle = findViewById(R.id.tv_mobile_title);

        // Flow 0 gets a back arrow that calls onBackPressed; flow 1 gets a cancel text button that
        // opens showCancelDialog.
        if(flowType == 0) {
            toolbar.setTitle("绑定手机号");
            toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
            toolbar.setBackButtonOnClickListener(v -> onBackClicked(v));
        }else{
            mobileTitle.setText("新手机号");
            toolbar.setTitle("更换手机号");
            toolbar.setRightText1Title(R.string.cancel);
            toolbar.setRightText1OnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCancelDialog();
                }
            });
        }

        phoneInput = findViewById(R.id.et_tel);
        phoneInput.addTextChangedListener(this);

        codeInput = findViewById(R.id.et_validate_code);
        codeInput.addTextChangedListener(this);

        getCodeButton = findViewById(R.id.tv_get_validate_code);
        getCodeButton.setOnClickListener(this);

        nextLayout = findViewById(R.id.ll_next);
        nextLayout.setOnClickListener(this);

        // setText runs before requestFocus, so the watcher skips the phone block. That is why
        // phone and ENABLE are set explicitly here.
        if(flowType == 0) {
            this.phone = oldPhone;
            phoneInput.setText(phone);
            setValidationState(ValidationButtonState.ENABLE);
        }

        phoneInput.requestFocus();

        countryCodeView = findViewById(R.id.sc_country_code);
        countryCodeView.setOnClickListener(this);

        // Called after countryCodeView is found, because both the success and error callbacks
        // write into it.
        loadCountryInfo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through showCancelDialog, which finishes directly in flow 0 and asks
        // first in flow 1.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        // Cancelling the timer stops its callbacks from touching the views after destruction.
        countDownTimer.cancel();
        super.onDestroy();
    }

    private boolean keyboardShown;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Toggles the keyboard only once, since a second toggle would hide it.
        if(!keyboardShown) {
            keyboardShown=true;
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


}
