/*
 * Settings screen that turns the gesture lock on or off and offers a way to change it. On each
 * onResume it reads the stored SWITCH_GESTURES flag, sets the switch from it, shows the modify row
 * only when the flag is true, and wires the listeners. Turning the lock on first asks for the VIP
 * management password, sends it through MeApi.submitUnbind, and on success opens
 * SettingGesturesActivity with Switch=true. Turning it off or modifying it opens
 * VerifyGesturesActivity instead. Those screens write the flag, so this view shows their result
 * only when the next onResume reads it again.
 */
package com.app.activity.me.gestures;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.RxActivity;
import com.app.commponent.PerManager;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.AppInfoUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import app.api.MeApi;

import io.reactivex.functions.Consumer;

/**
 * @describe: 手势密码
 */
public class GesturesPasswordActivity extends RxActivity {

    private CustomToolBar toolBar;
    private SwitchCompat gestureSwitch;
    private boolean gesturesEnabled;
    private LinearLayout gesturesLayout, modifyLayout;
    /**
     * Created in onCreate, so it exists before onResume first wires the listeners that send
     * requests through it.
     */
    MeApi repository;

    /**
     * Runs on every onResume rather than once. Coming back from the setting or verify screen
     * therefore redraws the switch and the modify row from the stored flag and replaces the click
     * listeners.
     */
    private void initSwitch() {
        gesturesEnabled = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA",
                PerManager.Key.SWITCH_GESTURES.toString(), false);
        gesturesLayout = (LinearLayout) findViewById(R.id.ll_gestures);
        modifyLayout = (LinearLayout) findViewById(R.id.ll_modify_gestures);
        gestureSwitch = (SwitchCompat) findViewById(R.id.switch_gestures);
        gestureSwitch.setChecked(gesturesEnabled);
        if (gesturesEnabled) {
            modifyLayout.setVisibility(View.VISIBLE);
        } else {
            modifyLayout.setVisibility(View.GONE);
        }
        modifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppInfoUtils.isRapidClick()) {
                    Intent intent = new Intent(GesturesPasswordActivity.this, VerifyGesturesActivity.class);
                    // With modify=true, a correct pattern on the verify screen opens the setting
                    // screen instead of turning the lock off.
                    intent.putExtra("modify", true);
                    startActivity(intent);
                }
            }
        });

        // A click listener on a SwitchCompat runs after the switch has toggled itself, so
        // onSwitchClicked sees the state the user is asking for.
        gestureSwitch.setOnClickListener((view) -> onSwitchClicked(view));
    }

    private void onSwitchClicked(View view){
        // A checked switch here means the user just tried to turn the lock on.
        if (gestureSwitch.isChecked()) {//打开开关前先输入VIP管理密码
            // Flips the switch back off at once. It only shows as on after the setting screen
            // stores the flag and onResume reads it.
            gestureSwitch.setChecked(false);
            // Skips the dialog while the activity is closing, since the dialog needs a live
            // window.
            if(isFinishing()) return;
            showVipPasswordDialog();
        } else {
            // Unchecked means turning off. The verify screen gets Switch=false and no modify
            // extra, so a correct pattern there clears SWITCH_GESTURES. If the user backs out
            // instead, onResume restores the switch from the unchanged flag.
            Intent intent = new Intent(GesturesPasswordActivity.this, VerifyGesturesActivity.class);
            intent.putExtra("Switch", false);
            startActivity(intent);
        }
    }

    private void onBackClicked(View view){
        onBackPressed();
    }
    private void showVipPasswordDialog() {
        MaterialDialog.Builder builder  = new MaterialDialog.Builder(this);
        builder.title("输入VIP管理密码");
        builder.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.positiveText(R.string.sure);
        builder.input(null, null, new MaterialDialog.InputCallback()
        {
            @Override public void onInput(@NonNull MaterialDialog dialog, CharSequence input)
            {
                // Sends the typed password on the io scheduler and handles the reply on the main
                // thread. The subscription goes to RxActivity's addDisposable.
                addDisposable(repository.submitUnbind(input.toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResult>() {
                                    @Override
                                    public void accept(ApiResult apiResult) throws Exception {
                                        // Any success reply counts as a correct password, because
                                        // apiResult is not read. Switch=true tells the setting
                                        // screen to store SWITCH_GESTURES as true once the pattern
                                        // is confirmed.
                                        Intent intent = new Intent(GesturesPasswordActivity.this, SettingGesturesActivity.class);
                                        intent.putExtra("Switch", true);
                                        startActivity(intent);
                                    }
                                }, new ApiErrorCallback() {
                                    @Override
                                    public void onNetError(ExceptionHandler.NetException e) {
                                        super.onNetError(e);
                                    }
                                    @Override
                                    public void onServerError(ServerException e) {
                                        // Server errors only show their message, and the switch
                                        // stays off. Network errors fall through to
                                        // ApiErrorCallback's own handling.
                                        ToastHelper.showToast(e.getMessage());
                                    }
                                }
                        )
                );
            }
        });
        builder.show();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gestures_password);
        repository = new MeApi();
        toolBar = (CustomToolBar) findViewById(R.id.toolbar);
        toolBar.setTitle("手势密码");
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolBar.setBackButtonOnClickListener((view) -> onBackClicked(view));
    }

    @Override
    protected void onResume() {
        super.onResume();
        initSwitch();
    }
}
