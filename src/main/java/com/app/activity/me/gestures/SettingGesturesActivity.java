/*
 * Records a new gesture pattern by asking for it twice. The first valid drawing is kept in
 * firstPattern and previewed on the LockIndicator, and the next drawing is compared with it. A
 * match stores the pattern under PSW, sets IS_LOGIN_VIP_PASSWORD, sets SWITCH_GESTURES only when
 * the launching intent carried Switch=true, and closes the screen. firstInput decides which branch
 * a drawing takes, and the toolbar's reset action sends it back to the first step.
 */
package com.app.activity.me.gestures;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.activity.base.ActivityBase;
import com.app.commponent.PerManager;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.gestures.GestureDrawline;
import com.app.view.gestures.GestureContentView;
import com.app.view.gestures.LockIndicator;
import com.ixlefen.authorapp.R;

/**
 * @describe: 手势密码设置
 */
public class SettingGesturesActivity extends ActivityBase {

    /**
     * Stays true after a rejected short first drawing; every other drawing sets it false at the
     * end of onPatternDrawn.
     */
    private boolean firstInput = true; // 第一次输入
    /**
     * Once set, it is at least four characters long, because a shorter first drawing returns
     * before it is stored.
     */
    private String firstPattern = null; // 第一次输入的图案


    private CustomToolBar toolBar;
    private TextView tipText;
    private FrameLayout gestureContainer;
    /**
     * Copied from the Switch extra. It is false when no extra is given, as on the verify screen's
     * modify path.
     */
    private boolean enableGestureOnSuccess;
    private LockIndicator lockIndicator;
    private GestureContentView gestureView;

    /**
     * Accepts only non-empty strings of four or more characters: "1235" passes, while "123", ""
     * and null fail.
     */
    private boolean isValidPattern(String password)
    {
        return !TextUtils.isEmpty(password) && password.length() >= 4;
    }

    private void onBackClicked(View view){
        onBackPressed();
    }

    private void initViews() {
        lockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
        tipText = (TextView) findViewById(R.id.text_tip);
        gestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        gestureView = new GestureContentView(this, false, "", new GestureDrawline.OnPatternListener() {


            @Override
            public void onPatternDrawn(String password) {
                // A short drawing is rejected here only on the first step. On the second step it
                // goes on to the comparison and, being shorter than firstPattern, gets the
                // mismatch message.
                if (!isValidPattern(password) && firstInput) {
                    tipText.setText(Html.fromHtml("<font color='#FF7474'>最少链接4个点, 请重新输入</font>"));
                    gestureView.resetAfter(0);
                    return;
                }

                if (isValidPattern(password)) {
                    tipText.setText(getString(R.string.setup_gesture_pattern_again));
                }

                if (firstInput) {// 如果是第一次输入
                    // Stores the drawing, previews it on the indicator and clears the drawing area
                    // at once for the repeat.
                    firstPattern = password;
                    showPattern(password);
                    gestureView.resetAfter(0);
                    toolBar.setRightText1Title("重置");
                    // Sends the next drawing back to the first step and clears the preview.
                    // firstPattern keeps its old value until the next accepted first drawing
                    // overwrites it.
                    toolBar.setRightText1OnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            firstInput = true;
                            showPattern("");
                            tipText.setText(getString(R.string.setup_gesture_pattern));
                        }
                    });
                } else {
                    if (password.equals(firstPattern)) {
                        //第二次输入的图案和第一次的相同
                        if (enableGestureOnSuccess)
                        {
                            PreferenceUtils.putPreference("PERSISTENT_DATA",
                                    PerManager.Key.SWITCH_GESTURES.toString(), true);
                        }
                        //after set gestures password, it is already login
                        PreferenceUtils.putPreference("PERSISTENT_DATA",
                                PerManager.Key.IS_LOGIN_VIP_PASSWORD.toString(), true);
                        // The stored PSW is what VerifyGesturesActivity later loads as the
                        // expected pattern.
                        PreferenceUtils.putPreference("PERSISTENT_DATA",
                                PerManager.Key.PSW.toString(), firstPattern);
                        ToastHelper.showToast("手势密码设置成功");
                        gestureView.resetAfter(0);
                        finish();
                    } else {
                        tipText.setText(Html.fromHtml("<font color='#FF7474'>与上一次绘制不一致，请重新绘制</font>"));
                        Animation shake = AnimationUtils.loadAnimation(SettingGesturesActivity.this, R.anim.shake);
                        tipText.startAnimation(shake);
                        // Waits longer than the zero delay used elsewhere, so the wrong drawing
                        // stays visible while the tip shakes. firstInput stays false, so the next
                        // try is compared with firstPattern again.
                        gestureView.resetAfter(1300);
                    }
                }
                // Every drawing except a rejected short first one reaches this line.
                firstInput = false;
            }

            @Override
            public void onVerifySuccess() {
            }

            @Override
            public void onVerifyFailure() {
            }
        });

        gestureView.setParentView(gestureContainer);
        showPattern("");
    }


    private void showPattern(String pattern) {
        lockIndicator.setPath(pattern);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_gestures);
        try{
            enableGestureOnSuccess = getIntent().getBooleanExtra("Switch", false);
        }catch (Exception e){
        }
        toolBar = (CustomToolBar) findViewById(R.id.toolbar);
        toolBar.setTitle("设置手势密码");
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolBar.setBackButtonOnClickListener((view) -> onBackClicked(view));
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gestureView.removeAllViews();
        gestureView = null;
    }
}
