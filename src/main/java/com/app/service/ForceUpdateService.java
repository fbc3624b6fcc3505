/*
 * Asks the server, once per intent handled, whether an update is forced. If the forced version is
 * at least the installed one, it opens the update screen with the returned Path value. onSuccess
 * stores that path and starts updateTimer. On each finish, the timer reads the same path, reopens
 * the screen if it is not the top activity, and starts itself again. Leaving the update screen
 * therefore brings it back within about one timer period.
 */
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
import com.app.view.dialog.ForceUpdateActivity;

import app.login.params.BaseApi;
import app.login.request.UpdateAndLogReporter;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ForceUpdateService extends IntentService {
    /**
     * Built with 3000 ms and 1000 ms. onTick is empty, so only the finish matters, and onFinish
     * restarts the timer, giving a check roughly every 3 seconds.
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
                    // getString throws JSONException when the key is absent, and the catch turns
                    // that into no update. An empty value also skips it.
                    if (result.getString("forceUpvers") != null && result.getString("forceUpvers").length() > 0) {
                        // Versions compare group by group as integers: "2.10.3" is newer than
                        // "2.9.9", and missing groups count as 0. Equal versions also trigger the
                        // update. A value with no digits throws, and the catch below skips the
                        // update.
                        if (compareVersions(result.getString("forceUpvers"), AppInfoUtils.getVersionName(App.getAppContext())) >= 0) {
                            // Written before the timer starts, so every later onFinish launches
                            // the screen with this value.
                            path = result.getString("Path");
                            Intent intent = new Intent(App.getAppContext(), ForceUpdateActivity.class);
                            intent.putExtra("PATH", path);
                            // NEW_TASK is needed because the activity is started from a service
                            // context rather than from an activity.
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

    /**
     * Leading non-digits are stripped and the rest is split on runs of non-digits. So "v2.10.3"
     * becomes 2, 10, 3, and "2.1-beta" becomes 2, 1, because split drops the trailing empty group.
     * Returns -1, 0 or 1. A group too long for a long throws NumberFormatException.
     */
    private static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("^\\D+", "").split("\\D+");
        String[] y = b.replaceAll("^\\D+", "").split("\\D+");
        if (x[0].isEmpty() || y[0].isEmpty()) {
            throw new NumberFormatException();
        }
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Long.parseLong(x[i]) : 0;
            long q = i < y.length ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    public static String getTopActivityName(Context context) {
        // Requests only the single most recent task and returns its top activity's component
        // string, or null when none is reported.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = ((ActivityManager) context.getSystemService("activity")).getRunningTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty() && runningTaskInfos.get(0).topActivity != null) {
            return runningTaskInfos.get(0).topActivity.toString();
        }
        return null;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        checkForceUpdate();
    }

    public class UpdateCountDownTimer extends IntervalTimer {
        public UpdateCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            Log.e("TAG", "onFinish");
            String topName = ForceUpdateService.getTopActivityName(App.getAppContext());
            // A null name skips the relaunch, but the timer below still restarts, so the checks
            // continue.
            if (topName != null && !topName.contains("ForceUpdateActivity")) {
                Intent intent = new Intent(App.getAppContext(), ForceUpdateActivity.class);
                intent.putExtra("PATH", path);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ForceUpdateService.this.startActivity(intent);
            }
            // Restarted on every finish, whether or not the screen was reopened.
            ForceUpdateService.this.updateTimer.start();
        }

        @Override
        public void onTick(long j) {
        }
    }
}
