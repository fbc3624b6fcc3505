/*
 * Process-wide singleton that initialises the OneLogin and OnePass helpers, fetches an app id for
 * each client id from the server and caches it through AuthPrefs. It can also load an SDK file and
 * initialise a class from it by reflection. It holds state shared with the login page: the result
 * dispatcher and theme config that LoginManager.openLoginPage sets, and a map of registered auth
 * views. initOneLogin and initOnePass set the readiness flags in OperatorInfo once an app id is
 * available, either already cached or after fetchAppId answers "success". Page start and stop
 * events go to the listener held by PageEventDispatcher.
 */
package com.unicom.xiaowo.account.shield.auth;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onepassv2.OnePassHelper;
import com.unicom.xiaowo.account.shield.AuthRegisterViewConfig;
import com.unicom.xiaowo.account.shield.LoginThemeConfig;
import com.unicom.xiaowo.account.shield.net.HttpCallback2;
import com.unicom.xiaowo.account.shield.net.HttpClient;
import com.unicom.xiaowo.account.shield.util.AuthPrefs;
import com.unicom.xiaowo.account.shield.util.ByteCodec;
import com.unicom.xiaowo.account.shield.util.DataLoader;
import com.unicom.xiaowo.account.shield.util.LogUtils;
import com.unicom.xiaowo.account.shield.util.OperatorInfo;
import com.unicom.xiaowo.account.shield.util.PageEventDispatcher;
import com.unicom.xiaowo.account.shield.util.SdkFileHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class SdkManager {
    private static volatile SdkManager instance;
    /**
     * Keyed by view id, so registering the same id again replaces the earlier config.
     */
    private HashMap<String, AuthRegisterViewConfig> authViewConfigs = new HashMap<>();
    private AuthResultCallback dispatcher;
    /**
     * Stays null until set; getThemeConfig substitutes a default config on first read.
     */
    private LoginThemeConfig themeConfig = null;

    /**
     * Receives the literal strings "success" or "fail", which callers compare by equality.
     */
    public interface InitCallback {
        void onResult(String result);
    }

    public static String getSdkVersion() {
        return "";
    }

    public void onActivityFocus(Activity activity, boolean hasFocus) {
    }

    private SdkManager() {
    }

    // Returns 1 when bytes 5..9 of both strings are equal, otherwise 0.
    private int matchPrefix(String expected, String actual) {
        // A null input, or one shorter than ten bytes, throws inside this try and is caught, so it
        // counts as no match.
        try {
            byte[] expectedBytes = expected.getBytes();
            byte[] actualBytes = actual.getBytes();
            for (int i = 0; i < 5; i++) {
                int index = i + 5;
                if (expectedBytes[index] != actualBytes[index]) {
                    return 0;
                }
            }
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calls onStart on the registered page listener and then calls reset on PageEventDispatcher.
     * Nothing happens when no listener is registered, and the context is not used.
     */
    public void notifyStart(Context context) {
        try {
            if (PageEventDispatcher.getInstance().getListener() != null) {
                PageEventDispatcher.getInstance().getListener().onStart();
                PageEventDispatcher.getInstance().reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerAuthViewConfig(Context context, String viewId, AuthRegisterViewConfig authRegisterViewConfig) {
        try {
            // An empty id or a null config is ignored without any signal to the caller.
            if (TextUtils.isEmpty(viewId) || authRegisterViewConfig == null) {
                return;
            }
            if (this.authViewConfigs == null) {
                this.authViewConfigs = new HashMap<>();
            }
            this.authViewConfigs.put(viewId, authRegisterViewConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request parameters: the client id, a fixed "noencrypt" flag, the channel and a
     * version entry.
     */
    private HashMap<String, String> buildParams(String clientId, String opChannel) {
        HashMap<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("encrypt", "noencrypt");
        params.put("opChannel", opChannel);
        params.put("version", "");
        return params;
    }

    /**
     * Answers "success" only when the reply has code 0 and a non-empty data.appId, and only after
     * storing that app id in AuthPrefs under the client id. Every other outcome answers "fail",
     * and a null initCallback is allowed. If the request throws before it is sent, the callback is
     * never called.
     */
    public void fetchAppId(final Context context, final String clientId, final InitCallback initCallback) {
        try {
            HttpClient.getInstance().request(context, buildParams(clientId, ""), new HttpCallback2() {
                @Override
                public void onResponse(int code, String body) {
                    try {
                        LogUtils.debug(body);
                        JSONObject json = new JSONObject(body);
                        // getInt throws when "code" is missing, and a missing "data" object makes
                        // the next line throw. Both cases end in the catch below and answer
                        // "fail".
                        if (json.getInt("code") != 0) {
                            if (initCallback != null) {
                                initCallback.onResult("fail");
                                return;
                            }
                            return;
                        }
                        String appId = json.optJSONObject("data").optString("appId");
                        if (TextUtils.isEmpty(appId)) {
                            if (initCallback != null) {
                                initCallback.onResult("fail");
                                return;
                            }
                            return;
                        }
                        // Stored under the client id itself, which is the key that LoginManager
                        // and the init methods read back through AuthPrefs.getValue.
                        AuthPrefs.saveValue(context, clientId, appId);
                        if (initCallback != null) {
                            initCallback.onResult("success");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (initCallback != null) {
                            initCallback.onResult("fail");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initOneLogin(Context context, String clientId, String clientSecret) {
        // Order matters: the credentials and context go to AuthClient first, then the helper is
        // initialised, then an app id is ensured, and only then is the SDK file loaded.
        AuthClient.getInstance().setCredentials(context, clientId, clientSecret);
        OneLoginHelper.with().init(context);
        if (TextUtils.isEmpty(AuthPrefs.getValue(context, clientId))) {
            fetchAppId(context, clientId, new InitCallback() {
                @Override
                public void onResult(String result) {
                    // The flag is set only on "success" and only if it is still clear. A failed
                    // fetch leaves it false, so a later init can try again.
                    if (!"success".equalsIgnoreCase(result) || OperatorInfo.oneLoginReady) {
                        return;
                    }
                    OperatorInfo.oneLoginReady = true;
                }
            });
        } else if (!OperatorInfo.oneLoginReady) {
            OperatorInfo.oneLoginReady = true;
        }
        try {
            // The SDK file is loaded only while sdkLoaded is false. A failed verification deletes
            // the SDK through clearSdk.
            if (!OperatorInfo.sdkLoaded) {
                if (verifySdkFile(context)) {
                    initSdkReflectively(context, clientId, clientSecret);
                } else {
                    SdkFileHelper.clearSdk(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initOnePass(Context context, String clientId, String clientSecret) {
        AuthClient.getInstance().setSecondaryCredentials(context, clientId, clientSecret);
        OnePassHelper.with().init(context);
        if (TextUtils.isEmpty(AuthPrefs.getValue(context, clientId))) {
            fetchAppId(context, clientId, new InitCallback() {
                @Override
                public void onResult(String result) {
                    if (!"success".equalsIgnoreCase(result) || OperatorInfo.onePassReady) {
                        return;
                    }
                    OperatorInfo.onePassReady = true;
                }
            });
        } else if (!OperatorInfo.onePassReady) {
            OperatorInfo.onePassReady = true;
        }
        try {
            // Unlike initOneLogin, loading is skipped when either sdkLoaded or secondarySdkLoaded
            // is already set.
            if (!OperatorInfo.sdkLoaded && !OperatorInfo.secondarySdkLoaded) {
                if (verifySdkFile(context)) {
                    initSdkReflectively(context, clientId, clientSecret);
                } else {
                    SdkFileHelper.clearSdk(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSdkReflectively(Context context, String clientId, String clientSecret) {
        try {
            // The class name comes from ByteCodec.decode, and the class is loaded through the
            // class loader that SdkFileHelper provides.
            Class<?> sdkClass = SdkFileHelper.getClassLoader().loadClass(new String(ByteCodec.decode("")));
            // Method.invoke ignores its receiver for a static method, so getInstance must be a
            // static method with no arguments.
            Object sdkInstance = sdkClass.getMethod("getInstance").invoke(sdkClass);
            sdkClass.getMethod("init", Context.class, String.class, String.class).invoke(sdkInstance, context, clientId, clientSecret);
        } catch (Exception e) {
            e.printStackTrace();
            // Any reflective failure, such as a missing class or method, or an exception thrown by
            // init, clears the loaded SDK.
            SdkFileHelper.clearSdk(context);
        }
    }

    /**
     * Returns true whenever reading, saving and loading finish without an exception, whether or
     * not the version matched. It returns false only when an exception occurs.
     */
    private boolean verifySdkFile(Context context) {
        InputStream inputStream = null;
        boolean matched = false;
        try {
            inputStream = SdkFileHelper.openSdkFile(context);
            byte[] fileBytes = SdkFileHelper.readBytes(inputStream);
            String fileVersion = SdkFileHelper.readVersion(fileBytes);
            byte[] bundledBytes = DataLoader.loadBytes();
            if (!TextUtils.isEmpty(fileVersion)) {
                // A version is accepted only when bytes 5 to 9 match the expected string and it
                // does not sort below that string by String.compareTo. Otherwise the bundled bytes
                // from DataLoader are used.
                if (matchPrefix("", fileVersion) != 1) {
                    LogUtils.info("Different SDK");
                } else if ("".compareTo(fileVersion) <= 0) {
                    matched = true;
                }
            }
            LogUtils.info("read " + (matched ? 1 : 0));
            if (matched) {
                SdkFileHelper.saveSdkFile(context, fileBytes);
            } else {
                SdkFileHelper.saveBundledSdkFile(context, bundledBytes);
            }
            // Whatever loadSdkFile returns is written back before loadSdk runs, whichever source
            // was saved above.
            SdkFileHelper.saveSdkFile(context, SdkFileHelper.loadSdkFile(context));
            SdkFileHelper.loadSdk(context);
            // An unmatched SDK is cleared right after loading, and the method still returns true.
            if (!matched) {
                SdkFileHelper.clearSdk(context);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed in finally so that it is released on both the success path and
            // the exception path.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setThemeConfig(LoginThemeConfig loginThemeConfig) {
        this.themeConfig = loginThemeConfig;
    }

    /**
     * LoginManager.openLoginPage sets this before starting the login page; getDispatcher returns
     * the same object.
     */
    public void setDispatcher(AuthResultCallback authResultCallback) {
        this.dispatcher = authResultCallback;
    }

    public AuthResultCallback getDispatcher() {
        return this.dispatcher;
    }

    /**
     * Forwards onStop to the listener but, unlike notifyStart, does not call reset.
     */
    public void onStop(Context context) {
        try {
            if (PageEventDispatcher.getInstance().getListener() != null) {
                PageEventDispatcher.getInstance().getListener().onStop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LoginThemeConfig getThemeConfig() {
        if (this.themeConfig == null) {
            this.themeConfig = new LoginThemeConfig.Builder().build();
        }
        return this.themeConfig;
    }

    /**
     * Clears the existing map in place, so any reference obtained earlier from getAuthViewConfigs
     * also becomes empty.
     */
    public void clearAuthViewConfigs() {
        try {
            HashMap<String, AuthRegisterViewConfig> configs = this.authViewConfigs;
            if (configs != null) {
                configs.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live map rather than a copy, so changes a caller makes are visible to every
     * other user.
     */
    public HashMap<String, AuthRegisterViewConfig> getAuthViewConfigs() {
        return this.authViewConfigs;
    }
}
