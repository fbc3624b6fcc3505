/*
 * Shows a notification-reminder dialog built from a layout passed in by the caller, which must
 * contain ll_start_notify and tv_cancel_notify. The start view opens permission settings through
 * DialogUtil and closes the dialog. The cancel view records the current time, stores the next
 * reminder interval derived from days, and then closes the dialog.
 */
package com.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.commponent.PerManager;
import app.calendar.DialogUtil;
import com.app.utils.prefs.PreferenceUtils;
import com.ixlefen.authorapp.R;

import java.util.Date;

/**
 * 通知提醒对话框
 */
public class NotifyDialog implements View.OnClickListener {
    private Dialog dialog;
    private Context context;
    /**
     * The current reminder interval passed in by the caller; only 0, 7, 15 and 30 lead to a stored
     * value.
     */
    private int days;
    private LinearLayout startNotifyView;
    private TextView cancelNotifyView;
    private Window window = null;

    public NotifyDialog(Context context, int days) {
        this.context = context;
        this.days = days;
    }


    /**
     * Steps the interval forward: 0 becomes 7, 7 becomes 15, 15 becomes 30, and 30 stays at 30.
     * Any other value writes nothing, so the previously stored interval remains.
     */
    private void saveNotifyDays(int codeDays) {
        switch (codeDays) {
            case 0:
                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NOTIFY_DAYS.toString(), 7);
                break;
            case 7:
                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NOTIFY_DAYS.toString(), 15);
                break;
            case 15:
                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NOTIFY_DAYS.toString(), 30);
                break;
            case 30:
                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NOTIFY_DAYS.toString(), 30);
                break;
            default:
                break;
        }
    }

    public void showDialog(int layout) {
        dialog = new Dialog(context, R.style.MyDialog1);
        dialog.setContentView(layout);
        window = dialog.getWindow();
        window.setWindowAnimations(R.style.NotificationNotifyDialogAnim);
        window.setBackgroundDrawableResource(com.zhihu.matisse.R.color.transparency);
        startNotifyView = (LinearLayout) dialog.findViewById(R.id.ll_start_notify);
        startNotifyView.setOnClickListener(this);
        cancelNotifyView = (TextView) dialog.findViewById(R.id.tv_cancel_notify);
        cancelNotifyView.setOnClickListener(this);

        // Touches outside the dialog do not close it, so only the two views below do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_start_notify:
                DialogUtil.openPermissionSettings(context);
                dialog.cancel();
                break;
            case R.id.tv_cancel_notify:
                // Stores the dismissal time in milliseconds since the epoch under
                // IS_SHOW_NOTIFICATION_ALERT_DIALOG.
                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.IS_SHOW_NOTIFICATION_ALERT_DIALOG.toString(),
                        new Date().getTime());
                saveNotifyDays(days);
                dialog.cancel();
                break;
            default:
                break;
        }
    }
}
