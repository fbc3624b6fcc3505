/*
 * Lets the user turn three push notification categories on or off and pick a do-not-disturb
 * window. Each choice is kept in SpUtils preferences and sent to the server through pushConfig.
 * Each switch starts from its stored flag, which defaults to on. On every change it saves the new
 * flag and posts a single-key request with "1" or "-1". The window is chosen in two dialogs in a
 * fixed order. Confirming the start time saves and posts it, then opens showEndTimePicker, which
 * does the same for the end time. Both times are HH:MM strings built by formatTime, and the label
 * shows them as start-end.
 */
package com.app.activity.me.setting;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import com.app.activity.base.ActivityBase;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.network.HttpRequester;
import app.login.params.BaseApi;
import com.app.utils.SpUtils;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import java.util.HashMap;

/**
 * 消息推送设置
 */
public class PushMessageActivity extends ActivityBase {

	private CustomToolBar toolbar;
	private SwitchCompat timingSwitch;
	private SwitchCompat lastRemunerationSwitch;
	private SwitchCompat writePlanSwitch;

	private boolean timingPublishResultCue;
	private boolean lastMonthIncomeCue;
	private boolean writePlanCue;

	/**
	 * Shared by every pushConfig call. It is created before any listener is attached, so no change
	 * can fire before it exists.
	 */
	private HttpRequester requester;

	private TextView noDisturbTimeText;
	private String startTime;
	private String endTime;
	private LinearLayout noDisturbTimeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_message);
		// 初始化ToolBar
		toolbar = (CustomToolBar) findViewById(R.id.toolbar);
		toolbar.setTitle("消息推送");
		toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
		toolbar.setBackButtonOnClickListener(this::onBackClicked);

		// 初始化控件
		requester = new HttpRequester(this);
		// Each flag defaults to true, so a category counts as on until the user turns it off.
		timingPublishResultCue = (boolean) SpUtils.get(this, PerManager.Key.TIMING_PUBLISH_RESULT_MESSAGE_CUE_FLAG.toString(), true);
		lastMonthIncomeCue = (boolean) SpUtils.get(this, PerManager.Key.LASTMONTH_INCOME_COUNT_MESSAGE_CUE_FLAG
				.toString(), true);
		writePlanCue = (boolean) SpUtils.get(getApplicationContext(), PerManager.Key.WRITE_PLAN_MESSAGE_CUE_FLAG
				.toString(), true);
		// With nothing stored, the window defaults to 22:00-08:00, and the label below shows it
		// before any picker is used.
		startTime = (String) SpUtils.get(this, PerManager.Key.START_TIME
				.toString(), "22:00");
		endTime = (String ) SpUtils.get(this, PerManager.Key.END_TIME
				.toString(), "08:00");

		//定时发文成功或被退回
		timingSwitch = (SwitchCompat) findViewById(R.id.switch_timing);
		// The stored state is applied before the listener is attached, so restoring it sends no
		// request and writes nothing.
		timingSwitch.setChecked(timingPublishResultCue);
		timingSwitch.setOnCheckedChangeListener(this::onTimingCheckedChanged);

		//上月稿费揭晓
		lastRemunerationSwitch = (SwitchCompat) findViewById(R.id.switch_last_remuneration);
		lastRemunerationSwitch.setChecked(lastMonthIncomeCue);
		lastRemunerationSwitch.setOnCheckedChangeListener(this::onLastRemunerationCheckedChanged);

		//每日写作计划
		writePlanSwitch = (SwitchCompat) findViewById(R.id.switch_write_plan_switch);
		writePlanSwitch.setChecked(writePlanCue);
		writePlanSwitch.setOnCheckedChangeListener(this::onWritePlanCheckedChanged);

		//免打扰时段
		noDisturbTimeText = (TextView) findViewById(R.id.tv_no_disturb_time);
		noDisturbTimeText.setText(startTime + "-" + endTime);
		noDisturbTimeLayout = (LinearLayout) findViewById(R.id.ll_select_no_disturb_time);
		// Tapping the window row starts the two-step choice: the start dialog first, then the end
		// dialog from its confirm button.
		noDisturbTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(PushMessageActivity.this, R.style.MyDialog2);
				dialog.setContentView(R.layout.dialog_select_time);
				TextView titleView = (TextView) dialog.findViewById(R.id.tv_select_time_title);
				titleView.setText("开始时间");
				final TimePicker picker = (TimePicker) dialog
						.findViewById(R.id.tp_time);
				picker.setIs24HourView(true);
				int sdkVersion = Build.VERSION.SDK_INT;
				// Only below API 21 is the picker preset to the stored time. The trim strips the
				// leading space that values stored by earlier versions carry. For example, " 08:30"
				// becomes "08:30", giving hour "08" and minute "30". A stored value must follow
				// HH:MM.
				if (sdkVersion < 21) {
					picker.setCurrentHour(Integer.parseInt(((String)SpUtils.get(PushMessageActivity.this, PerManager.Key.START_TIME
							.toString(), "22:00")).trim().substring(0, 2)));
					picker.setCurrentMinute(Integer.parseInt(((String)SpUtils.get(PushMessageActivity.this, PerManager.Key.START_TIME
							.toString(), "22:00")).trim().substring(3, 5)));
				}
				LinearLayout cancelBt = (LinearLayout) dialog
						.findViewById(R.id.ll_time_cancel);
				cancelBt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				LinearLayout sureBt = (LinearLayout) dialog
						.findViewById(R.id.ll_time_sure);
				sureBt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// In 24-hour view these are 0-23 and 0-59. For example, 7 and 5 become
						// "07:05".
						Integer hour = picker.getCurrentHour();
						Integer minute = picker.getCurrentMinute();
						String startTime = formatTime(hour, minute);
						HashMap<String, String> params = new HashMap<>();
						params.put("dtbStartFlag", startTime);
						// The time is saved locally before the request is sent. It stays saved
						// whatever the server answers, since pushConfig ignores the outcome.
						SpUtils.put(PushMessageActivity.this, PerManager.Key.START_TIME.toString(), startTime);


						pushConfig(params);
						dialog.cancel();
						// The end half is read again from preferences because the endTime field is
						// only set in onCreate.
						noDisturbTimeText.setText(startTime + "-" + SpUtils.get(PushMessageActivity.this, PerManager.Key.END_TIME.toString(), "08:00"));
						// The label is refreshed again when the end picker is confirmed. The chosen
						// start is passed on for that.
						showEndTimePicker(startTime);
					}
				});
				// A dialog can't be shown over an activity that is finishing, so it is only shown
				// while this one is not.
				if (!isFinishing()) {
					dialog.show();
				}
				dialog.setCanceledOnTouchOutside(true);
			}
		});

	}

	private void onBackClicked(View view) {
		onBackPressed();
	}

	/**
	 * Sends timingPubFlag as "1" when on or "-1" when off, and stores the boolean under the
	 * matching key.
	 */
	private void onTimingCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		HashMap<String, String> params = new HashMap<>();
		params.put("timingPubFlag", isChecked? "1":"-1");
		SpUtils.put(this, PerManager.Key.TIMING_PUBLISH_RESULT_MESSAGE_CUE_FLAG.toString(), isChecked);
		pushConfig(params);
	}

	/**
	 * Same pattern as the timing switch, using the gaochouFlag key.
	 */
	private void onLastRemunerationCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		HashMap<String, String> params = new HashMap<>();
		params.put("gaochouFlag", isChecked ? "1":"-1");
		SpUtils.put(this, PerManager.Key.LASTMONTH_INCOME_COUNT_MESSAGE_CUE_FLAG.toString(), isChecked);
		pushConfig(params);
	}

	/**
	 * Same pattern again, using the creationDailyFlag key.
	 */
	private void onWritePlanCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		HashMap<String, String> params = new HashMap<>();
		params.put("creationDailyFlag", isChecked? "1":"-1");
		SpUtils.put(this, PerManager.Key.WRITE_PLAN_MESSAGE_CUE_FLAG.toString(), isChecked);
		pushConfig(params);
	}

	/**
	 * Opened only from the start dialog's confirm button. Cancelling here keeps the new start
	 * already saved and leaves the old end in place.
	 */
	private void showEndTimePicker(final String startTime) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog2);
		dialog.setContentView(R.layout.dialog_select_time);
		TextView titleView = (TextView) dialog.findViewById(R.id.tv_select_time_title);
		titleView.setText("结束时间");
		final TimePicker picker = (TimePicker) dialog
				.findViewById(R.id.tp_time);
		picker.setIs24HourView(true);
		int sdkVersion = Build.VERSION.SDK_INT;
		// Same pre-API-21 preset as the start dialog, read from END_TIME with the default 08:00.
		if (sdkVersion < 21) {
			picker.setCurrentHour(Integer.parseInt(((String)SpUtils.get(PushMessageActivity.this, PerManager.Key.END_TIME
					.toString(), "08:00")).trim().substring(0, 2)));
			picker.setCurrentMinute(Integer.parseInt(((String)SpUtils.get(PushMessageActivity.this, PerManager.Key.END_TIME
					.toString(), "08:00")).trim().substring(3, 5)));
		}
		LinearLayout cancelBt = (LinearLayout) dialog.findViewById(R.id.ll_time_cancel);
		cancelBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		LinearLayout sureBt = (LinearLayout) dialog.findViewById(R.id.ll_time_sure);
		sureBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer hour = picker.getCurrentHour();
				Integer minute = picker.getCurrentMinute();
				String endTime = formatTime(hour, minute);

				HashMap<String, String> params = new HashMap<>();
				params.put("dtbEndFlag", endTime);
				SpUtils.put(PushMessageActivity.this, PerManager.Key.END_TIME.toString(), endTime);


				pushConfig(params);
				dialog.cancel();
				// Uses the start passed in from the first dialog, so the label shows both new
				// values.
				noDisturbTimeText.setText(startTime + "-" + endTime);
			}
		});
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Pads the hour and minute to two digits. For example, (8, 5) gives "08:05", (9, 45) gives
	 * "09:45" and (14, 30) gives "14:30".
	 */
	public String formatTime(Integer hour, Integer minute) {
		// Each of the four branches covers one combination of the hour and the minute being below
		// ten. Passing a null value throws when it is unboxed for the comparison.
		StringBuilder time = new StringBuilder();
		if (hour < 10) {
			if (minute < 10) {
				time.append("0" + hour + ":0" + minute);
			} else {
				time.append("0" + hour + ":" + minute);
			}
		} else {
			if (minute < 10) {
				time.append(hour + ":0" + minute);
			} else {
				time.append(hour + ":" + minute);
			}
		}
		return time.toString();
	}

	/**
	 * Posts only the keys in params to PUSHCONFIG_UPDATE. Both callbacks are empty, so success and
	 * failure look the same to the user.
	 */
	private void pushConfig(HashMap<String, String> params) {
		requester.request(HttpTool.Url.PUSHCONFIG_UPDATE.toString(), params, new BaseApi.ResultCallback<Boolean>() {
			@Override
			public void onFail(Exception e) {
			}

			@Override
			public void onSuccess(Boolean result) {

			}
		});
	}

}
