/*
 * Shows two adjustable rows for an existing writing plan: one reopens WritePlanActivity in update
 * mode, the other opens the remind settings screen and forwards the remind day list received in
 * this screen's intent. On every resume the remind row is refreshed from persistent preferences,
 * showing the saved hour and minute when reminders are switched on, or the not-set text otherwise.
 */
package com.app.author.writeplan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.app.base.RxBaseActivity;
import com.app.commponent.PerManager;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.base.CustomToolBar;
import com.app.view.customview.view.SimpleAdjustView;
import com.ixlefen.authorapp.R;

/**
 * 调整写作计划页
 */
public class WritePlanAdjustActivity extends RxBaseActivity {
    @BindView(R.id.toolbar)
    CustomToolBar mToolbar;
    @BindView(R.id.sav_adjust_target)
    SimpleAdjustView mSAVAdjustTarget;
    @BindView(R.id.sav_adjust_remind)
    SimpleAdjustView mSAVAdjustRemind;
    private Unbinder unbinder;
    /**
     * Taken from the launching intent and forwarded unchanged; it stays null if the extra is
     * absent.
     */
    private String remindDayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_plan_adjust);
        unbinder = ButterKnife.bind(this);
        mToolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        mToolbar.setTitle("调整创作计划");
        mToolbar.setBackButtonOnClickListener(this::onBackClick);
        mSAVAdjustTarget.setOnClickListener(this::openPlanEditor);
        mSAVAdjustRemind.setOnClickListener(this::openRemindSettings);
        final Intent intent = getIntent();
        if (intent != null) {
            remindDayList = intent.getStringExtra("remind_day_list");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
    private void onBackClick(View view) {
        onBackPressed();
    }

    private void openPlanEditor(View view) {
        final Intent intent = new Intent(this, WritePlanActivity.class);
        // This flag puts WritePlanActivity into update mode, changing its title, button and save
        // path.
        intent.putExtra("is_update",true);
        startActivity(intent);
    }

    private void openRemindSettings(View view) {
        final Intent intent = new Intent(this, WriteRemindSettingActivity.class);
        intent.putExtra("remind_day_list",remindDayList);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // Read on every resume so a time saved in the remind settings screen shows on return.
        super.onResume();
        final String remindHour = (String)PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.WRITE_REMIND_TIME_HOUR.
                toString(), "");
        final String remindMinute = (String)PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.WRITE_REMIND_TIME_MINUTE.
                toString(), "");
        final boolean hasRemindSettings = (Boolean)PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.HAS_WRITE_REMIND_START.
                toString(), Boolean.FALSE);
        // The stored strings are joined as they are, e.g. hour "21" and minute "05" show "21:05";
        // no padding is added here.
        mSAVAdjustRemind.setResultText(hasRemindSettings ? remindHour.concat(":").concat(remindMinute) : "未设置");
    }
}
