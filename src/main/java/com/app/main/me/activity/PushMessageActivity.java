/*
 * Settings screen for push messages: three on/off reminders and a do-not-disturb window. onCreate
 * reads each reminder flag and both window times from the "PERSISTENT_DATA" preferences, with
 * defaults true, "22:00" and "08:00", and shows them. Each change is first written to preferences
 * and then sent to the server as a one-entry map through updatePushSettings. The request's outcome
 * does not undo the local write. The window is chosen in two steps: confirming a start time saves
 * and sends it, then opens the end-time dialog, which saves and sends the end time.
 */
package com.app.main.me.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import com.app.commponent.PerManager;
import com.app.main.base.activity.RxActivity;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.utils.ViewUtils;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import app.repository2.EditInfoRepository;

import com.app.utils.prefs.PreferenceUtils;
import java.util.HashMap;


import com.app.network.ApiResult;

/**
 * <li>推送消息</li>
 */
public class PushMessageActivity extends RxActivity {

    private CustomToolBar toolBar;

    private View shadowView;

    private View dividerView;


    private SwitchCompat timingSwitch;     // 定时发表结果消息推送按钮

    private SwitchCompat lastRemunerationSwitch;   // 上月稿费统计消息提醒按钮

    private SwitchCompat writePlanSwitch;  // 写作计划提醒按钮

    /**
     * The three flags are read once in onCreate to set the switches' starting state; the toggle
     * handlers write preferences and do not update these fields.
     */
    private boolean timingFlag;     // 定时发表结果消息推送开启标识

    private boolean lastMonthFlag;  // 上月稿费统计消息提醒开启标识

    private boolean writePlanFlag;  // 写作计划提醒开启标识

    /**
     * Only used to build the first label. Later picks go straight to preferences and to the label,
     * so these fields keep their onCreate values.
     */
    private String startTime;       // 免打扰开始时间

    private String endTime;         // 免打扰结束时间

    private TextView noDisturbTimeText;   // 免打扰时间显示文本

    private LinearLayout noDisturbLayout; // 选择免打扰时间

    /**
     * Source of the single request the screen sends, updatePushConfig, called from
     * updatePushSettings.
     */
    EditInfoRepository pushService = new EditInfoRepository();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_message);
        toolBar = (CustomToolBar) findViewById(R.id.toolbar);
        toolBar.setTitle("消息推送");
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolBar.setBackButtonOnClickListener(view -> onBackPressed());
        shadowView = findViewById(R.id.toolbar_shadow);
        dividerView = findViewById(R.id.toolbar_divider);
        ViewUtils.initToolbarShadow(shadowView, dividerView);

        // 读取 定时发表结果消息提醒配置
        timingFlag = (Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.TIMING_PUBLISH_RESULT_MESSAGE_CUE_FLAG.toString(), true);
        // 读取 上月稿费提醒配置
        lastMonthFlag = (Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.LASTMONTH_INCOME_COUNT_MESSAGE_CUE_FLAG.toString(), true);
        // 读取 写作计划提醒配置
        writePlanFlag = (Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.WRITE_PLAN_MESSAGE_CUE_FLAG.toString(), true);
        // 读取 开始时间配置
        startTime = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.START_TIME.toString(), "22:00");
        // 读取 结束时间配置
        endTime = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.END_TIME.toString(), "08:00");

        // Each switch is set to its stored state before its listener is attached, so restoring the
        // state does not trigger a toggle or send a request.
        timingSwitch = (SwitchCompat) findViewById(R.id.switch_timing);
        timingSwitch.setChecked(timingFlag);    // 根据缓存设置初始开关状况
        timingSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            toggleTimingPublish(buttonView, isChecked);
        });
        lastRemunerationSwitch = (SwitchCompat) findViewById(R.id.switch_last_remuneration);
        lastRemunerationSwitch.setChecked(lastMonthFlag);    // 根据缓存设置初始开关状况
        lastRemunerationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            toggleLastMonthCue(buttonView, isChecked);
        });
        writePlanSwitch = (SwitchCompat) findViewById(R.id.switch_write_plan_switch);
        writePlanSwitch.setChecked(writePlanFlag);    // 根据缓存设置初始开关状况
        writePlanSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            toggleWritePlanCue(buttonView, isChecked);
        });

        // 显示初始的免打扰时间
        noDisturbTimeText = (TextView) findViewById(R.id.tv_no_disturb_time);
        // The label is "start-end"; with the defaults it reads "22:00-08:00".
        noDisturbTimeText.setText(startTime + "-" + endTime);

        // 免打扰选择按钮布局
        noDisturbLayout = (LinearLayout) findViewById(R.id.ll_select_no_disturb_time);
        // Opens the start-time dialog. The end-time dialog opens only after the start time is
        // confirmed, never on its own.
        noDisturbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //创建选择时间对话框
                    final Dialog dialog = new Dialog(PushMessageActivity.this, R.style.MyDialog2);
                    dialog.setContentView(R.layout.dialog_select_time);
                    TextView titleView = (TextView) dialog.findViewById(R.id.tv_select_time_title);
                    titleView.setText("开始时间");
                    final TimePicker picker = (TimePicker) dialog.findViewById(R.id.tp_time);
                    // The picker uses 24-hour mode, so the hour passed to formatTime is in 0..23.
                    picker.setIs24HourView(true);
                    LinearLayout noCancel = (LinearLayout) dialog.findViewById(R.id.ll_time_cancel);
                    // Cancel only closes the dialog. Nothing is saved, and the end-time dialog is
                    // not opened. Tapping outside the dialog acts the same way, because
                    // setCanceledOnTouchOutside is enabled below.
                    noCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                dialog.cancel();
                            } catch (RuntimeException e) {
                            }
                        }
                    });
                    LinearLayout yesSure = (LinearLayout) dialog.findViewById(R.id.ll_time_sure);
                    yesSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                //从这里面获取时间
                                int newHour = picker.getCurrentHour();
                                int newMin = picker.getCurrentMinute();
                                // For example, hour 7 and minute 5 give "07:05".
                                String time = formatTime(newHour, newMin);
                                // 配置设置时间
                                HashMap<String, String> map = new HashMap<>();
                                // Despite the "Flag" key, the value sent is the "HH:mm" time
                                // string.
                                map.put("dtbStartFlag", time);
                                // Stored, sent and shown before the end time is chosen.
                                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.START_TIME.toString(), time);
                                // Only the start entry goes in this request; the end time is sent
                                // in its own request from showEndTimePicker.
                                updatePushSettings(map);
                                dialog.cancel();
                                // The end part comes from preferences, with "08:00" as the
                                // default, so the label shows the new start with the current end
                                // until an end time is chosen.
                                noDisturbTimeText.setText(time + "-" + PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.END_TIME.toString(), "08:00"));
                                // The start string is passed on so the end dialog can build the
                                // full label. Cancelling that dialog leaves the new start saved
                                // together with the old end.
                                showEndTimePicker(time);
                            } catch (RuntimeException e) {

                            }
                        }
                    });
                    // Showing a dialog while the activity is finishing can fail because its window
                    // is going away, so the dialog is shown only while the activity is live.
                    if (!isFinishing()) {
                        dialog.show();
                    }
                    dialog.setCanceledOnTouchOutside(true);
                } catch (RuntimeException e) {

                }
            }
        });
    }

    /* 定时发表结果消息推送开关变换 */
    private void toggleTimingPublish(CompoundButton buttonView, boolean isChecked) {
        HashMap<String, String> map = new HashMap<>();
        // The server takes "1" for on and "-1" for off; the preference stores the boolean itself.
        map.put("timingPubFlag", isChecked ? "1" : "-1");
        // The local write comes before the request, so the stored state follows the switch even if
        // the request fails.
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.TIMING_PUBLISH_RESULT_MESSAGE_CUE_FLAG.toString(), isChecked);
        updatePushSettings(map);
    }

    /* 上月稿费统计消息提醒开关变换 */
    private void toggleLastMonthCue(CompoundButton buttonView, boolean isChecked) {
        HashMap<String, String> map = new HashMap<>();
        // Same "1"/"-1" encoding, sent under the key "gaochouFlag".
        map.put("gaochouFlag", isChecked ? "1" : "-1");
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.LASTMONTH_INCOME_COUNT_MESSAGE_CUE_FLAG.toString(), isChecked);
        updatePushSettings(map);
    }

    /* 写作计划提醒开关变换 */
    private void toggleWritePlanCue(CompoundButton buttonView, boolean isChecked) {
        HashMap<String, String> map = new HashMap<>();
        // Same "1"/"-1" encoding, sent under the key "creationDailyFlag".
        map.put("creationDailyFlag", isChecked ? "1" : "-1");
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.WRITE_PLAN_MESSAGE_CUE_FLAG.toString(), isChecked);
        updatePushSettings(map);
    }

    /**
     * 选择结束时间
     */
    private void showEndTimePicker(final String time) {
        try {
            //创建选择时间对话框
            final Dialog dialog = new Dialog(PushMessageActivity.this, R.style.MyDialog2);
            dialog.setContentView(R.layout.dialog_select_time);
            TextView titleView = (TextView) dialog.findViewById(R.id.tv_select_time_title);
            titleView.setText("结束时间");
            final TimePicker picker = (TimePicker) dialog.findViewById(R.id.tp_time);
            picker.setIs24HourView(true);
            LinearLayout noCancel = (LinearLayout) dialog.findViewById(R.id.ll_time_cancel);
            noCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.cancel();
                    } catch (RuntimeException e) {
                    }
                }
            });
            LinearLayout yesSure = (LinearLayout) dialog.findViewById(R.id.ll_time_sure);
            yesSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        //从这里面获取时间
                        int newHour = picker.getCurrentHour();
                        int newMin = picker.getCurrentMinute();
                        // This local endTime hides the field of the same name; the field is left
                        // unchanged.
                        String endTime = formatTime(newHour, newMin);
                        // 配置设置时间
                        HashMap<String, String> map = new HashMap<>();
                        // Like the start time, the value is an "HH:mm" string despite the "Flag"
                        // key.
                        map.put("dtbEndFlag", endTime);
                        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.END_TIME.toString(), endTime);
                        updatePushSettings(map);
                        dialog.cancel();
                        // The label joins the start time passed in with the new end, for example
                        // "23:30-07:00".
                        noDisturbTimeText.setText(time + "-" + endTime);
                    } catch (RuntimeException e) {

                    }
                }
            });
            if (!isActivityFinishing()) {
                dialog.show();
            }
            dialog.setCanceledOnTouchOutside(true);
        } catch (RuntimeException e) {

        }
    }

    /* 提交推送配置信息 */
    private void updatePushSettings(HashMap<String, String> map) {
        // The request runs on the io scheduler and its result is delivered on the main thread. The
        // disposable is handed to RxActivity through addDisposable. A server error changes nothing
        // on screen, so the preference and the control keep the value already set.
        addDisposable(pushService.updatePushConfig(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onSettingsResponse(response), new ErrorCallback() {
                    @Override
                    public void onServerError(ServerException se) {

                    }
                }));
    }
    private static void onSettingsResponse(ApiResult response) throws Exception {

    }
    
    /**
     * Adds a leading zero to any value below 10. For example, (9, 30) gives "09:30", (14, 5) gives
     * "14:05" and (0, 0) gives "00:00". The Integer arguments are unboxed, so a null would throw.
     */
    public String formatTime(Integer hour, Integer minute) {
        StringBuilder sb = new StringBuilder();
        if (hour < 10) {
            if (minute < 10) {
                sb.append("0" + hour + ":0" + minute);
            } else {
                sb.append("0" + hour + ":" + minute);
            }
        } else {
            if (minute < 10) {
                sb.append(hour + ":0" + minute);
            } else {
                sb.append(hour + ":" + minute);
            }
        }
        return sb.toString();
    }

}
