package com.app.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;

import com.app.application.App;
import com.app.commponent.HttpTool;
import com.app.utils.AppInfoUtils;
import com.app.utils.IntervalTimer;
import com.app.utils.MiscUtils;
import com.app.view.dialog.ForceUpdateActivity;

import app.login.params.BaseApi;
import app.login.request.UpdateAndLogReporter;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Checks the server version once per intent. When a forced version is reported and is not older
 * than the installed one, it opens ForceUpdateActivity and keeps bringing it back.
 */
public class ForceUpdateService extends IntentService {
    /**
     * onTick does nothing. onFinish reopens the activity and restarts the timer, so the cycle
     * repeats until the process ends.
     */
    public final UpdateCountDownTimer updateTimer = new UpdateCountDownTimer(3000, 1000);
    /** The forced release's download, which the update screen is reopened with. */
    private String path;

    public ForceUpdateService() {
        super("ForceUpdateService");
    }

    private void checkForceUpdate() {
        new UpdateAndLogReporter(this).checkVersion(HttpTool.Url.CHECK_NEW_VERSION.toString(), new HashMap<>(), new BaseApi.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    if (result.getString("forceUpvers") != null && result.getString("forceUpvers").length() > 0) {
                        // Versions compare as plain integers of their digits: "2.10.3" gives 2103
                        // and "2.9.9" gives 299. Equal versions also trigger the update. A value
                        // with no digits makes parseLong throw, and the catch below skips the
                        // update.
                        String strNewVers = MiscUtils.stripNonDigits(result.getString("forceUpvers"));
                        String strLocalVers = MiscUtils.stripNonDigits(AppInfoUtils.getVersionName(App.getAppContext()));
                        if (Long.parseLong(strNewVers) >= Long.parseLong(strLocalVers)) {
                            path = result.getString("Path");
                            Intent intent = new Intent(App.getAppContext(), ForceUpdateActivity.class);
                            intent.putExtra("PATH", path);
                            // Required when starting an activity from a service context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ForceUpdateService.this.startActivity(intent);
                            ForceUpdateService.this.updateTimer.start();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static String getTopActivityName(Context context) {
        // "activity" is the ACTIVITY_SERVICE name. Asking for one task returns at most the top
        // one.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = ((ActivityManager) context.getSystemService("activity")).getRunningTasks(1);
        if (runningTaskInfos != null) {
            return runningTaskInfos.get(0).topActivity.toString();
        }
        return null;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        checkForceUpdate();
    }

    public class UpdateCountDownTimer extends IntervalTimer {
        public UpdateCountDownTimer(long j, long j2) {
            super(j, j2);
        }

        @Override
        public void onFinish() {
            Log.e("TAG", "onFinish");
            // Relaunches only when the update screen is not on top, so copies do not pile up.
            if (!ForceUpdateService.getTopActivityName(App.getAppContext()).contains("ForceUpdateActivity")) {
                Intent intent = new Intent(App.getAppContext(), ForceUpdateActivity.class);
                intent.putExtra("PATH", path);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ForceUpdateService.this.startActivity(intent);
            }
            ForceUpdateService.this.updateTimer.start();
        }

        @Override
        public void onTick(long j) {
        }
    }
}
