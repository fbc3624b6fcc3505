/*
 * Runs a staged author-registration screen. On create, intro views fade and scale in one after
 * another; tapping the start panel fades the intro out, and 400 ms later a Handler slides in the
 * form. The shared text watcher enables the submit button only while all three fields have text.
 * Submitting posts the form; on success the stored key and guid are passed to requestLogin. On a
 * 2000 status, requestLogin registers the push and crash-report user ids, sends a channel report
 * and opens either the data-init page or the main page in a cleared task. Any failure restores the
 * idle submit button.
 */
package com.app.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.app.activity.DataInitActivity;
import com.app.activity.MainPageActivity;
import com.app.activity.WebViewActivity;
import com.app.activity.base.ActivityBase;
import com.app.application.App;
import com.app.network.ApiRequest;
import com.app.network.callback.ApiCallback;
import com.app.beans.UserInfo;
import com.app.beans.event.EventBusType;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.report.EventReporter;
import com.app.utils.BrightnessUtils;
import com.app.utils.DensityUtil;
import com.app.utils.JsonUtils;
import com.app.utils.PreferenceUtil;
import com.app.utils.StringUtils;
import android.widget.EditText;
import com.app.view.ToastHelper;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own TextWatcher for all three inputs and its own click listener for the
 * cancel, agreement, start and submit views, so onClick tells them apart by view id.
 */
public class RegisterActivity extends ActivityBase implements TextWatcher,View.OnClickListener{
    private TextView cancelTextView;
    private TextView registerTextView;
    private TextView agreeRuleTextView;
    private LinearLayout readersLayout,rewardsLayout,trainingLayout;
    private FrameLayout registerFrame,registerStartFrame;
    private LinearLayout registerLayout,registerStartLayout,registerStartContentLayout;
    private TextView registerTitleTextView,registerInfoTitleView;
    private EditText pseudonymEditText,telEditText,vipEditText;
    private ImageView loadingImageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must follow setContentView, because every findViewById inside initViews looks up views
        // in the inflated layout.
        initViews();
        EventReporter.report("");
    }

    private void initViews(){
        cancelTextView=(TextView)findViewById(R.id.tv_register_cancel);
        cancelTextView.setOnClickListener(this);
        registerTextView=(TextView)findViewById(R.id.tv_register);
        registerTextView.setText("");
        registerTextView.setTextColor(Color.parseColor(""));
        agreeRuleTextView=(TextView)findViewById(R.id.tv_agree_rule);
        agreeRuleTextView.setOnClickListener(this);
        readersLayout=(LinearLayout)findViewById(R.id.ll_readers);
        rewardsLayout=(LinearLayout)findViewById(R.id.ll_rewards);
        trainingLayout=(LinearLayout)findViewById(R.id.ll_training);

        registerFrame=(FrameLayout)findViewById(R.id.fl_register);
        registerStartFrame=(FrameLayout)findViewById(R.id.fl_register_start);
        registerLayout=(LinearLayout)findViewById(R.id.ll_register);
        registerStartLayout=(LinearLayout)findViewById(R.id.ll_register_start);
        registerStartLayout.setOnClickListener(this);
        registerLayout.setOnClickListener(this);
        // setOnClickListener on the line above makes the view clickable again, so the disabled
        // state (40% opacity, no clicks) has to be set after it; afterTextChanged later switches
        // it between this state and the enabled one.
        registerLayout.setAlpha(0.4f);
        registerLayout.setClickable(false);

        registerStartContentLayout=(LinearLayout)findViewById(R.id.ll_register_start_content);
        registerTitleTextView=(TextView)findViewById(R.id.tv_register_title);

        registerInfoTitleView=(TextView)findViewById(R.id.tv_register_info_title);
        pseudonymEditText=(EditText)findViewById(R.id.et_pseudonym);
        telEditText=(EditText)findViewById(R.id.et_tel);
        vipEditText=(EditText)findViewById(R.id.et_vip);

        pseudonymEditText.addTextChangedListener(this);
        telEditText.addTextChangedListener(this);
        vipEditText.addTextChangedListener(this);

        loadingImageView=(ImageView)findViewById(R.id.iv_register_loading);

        startScaleAlphaAnimation(300,400, DensityUtil.dpToPx(this,24.0f),registerTitleTextView);
        startScaleAlphaAnimation(300,400,DensityUtil.dpToPx(this,24.0f),registerStartContentLayout);
        // Staggered entrances: with a 400 ms duration each, readers runs from 500 to 900 ms,
        // rewards from 600 to 1000 ms and training from 700 to 1100 ms, so the three rows appear
        // one after another.
        startScaleAlphaAnimation(500,400,readersLayout);
        startScaleAlphaAnimation(600,400,rewardsLayout);
        startScaleAlphaAnimation(700,400,trainingLayout);
        startScaleAlphaAnimation(800,400, DensityUtil.dpToPx(this,24.0f),registerStartLayout);;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The same watcher serves all three fields, and s does not say which one changed, so every
        // field is checked again. For example, with pseudonym and phone filled but the vip field
        // empty, the button stays at 0.4 alpha and is not clickable.
        if(!StringUtils.isEmpty(pseudonymEditText.getText().toString())&&
                !StringUtils.isEmpty(telEditText.getText().toString())&&
                !StringUtils.isEmpty(vipEditText.getText().toString())){
            registerLayout.setAlpha(1.0f);
            registerLayout.setClickable(true);
        }else{
            registerLayout.setAlpha(0.4f);
            registerLayout.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_register_cancel:
                if(this!=null){
                    new AlertDialogWrapper.Builder(RegisterActivity.this)
                            .setMessage("不填写作家资料，将无法进入应用进行创作，确认要离开？")
                                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Posts an EventBus event with code 90114 to its
                                            // subscribers before the dialog is dismissed and the
                                            // screen is closed.
                                            EventBus.getDefault().post(new EventBusType(90114));
                                            dialog.dismiss();
                                            finish();
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        }
                                    })
                            .show();
                }
                break;
            case R.id.ll_register:
                EventReporter.report("");
                // Switches the button to its loading look; resetRegisterButton undoes each of
                // these changes when the request fails.
                registerLayout.setBackgroundResource(R.drawable.button_main_selector_blue);
                registerTextView.setText("");
                registerTextView.setTextColor(Color.WHITE);
                loadingImageView.setVisibility(View.VISIBLE);
                RotateAnimation animation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);//绕着圆心旋转360度
                animation.setDuration(1000);
                // With a 1000 ms duration and 1000 repeats, the spinner would turn for roughly
                // 1000 seconds, so it only stops early when resetRegisterButton clears it or the
                // screen is left.
                animation.setRepeatCount(1000);//重复1000次
                loadingImageView.startAnimation(animation);
                ApiRequest request = new ApiRequest(this);
                HashMap<String, String> params = new HashMap<>();
                params.put("authorname", pseudonymEditText.getText().toString());
                params.put("vippassword", vipEditText.getText().toString());
                params.put("", telEditText.getText().toString());
                params.put("agree","1");
                // Posts the form to the author-application URL. The success callback gets the
                // server's message as a String, shows it, and then moves straight on to logging
                // in.
                request.post(HttpTool.Url.PUBLIC_APPLYAUTHOR.toString(), params, new ApiCallback.ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String serverMsg) {
                        ToastHelper.showToast(serverMsg);
                        // The key and guid are read from preferences, with the given default when
                        // they are missing, and become the parameters of the follow-up login
                        // request.
                        String ywKey = (String) PreferenceUtil.get(RegisterActivity.this, PerManager.Key.YWKEY.toString(), "");
                        String ywGuid = (String) PreferenceUtil.get(RegisterActivity.this, PerManager.Key.YWGUID.toString(), "");
                        requestLogin(ywKey,ywGuid);
                    }
                    @Override
                    public void onError(Exception ex) {
                        // A failed application restores the idle button, so the user can edit the
                        // fields and submit again.
                        resetRegisterButton();
                        ToastHelper.showToast(ex.getMessage());
                    }
                });
                break;
            case R.id.tv_agree_rule:
                // Opens the agreement page in WebViewActivity, passing its URL under the extra key
                // "WebUrl".
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("WebUrl", HttpTool.Url.AGREEMENT.toString());
                startActivity(intent);
                break;
            case R.id.ll_register_start:
                EventReporter.report("");
                AlphaAnimation alphaOut = new AlphaAnimation(1, 0);
                alphaOut.setDuration(300);
                alphaOut.setStartOffset(0);
                registerTitleTextView.startAnimation(alphaOut);
                registerStartFrame.startAnimation(alphaOut);
                // The start panel is hidden at once, so it can no longer receive clicks and the
                // reveal cannot be triggered twice.
                registerStartFrame.setVisibility(View.GONE);
                // TimerTask runs on the Timer's own background thread, which must not touch views,
                // so after 400 ms it only sends message 1 to revealHandler. It then cancels the
                // Timer so the Timer's thread ends.
                final Timer revealTimer = new Timer();
                revealTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        revealHandler.sendEmptyMessage(1);
                        revealTimer.cancel();
                    }
                }, 400);
                break;
        }
    }

    /**
     * Returns the submit button to its idle look and stops and hides the spinner. It is called on
     * each failure path and before moving to the data-init page.
     */
    private void resetRegisterButton(){
        registerTextView.setText("");
        registerTextView.setTextColor(Color.parseColor(""));
        registerLayout.setBackgroundResource(R.drawable.button_selector_blue);
        loadingImageView.clearAnimation();
        loadingImageView.setVisibility(View.GONE);
    }

    /**
     * Created with the no-argument Handler constructor during activity construction, so it is
     * bound to the main thread's looper, where handleMessage can safely animate and show views.
     * Only what == 1 has an effect.
     */
    final Handler revealHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 1:
                    // The start offset is 0 because the 400 ms timer has already supplied the
                    // delay after the intro faded out.
                    startTranslateAnimation(0, 400, DensityUtil.dpToPx(RegisterActivity.this,24.0f),registerInfoTitleView);
                    startTranslateAnimation(0, 400,DensityUtil.dpToPx(RegisterActivity.this,24.0f), registerFrame);;
                    registerInfoTitleView.setVisibility(View.VISIBLE);
                    registerFrame.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Fades the view in while growing it from zero size to full size around its own center. Each
     * child gets the same duration and offset as the set, so both run in step; for example, (500,
     * 400) runs both from 500 ms to 900 ms after the call.
     */
    private void startScaleAlphaAnimation(long startOffset,long duration,View view){
        AnimationSet set = new AnimationSet(true);
        set.setDuration(duration);
        set.setStartOffset(startOffset);

        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(duration);
        alpha.setStartOffset(startOffset);
        set.addAnimation(alpha);

        ScaleAnimation scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(duration);
        scale.setStartOffset(startOffset);
        set.addAnimation(scale);

        view.startAnimation(set);
    }

    /**
     * Fades the view in while moving it up into place from height pixels below. The callers pass
     * 24 dp converted to pixels, so the view rises by that distance over the given duration.
     */
    private void startTranslateAnimation(long startOffset,long duration,long height,View view){
        AnimationSet set = new AnimationSet(true);
        set.setDuration(duration);
        set.setStartOffset(startOffset);

        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(duration);
        alpha.setStartOffset(startOffset);
        set.addAnimation(alpha);

        TranslateAnimation translate = new TranslateAnimation(0.0f, 0.0f, height, 0.0f);
        translate.setDuration(duration);
        translate.setStartOffset(startOffset);
        set.addAnimation(translate);

        view.startAnimation(set);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.popupout, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Plays the bottom-in transition each time the screen resumes, and onPause below pairs it
        // with the bottom-out transition.
        overridePendingTransition(R.anim.activity_bottom_in, 0);
        EventReporter.report("");
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    /**
     * Logs in with the stored key and guid. The callback receives an Integer status code, and only
     * 2000 leads on to navigation; any other code just resets the button, with no message shown.
     */
    private void requestLogin(String ywKey,String ywGuid){
        ApiRequest request = new ApiRequest(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("ywGuid", ywGuid);
        params.put("ywKey", ywKey);
        request.get(params, new ApiCallback.ResponseCallback<Integer>() {
            @Override
            public void onSuccess(Integer statusCode) {
                switch (statusCode) {
                    case 2000://成功
                        // The push account alias is the author id, an underscore and the device
                        // id, so author id 123 gives "123_" followed by that device's id.
                        MiPushClient.setUserAccount(RegisterActivity.this, UserInfo.getAuthorid(App.getContext()) + "_" + BrightnessUtils.getDeviceId(App.getContext()), null);
                        CrashReport.setUserId(UserInfo.getAuthorid(App.getContext()));//记录当前登录的authorid

                        String shouldInitDataAccount = (String) PreferenceUtil.get(RegisterActivity.this, PerManager.Key.SHOULD_INIT_DATA_ACCOUNT.toString(), "");
                        ArrayList<String> resultList;
                        // The preference holds a JSON array of author ids. When it is empty a new
                        // empty list is used, so the contains check below is false and the flow
                        // goes to data init.
                        if (StringUtils.isEmpty(shouldInitDataAccount)) {
                            resultList = new ArrayList<>();
                        } else {
                            resultList = JsonUtils.getGson().fromJson(shouldInitDataAccount, new TypeToken<List<String>>() {
                            }.getType());
                        }

                        // This request is built on the application instance rather than this
                        // activity, which is finished a few lines below. It sends the channel,
                        // opt=1 and the author id with no callback, so its result is not handled
                        // here.
                        ApiRequest requestBre = new ApiRequest(App.getInstance());
                        HashMap<String, String> paramsBre = new HashMap<String, String>();
                        paramsBre.put("channel", BrightnessUtils.getChannel());
                        paramsBre.put("opt", "1");
                        paramsBre.put("cauthorid", UserInfo.getAuthorid(App.getContext()));
                        requestBre.send(paramsBre);

                        if(RegisterActivity.this!=null){
                            // The flow goes to data init when the should-init flag is true (it
                            // defaults to true when unset) or when this author id is not yet in
                            // the stored list. For example, with the flag false and the list
                            // ["123"], author 123 goes to the main page, while author 456 goes to
                            // data init.
                            if ((Boolean) PreferenceUtil.get(RegisterActivity.this, PerManager.Key.SHOULD_INIT_DATA.toString(), true) || !resultList.contains(UserInfo.getAuthorid(App.getContext()))) {
                                resetRegisterButton();
                                Intent mainPage = new Intent(RegisterActivity.this, DataInitActivity.class);//去数据初始化页面
                                // NEW_TASK with CLEAR_TASK empties the back stack, so pressing
                                // back from the next screen cannot return to registration or
                                // login.
                                mainPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(mainPage);
                                finish();
                            }else{
                                Intent mainPage = new Intent();
                                mainPage.setClass(RegisterActivity.this, MainPageActivity.class);
                                mainPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(mainPage);
                                finish();
                            }
                        }
                        break;
                    default://不成功
                        resetRegisterButton();
                        break;
                }
            }

            @Override
            public void onError(Exception ex) {
                // A network or parsing failure of the login request resets the button and shows
                // the exception message as a toast.
                resetRegisterButton();
                ToastHelper.showToast(ex.getMessage());
            }
        });
    }
}
