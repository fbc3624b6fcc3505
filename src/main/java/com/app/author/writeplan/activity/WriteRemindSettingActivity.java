/*
 * Lets the user pick a daily reminder time and switch the writing-plan reminder on or off, then
 * writes the result into the device calendar and into preferences. onCreate loads the saved hour,
 * minute and on/off flag into both the current fields and the original fields. Each edit compares
 * the current values with the originals, and the update button is active only while they differ.
 * Pressing update checks WRITE_CALENDAR first. With permission, io-thread chains either re-create
 * one calendar event per future day in remindDays or delete those events. Their results return on
 * the main thread, which then saves the settings and finishes or shows a hint to open settings.
 */
package com.app.author.writeplan.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.app.application.App;
import com.app.base.RxBaseActivity;
import com.app.commponent.PerManager;
import com.app.report.EventTracker;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.base.CustomToolBar;
import com.app.view.customview.view.SelectDoubleNumberDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlefen.authorapp.R;

import app.author.competition.room.NumberRangeUtils;
import app.calendar.CalendarHelper;
import app.calendar.DialogUtil;
import app.calendar.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.List;

public class WriteRemindSettingActivity extends RxBaseActivity {

    @BindView(R.id.tv_hour)
    TextView mTvHour;
    @BindView(R.id.tv_minute)
    TextView mTvMinute;
    @BindView(R.id.switch_timing)
    SwitchCompat mSC;
    @BindView(R.id.tv_switch)
    TextView mTvRemindStatus;
    @BindView(R.id.tv_update_remind)
    TextView mTvUpdateRemind;
    @BindView(R.id.ll_time)
    LinearLayout mLlTime;
    @BindView(R.id.toolbar)
    CustomToolBar mToolbar;
    @BindView(R.id.iv_time_divide)
    ImageView mIvTimeDivide;
    /**
     * Set in onCreate and released in onDestroy after the disposables.
     */
    private Unbinder unbinder;
    /**
     * Current edited values. Hour and minute must be numeric strings, because addCalendarEvents
     * runs Integer.parseInt on them.
     */
    private String hour;
    private String minute;
    private boolean enabled;
    /**
     * Snapshot taken at start. It is used only by the change checks that decide whether the update
     * button is active.
     */
    private String originalHour;
    private String originalMinute;
    private boolean originalEnabled;
    private List<String> remindDays;  // 提醒日期列表
    /**
     * Only the scheduleRemindEvents subscription is added here. Disposing it in onDestroy stops
     * onSaveResult from running after the activity is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_remind_setting);
        unbinder = ButterKnife.bind(this);

        mToolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        mToolbar.setTitle(R.string.update_write_reminder);
        mToolbar.setBackButtonOnClickListener(view -> onBackClick(view));


        //设置界面根据本地记录初始化状态
        Intent intent = getIntent();
        if (intent != null) {
            // remindDays stays null when there is no intent. With a missing extra the JSON is
            // null, and Gson returns null for null input.
            String remindDayListJson = intent.getStringExtra("remind_day_list");
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds a
            // List<String> rather than a raw list.
            remindDays = gson.fromJson(remindDayListJson, type);
        }
        // Defaults are disabled and 21:00. Empty strings also fall back to these defaults, because
        // clearWriteRemind stores empty hour and minute values.
        enabled = (Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.HAS_WRITE_REMIND_START.toString(), Boolean.FALSE);

        hour = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.WRITE_REMIND_TIME_HOUR.toString(), "21");

        if (TextUtils.isEmpty(hour)) {
            hour = "21";
        }
        originalHour = hour;
        minute = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.WRITE_REMIND_TIME_MINUTE.toString(), "00");
        if (TextUtils.isEmpty(minute)) {
            minute = "00";
        }
        originalMinute = minute;
        originalEnabled = enabled;
        mTvHour.setText(hour);
        mTvMinute.setText(minute);

        // Styles the switch, status text, time digits and divider from the saved flag. Enabled
        // uses blue, disabled uses gray.
        if (originalEnabled) {
            mSC.setChecked(true);
            mTvRemindStatus.setText("已开启");
            mTvHour.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.global_blue));
            mTvMinute.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.global_blue));
            mIvTimeDivide.setImageResource(R.drawable.ic_time_divide);

        } else {
            mSC.setChecked(false);
            mTvRemindStatus.setText("未开启");
            mTvHour.setTextColor(getResources().getColor(R.color.gray_4));
            mTvMinute.setTextColor(getResources().getColor(R.color.gray_4));
            mIvTimeDivide.setImageResource(R.drawable.ic_time_divide_gray);

        }
        // Attached only after the initial setChecked, so restoring the saved state does not count
        // as an edit.
        mSC.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchChanged(buttonView, isChecked));

        mTvUpdateRemind.setOnClickListener(view -> onUpdateClick(view));
        // The button starts inactive (fixed color, not clickable) because nothing has been edited
        // yet.
        mTvUpdateRemind.setBackgroundColor(Color.parseColor("#660067E5"));
        mTvUpdateRemind.setClickable(false);
        mLlTime.setOnClickListener(view -> showTimePicker(view));

    }


    /**
     * Re-runs the change check, then restyles the time area. The switch alone can make the form
     * dirty. For example, originally off at 21:00, turning it on with the same time activates the
     * update button.
     */
    private void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        enabled = isChecked;
        if (hour.equals(originalHour) && minute.equals(originalMinute) && originalEnabled == enabled) {
            mTvUpdateRemind.setBackgroundColor(Color.parseColor("#660067E5"));
            mTvUpdateRemind.setClickable(false);
        } else {
            mTvUpdateRemind.setBackgroundColor(getResources().getColor(com.zhihu.matisse.R.color.global_blue));
            mTvUpdateRemind.setClickable(true);
        }
        if (isChecked) {
            mTvRemindStatus.setText("已开启");
            mTvHour.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.global_blue));
            mTvMinute.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.global_blue));
            mIvTimeDivide.setImageResource(R.drawable.ic_time_divide);
        } else {
            mTvRemindStatus.setText("未开启");
            mTvHour.setTextColor(getResources().getColor(R.color.gray_4));
            mTvMinute.setTextColor(getResources().getColor(R.color.gray_4));
            mIvTimeDivide.setImageResource(R.drawable.ic_time_divide_gray);
        }
    }

    /**
     * The update button leads only into the permission flow. Request code 99 must match the check
     * in onRequestPermissionsResult.
     */
    private void onUpdateClick(View view) {
        requestCalendarPermission(99);
    }

    /**
     * Offers hours from buildPaddedNumberRange(0, 23, 1) and minutes from (0, 59, 1), preselected
     * by indexOfValue on the current strings. The chosen pair comes back through updateTime.
     */
    private void showTimePicker(View view) {
        SelectDoubleNumberDialog selectDoubleNumberDialog = new SelectDoubleNumberDialog(this);
        selectDoubleNumberDialog.setTitle("每日提醒时间");
        String[] hours = NumberRangeUtils.buildPaddedNumberRange(0, 23, 1);
        String[] minutes = NumberRangeUtils.buildPaddedNumberRange(0, 59, 1);
        selectDoubleNumberDialog.setNumbers(hours, NumberRangeUtils.indexOfValue(hours, hour)
                , minutes, NumberRangeUtils.indexOfValue(minutes, minute));
        selectDoubleNumberDialog.setListener((number1, number2) -> updateTime(number1, number2));
        // Touching outside does not close the picker, so it ends only through the dialog's own
        // controls.
        selectDoubleNumberDialog.setCanceledOnTouchOutside(false);
        selectDoubleNumberDialog.show();

    }

    /**
     * Unlike onSwitchChanged, a changed time also forces the switch on. If the switch was off,
     * setChecked(true) fires onSwitchChanged, which re-runs the change check with enabled now
     * true.
     */
    private void updateTime(String hour, String minute) {
        this.hour = hour;
        this.minute = minute;
        mTvHour.setText(hour);
        mTvMinute.setText(minute);
        // Choosing the original time again, with the switch back at its original state, returns
        // the button to inactive. The switch and time styling are left as they are.
        if (this.hour.equals(originalHour) && this.minute.equals(originalMinute) && originalEnabled == enabled) {
            mTvUpdateRemind.setBackgroundColor(Color.parseColor("#660067E5"));
            mTvUpdateRemind.setClickable(false);
        } else {
            mTvUpdateRemind.setBackgroundColor(getResources().getColor(com.zhihu.matisse.R.color.global_blue));
            mTvUpdateRemind.setClickable(true);
            mSC.setChecked(true);
            mTvRemindStatus.setText("已开启");
            mTvHour.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.global_blue));
            mTvMinute.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.global_blue));
            mIvTimeDivide.setImageResource(R.drawable.ic_time_divide);
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing before unbinding stops pending scheduling callbacks from reaching views or
        // preferences. The unbinder check skips unbinding if it was never set.
        disposables.dispose();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    //点击日历设置日历提醒
    public void requestCalendarPermission(int requestCode) {
        // Without WRITE_CALENDAR, a non-cancelable dialog explains the need, and its only button
        // requests the permissions. The result arrives in onRequestPermissionsResult under the
        // same requestCode.
        int permission;
        // If checkSelfPermission throws, the trace is printed and the update request ends with no
        // feedback.
        try {
            permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        //判断写日历的权限有没有授予
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 创建警告对话框
            new AlertDialog.Builder(this)
                    .setTitle("开启日历权限")
                    .setCancelable(false)
                    .setMessage("为了使用创作计划的提醒功能，我们将征求你的同意来获取系统权限")
                    .setPositiveButton("知道了", (dialog, which) -> onPermissionDialogConfirmed(requestCode, dialog, which))
                    .show();
        } else { //有写日历权限
            // With permission already granted, enableRemind runs on an io thread. A false result,
            // meaning the calendar provider is unavailable, shows the settings hint on the main
            // thread.
            Observable.create((ObservableOnSubscribe<Boolean>) e -> enableRemind(e))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onPermissionChecked);
        }
    }

    /**
     * Same branches as enableRemind, reached after a runtime grant. Enabling starts
     * scheduleRemindEvents and disabling starts checkCalendarAndSchedule. Each of these starts its
     * own async chain, so the true emitted here means only that the provider was available, not
     * that the calendar work has finished.
     */
    private void enableRemindWithPermission(ObservableEmitter<Boolean> e) throws Exception {
        if (enabled) {                          //开启提醒
            if (!CalendarHelper.isEventProviderUnavailable(WriteRemindSettingActivity.this)) {
                scheduleRemindEvents();
                e.onNext(true);
            } else {
                e.onNext(false);
            }
        } else {
            //关闭提醒
            if (!CalendarHelper.isEventProviderUnavailable(WriteRemindSettingActivity.this)) {
                checkCalendarAndSchedule();
                e.onNext(true);
            } else {
                e.onNext(false);
            }
        }

    }

    /**
     * Reacts only to false. Saving and finishing happen in the callbacks of the nested chains.
     */
    private void onPermissionResult(Boolean isSaved) throws Exception {
        if (!isSaved) {
            DialogUtil.showMessage(WriteRemindSettingActivity.this, "请前往设置打开日历权限，否则将无法设置创作计划提醒。");

        }
    }

    private void onPermissionDialogConfirmed(int requestCode, DialogInterface dialog, int which) {
        // Requests both write and read access, but the result handler checks only the first entry,
        // WRITE_CALENDAR.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, requestCode);

    }

    private void onPermissionChecked(Boolean isSaved) throws Exception {
        if (!isSaved) {
            DialogUtil.showMessage(WriteRemindSettingActivity.this, "请前往设置打开日历权限，否则将无法设置创作计划提醒。");

        }
    }

    /**
     * Entry used when permission was already granted. The true it emits likewise marks only
     * provider availability.
     */
    private void enableRemind(ObservableEmitter<Boolean> e) throws Exception {
        if (enabled) {                          //开启提醒
            if (!CalendarHelper.isEventProviderUnavailable(WriteRemindSettingActivity.this)) {
                scheduleRemindEvents();
                e.onNext(true);
            } else {
                e.onNext(false);
            }
        } else {  //关闭提醒
            if (!CalendarHelper.isEventProviderUnavailable(WriteRemindSettingActivity.this)) {
                checkCalendarAndSchedule();
                e.onNext(true);
            } else {
                e.onNext(false);
            }
        }

    }

    // 删除日历中的提醒事件，删除成功后清空本地记录
    public static void clearWriteRemind() {
        // Needs no activity instance because it uses the application context. It deletes every
        // event with the reminder title, then emits true only if the provider is available and
        // isTitleAvailable reports true.
        Observable.create((ObservableOnSubscribe<Boolean>) e ->
        {
            CalendarHelper.deleteEventsByTitle(App.getAppContext(), "创作计划提醒");
            e.onNext(!CalendarHelper.isEventProviderUnavailable(App.getAppContext())
                    && CalendarHelper.isTitleAvailable(App.getAppContext(), "创作计划提醒"));
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cleared -> {
                    // Preferences are reset only when the clear succeeded. Empty hour and minute
                    // are mapped back to 21 and 00 on the next onCreate.
                    if (cleared) {
                        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.WRITE_REMIND_TIME_HOUR.toString(), "");
                        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.WRITE_REMIND_TIME_MINUTE.toString(), "");
                        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.HAS_WRITE_REMIND_START.toString(), Boolean.FALSE);
                    }
                });
    }

    /**
     * Writes all three preferences at once, before any calendar work, then deletes the titled
     * events on an io thread. The emitted value is isEventProviderUnavailable, so
     * onCalendarClearResult shows the hint when it is true.
     */
    public void saveRemindSetting(String hour, String minute, boolean enabled) {
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.WRITE_REMIND_TIME_HOUR.toString(), hour);
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.WRITE_REMIND_TIME_MINUTE.toString(), minute);
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.HAS_WRITE_REMIND_START.toString(), enabled);
        Observable.create((ObservableOnSubscribe<Boolean>) e ->
        {
            CalendarHelper.deleteEventsByTitle(App.getAppContext(), "创作计划提醒");
            boolean calendarPermissionGranted = CalendarHelper.isEventProviderUnavailable(App.getAppContext());
            e.onNext(calendarPermissionGranted);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCalendarClearResult);
    }

    /**
     * Enabling path. addCalendarEvents runs on io and onSaveResult handles the outcome on the main
     * thread. This chain is started from inside enableRemind's io work, not from a UI event.
     */
    private void scheduleRemindEvents() {
        disposables.add(Observable.create((ObservableOnSubscribe<Boolean>) e -> addCalendarEvents(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) // 注意：这里需要在主线程上执行
                .subscribe(success -> onSaveResult(success)));
    }

    /**
     * Disabling path. checkCalendarPermission deletes the events and onEnableResult receives its
     * result.
     */
    private void checkCalendarAndSchedule() {
        Observable.create((ObservableOnSubscribe<Boolean>) e -> checkCalendarPermission(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) // 注意：这里需要在主线程上执行
                .subscribe(success -> onEnableResult(success));

    }

    /**
     * Deletes existing reminder events first, so saving again replaces the previous set instead of
     * adding to it. Then each date in remindDays gets one event at the chosen hour:minute.
     */
    private void addCalendarEvents(ObservableEmitter<Boolean> e) throws Exception {
        CalendarHelper.deleteEventsByTitle(WriteRemindSettingActivity.this, "创作计划提醒");
        boolean scheduled = false;

        // Each entry is read from its first eight characters: 0–3 the year, 4–5 the month minus
        // one for the zero-based month, 6–7 the day. For example, month "03" becomes 2. A shorter
        // entry or one with non-digits makes substring or parseInt throw.
        for (String reminderDate : remindDays) {
            // 将每个提醒时间转换为long类型
            long remindTimestamp = TimeUtils.toMillis(
                    Integer.parseInt(reminderDate.substring(0, 4)),  // 年
                    Integer.parseInt(reminderDate.substring(4, 6)) - 1,  // 月，注意Calendar中月份是从0开始的
                    Integer.parseInt(reminderDate.substring(6, 8)),   // 日
                    Integer.parseInt(hour),
                    Integer.parseInt(minute));
            // 如果提醒时间大于当前时间，才进行调度


            if (remindTimestamp > System.currentTimeMillis()) {
                // Only future instants get an event. For example, today's entry at 21:00 is
                // skipped once 21:00 has passed.
                CalendarHelper.addEventWithReminder(WriteRemindSettingActivity.this, "创作计划提醒", "快来完成今天的创作目标吧！", remindTimestamp, 0);
                scheduled = true;
            }
        }
        // When events were scheduled, true only if at least one event with this title exists
        // after the loop. Otherwise true when calendar permission is present.
        boolean calendarPermissionGranted = scheduled ? !CalendarHelper.isTitleAvailable
                (App.getAppContext(), "创作计划提醒")
                : !CalendarHelper.isEventProviderUnavailable(App.getAppContext());
        e.onNext(calendarPermissionGranted);

    }

    /**
     * Deletes every reminder-titled event, then emits true only if the provider is available and
     * isTitleAvailable reports true afterwards.
     */
    private void checkCalendarPermission(ObservableEmitter<Boolean> e) throws Exception {
        CalendarHelper.deleteEventsByTitle(WriteRemindSettingActivity.this, "创作计划提醒");
        boolean providerUnavailable = CalendarHelper.isEventProviderUnavailable(App.getAppContext());
        boolean status = CalendarHelper.isTitleAvailable
                (App.getAppContext(), "创作计划提醒");
        e.onNext(!providerUnavailable && status);
    }

    /**
     * On success, stores the edited hour, minute and flag so the next launch shows them, then
     * closes. Otherwise it shows the settings hint and stays open.
     */
    private void onSaveResult(Boolean isSaved) throws Exception {
        if (isSaved) {
            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.WRITE_REMIND_TIME_HOUR.toString(), hour);
            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.WRITE_REMIND_TIME_MINUTE.toString(), minute);
            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.HAS_WRITE_REMIND_START.toString(), enabled);
            finish();
        } else {
            DialogUtil.showMessage(WriteRemindSettingActivity.this, "请前往设置打开日历权限，否则将无法设置创作计划提醒。");
        }
    }

    /**
     * On success, saveRemindSetting stores the time with enabled false and starts another delete
     * pass before finish is called.
     */
    private void onEnableResult(Boolean isSaved) throws Exception {
        if (isSaved) {
            saveRemindSetting(hour, minute, false);
            finish();
        } else {
            DialogUtil.showMessage(WriteRemindSettingActivity.this, "请前往设置打开日历权限，否则将无法设置创作计划提醒。");
        }
    }

    /**
     * aBoolean is isEventProviderUnavailable from saveRemindSetting, so the hint appears when the
     * provider is unavailable.
     */
    private void onCalendarClearResult(Boolean aBoolean) throws Exception {
        if (aBoolean) {
            DialogUtil.showMessage(WriteRemindSettingActivity.this, "请前往设置打开日历权限，否则将无法设置创作计划提醒。");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults, as from an interrupted request, counts as denied, as does a
        // WRITE_CALENDAR denial.
        if (requestCode == 99) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Observable.create((ObservableOnSubscribe<Boolean>) e -> enableRemindWithPermission(e))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onPermissionResult);
            } else {
                DialogUtil.showMessage(WriteRemindSettingActivity.this, "请前往设置打开日历权限，否则将无法设置创作计划提醒。");

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends a page-view event each time the screen comes to the foreground.
        EventTracker.trackPage("ZJ_P_writeplan_remind_settle");

    }
}
