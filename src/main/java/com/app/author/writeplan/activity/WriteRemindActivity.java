/*
 * Lets the user pick a daily reminder time, submits a write plan through the presenter, and can
 * then write calendar reminder events for the dates the presenter returns. Both start buttons call
 * addWritePlan with the day-word extra and the sync flag. startPlanRequested is set just before
 * that call, and onWritePlanAdded reads it to decide whether calendar work follows. When it does,
 * WRITE_CALENDAR is checked or requested, reminders are written on an IO thread, and the result is
 * handled on the main thread, where the chosen hour and minute are saved on success.
 */
package com.app.author.writeplan.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.application.App;
import com.app.base.RxBaseActivity;
import com.app.beans.writeplan.AddWritePlanBean;
import com.app.commponent.PerManager;
import com.app.utils.DrawableUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.customview.view.SelectDoubleNumberDialog;
import com.ixlefen.authorapp.R;

import app.author.competition.room.NumberRangeUtils;
import app.calendar.CalendarHelper;
import app.calendar.TimeUtils;
import app.writeplan.mvp.AddWritePlanPresenter;
import app.writeplan.mvp.AddWritePlanView;
import app.writeplan.mvp.impl.AddWritePlanPresenterImpl;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 日历提醒设置activity
 */
public class WriteRemindActivity extends RxBaseActivity<AddWritePlanView> implements AddWritePlanPresenter {

    private Unbinder unbinder;

    @BindView(R.id.toolbar)
    CustomToolBar mToolbar;
    @BindView(R.id.ll_time)
    LinearLayout mLlTime;
    @BindView(R.id.tv_start_plan)
    TextView mTvStartPlan;
    @BindView(R.id.tv_start_after)
    TextView mTvStartAfter;
    @BindView(R.id.tv_hour)
    TextView mTvHour;
    @BindView(R.id.tv_minute)
    TextView mTvMinute;
    @BindView(R.id.ll_create)
    LinearLayout mLlCreate;
    @BindView(R.id.iv_check_sync)
    ImageView mIvCheckSync;

    /**
     * Read from the launching intent's "day_word_key" extra and passed unchanged to addWritePlan.
     */
    private String dayWord;
    /**
     * Dates returned by the presenter, each read as yyyyMMdd; null until onWritePlanAdded runs.
     */
    private List<String> dateList;
    /**
     * Hour and minute are kept as the text shown in the views and parsed with Integer.parseInt
     * when events are built, so they must stay numeric strings.
     */
    private String hour;
    private String minute;

    /**
     * Set by whichever button was pressed before each addWritePlan call and read when the
     * presenter answers, so it carries the choice across the asynchronous round trip.
     */
    private boolean startPlanRequested;
    /**
     * Toggled by the sync row and sent to the presenter as 1 when true and 0 when false.
     */
    boolean needSync = true;

    private void subscribeReminders() {
        // Calendar writes run on an IO thread, and the result is delivered on the main thread
        // because onReminderSaved shows a toast and starts an activity.
        Observable.create(this::createReminderEvents)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onReminderSaved);
    }

    private void openPlanDisplay() {
        Intent mIntent = new Intent(this, WritePlanDisplayActivity.class);
        startActivity(mIntent);
    }

    private void createReminderEvents(ObservableEmitter<Boolean> emitter) throws Exception {
        // Existing events with this title are removed first, so repeating the setup replaces
        // reminders rather than adding more.
        CalendarHelper.deleteEventsByTitle(this, "创作计划提醒");

        // With no dates the method returns without emitting, so onReminderSaved is not called and
        // no screen is opened.
        if (dateList == null) return;

        // 日期格式为 yyyyMMdd
        for (String s : dateList) {
            // Fixed substrings give the year, month and day. A month field of "03" becomes 2,
            // because the month passed to TimeUtils.toMillis is one lower than written. Strings
            // shorter than eight characters or containing non-digits throw here.
            int year = Integer.parseInt(s.substring(0, 4));
            int month = Integer.parseInt(s.substring(4, 6)) - 1;
            int day = Integer.parseInt(s.substring(6, 8));
            long sTime = TimeUtils.toMillis(year, month, day, Integer.parseInt(hour),
                    Integer.parseInt(minute));
            // Only dates whose reminder time is still in the future get an event, so a time that
            // has already passed today is skipped.
            if (sTime > System.currentTimeMillis()) {
                CalendarHelper.addEventWithReminder(this, "创作计划提醒",
                        "快来完成今天的创作目标吧！", sTime, 0);
            }
        }
        // Emits true when the event provider cannot be used, and onReminderSaved treats that as
        // failure.
        emitter.onNext(CalendarHelper.isEventProviderUnavailable(App.getInstance()));
    }

    private void onReminderSaved(Boolean failed) throws Exception {
        // On failure the saved preferences keep their old values. On success the hour, minute and
        // started flag are saved, so onCreate restores this time on the next launch.
        if (failed) {
            ToastHelper.showToast("设置失败，请到设置中开启作家助手的日历权限，然后重新设置哦。");
        } else {
            PreferenceUtils.putPreference("PERSISTENT_DATA",
                    PerManager.Key.WRITE_REMIND_TIME_HOUR.toString(), hour);
            PreferenceUtils.putPreference("PERSISTENT_DATA",
                    PerManager.Key.WRITE_REMIND_TIME_MINUTE.toString(), minute);
            PreferenceUtils.putPreference("PERSISTENT_DATA",
                    PerManager.Key.HAS_WRITE_REMIND_START.toString(), true);
        }
        // Runs on both branches, so the plan display opens whether or not saving succeeded.
        openPlanDisplay();
    }

    /**
     * Time-picker listener that updates the fields and the displayed text together, so later event
     * creation uses the time the user sees.
     */
    private void setReminderTime(String hour, String minute) {
        this.hour = hour;
        this.minute = minute;
        mTvHour.setText(hour);
        mTvMinute.setText(minute);
    }

    private void closeActivity(View view) {
        finish();
    }

    private void onStartPlanClicked(View v) {
        startPlanRequested = true;
        presenter.addWritePlan(dayWord, needSync ? 1 : 0);
    }

    private void onStartAfterClicked(View v) {
        startPlanRequested = false;
        presenter.addWritePlan(dayWord, needSync ? 1 : 0);
    }


    private void showTimePicker(View view) {
        SelectDoubleNumberDialog dialog = new SelectDoubleNumberDialog(WriteRemindActivity.this);
        dialog.setTitle("每日提醒时间");
        // Picker values span 0–23 and 0–59 in steps of 1. The current hour and minute are looked
        // up in these arrays to preselect them, so the stored strings must match the entries'
        // format for the lookup to find them.
        String[] hours = NumberRangeUtils.buildPaddedNumberRange(0, 23, 1);
        String[] minutes = NumberRangeUtils.buildPaddedNumberRange(0, 59, 1);
        dialog.setNumbers(hours, NumberRangeUtils.indexOfValue(hours, hour), minutes,
                NumberRangeUtils.indexOfValue(minutes, minute));
        dialog.setListener(this::setReminderTime);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    @Override
    public void onWritePlanAdded(AddWritePlanBean bean) {
        dateList = bean.getDateList();
        // Only the start-plan button leads to calendar reminders; the other button opens the plan
        // display directly.
        if (startPlanRequested) {
            checkCalendarPermission(REQUEST_CALENDAR);
        } else {
            Intent mIntent = new Intent(this, WritePlanDisplayActivity.class);
            startActivity(mIntent);
        }
    }

    /**
     * 【创作计划提醒】 日历权限封装
     */
    private static final int REQUEST_CALENDAR = 99;

    public void checkCalendarPermission(int requestCode) {
        int permission;
        // If the permission check itself throws, the trace is printed and nothing else happens: no
        // reminders are written and no screen opens.
        try {
            permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // Without the permission, a non-cancelable explanation dialog is shown first. Its only
            // button triggers the system request, and the answer arrives in
            // onRequestPermissionsResult.
            new AlertDialog.Builder(this)
                    .setTitle("开启日历权限")
                    .setCancelable(false)
                    .setMessage("为了使用创作计划的提醒功能，我们将征求你的同意来获取系统权限")
                    .setCancelable(false)
                    .setPositiveButton("知道了", (dialog, button) -> requestCalendarPermission(requestCode, dialog, button))
                    .show();
        } else {
            subscribeReminders();
        }
    }

    private void requestCalendarPermission(int requestCode, DialogInterface dialog, int button) {
        // Both write and read calendar permissions are requested; the result handler looks only at
        // the first entry, WRITE_CALENDAR.
        String[] permissions = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
        ActivityCompat.requestPermissions(WriteRemindActivity.this, permissions, requestCode);
    }

    /**
     * 是否同步直播间消息
     */
    @OnClick(R.id.ll_sync)
    void onClickSyncLiveMsg(View view) {
        // Flips the flag and swaps the icon: a tinted checked box when on, a plain unchecked box
        // when off.
        needSync = !needSync;
        mIvCheckSync.setImageDrawable(needSync
                ? DrawableUtils.getTintedDrawable(this, R.drawable.ic_checkbox_on,
                R.color.gray_4)
                : ContextCompat.getDrawable(this, R.drawable.ic_checkbox_off));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_remind);
        unbinder = ButterKnife.bind(this);
        // Binds a presenter created with this activity as its view; the start-button handlers
        // wired below call it.
        bindPresenter(new AddWritePlanPresenterImpl(this));
        Intent launch = getIntent();
        if (launch != null) {
            dayWord = launch.getStringExtra("day_word_key");
        }
        mToolbar.setTitle(R.string.write_plan);
        mLlCreate.setVisibility(View.VISIBLE);
        mToolbar.setBackButtonOnClickListener(this::closeActivity);
        mToolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        mTvStartPlan.setOnClickListener(this::onStartPlanClicked);
        mTvStartAfter.setOnClickListener(this::onStartAfterClicked);
        // A saved hour and minute override the defaults, and an empty stored string also falls
        // back to 21:00.
        hour = (String) PreferenceUtils.getPreference("PERSISTENT_DATA",
                PerManager.Key.WRITE_REMIND_TIME_HOUR.toString(), "21");
        if (TextUtils.isEmpty(hour)) {
            hour = "21";
        }
        minute = (String) PreferenceUtils.getPreference("PERSISTENT_DATA",
                PerManager.Key.WRITE_REMIND_TIME_MINUTE.toString(), "00");
        if (TextUtils.isEmpty(minute)) {
            minute = "00";
        }
        mTvHour.setText(hour);
        mTvMinute.setText(minute);

        mLlTime.setOnClickListener(this::showTimePicker);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view references bound in onCreate.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CALENDAR:
                // Reminders are written only when the first result, WRITE_CALENDAR, is granted. A
                // denial or an empty result still opens the plan display.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    subscribeReminders();
                } else {
                    openPlanDisplay();
                }
            default:
        }
    }
}
