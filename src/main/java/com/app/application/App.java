/*
 * Bootstraps the app process: only the main process runs setup, which opens key-value storage,
 * migrates old preferences once and creates the shared managers. Push, analytics, routing, the
 * database helper and the image loader start only after the user has accepted the protocol, either
 * at launch or later through initAfterProtocolAgreed. The static instance, set at the start of
 * onCreate, is what getAppContext and getInstance return, so other code can reach the context
 * without holding it. ReportTimer is a repeating countdown that flushes event tracking each time
 * it finishes.
 */
package com.app.application;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;

import com.app.author.floatwindow.FloatWindowManager;
import com.app.commponent.PerManager;
import com.app.commponent.AppDatabaseHelper;
import com.app.commponent.PushRouter;
import com.app.commponent.sync.ChapterSyncTask;
import com.app.report.EventTracker;
import com.app.utils.Logger;
import com.app.utils.GsonUtil;
import com.app.utils.WindowUtils;
import com.app.utils.SnackbarUtils;
import com.app.utils.IntervalTimer;
import com.app.utils.ExecutorManager;
import com.app.utils.AppInfoUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.tencent.beacon.event.open.BeaconConfig;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.tauth.Tencent;
import com.ixlefen.component.imageloader.ImageComponent;
import com.ixlefen.push.YWPushSDK;
import com.ixlefen.push.callback.YWPushCallback;
import com.ixlefen.push.callback.YWPushRegisterCallback;
import com.ixlefen.push.message.YWPushMessage;

import app.author.competition.room.CompetitionFloatWindow;
import app.author.competition.room.RoomStatusManager;
import com.alibaba.android.arouter.launcher.ARouter;
import kv.storage.sdk.core.KVStorage;
import kv.storage.sdk.core.MigrateCallback;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class App extends MultiDexApplication {
    /**
     * Counts down 10 * 1000 = 10000 ms, ticking every 1000 ms; onFinish starts it again, so once
     * started it fires about every ten seconds.
     */
    public final static ReportTimer reportTimer;

    static {
        reportTimer = new ReportTimer(10 * 1000L, 1000L);
    }

    /**
     * Assigned at the start of onCreate, and only in the main process; getAppContext dereferences
     * it, so callers must run after that point.
     */
    private static App instance;
    /**
     * Built in initSdks, so it stays null until the protocol has been accepted.
     */
    public static AppDatabaseHelper component;

    public PerManager perManager;

    /** The dialog novels' draft chapters, on the device and in step with the server. */
    public com.app.commponent.chapter.DialogChapterManager dialogChapterManager;
    /**
     * Also created in initSdks, so null before protocol consent.
     */
    public ChapterSyncTask moduleRegistry;

    public App() {
        new HashMap<>();
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * The main process is the one whose name equals the package name; a secondary process such as
     * "pkg:push" gives false, and an empty name or any exception also counts as not main.
     */
    private boolean isMainProcess() {
        boolean isMainProcess = false;
        try {
            String mainProcessName = getPackageName();
            String currentProcessName = WindowUtils.getCurrentProcessName(this);
            if (!TextUtils.isEmpty(currentProcessName) && !TextUtils.isEmpty(mainProcessName)) {
                isMainProcess = currentProcessName.equals(mainProcessName);
            }
        } catch (Exception e) {
            isMainProcess = false;
        }
        return isMainProcess;
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline; trim() also strips the trailing NUL separators,
     * because it drops every char at or below a space. Returns null when reading fails, and
     * returns an empty line unchanged.
     */
    public static String getProcessName() {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/" + android.os.Process.myPid() + "/cmdline"));
            String cmdLine = bufferedReader.readLine();
            return TextUtils.isEmpty(cmdLine) ? cmdLine : cmdLine.trim();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Registers the device with the push service, using the device ID plus version name and code;
     * on success the registration ID is passed to PushRouter.
     */
    public static void initPush() {
        YWPushSDK.setDebugMode(false);
        YWPushSDK.registerPush(App.getAppContext(), AppInfoUtils.getQimei2(), "", "", AppInfoUtils.getVersionName(App.getAppContext()), AppInfoUtils.getVersionCode(App.getAppContext()), false, new YWPushRegisterCallback() {
            @Override
            public void onSuccess(String regId) {
                Logger.info("JPUSH-h", "registerPush onSuccess: " + regId);
                PushRouter.getInstance().notifyMessageCount(regId);
            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.info("JPUSH-h", "registerPush onFailure: " + msg);
            }
        });

        // startPush runs on a new thread so the caller is not blocked; the context check guards
        // the lambda.
        new Thread(() -> {
            if (App.getAppContext() != null) {
                YWPushSDK.startPush(App.getAppContext());
            }
        }).start();
    }

    public static AppDatabaseHelper getComponent() {
        return component;
    }

    /**
     * The migration flag defaults to true and is written false right after migrate is called,
     * whichever callback fires, so the migration is requested only while the stored flag is still
     * true.
     */
    private void migrateSpData() {
        if ((boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.IS_NEED_SP_MIGRATE_KV.toString(), true)) {
            KVStorage.setSpNames(PreferenceUtils.sharedPreferenceNames);
            KVStorage.migrate(App.this, new MigrateCallback() {
                @Override
                public void onFailed(String str) {
                    Logger.info("KVStorage", "迁移失败或文件已存在");
                }

                @Override
                public void onSuccess(String str) {
                    // After a successful copy, the session key is dropped from the old preference
                    // file.
                    PreferenceUtils.removePreference("PERSISTENT_DATA", PerManager.Key.SESSION.toString());
                    Logger.info("KVStorage", "迁移完成");
                }

                @Override
                public void onStart(String str) {
                    Logger.info("KVStorage", "迁移开始");
                }
            });
            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.IS_NEED_SP_MIGRATE_KV.toString(), false);
        }

        // Runs on every main-process start, whether or not a migration happened.
        PreferenceUtils.removePreference("PERSISTENT_DATA", PerManager.Key.SESSION.toString());
    }

    /**
     * Only resume and destroy do any work; the other callbacks exist because the interface
     * requires them.
     */
    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The room config is fetched each time any activity resumes, not only the first
                // one.
                RoomStatusManager.fetchRoomConfig();
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // When the main page activity is destroyed, the floating window, room polling and
                // its pending subscriptions are torn down together.
                if ("com.app.activity.MainPageActivity".equals(activity.getComponentName().getClassName())) {
                    if (FloatWindowManager.getInstance() != null) {
                        FloatWindowManager.getInstance().dismiss();
                    }
                    RoomStatusManager.stopPolling();
                    if (RoomStatusManager.disposables != null) {
                        RoomStatusManager.disposables.clear();
                    }
                }
            }
        });
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Shown and pass-through messages go to notifyPushRefresh as JSON; only a click goes to
     * onPushReceived. Each message is also logged first.
     */
    private static void registerPushCallback() {
        YWPushSDK.setPushCallback(new YWPushCallback() {
            @Override
            public void onNotificationShowed(Context context, YWPushMessage message) {
                Logger.info("JPUSH-h", "onNotificationShowed：" + message.toString());
                PushRouter.getInstance().notifyPushRefresh(GsonUtil.getGson().toJson(message));
            }

            @Override
            public void onNotificationClicked(Context context, YWPushMessage message) {
                Logger.info("JPUSH-h", "onNotificationClicked：" + message.toString());
                PushRouter.getInstance().onPushReceived(GsonUtil.getGson().toJson(message));
            }

            @Override
            public void onPassThrough(Context context, YWPushMessage message) {
                Logger.info("JPUSH-h", "onPassThrough：" + message.toString());
                PushRouter.getInstance().notifyPushRefresh(GsonUtil.getGson().toJson(message));
            }
        });
    }

    /**
     * Clears every cookie in the SDK WebView's store. Below API 21, CookieSyncManager has to be
     * created before its getInstance().sync() is called at the end.
     */
    public void clearCookies() {
        if (android.os.Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(getAppContext());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // A null callback means nothing is notified when the asynchronous removal finishes.
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // flush writes the cleared state to persistent storage.
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // From API 28, the WebView data-directory suffix must be set before any WebView is
            // created in the process, which is why this runs in attachBaseContext. Here it is
            // applied only when the process name equals the package name.
            if (Build.VERSION.SDK_INT >= 28) {
                String processName = getProcessName();
                if (getPackageName().equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                    com.tencent.smtt.sdk.WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the SDKs that need consent. The analytics report starts first, then routing and event
     * tracking; the database DAOs are set up before the sync task is built, and push and the image
     * loader come last.
     */
    public void initSdks() {
        BeaconConfig beaconConfig = BeaconConfig.builder().build();
        BeaconReport beaconReport = BeaconReport.getInstance();
        beaconReport.setCollectProcessInfo(false);
        beaconReport.setChannelID(AppInfoUtils.getChannel());
        beaconReport.start(getAppContext(), "YOUR_BEACON_APP_KEY", beaconConfig);
        beaconReport.getQimei(info -> {
            // The device IDs are only logged.
            Logger.warn("beaconReport", "OldQimei: " + info.getQimeiOld() + ", newQimei: " + info.getQimeiNew());
            // 此处只打印
        });

        ARouter.init(getInstance());
        EventTracker.init(getInstance());

        component = new AppDatabaseHelper(this);
        // initDaos runs before anything reads component.
        component.initDaos();
        moduleRegistry = new ChapterSyncTask(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging is turned on only when the APK carries FLAG_DEBUGGABLE.
            com.tencent.smtt.sdk.WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        CompetitionFloatWindow.showFloatWindow();
        registerLifecycleCallbacks();
        initPush();
        ImageComponent.ImageConfig.ImageConfigBuilder builder = ImageComponent.getConfig().toBuilder();
        builder.setContext(App.getAppContext());
        // Image loading shares the app-wide executor rather than creating its own threads.
        builder.setExecutor(ExecutorManager.getInstance().executor);
        ImageComponent.setConfig(builder.build());

        Tencent.setIsPermissionGranted(true);
    }


    /**
     * 判断应用是否在前台运行
     *
     * @return 主进程处于前台时为 true
     */
    public boolean isAppForeground() {
        // Returns true only if a running process named like the package has IMPORTANCE_FOREGROUND;
        // a null process list gives false.
        ActivityManager activityManager = (ActivityManager) this.getApplicationContext().getSystemService(this.ACTIVITY_SERVICE);
        String packageName = this.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


    /**
     * Called once the user agrees to the privacy protocol: sets up push and the SDKs that onCreate
     * skips until then.
     */
    public void initAfterProtocolAgreed() {
        registerPushCallback();
        initSdks();
    }

    @Override
    public void onCreate() {
        // Non-main processes return before super.onCreate and all setup, so instance stays null in
        // them.
        if (!isMainProcess()) {
            return;
        }

        super.onCreate();

        // Set first, because later steps reach the context through getAppContext.
        instance = this;
        dialogChapterManager = new com.app.commponent.chapter.DialogChapterManager();
        perManager = new PerManager(this);
        // KVStorage must be initialised before migrateSpData calls setSpNames and migrate.
        KVStorage.init(this);
        // 数据迁移
        migrateSpData();
        SnackbarUtils.registerActivityTracker();

        // 用户同意协议后才初始化推送和各 SDK
        if (!(boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.IS_SHOW_PROTOCOL_DIALOG.toString(), true)) {
            registerPushCallback();
            initSdks();
        }
        // Marks cookies for clearing on every main-process start.
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NEED_CLEAR_COOKIE.toString(), true);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Pending events are persisted only when READ_PHONE_STATE is granted.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            EventTracker.persistPending();
        }
    }

    /**
     * Each finish flushes tracked events and restarts the countdown, which forms the repeating
     * loop.
     */
    public static class ReportTimer extends IntervalTimer {
        public ReportTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // start sits after flushIfFull inside the try. If the flush throws, the exception is
            // sent to crash reporting, start is never reached and the loop stops.
            try {
                EventTracker.flushIfFull();
                // 重新开始下一轮计时
                reportTimer.start();
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
    }
}
