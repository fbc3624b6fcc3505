/*
 * Collects a new VIP password and submits it together with the verification data that the
 * launching intent carries. onCreate copies the auth type and its credentials into fields: phone
 * and message code for type 1, or the card's four digits for type 2. onClick later copies those
 * fields into the request map. The text watcher keeps the submit row dimmed and unclickable until
 * the password is at least six characters long. On success the screen opens the main page, or,
 * when a callback extra is present, posts an event and finishes.
 */
package com.app.activity.me;

import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.app.main.common.activity.MainPageActivity;
import com.app.activity.base.RxActivity;
import com.app.beans.event.EventBusType;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.EventTracker;
import com.app.utils.MiscUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.api.MeApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import java.util.HashMap;

public class ResetVipPwdActivity extends RxActivity implements View.OnClickListener, TextWatcher {

    /**
     * Created in onCreate and used only by the submit click.
     */
    MeApi api;

    private CustomToolBar toolbar;
    private EditText passwordInput;
    private LinearLayout inputVipLayout;



    /**
     * Read from the authtype extra, defaulting to 0. Only 1 and 2 add credentials to the request;
     * any other value sends just the type and the password.
     */
    private int authType;
    private String phone;
    private String msgCode;
    private String cardFourNo;



    @Override
    public void afterTextChanged(Editable s) {
        // The length is checked on the raw text, while onClick sends the trimmed text. For
        // example, "  ab1234" passes as 8 characters and is sent as "ab1234".
        if (MiscUtils.isEmptyOrNull(passwordInput.getText().toString()) || passwordInput.getText().toString().length() < 6) {
            // An unclickable row never reaches onClick, so the request cannot be sent with a short
            // password.
            inputVipLayout.setClickable(false);
            inputVipLayout.setAlpha(0.4f);
        } else {
            inputVipLayout.setClickable(true);
            inputVipLayout.setAlpha(1f);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_input_vip:
            {
                EventTracker.trackClick("ZJ_D06");
                HashMap<String,String> param = new HashMap<>();
                // The type is sent as a decimal string, so 2 becomes "2".
                param.put("authtype",""+authType);
                if(authType == 1){
                    param.put("phone",phone);
                    param.put("msgcode",msgCode);
                }else if(authType == 2){
                    param.put("cardFourNo",cardFourNo);
                }
                param.put("vipPswd",passwordInput.getText().toString().trim());
                // The request runs on the IO scheduler and its result is handled on the main
                // thread. The subscription is handed to the base class through addDisposable.
                addDisposable(api.submitMeForm(param)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResult>() {
                            @Override
                            public void accept(ApiResult result) throws Exception {
                                ToastHelper.showCenterToast(result.getMessage());
                                // With no callback extra, MainPageActivity is opened with
                                // CLEAR_TOP, and this activity does not call finish itself. With
                                // the extra, an event is posted so other screens can react, and
                                // this screen closes.
                                if(MiscUtils.isEmptyOrNull(getIntent().getStringExtra("callback"))) {
                                    Intent intent = new Intent(ResetVipPwdActivity.this, MainPageActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }else{
                                    EventBus.getDefault().post(new EventBusType<>(28727));
                                    finish();
                                }
                            }
                        }, new ApiErrorCallback() {
                            @Override
                            public void onNetError(ExceptionHandler.NetException e) {
                                super.onNetError(e);
                            }

                            // Server errors show their message; network errors fall through to the
                            // base callback's handling.
                            @Override
                            public void onServerError(ServerException e) {
                               ToastHelper.showToast(e.getMessage());
                            }
                        }));
            }
                break;
        }
    }


    /**
     * Makes the keyboard toggle run only on the first window focus change.
     */
    private boolean keyboardShown=false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_reset_vip_pwd);

        api = new MeApi();
        Intent intent = getIntent();
        authType = intent.getIntExtra("authtype", 0);
        if(authType == 1) {
            phone = intent.getStringExtra("phone");
            msgCode = intent.getStringExtra("msgcode");
        }else if(authType == 2){
            cardFourNo = intent.getStringExtra("cardFourNo");
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);

        toolbar.setTitle(R.string.reset_vip);
        toolbar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackClick("ZJ_D07");
                onBackPressed();
            }
        });

        passwordInput = findViewById(R.id.et_vip_pwd);
        passwordInput.addTextChangedListener(this);

        inputVipLayout = findViewById(R.id.ll_input_vip);
        inputVipLayout.setOnClickListener(this);
        // Called after setOnClickListener, which makes the view clickable, so the initial empty
        // text dims and disables the row again.
        afterTextChanged(passwordInput.getText());

        passwordInput.requestFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed and does nothing; only the toolbar arrow leaves
        // through onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // toggleSoftInput flips the keyboard's visibility, so running it on every focus gain would
        // alternately show and hide it.
        if(!keyboardShown) {
            keyboardShown=true;
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
