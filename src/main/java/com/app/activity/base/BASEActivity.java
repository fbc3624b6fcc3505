/*
 * Common base for the app's activities: status bar styling, a loading dialog, push routing and
 * app-wide foreground/background tracking. onCreate registers a screen-state monitor and onDestroy
 * unregisters it; onResume starts a home-key watcher and onPause stops it, and both pass the flag
 * the watcher sets to the visibility listener. The static sInBackground flag is shared by every
 * activity, so only the first qualifying onStop after the app leaves the foreground posts event
 * 98305, and the next onStart of any activity reports the return. PushRouter holds this activity
 * as its listener from onResume until onDestroy.
 */
package com.app.activity.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.app.application.App;
import com.app.beans.LogBean;
import com.app.beans.event.EventBusType;
import com.app.beans.me.UserInfo;
import com.app.beans.message.PushMessageBean;
import com.app.commponent.PushRouter;
import com.app.commponent.push.SpellingPushHandler;
import com.app.commponent.push.base.SpellingPushHandlerBase;
import com.app.report.EventTracker;
import com.app.utils.AppInfoUtils;
import com.app.utils.FileUtils;
import com.app.utils.GsonUtil;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import com.app.utils.TimeUtils;
import com.app.view.dialog.LoadingDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.push.YWPushSDK;
import com.ixlefen.push.callback.YWPushBindAliasCallback;
import com.ixlefen.push.message.YWPushMessage;
import com.ixlefen.push.message.YWPushMessageType;


import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class BASEActivity extends AppCompatActivity implements PushRouter.PushListener {

    /**
     * Hands a link that another app opens to that app, when one on the device takes it; otherwise
     * nothing happens.
     */
    public static void handleUrl(Activity activity, String url) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url));
        intent.addCategory(android.content.Intent.CATEGORY_BROWSABLE);
        // MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, the ones
        // startActivity can pick; with an empty result nothing starts, which avoids
        // ActivityNotFoundException.
        if (!activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            activity.startActivity(intent);
        }
    }

    /**
     * Assigned by ActivityBase.onCreate; this class does not set it.
     */
    protected App mApp;
    private ScreenStateMonitor mScreenStateMonitor;
    private HomeWatcher mLifecycleMonitor;
    private VisibilityListener mVisibilityListener;
    private boolean mWasInterrupted = false;
    private boolean mBackPressed = false;
    private LoadingDialog mLoadingDialog;
    protected Context mContext;
    /** What one screen leaves for the next, e.g. the work being opened under "Novel". */
    protected static final Map<String, Object> dataCache = new HashMap<>();
    static {
        // Runs once, when the class first loads, and lets every activity load vector drawables
        // from resources on older platform releases.
        AppCompatDelegate
                .setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * Pass-through handlers keyed by message type; in this class onPushRefresh is the only place
     * that puts an entry, and the only key it uses is "Spelling".
     */
    private Map<String, SpellingPushHandlerBase> mPassThroughHandlers = new HashMap<>();
    /**
     * Static, so all activities share it: it turns true at the onStop that sees the app leave the
     * foreground and false at the next onStart of any activity.
     */
    private static boolean sInBackground = false;
    /**
     * 用于绑定别名的开关标记
     */
    private static boolean sAliasBound = false;

    /**
     * Only hides the soft keyboard through AppInfoUtils; no status bar change happens here.
     */
    public void applyStatusBarStyle() {
        AppInfoUtils.hideSoftKeyboard(this);
    }

    /**
     * Serializes a LogBean with an empty extra to JSON and hands it to FileUtils.writeLog under
     * the current date plus ".text", so all entries from one day share a file name.
     */
    public void logEvent(String tag, String tag1, String data) {
        LogBean logBean = new LogBean(tag, tag1, data, "");
        FileUtils.writeLog(GsonUtil.getGson().toJson(logBean), TimeUtils.getCurrentDate() + ".text");
    }

    /**
     * Same as logEvent, but the caller supplies the extra field.
     */
    public void logEventWithExtra(String tag, String tag1, String data, String extra) {
        LogBean logBean = new LogBean(tag, tag1, data, extra);
        FileUtils.writeLog(GsonUtil.getGson().toJson(logBean), TimeUtils.getCurrentDate() + ".text");
    }

    /**
     * Only toggles the soft keyboard through AppInfoUtils.
     */
    public void resetStatusBarStyle() {
        AppInfoUtils.toggleSoftKeyboard(this);
    }

    /**
     * True once finish() has been called or the activity has been destroyed; showLoading checks it
     * so no dialog is shown on a window that is gone.
     */
    public boolean isActivityFinishing() {
        return isFinishing() || isDestroyed();
    }

    /**
     * 显示加载框
     */
    public void showLoading(boolean cancelable) {
        if (isActivityFinishing()) {
            return;
        }
        // The dialog is created once and reused. The cancelable flag is applied again on every
        // call, and show is skipped while the dialog is visible, so repeated calls never stack
        // dialogs.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setCancelable(cancelable);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Alias of showLoading.
     */
    public void showLoadingDialog(boolean cancelable) {
        showLoading(cancelable);
    }

    /**
     * 隐藏加载框
     */
    public void dismissLoading() {
        // Does nothing when no dialog was ever created or it is already hidden, which lets
        // onDestroy call it unconditionally.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Alias of dismissLoading.
     */
    public void hideLoading() {
        dismissLoading();
    }

    /**
     * 自定义方法监听activity的显示状态
     */
    public void setVisibilityListener(VisibilityListener listener) {
        // Holds a single listener, so a later call replaces it; null turns off the animate
        // callbacks in onPause and onResume.
        mVisibilityListener = listener;
    }

    @Override
    public void onPushNotification(String message) {
        // An empty message is dropped before parsing; after parsing, only Notification-type
        // messages with a non-empty extra are routed, and PushRouter receives that extra JSON.
        if (TextUtils.isEmpty(message)) return;
        YWPushMessage messageBean = GsonUtil.getGson().fromJson(message, YWPushMessage.class);
        if ((messageBean != null) && (!TextUtils.isEmpty(messageBean.getExtra()))) {
            if (messageBean.getType() == YWPushMessageType.Notification) {
                PushRouter.getInstance().routeByJson(this, messageBean.getExtra());
            }
        }
    }

    /**
     * 隐藏虚拟导航栏
     */
    public void hideNavigationBar() {
        // All branches hide both bars and lay the content out behind them; from API 19 IMMERSIVE
        // keeps the bars hidden until the user swipes, while older releases use LOW_PROFILE
        // dimming instead.
        int uiOption;
        if (Build.VERSION.SDK_INT >= 19) {
            uiOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
        } else {
            uiOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        try {
            getWindow().getDecorView().setSystemUiVisibility(uiOption);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure is reported to the crash reporter and the method goes on with the window
            // flags below.
            CrashReport.postCatchedException(e);
        }

        // API 19 and 20 get a translucent status bar. From API 21 that flag is cleared again and a
        // transparent status bar color is drawn instead, which takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        if (Build.VERSION.SDK_INT >= 19) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // 5.0以上改变StatusBar颜色
        if (Build.VERSION.SDK_INT >= 21) {
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.getDecorView().setSystemUiVisibility(uiOption
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= 21) {
                w.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Only logs the message.
     */
    @Override
    public void onMessageCount(String message) {
        Logger.info("JPUSH-h", "onShow：" + message);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // On Android 8.0 (API 26) a translucent or floating activity that requests a fixed
        // orientation fails during creation, so the orientation is cleared before super.onCreate
        // reads it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
        mContext = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Styling failures are caught and reported, so they do not stop creation.
            try {
                //白色背景，黑色字体
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                getWindow().setStatusBarColor(Color.WHITE);
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
        mScreenStateMonitor = new ScreenStateMonitor(this);
        // Screen-off posts event 98305, the same event onStop posts when the app goes to the
        // background, so listeners such as WebViewAuthActivity finish when the screen locks;
        // pending tracking events are persisted at the same time.
        mScreenStateMonitor.register(new ScreenStateMonitor.ScreenStateListener() {
            @Override
            public void onScreenStateChanged(boolean on) {
                if (on) {
                    Logger.logWithTag(Logger.TAG.LOG, "ScreenOn");

                    EventTracker.trackClick("ZJ_A04");
                } else {
                    EventBus.getDefault().post(new EventBusType<>(98305));
                    Logger.logWithTag(Logger.TAG.LOG, "ScreenOff");
                    EventTracker.trackClick("ZJ_A05");
                    EventTracker.persistPending();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {

        // The monitor and the loading dialog are released before super.onDestroy, so neither
        // outlives the window.
        mScreenStateMonitor.unregister();
        dismissLoading();

        // If the app has already left the foreground when this activity dies, an exit event is
        // tracked and pending events are persisted, but only when the phone-state permission is
        // granted.
        if (!App.getInstance().isAppForeground()) {
            if (ContextCompat.checkSelfPermission(BASEActivity.this,
                    Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                EventTracker.trackClick("ZJ_A06");
                Logger.logWithTag(Logger.TAG.LOG, "退出");
                EventTracker.persistPending();
            }
        }

        super.onDestroy();
        // Detaches the push listener that onResume registered.
        PushRouter.getInstance().removeListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Marks a back press so that onStop can tell a finish caused by back apart from the
            // app moving to the background.
            mBackPressed = true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Persists queued tracking events while the system is short of memory, before the process
        // might be reclaimed.
        EventTracker.persistPending();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVisibilityListener != null) {
            mVisibilityListener.animateExit(mWasInterrupted);
        }
        if (mLifecycleMonitor != null) {
            mLifecycleMonitor.stopWatch();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mVisibilityListener != null) {
            mVisibilityListener.animateEnter(mWasInterrupted);
        }
        // A new watcher is created on every resume and stopped in onPause; a home press between
        // the two sets mWasInterrupted.
        mLifecycleMonitor = new HomeWatcher(this);
        mLifecycleMonitor.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                mWasInterrupted = true;
            }

            @Override
            public void onHomeLongPressed() {
            }
        });
        mLifecycleMonitor.startWatch();

        // Reset only after animateEnter has read it, so one home press suppresses the exit
        // animation in onPause and the entry animation on return.
        mWasInterrupted = false;
        bindPushAlias();
        PushRouter.getInstance().setListener(this);


    }

    /**
     * 绑定别名
     */
    private void bindPushAlias() {
        if (!sAliasBound) {//只有未绑定的情况才进行绑定
            // The alias joins the author id and the device id with an underscore; for example,
            // author 123 on device abc binds "123_abc".
            YWPushSDK.bindAlias(App.getAppContext(), UserInfo.getAuthorid(App.getInstance()) + "_" + AppInfoUtils.getDeviceId(this), new YWPushBindAliasCallback() {
                @Override
                public void onFailure(int code, String message) {
                    Logger.info("JPUSH-h", "bindAlias:Failure");
                }

                @Override
                public void onSuccess() {
                    Logger.info("JPUSH-h", "bindAlias:Success");
                    sAliasBound = true;
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only the first onStart after a move to the background reports the wake-up, because the
        // flag is cleared right after.
        if (sInBackground) {
            EventTracker.trackClick("ZJ_A04");
            Logger.logWithTag(Logger.TAG.LOG, "唤醒");
        }
        sInBackground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Counted once: the static flag blocks repeats from other activities stopping, and a back
        // press that finishes this activity excludes it. Event 98305 is posted even without the permission;
        // only the tracking needs it.
        if (!App.getInstance().isAppForeground() && !sInBackground && !(mBackPressed && isFinishing())) {
            EventBus.getDefault().post(new EventBusType<>(98305));
            if (ContextCompat.checkSelfPermission(BASEActivity.this, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                EventTracker.trackClick("ZJ_A05");
                EventTracker.persistPending();
                Logger.logWithTag(Logger.TAG.LOG, "进入后台");
            }
            sInBackground = true;
        }


    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 a translucent or floating activity ignores orientation requests, for the same
        // reason as the check in onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * 检查某主题是否是 透明或者Dialog主题
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the hidden Window styleable array and calls
            // ActivityInfo.isTranslucentOrFloating through reflection; any failure, such as
            // blocked access to hidden APIs, leaves the result false, and then the orientation
            // workaround does not run.
            @SuppressLint("PrivateApi") int[] styleable = (int[]) Class
                    .forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final String methodName = "isTranslucentOrFloating";

            TypedArray ta = obtainStyledAttributes(styleable);
            @SuppressLint("PrivateApi") Method m = ActivityInfo.class.getMethod(methodName, TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * 仅适用于Android 26，如果是透明或者Dialog主题的Activity，则禁止固定方向
     */
    private boolean fixOrientation() {
        try {
            // Sets screenOrientation to unspecified on the private mActivityInfo through
            // reflection; returns false when the field cannot be reached.
            @SuppressLint("PrivateApi") Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(this);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPushRefresh(String data) {
        YWPushMessage pushMessage = GsonUtil.getGson().fromJson(data, YWPushMessage.class);
        // Only PassThrough messages are handled; every other type falls to the empty default.
        switch (pushMessage.getType()) {
            case PassThrough:
                if (mPassThroughHandlers.containsKey("Spelling") || mPassThroughHandlers.get("Spelling") == null) {
                    mPassThroughHandlers.put("Spelling", new SpellingPushHandler(this, App.getInstance()));
                }
                try {
                    // The push title and body are copied into the extra JSON so a handler reads
                    // everything from one object; an extra that cannot be parsed, or one without a
                    // "type" key, throws into the catch below and the message is dropped.
                    JSONObject extra = new JSONObject(pushMessage.getExtra());
                    extra.put("title", pushMessage.getTitle());
                    extra.put("description", pushMessage.getMessage());
                    String type = extra.getString("type");
                    // A message is dispatched only when a handler is registered under exactly its
                    // type string, which in this class means "Spelling".
                    if (!MiscUtils.isEmptyOrNull(type) && (mPassThroughHandlers.containsKey(type) || mPassThroughHandlers.get(type) != null)) {
                        mPassThroughHandlers.get(type).handleMessage(extra);
                    }
                    // Types containing "Spelling" are neither reported nor stored. All other types
                    // are reported to the push SDK as shown and saved as a PushMessageBean holding
                    // the whole message JSON, the type, and messagetype as a string that defaults
                    // to "0".
                    if (!type.contains("Spelling")) {
                        YWPushSDK.onPassThroughNotificationShowed(this, pushMessage);
                        PushMessageBean bean = new PushMessageBean();
                        bean.setMessage(GsonUtil.getGson().toJson(pushMessage));
                        bean.setType(type);
                        bean.setMessageType("" + extra.optInt("messagetype", 0));
                        bean.saveOrUpdate(bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 添加自定义的展示、隐藏逻辑
     */
    protected interface VisibilityListener {
        /**
         * wasInterrupted is true when the home key was pressed while this activity was resumed;
         * ActivityBase then skips its transition.
         */
        void animateEnter(boolean wasInterrupted);

        void animateExit(boolean wasInterrupted);
    }
}
