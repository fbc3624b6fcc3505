/*
 * Settings screen for the gesture password, whose on/off state is read from the "PERSISTENT_DATA"
 * preferences under the SWITCH_GESTURES key. The switch and the modify row are rebuilt from that
 * preference on every onResume, so they show whatever the screens opened from here saved. Turning
 * the feature on first asks for a VIP management password, checked by the server through
 * submitUnbind, and then opens SettingGesturesActivity; turning it off and modifying it both go
 * through VerifyGesturesActivity with different extras.
 */
package com.app.main.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.commponent.PerManager;
import com.app.main.base.activity.RxActivity;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.KeyboardUtils;
import com.app.utils.ViewUtils;
import com.app.view.base.CustomToolBar;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import app.api.MeApi;

import com.app.utils.prefs.PreferenceUtils;
import com.app.network.ApiResult;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;
/**
 * Description: 手势密码设置界面
 */

public class GesturesPasswordActivity extends RxActivity {

    private CustomToolBar toolbar;
    private View toolbarShadow;
    private View toolbarDivider;
    /**
     * Copy of the stored preference taken in initViews; nothing here writes it back.
     */
    private boolean gesturesEnabled;
    private LinearLayout gesturesLayout;
    private LinearLayout modifyGesturesLayout;
    private SwitchCompat gesturesSwitch;
    /**
     * Created in onCreate, before the password dialog can call submitUnbind.
     */
    MeApi vipService;


    /**
     * SwitchCompat toggles its checked state before the click listener runs, so isChecked is the
     * new state. True means the user just turned it on; it is set back to false at once so the
     * switch stays off until the password is accepted and onResume rereads the preference. False
     * means the user turned it off, which the verify screen handles with "Switch" false.
     */
    private void onGestureSwitchClick(View view) {
        if (gesturesSwitch.isChecked()) {
            gesturesSwitch.setChecked(false);
            if (isFinishing()) {
                return;
            }
            showPasswordDialog();
        } else {
            Intent intent = new Intent(GesturesPasswordActivity.this, VerifyGesturesActivity.class);
            intent.putExtra("Switch", false);
            startActivity(intent);
        }
    }


    private void showPasswordDialog() {
        try {
            if (isFinishing()) {
                return;
            }
            // The typed text is sent as the password; only a successful reply moves on to setting
            // a gesture, with "Switch" true.
            new MaterialDialog.Builder(this)
                    .title("输入VIP管理密码")
                    .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    .positiveText(R.string.sure)
                    .input(null, null, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                            addDisposable(vipService.submitUnbind(input.toString())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<ApiResult>() {
                                                   @Override
                                                   public void accept(ApiResult response) throws Exception {
                                                       try {
                                                           Intent intent = new Intent(GesturesPasswordActivity.this, SettingGesturesActivity.class);
                                                           intent.putExtra("Switch", true);
                                                           startActivity(intent);
                                                       } catch (RuntimeException e) {
                                                       }
                                                   }
                                               },
                                            new ErrorCallback() {
                                                @Override
                                                public void onNetError(ExceptionHandler.NetException e) {
                                                    super.onNetError(e);
                                                }

                                                @Override
                                                public void onServerError(ServerException e) {
                                                    // A rejected password only shows the server's
                                                    // message; the switch was already put back to off.
                                                    ToastHelper.showToast(e.getMessage());
                                                }
                                            }
                                    ));
                        }
                    }).show();
        } catch (RuntimeException e) {

        }

        // Runs after the dialog is shown, and also after a RuntimeException while building or
        // showing it was swallowed.
        KeyboardUtils.hideKeyboard(GesturesPasswordActivity.this);
    }

    private void initViews() {
        toolbarShadow = findViewById(R.id.toolbar_shadow);
        toolbarDivider = findViewById(R.id.toolbar_divider);
        ViewUtils.initToolbarShadow(toolbarShadow, toolbarDivider);

        // Defaults to false, so when nothing was saved the switch shows off and the modify row is
        // hidden.
        gesturesEnabled = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                PerManager.Key.SWITCH_GESTURES.toString(), false);

        gesturesLayout = (LinearLayout) findViewById(R.id.ll_gestures);
        modifyGesturesLayout = (LinearLayout) findViewById(R.id.ll_modify_gestures);
        gesturesSwitch = (SwitchCompat) findViewById(R.id.switch_gestures);

        gesturesSwitch.setChecked(gesturesEnabled);
        if (gesturesEnabled) {
            modifyGesturesLayout.setVisibility(View.VISIBLE);
        } else {
            modifyGesturesLayout.setVisibility(View.GONE);
        }

         // These listeners are set again on each onResume; setOnClickListener replaces the
         // previous listener rather than adding one.
         modifyGesturesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a tap that isFastClick does not flag opens the verify screen, with the
                // "modify" extra set.
                if (!KeyboardUtils.isFastClick()) {
                    Intent intent = new Intent(GesturesPasswordActivity.this, VerifyGesturesActivity.class);
                    intent.putExtra("modify", true);
                    startActivity(intent);
                }
            }
        });

        gesturesSwitch.setOnClickListener(view -> onGestureSwitchClick(view));

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gestures_password);
        vipService = new MeApi();
        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setTitle("手势密码");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(view -> onBackPressed());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Done here rather than in onCreate so returning from the verify or setting screen shows
        // the newly saved state.
        initViews();
    }

}
