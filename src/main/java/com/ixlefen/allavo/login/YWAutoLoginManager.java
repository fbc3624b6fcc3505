/*
 * Holds the shared state of the phone one-click login flow, namely a cached pre-login result, a
 * setting model, an SDK-initialized flag and a class-wide skip flag, and declares the natively
 * implemented steps for the eligibility check, pre-login, login and binding, the last two with or
 * without UI. Every callback and listener class in this package either receives this manager in
 * its constructor or holds another callback that stores it. Most static _access methods take the
 * manager as their first argument, and the single instance is built inside the nested Holder
 * class.
 */
package com.ixlefen.allavo.login;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.unicom.xiaowo.account.shield.AuthRegisterViewConfig;
import com.unicom.xiaowo.account.shield.LoginThemeConfig;
import com.ixlefen.allavo.callbacks.DefaultYWCallback;
import com.ixlefen.allavo.model.IOperatorLogin;
import com.ixlefen.allavo.model.IOperatorPreLogin;
import com.ixlefen.allavo.model.AllaVoSettingModel;

import shellsuperv.vmppro;

public class YWAutoLoginManager {

  /**
   * Carrier codes run from 0 to 3 with 0 as unknown, so an int still at Java's default value of 0
   * reads as TYPE_UNKNOWN.
   */
  public static final int TYPE_UNKNOWN = 0;// 未知
  public static final int TYPE_MOBILE = 1;// 中国移动
  public static final int TYPE_UNICOM = 2;// 中国联通
  public static final int TYPE_TELECOM = 3;// 中国电信

  public static final String TAG = "YWAutoLoginManager";

  /**
   * 缓存的Pre登录结果
   */
  public volatile IOperatorPreLogin preLoginCache;

  /**
   * Volatile, like the two fields around it, so a write on one thread is visible to later reads on
   * other threads; it does not make read-then-write sequences atomic.
   */
  public volatile AllaVoSettingModel settingModel;

  /**
   * 联通SDK是否已初始化
   */
  public volatile boolean unicomSDKInit = false;

  /**
   * Static, so one value is shared by all instances and by code that never holds a manager
   * reference.
   */
  public static boolean isSkip;

  static {
    // Runs vmppro.init 41 times, counting down from 2203 to 2163, once when the class is first
    // initialized, which the JVM completes before any static method or constructor of this class
    // runs.
    vmppro.init(2203);
    vmppro.init(2202);
    vmppro.init(2201);
    vmppro.init(2200);
    vmppro.init(2199);
    vmppro.init(2198);
    vmppro.init(2197);
    vmppro.init(2196);
    vmppro.init(2195);
    vmppro.init(2194);
    vmppro.init(2193);
    vmppro.init(2192);
    vmppro.init(2191);
    vmppro.init(2190);
    vmppro.init(2189);
    vmppro.init(2188);
    vmppro.init(2187);
    vmppro.init(2186);
    vmppro.init(2185);
    vmppro.init(2184);
    vmppro.init(2183);
    vmppro.init(2182);
    vmppro.init(2181);
    vmppro.init(2180);
    vmppro.init(2179);
    vmppro.init(2178);
    vmppro.init(2177);
    vmppro.init(2176);
    vmppro.init(2175);
    vmppro.init(2174);
    vmppro.init(2173);
    vmppro.init(2172);
    vmppro.init(2171);
    vmppro.init(2170);
    vmppro.init(2169);
    vmppro.init(2168);
    vmppro.init(2167);
    vmppro.init(2166);
    vmppro.init(2165);
    vmppro.init(2164);
    vmppro.init(2163);
  }

  // 供回调类访问本类私有成员
  public static native void _access$1000(YWAutoLoginManager manager, String guid, String key, int phoneSdkType,
                                         IOperatorLogin operatorLogin, DefaultYWCallback callback);

  public static native void _access$1100(YWAutoLoginManager manager, DefaultYWCallback callback);

  /**
   * After the manager, the guid, key and callback parameters match those of
   * phoneAutoBindAfterPreLoginWithoutUI.
   */
  public static native void _access$1200(YWAutoLoginManager manager, String guid, String key,
                                         DefaultYWCallback callback);

  /**
   * The success flag and long time after the manager match the parameters of
   * onPhoneCanAutoLoginMta.
   */
  public static native void _access$200(YWAutoLoginManager manager, boolean isSuccess, long time);

  public static native IOperatorPreLogin _access$300(YWAutoLoginManager manager);

  /**
   * Unlike _access$300, which only returns an IOperatorPreLogin, this also takes one, the same
   * type as preLoginCache.
   */
  public static native IOperatorPreLogin _access$302(YWAutoLoginManager manager, IOperatorPreLogin preLogin);

  /**
   * Returns the type of the settingModel field and of getSettingModel.
   */
  public static native AllaVoSettingModel _access$400(YWAutoLoginManager manager);

  public static native void _access$500(YWAutoLoginManager manager, DefaultYWCallback callback);

  /**
   * Returns an int, as does the private getSDKType.
   */
  public static native int _access$600(YWAutoLoginManager manager);

  /**
   * The SDK type, operator login and callback after the manager match the private phoneAutoLogin
   * overload.
   */
  public static native void _access$700(YWAutoLoginManager manager, int phoneSdkType, IOperatorLogin operatorLogin,
                                        DefaultYWCallback callback);

  public static native void _access$800(YWAutoLoginManager manager, DefaultYWCallback callback);

  /**
   * These two take no manager and deal only in booleans, the type of the static isSkip.
   */
  public static native boolean _access$900();

  public static native boolean _access$902(boolean skip);

  public static native YWAutoLoginManager getInstance();

  private native int getSDKType();

  /**
   * 初始化一键登录SDK
   */
  private native void initUnicomSDK(@NonNull Activity activity);

  public native AllaVoSettingModel getSettingModel();

  public native void init(AllaVoSettingModel model);

  /**
   * 获取操作商
   */
  public native int getOperatorType(Context context);

  /**
   * 是否可以自动登录
   */
  public native void phoneCanAutoLogin(Activity activity, DefaultYWCallback callback);

  /**
   * 一键登录
   */
  public native void phoneAutoLogin(Activity activity, DefaultYWCallback callback);

  /**
   * 一键绑定
   */
  public native void phoneAutoBind(Activity activity, DefaultYWCallback callback);

  public native void clearPreGetTokenResultCache();

  public native void finishAuthActivity();

  /**
   * Token预取结果有效性判断
   */
  public native boolean isPreGetTokenResultValid();

  //一键登录(无UI界面)
  public native void phoneAutoLoginWithoutUI(Activity activity, DefaultYWCallback callback);

  /**
   * 一键绑定(无UI界面)
   * 使用外部GUID/KEY
   */
  public native void phoneAutoBindWithoutUI(Activity activity, String guid, String key,
                            DefaultYWCallback callback);

  private native void chinaUnicomPreLogin(@NonNull DefaultYWCallback callback);

  /**
   * 联通一键登录
   */
  private native void chinaUnicomLogin(@NonNull Context context, @NonNull DefaultYWCallback callback);

  /**
   * 联通一键登录(无UI界面)
   */
  private native void chinaUnicomLoginWithoutUI(@NonNull DefaultYWCallback callback);

  /**
   * 联通PreLogin完成后的一键登录
   */
  private native void phoneAutoLoginAfterPreLogin(@NonNull DefaultYWCallback callback);

  /**
   * 联通PreLogin完成后的一键绑定
   */
  private native void phoneAutoBindAfterPreLogin(@NonNull DefaultYWCallback callback);

  /**
   * 联通模板配置
   */
  private native AuthRegisterViewConfig getAuthRegisterViewConfig(@NonNull Context context,
                                                                  DefaultYWCallback callback);

  /**
   * 联通模板配置(对话框主题)
   */
  private native AuthRegisterViewConfig getAuthRegisterViewConfigForDialogTheme(@NonNull Context context,
                                                                                DefaultYWCallback callback);

  /**
   * 联通模板配置
   */
  private native LoginThemeConfig getLoginThemeConfig(@NonNull Context context);

  /**
   * 联通模板配置(对话框主题)
   */
  private native LoginThemeConfig getLoginThemeConfigForDialogTheme(@NonNull Context context);

  /**
   * 联通PreLogin完成后的一键登录(无UI界面)
   */
  private native void phoneAutoLoginAfterPreLoginWithoutUI(@NonNull DefaultYWCallback callback);

  /**
   * 联通PreLogin完成后的一键绑定(使用外部GUID/KEY且无UI界面)
   */
  private native void phoneAutoBindAfterPreLoginWithoutUI(String guid, String key,
                                              @NonNull DefaultYWCallback callback);

  /**
   * 一键登录后，发送一键登录请求
   */
  private native void phoneAutoLogin(int phoneSdkType, @NonNull IOperatorLogin operatorLogin,
                                     DefaultYWCallback callback);

  /**
   * 一键登录后，发送一键绑定请求
   */
  private native void phoneAutoBind(String YW_GUID, String YW_KEY, int phoneSdkType,
                                     @NonNull IOperatorLogin operatorLogin, DefaultYWCallback callback);

  /**
   * 上传打点信息
   */
  private native void onPhoneCanAutoLoginMta(boolean isSuccess, long time);

  /**
   * 懒加载单例模式
   */
  public static class Holder {
    static {
      // Static initializers run in textual order, so this call finishes before the instance below
      // is constructed.
      vmppro.init(2208);
    }

    /**
     * Built during Holder's class initialization, which the JVM runs once under a lock, so
     * concurrent first uses still see a single constructor call, and loading YWAutoLoginManager
     * alone does not create it.
     */
    public static final YWAutoLoginManager instance = new YWAutoLoginManager();

    public static native YWAutoLoginManager a();
  }

}
