/*
 * Shows a gesture-pattern lock screen that checks the drawn pattern against the saved one, and
 * offers a VIP management password as a fallback. onCreate reads the launch extras and sets up the
 * toolbar, then initViews wires the pattern view and the fallback link. Pattern results are
 * handled by the listener built in initViews. The password path runs through
 * PasswordInputCallback, VipActionConsumer and VipErrorHandler, which reach back into dataManager,
 * verifyType and addDisposable. A successful check posts an EventBus event carrying verifyType and
 * closes the screen, except that a VIP password in modify mode opens the gesture setup screen
 * instead.
 */
package com.app.main.me.activity;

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
import com.app.beans.event.EventBusType;
import com.app.application.App;
import com.app.commponent.PerManager;
import com.app.activity.base.ActivityBase;
import com.app.utils.ViewUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.gestures.GestureContentView;
import com.app.view.gestures.GestureDrawline;
import com.ixlefen.authorapp.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import de.greenrobot.event.EventBus;
import app.api.MeApi;

import com.app.utils.prefs.PreferenceUtils;
/**
 * 验证手势密码
 */
public class VerifyGesturesActivity extends ActivityBase {

    /**
     * Five failures are allowed: the remaining-tries tip counts down from 4, and the fifth failure
     * shows the lockout dialog.
     */
    private static final int MAX_FAIL_COUNT = 5;

    /**
     * Passed to PasswordInputCallback and switched on in VipActionConsumer to choose the action
     * after a correct VIP password.
     */
    static final int VERIFY_GESTURE = 2;
    static final int MODIFY_GESTURE = 3;

    /**
     * Read from the "type" extra and included in every event posted on success or lockout. It
     * becomes null if the extra is absent.
     */
    String verifyType = "";// 验证类型

    private View toolbarShadow;
    private View toolbarDivider;

    private TextView tipText;
    private FrameLayout gestureContainer;
    /**
     * Package-visible so PasswordInputCallback can call submitUnbind on it.
     */
    MeApi dataManager;
    private GestureContentView gestureContentView;
    private int failCount = 0;
    /**
     * Set from the "Switch" and "modify" extras, both false when absent. isModify also selects
     * MODIFY_GESTURE for the VIP password fallback.
     */
    private boolean isSwitch;
    private boolean isModify;

    private LinearLayout vipVerifyLayout;

    protected CompositeDisposable disposables;

    /**
     * Created lazily on the first add, so callers need no setup.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Called from onDestroy. The composite is disposed rather than replaced, and RxJava
     * immediately disposes anything added to it afterwards.
     */
    public void clearDisposables() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    private void initViews() {
        toolbarShadow = findViewById(R.id.toolbar_shadow);
        toolbarDivider = findViewById(R.id.toolbar_divider);
        ViewUtils.initToolbarShadow(toolbarShadow, toolbarDivider);

        tipText = (TextView) findViewById(R.id.text_tip);
        gestureContainer = (FrameLayout) findViewById(R.id.gesture_container);

        // The saved pattern is read from persistent preferences, with a fixed default when none is
        // stored. GestureContentView compares drawn patterns against it.
        String pswd = (String) PreferenceUtils.getPreference("PERSISTENT_DATA",
                PerManager.Key.PSW.toString(), "1235789");
        gestureContentView = new GestureContentView(this, true, pswd,
                new GestureDrawline.OnPatternListener() {

                    @Override
                    public void onPatternDrawn(String password) {
                    }

                    @Override
                    public void onVerifySuccess() {
                        failCount = 0;
                        // Only a plain verification, with neither switching nor modifying, turns
                        // the gestures setting off on success.
                        if (!isSwitch && !isModify) {
                            PreferenceUtils.putPreference("PERSISTENT_DATA",
                                    PerManager.Key.SWITCH_GESTURES.toString(), false);
                        }
                        gestureContentView.resetAfter(0);
                        ToastHelper.showToast("密码正确");
                        EventBus.getDefault().post(new EventBusType<String>(28757, verifyType));
                        finish();
                    }

                    @Override
                    public void onVerifyFailure() {
                        // Example: after the second failure 5 - 2 = 3, so the tip shows three
                        // tries left and the pattern is reset after a delay of 1300. At the fifth
                        // failure the result is 0, which takes the else branch.
                        failCount++;
                        if (MAX_FAIL_COUNT - failCount > 0) {
                            gestureContentView.resetAfter(1300);
                            tipText.setVisibility(View.VISIBLE);
                            tipText.setText(Html
                                    .fromHtml("<font color='#FF7474'>密码错误，还可以再输入"
                                            + (MAX_FAIL_COUNT - failCount) + "次</font>"));
                            Animation shakeAnimation = AnimationUtils.loadAnimation(
                                    VerifyGesturesActivity.this, R.anim.shake);
                            tipText.startAnimation(shakeAnimation);
                        } else {
                            // The lockout dialog is shown only while the activity is not
                            // finishing. Confirming it turns the gestures switch off, marks the
                            // gesture setting invalid, posts the lockout event and closes the
                            // screen.
                            try {
                                if (VerifyGesturesActivity.this != null
                                        && !VerifyGesturesActivity.this.isFinishing()) {
                                    new MaterialDialog.Builder(VerifyGesturesActivity.this)
                                            .content("手势密码已失效")
                                            .negativeText(R.string.sure).onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            App.getInstance().perManager.putBoolean(PerManager.Key.SWITCH_GESTURES, false);
                                            App.getInstance().perManager.putBoolean(PerManager.Key.IS_INVALID, true);
                                            EventBus.getDefault().post(new EventBusType<String>(28758, verifyType));
                                            finish();
                                        }
                                    }).show();
                                }
                            } catch (RuntimeException e) {
                            }
                        }
                    }
                });
        gestureContentView.setParentView(gestureContainer);

        vipVerifyLayout = (LinearLayout) findViewById(R.id.ll_verify_vip);
        // Opens the VIP password dialog in modify or verify mode, depending on isModify.
        vipVerifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (VerifyGesturesActivity.this != null) {
                    if(isModify){
                        showVipPasswordDialog(MODIFY_GESTURE);
                    } else {
                        showVipPasswordDialog(VERIFY_GESTURE);
                    }
                }
            }
        });
    }

    /**
     * 输入vip密码
     */
    private void showVipPasswordDialog(int method) {
        // No dialog is built once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // The input is masked as a password and has no hint or prefill. The typed text goes to
        // PasswordInputCallback with the chosen method.
        new MaterialDialog.Builder(this)
                .title("输入VIP管理密码")
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .positiveText(R.string.sure)
                .input(null, null, new PasswordInputCallback(this, method))
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_gestures);

        dataManager = new MeApi();
        // These extras must be read before initViews, because the success listener and the VIP
        // click handler depend on them. An exception here leaves any fields not yet read at their
        // defaults.
        try {
            isSwitch = getIntent().getBooleanExtra("Switch", false);
            isModify = getIntent().getBooleanExtra("modify", false);
            verifyType = getIntent().getStringExtra("type");
        } catch (Exception e) {
        }

        CustomToolBar tb = (CustomToolBar) findViewById(R.id.toolbar_for_verify);
        tb.setLeftButtonIcon(R.drawable.ic_arrow_back);
        tb.setBackButtonOnClickListener(view -> {
            onBackPressed();
        });
        tb.setTitle("验证手势密码");

        // Runs after setContentView because it looks up views in this layout.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on initViews having run in onCreate. Disposing the pending password requests
        // stops their callbacks from reaching this finished activity.
        gestureContentView.removeAllViews();
        gestureContentView = null;
        clearDisposables();
    }

}
