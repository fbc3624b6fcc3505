/*
 * Bridges Flutter method-channel requests from the shared module to native Android: runtime
 * permission checks with an explanation dialog, page navigation, device and session info, photo
 * browsing, logout, and cookie export. Most entry points take a Flutter argument map or MethodCall
 * plus the current Activity and either answer through MethodChannel.Result or start an Activity.
 * Navigation helpers build a URL from query parameters and hand it to a web view Activity, or
 * delegate to FlutterNavigator. Two helpers, openSpellingPage and openBookDetail, read the same
 * persisted config JSON to find their target URLs. The logout flow chains several cleanup calls in
 * a fixed order and ends by restarting the login screen in a cleared task.
 */
package com.app.utils.flutter.channel.common

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.Html
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.app.application.App
import com.app.author.floatwindow.FloatWindowHelper
import com.app.author.writeplan.activity.WriteRemindSettingActivity
import com.app.beans.UrlBean
import com.app.beans.me.UserInfo
import com.app.beans.writecompetition.WCRoomStatusBean
import com.app.commponent.HttpTool
import com.app.commponent.PerManager
import com.app.activity.base.BaseWebViewActivity
import com.app.main.base.activity.SpellingWebViewActivity
import com.app.main.common.activity.PhotoBrowseActivity
import com.app.main.common.networkbean.ConfigNewListBean
import com.app.main.login.activity.LoginNewActivity
import com.app.network.ServerException
import com.app.network.exception.ErrorCallback
import com.app.utils.KeyboardUtils
import com.app.utils.Logger
import com.app.utils.ScreenUtils
import com.app.utils.DensityUtils
import com.app.utils.NetworkUtils
import com.app.utils.ViewUtils
import com.app.utils.ConfigUtils
import com.app.utils.StringUtils
import com.app.utils.JsonUtils
import com.app.utils.flutter.activity.FlutterBaseActivity
import com.app.utils.flutter.utils.FlutterUserUtils
import com.app.utils.flutter.utils.FlutterNavigator
import com.app.utils.flutter.utils.ParamConverter
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ixlefen.authorapp.R
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import cookie.CookieStore
import cookie.HttpClient
import storage.PersistentStore
import repository.AuthorRepository
import competition.WriteCompetitionManager
import display.DisplayUtils

/**
 * 公共模块 Flutter Channel 处理逻辑
 */
class FlutterChannelForCommon {

    /**
     * Log tag used by logout's error handler.
     */
    private val tag = "FlutterChannelForCommon"

    /**
     * 检查是否需要申请存储权限
     */
    private fun needsStoragePermission(activity: Activity?): Boolean {
        // A missing activity is treated as lacking permission, so callers assume a request is
        // needed.
        val act = activity ?: return true
        // Returns true if either the write or the read storage permission is not granted; both
        // must be granted for false.
        return ContextCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(act, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * 权限说明弹窗，点击确定后申请对应权限，并把申请结果回传给 Flutter
     */
    private fun showPermissionDialog(type: Int, title: String, message: String, result: MethodChannel.Result, activity: Activity) {
        // Dark mode switches the title, body and button colours, which are injected as HTML font
        // tags below.
        val colorTitle = if (ViewUtils.isDarkMode()) "#E0E0E0" else "#292929"
        val colorContent = if (ViewUtils.isDarkMode()) "#A3A3A3" else "#7A7A7A"
        val colorBtn = if (ViewUtils.isDarkMode()) "#4596F8" else "#0067E5"
        // The dialog is not cancelable, so the positive button is the only way out and the Flutter
        // result always gets a reply once permissions are requested.
        val momentsAuthDialog = AlertDialog.Builder(activity, R.style.MyDialog3)
                .setTitle(Html.fromHtml("<font color='$colorTitle'>$title</font>"))
                .setCancelable(false)
                .setMessage(Html.fromHtml("<font color='$colorContent'>$message</font>"))
                .setPositiveButton(Html.fromHtml("<b><font color='$colorBtn'>知道了</font></b>")) { dialog, _ ->
                    val rxPermissions = RxPermissions(activity)
                    // Type 0 requests the microphone, 1 the camera, and anything else the storage
                    // pair; with two permissions RxPermissions emits a single combined granted
                    // value.
                    val observable = when (type) {
                        0 -> rxPermissions.request(Manifest.permission.RECORD_AUDIO)
                        1 -> rxPermissions.request(Manifest.permission.CAMERA)
                        else -> rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    }

                    // The outcome is posted to the UI thread because Flutter expects channel
                    // results to be delivered on the platform main thread.
                    observable.subscribe { granted ->
                        if (granted) {
                            activity.runOnUiThread { result.success(true) }
                        } else {
                            activity.runOnUiThread { result.success(false) }
                        }
                    }
                }
        momentsAuthDialog.show()
    }

    /**
     * 权限检查逻辑
     */
    fun handlePermissionCheck(data: Map<String, Any?>, result: MethodChannel.Result, activity: Activity) {
        // The type code selects the permission and its explanation text; it must match the codes
        // used by showPermissionDialog.
        val type = ParamConverter.toInt(data["type"])
        // Each branch yields the dialog title, the message and whether the permission is already
        // held; for type 2 both storage permissions must be granted.
        val (title, message, hasPermission) = when (type) {
            0 -> Triple("开启麦克风权限", "为了使用语音转文字、大神说发语音及打赏感谢发语音功能，我们将征求你的同意来获取系统权限", ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
            1 -> Triple("开启相机权限", "为了支持拍照、扫码、人脸识别功能，我们将征求你的同意来获取系统权限", ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            2 -> Triple("开启存储空间权限", "为了正常存储和读取图片文档，我们将征求你的同意来获取系统权限", !needsStoragePermission(activity))
            else -> Triple("", "", false)
        }

        // Already-granted permissions answer true immediately without showing any dialog;
        // otherwise the result is completed later from the dialog's request callback.
        if (hasPermission) {
            result.success(true)
        } else {
            // An unknown type reaches here with empty texts and false, so the dialog is shown with
            // empty text and then requests storage permissions.
            showPermissionDialog(type, title, message, result, activity)
        }
    }

    /**
     * 统一的页面跳转回调处理
     */
    fun handleFlutterPage(type: Int, call: MethodCall, activity: Activity) {
        // Any cast failure, such as personalNovel arriving as a non-Int or arguments not being a
        // map, lands in the catch below and no page is opened.
        try {
            @Suppress("UNCHECKED_CAST") val args = call.arguments as Map<String, Any?>
            // Missing keys default to an empty string, or 0 for personalNovel, so the page helpers
            // always receive non-null values.
            val cbid = (args["cbid"] ?: "") as String
            val idx = (args["idx"] ?: "") as String
            val cateId = (args["cateId"] ?: "") as String
            val personalNovel = (args["personalNovel"] ?: 0) as Int
            val fromFloating = (args["fromFloating"] ?: "") as String
            // Types 1 to 4 pick book, outline, note or novel detail; any other type does nothing.
            when (type) {
                1 -> openBookDetail(cbid, idx, cateId, personalNovel, activity)
                2 -> openOutlineDetail(cbid, idx, cateId, personalNovel, fromFloating, activity)
                3 -> openNoteDetail(cbid, idx, cateId, activity)
                4 -> openNovelDetail(cbid, idx, cateId, personalNovel, activity)
            }
        } catch (e: Throwable) {
            Logger.error("BaseChapterDetailActivity", "handleFlutterPage异常", e)
        }
    }

    /**
     * 获取app信息
     */
    fun getAppInfo(): Map<String, Any> {
        // Collects the values the Flutter side needs to build its own requests: base URL, device
        // and app identity, token, cookies and account ids.
        return HashMap<String, Any>().apply {
            var baseUrl = "m.site.example"
            // The configured DOMAIN_URL overrides the default host whenever it is non-empty; the
            // value is a bare host and gets an https scheme prepended.
            if (!StringUtils.isEmpty(ConfigUtils.getValue("DOMAIN_URL"))) {
                baseUrl = ConfigUtils.getValue("DOMAIN_URL")
            }
            put("baseUrl", "https://$baseUrl")
            val phoneVersion = Build.VERSION.RELEASE
            put("platform", "android $phoneVersion")
            put("device", KeyboardUtils.getModel())
            put("version", KeyboardUtils.getVersionName(App.getContext()))
            put("network", NetworkUtils.getNetworkType(App.getInstance()))
            put("d2", KeyboardUtils.getD2())
            put("channel", KeyboardUtils.getChannel())
            // Produces e.g. "(android; M 13; 1.0)" for model M, Android release 13 and app version
            // 1.0.
            put("userAgent", String.format("(android; %s %s; %s)", KeyboardUtils.getModel(), phoneVersion, KeyboardUtils.getVersionName(App.getContext())))
            put("d1", KeyboardUtils.getD1())
            // The token falls back to an empty string when none is stored.
            put("xToken", App.getInstance().perManager.get(PerManager.Key.TOKEN, ""))
            // Cookies are flattened into one header-style string; entries {a=1, b=2} give "a=1;
            // b=2; ", including the trailing separator.
            val cookie = StringBuilder()
            val cookieMap = CookieStore.getCookieMap()
            for (key in cookieMap.keys) {
                cookie.append(String.format("%s=%s; ", key, cookieMap[key]))
            }
            put("cookie", cookie.toString())
            put("ywGuid", UserInfo.getYwguid(App.getInstance()))
            put("authorId", UserInfo.getAuthorid(App.getInstance()))
        }
    }

    /**
     * 构造userAgent
     */
    fun buildUserAgent(activity: Activity): String {
        // The status bar height is converted to dp so the web page can offset its content by the
        // safe top inset.
        val safeTop = DensityUtils.pxToDp(ScreenUtils.getStatusBarHeight(App.getContext()))
        // Result has the form "exampleApp/<version>[;darkMode];forAndroidSafeTop=<dp>", e.g.
        // "exampleApp/1.0;darkMode;forAndroidSafeTop=24".
        var userAgent = "exampleApp/" + KeyboardUtils.getVersionName(activity)
        if (ViewUtils.isDarkMode()) userAgent += ";darkMode"

        if (userAgent.contains(";forAndroidSafeTop=")) {
            userAgent = userAgent.replace(";forAndroidSafeTop=$safeTop", ";forAndroidSafeTop=$safeTop")
        } else {
            userAgent += ";forAndroidSafeTop=$safeTop"
        }
        return userAgent
    }

    /**
     * 打开拼字页面
     */
    fun openSpellingPage(activity: Activity) {
        // The spelling page URL comes from the persisted config list JSON stored under
        // CONFIG_NEW_LIST_KEY.
        val resultStr = PersistentStore.get("PERSISTENT_DATA_INFO", PerManager.Key.CONFIG_NEW_LIST_KEY.toString(), "") as String
        // If the stored JSON parses to null, the method returns without starting anything.
        val configBean = JsonUtils.getGson().fromJson(resultStr, ConfigNewListBean::class.java) ?: return
        val intent = Intent(activity, SpellingWebViewActivity::class.java)
        intent.putExtra("url", configBean.pinzi.url)
        activity.startActivity(intent)
    }

    private fun openNoteDetail(cbid: String, idx: String, cateId: String, activity: Activity) {
        try {
            // Builds the note detail URL from the PC URL constant and appends the three
            // identifiers as query parameters.
            val builder = Uri.parse(HttpTool.Url.MUSE_NOTE_DETAIL_URL.urlToPcString()).buildUpon()
            builder.appendQueryParameter("cbid", cbid)
            builder.appendQueryParameter("idx", idx)
            builder.appendQueryParameter("cateId", cateId)
            val intent = Intent(activity, BaseWebViewActivity::class.java)
            intent.putExtra("url", builder.toString())
            activity.startActivity(intent)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun openOutlineDetail(cbid: String, idx: String, cateId: String, personalNovel: Int, fromFloating: String, activity: Activity) {
        try {
            // The outline page expects the index under the query name dgIdx, and also receives
            // personalNovel and fromFloating.
            val builder = Uri.parse(HttpTool.Url.OUTLINE_DETAIL_URL.urlToPcString()).buildUpon()
            builder.appendQueryParameter("cbid", cbid)
            builder.appendQueryParameter("personalNovel", personalNovel.toString())
            builder.appendQueryParameter("dgIdx", idx)
            builder.appendQueryParameter("cateId", cateId)
            builder.appendQueryParameter("fromFloating", fromFloating)
            val intent = Intent(activity, BaseWebViewActivity::class.java)
            intent.putExtra("url", builder.toString())
            activity.startActivity(intent)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun openNovelDetail(cbid: String, idx: String, cateId: String, personalNovel: Int, activity: Activity) {
        try {
            // personalNovel is reduced to a Boolean: only the value 1 means true.
            FlutterNavigator.openPage(activity, cbid, idx, cateId, personalNovel == 1)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun openBookDetail(cbid: String, idx: String, cateId: String, personalNovel: Int, activity: Activity) {
        try {
            val intent = Intent(activity, BaseWebViewActivity::class.java)
            // Reads the same persisted config as openSpellingPage; if it is absent and parses to
            // null, the property access throws and the catch swallows it, so no page opens.
            val resultStr = PersistentStore.get("PERSISTENT_DATA_INFO", PerManager.Key.CONFIG_NEW_LIST_KEY.toString(), "") as String
            val configBean = JsonUtils.getGson().fromJson(resultStr, ConfigNewListBean::class.java)
            val builder = Uri.parse(configBean.bookSet.url).buildUpon()
            builder.appendQueryParameter("cbid", cbid)
            builder.appendQueryParameter("personalNovel", personalNovel.toString())
            builder.appendQueryParameter("idx", idx)
            builder.appendQueryParameter("cateId", cateId)
            intent.putExtra("url", builder.toString())
            activity.startActivity(intent)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 发起请求，返回结果与错误均忽略
     */
    fun refreshUserInfo(activity: Activity?) {
        // Only FlutterBaseActivity instances can hold the disposable, so any other activity or
        // null makes this a no-op.
        if (activity != null && activity is FlutterBaseActivity) {
            val authorRepository = AuthorRepository()
            // Calls the repository's logout on the IO scheduler and observes on the main thread;
            // both success and server errors are ignored, and the subscription is tied to the
            // activity's disposables.
            activity.addDisposable(authorRepository.logout().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            }, object : ErrorCallback() {
                override fun onServerException(serverException: ServerException) {
                }
            }))
        }
    }

    /**
     * 打开图片浏览
     */
    fun openPhotoBrowse(photosJson: String?, activity: Activity) {
        // A null or empty JSON string returns without opening the browser.
        if (photosJson.isNullOrEmpty()) return
        val urls = ArrayList<String>()
        // Expects a JSON array of URL strings.
        urls.addAll(JsonUtils.getGson().fromJson(photosJson, Array<String>::class.java))
        val it = Intent(activity, PhotoBrowseActivity::class.java)
        // Screen width and height are passed as x and y for the photo browser's layout.
        it.putExtra("x", DisplayUtils.getScreenWidth(activity))
        it.putExtra("y", DisplayUtils.getScreenHeight(activity))
        it.putExtra("IS_NEED_LONG_CLICK", true)
        it.putStringArrayListExtra("urls", urls)
        activity.startActivity(it)
    }

    /**
     * 退出登录
     */
    fun logout(activity: Activity) {
        // The steps run in order, and an exception at any step skips all later ones, including the
        // jump to the login screen, and is only logged.
        try {
            FlutterUserUtils.clear()
            // 业务逻辑：登出后的清理工作
            UserInfo.removeAccount()
            // Sends the repository logout request only when the activity is a FlutterBaseActivity.
            refreshUserInfo(activity)
            UserInfo.logout(App.getInstance())
            // Overwrites the cached user info with an empty string.
            PersistentStore.put("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), "")
            App.getInstance().resetData()
            WriteCompetitionManager.reset()
            FloatWindowHelper.getInstance().dismiss()
            // Reminders are refreshed only if calendar permission is held.
            initWriteRemind(activity)
            WriteCompetitionManager.roomStatus = WCRoomStatusBean()
            // Reuses the current activity's intent, retargeted at the login screen; NEW_TASK plus
            // CLEAR_TASK wipes the back stack so the user cannot return to logged-in pages.
            val intent = activity.intent
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.setClass(activity, LoginNewActivity::class.java)
            activity.startActivity(intent)
        } catch (th: Throwable) {
            Logger.error(tag, "logoutBt异常：", th)
        }
    }

    /**
     * 有日历权限时更新写作提醒
     */
    fun initWriteRemind(activity: Activity) {
        // A RuntimeException from the permission check is printed and the method returns without
        // touching reminders.
        val hasPermission: Int
        try {
            hasPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR)
        } catch (e: RuntimeException) {
            e.printStackTrace()
            return
        }

        // Without WRITE_CALENDAR nothing happens.
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            WriteRemindSettingActivity.refreshRemind()
        }
    }

    /**
     * 获取各个cookieList
     */
    fun getCookies2(bean: UrlBean?): List<HashMap<String, String>> {
        // Each cookie becomes one map with url, name and value; every entry shares the bean's
        // originUrl, or an empty string when the bean or its URL is null.
        val cookiesList = ArrayList<HashMap<String, String>>()
        try {
            val cookies = HttpClient.getCookies()
            for (name in cookies.keys) {
                val cookieMap = HashMap<String, String>()
                cookieMap["url"] = bean?.originUrl ?: ""
                cookieMap["name"] = name
                cookieMap["value"] = cookies[name] ?: ""
                cookiesList.add(cookieMap)
            }
        } catch (e: Throwable) {
            // On failure the list collected so far is returned, which may be empty.
            e.printStackTrace()
        }
        return cookiesList
    }
}
