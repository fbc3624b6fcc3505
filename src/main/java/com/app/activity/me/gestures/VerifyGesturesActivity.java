/*
 * Checks a drawn gesture against the pattern stored under PSW and acts on the result according to
 * two launch extras. A correct drawing resets the failure count and clears SWITCH_GESTURES unless
 * Switch or modify was set; with modify, it also opens SettingGesturesActivity before closing.
 * Five wrong drawings in a row end in a dialog that turns the lock off and marks IS_INVALID. A VIP
 * row opens a password dialog whose PasswordInputCallback, in mode 2 or 3, runs the server check
 * and the next step. Those callbacks use this activity's repository and disposables, which are
 * cleared in onDestroy.
 */
package com.app.activity.me.gestures;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.ActivityBase;
import com.app.commponent.PerManager;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.gestures.GestureDrawline;
import com.app.view.gestures.GestureContentView;
import com.ixlefen.authorapp.R;

import app.api.MeApi;

/**
 * @describe:  手势密码设置/验证
 */
public class VerifyGesturesActivity extends ActivityBase {

    /**
     * Read from the Switch extra; when true, a correct pattern leaves SWITCH_GESTURES as it is.
     */
    private boolean fromSwitch;
    /**
     * Set by the modify extra. It selects mode 3 for the VIP dialog and the jump to the setting
     * screen after a correct pattern.
     */
    private boolean isVipManage; //是不是管理密码输入的界面

    private TextView tipText;
    private FrameLayout gestureContainer;
    private GestureContentView gestureView;

    private LinearLayout verifyVipLayout;//显示输入vip管理密码

    /**
     * Counts wrong drawings since the last correct one; the fifth in a row triggers the invalid
     * dialog.
     */
    private int errorCount = 0;

    /**
     * Package-visible so that PasswordInputCallback can call submitUnbind on it; created in
     * onCreate before initViews.
     */
    MeApi repository;

    /**
     * Null until the first addDisposable; disposed in onDestroy.
     */
    protected CompositeDisposable disposables;

    private void onBackClicked(View view){
        onBackPressed();
    }


    private void initViews() {
        tipText = (TextView) findViewById(R.id.text_tip);
        gestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        // The expected pattern is read from PSW once, when the view is built, so a change stored
        // while this screen is open is not seen.
        gestureView = new GestureContentView(this, true,
                (String) PreferenceUtils.getPreference("PERSISTENT_DATA",
                        PerManager.Key.PSW.toString(), "1235789"),
                new GestureDrawline.OnPatternListener() {

            @Override
            public void onVerifySuccess() {
                errorCount = 0;
                // Only a plain verify, with neither extra set, disables the lock; this is the
                // turn-off path from the settings switch.
                if(fromSwitch || isVipManage) {
                }else {
                    // 关闭手势密码
                    PreferenceUtils.putPreference("PERSISTENT_DATA",
                            PerManager.Key.SWITCH_GESTURES.toString(), false);
                }
                gestureView.resetAfter(0);
                ToastHelper.showToast("密码正确");
                // 修改手势密码: 验证通过后重新设置
                if(isVipManage) {
                    Intent intent = new Intent(VerifyGesturesActivity.this, SettingGesturesActivity.class);
                    startActivity(intent);
                }
                finish();
            }

            @Override
            public void onVerifyFailure() {
                // Worked count: after the first miss mSurTime is 4 and the tip says four tries are
                // left. The fifth miss makes it 0, and the dialog is shown instead.
                errorCount++;
                int mSurTime = 5 - errorCount;
                if (mSurTime > 0) {
                    // The delayed reset keeps the wrong drawing visible while the tip shakes.
                    gestureView.resetAfter(1300);
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText(Html.fromHtml("<font color='#FF7474'>密码错误，还可以再输入"+mSurTime+"次</font>"));
                    Animation shake = AnimationUtils.loadAnimation(VerifyGesturesActivity.this, R.anim.shake);
                    tipText.startAnimation(shake);
                }else {
                    if (VerifyGesturesActivity.this != null) {
                        MaterialDialog.Builder  builder = new MaterialDialog.Builder(VerifyGesturesActivity.this);
                        builder.content("手势密码已失效");
                        builder.negativeText(R.string.sure);
                        // Closing the dialog's only button turns the lock off, marks it invalid
                        // through perManager and finishes the screen.
                        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                                mApp.perManager.putBoolean(PerManager.Key.SWITCH_GESTURES, false);
                                mApp.perManager.putBoolean(PerManager.Key.IS_INVALID, true);
                                finish();
                            }
                        });
                        builder.show();
                    }
                }
            }

            @Override
            public void onPatternDrawn(String pattern) {
            }
        });

        gestureView.setParentView(gestureContainer);

        verifyVipLayout = (LinearLayout) findViewById(R.id.ll_verify_vip);
        verifyVipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VerifyGesturesActivity.this != null) {
                    // The chosen mode is passed on to PasswordInputCallback and read by
                    // VipVerifyConsumer to pick the step after a successful password check.
                    if(isVipManage){
                        //3.输入管理密码
                        showVipPasswordDialog(3);
                    }else {
                        //2.关闭手势密码
                        showVipPasswordDialog(2);
                    }
                }
            }
        });
    }

    /**
     * Each time the dialog is shown, it gets a new callback bound to this activity and the given
     * mode.
     */
    private void showVipPasswordDialog(int mode) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("输入VIP管理密码");
        builder.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.positiveText(R.string.sure);
        builder.input(null, null, new PasswordInputCallback(this, mode));
        builder.show();

    }

    /**
     * Creates the composite lazily on first use; PasswordInputCallback registers its request here.
     */
    protected void addDisposable(Disposable disposable)
    {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Disposes every subscription added so far, so replies that arrive after onDestroy do not
     * reach callbacks that would finish this screen or start another.
     */
    public void clearDisposables()
    {
        if(disposables != null) disposables.dispose();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_gestures);
        repository = new MeApi();
        try{
            fromSwitch = getIntent().getBooleanExtra("Switch", false);
            isVipManage = getIntent().getBooleanExtra("modify", false);
        }catch (Exception e){
        }
        CustomToolBar toolBar = (CustomToolBar) findViewById(R.id.toolbar_for_verify);
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolBar.setBackButtonOnClickListener((view) -> onBackClicked(view));
        toolBar.setTitle("验证手势密码");
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gestureView.removeAllViews();
        gestureView = null;

        // Runs after the gesture view is torn down and releases any pending submitUnbind
        // subscription.
        clearDisposables();
    }
}
