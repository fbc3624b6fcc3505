/*
 * Drives a feedback screen where the user types a problem description (capped at 500 characters),
 * attaches up to four images or one video, and submits them with device details. Picked media pass
 * through storage-permission checks, the Matisse picker, onActivityResult and, for images, Luban
 * compression before reaching addQuestionItem. That method starts each upload at once, and the
 * server result is stored per item in imageDescMap or in videoDesc. The questions list is shared
 * by the adapter, the submit checks and the picker limits, and holds a placeholder tile while
 * another item can be added. Submitting builds a field map, waits until every attachment has a
 * stored result, can first upload zipped logs for a trace value, then encrypts the map as JSON and
 * posts it.
 */
package com.app.main.me.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.app.adapters.me.QuestionAdapter
import com.app.application.App
import com.app.beans.me.QuestionBean
import com.app.main.base.activity.RxActivity
import com.app.network.exception.DefaultErrorHandler
import com.app.report.DeviceInfo
import com.app.utils.DensityUtils
import com.app.utils.DensityUtils2
import com.app.utils.DateUtils
import com.app.utils.EncryptUtils
import com.app.utils.FileCacheUtils
import com.app.utils.FileUtils
import com.app.utils.ImageEncoder
import com.app.utils.JsonUtils
import com.app.utils.KeyboardUtils
import com.app.utils.LogFileZipper
import com.app.utils.NetworkUtils
import com.app.utils.StringUtils
import com.app.view.ToastHelper
import com.app.view.customview.view.ActionSheetDialog
import com.app.view.customview.view.CustomCheckBox
import com.app.view.customview.view.IntellectToolBar
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ixlefen.authorapp.R
import com.ixlefen.ywlog.YWLog
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.utils.PermissionsUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileFilter
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.Date
import java.util.HashMap
import java.util.Locale
import okhttp3.MultipartBody
import api.MimeUtils
import api.ApiClient
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import user.UserManager

/**
 * Implements View.OnClickListener only for the explanation row, which toggles the agreement
 * checkbox. The toolbar's right text acts as the submit button, and its enabled state is kept by
 * updateSubmitButtonState and the description's text watcher.
 */
class RepairsActivity : RxActivity(), View.OnClickListener {
    /**
     * These views are assigned in bindViews, which onCreate calls first. Reading any of them
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var rlMainLayout: RelativeLayout
    private lateinit var toolbar: IntellectToolBar
    private lateinit var scrollView: NestedScrollView
    private lateinit var etIssueDescribe: EditText
    private lateinit var rvQuestion: RecyclerView
    private lateinit var llBottom: LinearLayout
    private lateinit var llContentExplain: LinearLayout
    private lateinit var cbAgree: CustomCheckBox

    private var adapter: QuestionAdapter? = null
    /**
     * Set to this in onCreate after bindViews. The null checks on it across the class only matter
     * for calls made before that point.
     */
    private var context: Context? = null
    private var activity: Activity? = null
    /**
     * Backing list shared with QuestionAdapter, so every change here is followed by
     * notifyDataSetChanged. It holds at most four entries, and placeholderBean is one of them
     * while another item can still be added.
     */
    private var questions: MutableList<QuestionBean> = ArrayList()
    private var maxDescribeLength = 500 //最大输入长度
    /**
     * The add tile, marked by resType -1; onAddClick opens the picker only for that type. It is
     * found through contains and remove, so those calls match it by QuestionBean equality.
     */
    private var placeholderBean = QuestionBean("", -1,"") //页面占位使用对象
    /**
     * Set by onPreviewClick and read by onActivityResult, which removes the previewed item when
     * the preview result asks for it.
     */
    private var selectedIndex = -1 // 添加一个变量来跟踪选中的位置,-1为未选中或初始化
    /**
     * Server result of the log upload, copied into traceurl whether that upload succeeded or not.
     * After a failure it stays empty unless an earlier upload had set it.
     */
    private var logTraceUrl =""
    /**
     * Keyed by QuestionBean.id, the timestamp set in addQuestionItem. An entry appears only after
     * that image's upload returns success, and submitRepairs counts these entries to decide
     * whether uploads are done.
     */
    private var imageDescMap: HashMap<String, String> = HashMap() //存放图片id对应的图片描述
    /**
     * Result of the video upload. submitRepairs refuses to submit while a video item exists and
     * this is still empty.
     */
    private var videoDesc =""


    /**
     * 判断是否有存储空间读取权限
     */
    private fun selectImg() {
        if (null == context) return
        try {
            // With storage already granted, the picker opens at once. Otherwise an explanation
            // dialog is shown first, and the system request runs only after the user taps its
            // button.
            if (hasStoragePermission()) openImagePicker()
            else {
                if (isPageDestroyed()) return
                AlertDialog.Builder(context!!)
                    .setTitle("开启存储空间权限")
                    .setMessage("为了正常存储和读取图片文档，我们将征求你的同意来获取系统权限")
                    .setPositiveButton("知道了") { di, i ->
                        //申请权限
                        RxPermissions(this)
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe { granted ->
                                if (granted) openImagePicker()
                                else {
                                    // After a denial the user may jump to the app settings. The
                                    // negative button still opens the picker on API levels above
                                    // 28, and on 28 and below it only closes the dialog.
                                    AlertDialog.Builder(this@RepairsActivity)
                                        .setTitle("作家助手温馨提示")
                                        .setMessage("请前往设置打开存储权限，否则将无法使用相册")
                                        .setPositiveButton("去授权") { di, i ->
                                            PermissionsUtils.toSelfSetting(
                                                this@RepairsActivity
                                            )
                                        }
                                        .setNegativeButton("暂不授权") { di, i ->
                                            if (Build.VERSION.SDK_INT > 28) openImagePicker()
                                            else di.dismiss()
                                        }
                                        .show()
                                }
                            }
                    }
                    .show()
            }
        } catch (ignored: RuntimeException) {
        }
    }


    /**
     * 判断视频是否有存储空间读取权限
     */
    private fun selectVideo() {
        try {
            if (hasStoragePermission()) openVideoPicker()
            else {
                if (isPageDestroyed()) return
                // Same flow as selectImg, but it opens the video picker, and this first dialog
                // cannot be dismissed by back or outside taps.
                AlertDialog.Builder(this)
                    .setTitle("开启存储空间权限")
                    .setCancelable(false)
                    .setMessage("为了正常存储和读取图片文档，我们将征求你的同意来获取系统权限")
                    .setPositiveButton("知道了") { di, i ->
                        //申请权限
                        RxPermissions(this)
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            ?.subscribe { granted ->
                                if (granted) openVideoPicker()
                                else {
                                    AlertDialog.Builder(this@RepairsActivity)
                                        .setTitle("作家助手温馨提示")
                                        .setMessage("请前往设置打开存储权限，否则将无法使用相册")
                                        .setPositiveButton("去授权") { di, i ->
                                            PermissionsUtils.toSelfSetting(
                                                this@RepairsActivity
                                            )
                                        }
                                        .setNegativeButton("暂不授权") { di, i ->
                                            if (Build.VERSION.SDK_INT > 28) openVideoPicker()
                                            else di.dismiss()
                                        }
                                        .show()
                                }
                            }
                    }
                    .show()
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    /**
     * 更新提交按钮的可用状态
     */
    private fun updateSubmitButtonState() {
        // Acts only on a non-empty list. Submit stays off just while the only entry is the
        // placeholder and the description is empty. Example: [placeholder] with text "a" enables
        // it, and [image, placeholder] with no text also enables it.
        toolbar.apply {
            if (questions.isNotEmpty()) {
                if (null != cbAgree) {
                    if (questions.size == 1 && questions.contains(placeholderBean)) {
                        //校验文字内容
                        if (StringUtils.isEmpty(etIssueDescribe!!.text.toString())) {
                            setRightText4TitleEnabled(false)
                            return
                        }
                    }
                    setRightText4TitleEnabled(true)
                }
            }
        }
    }

    /**
     * 反馈提交
     */
    private fun submitRepairs() {
        //装配数据
        val map = HashMap<String, Any>()
        // Fields of the feedback payload. traceurl starts empty here and is later replaced with
        // the log result by SubmitCallback when logs are uploaded.
        map["devicetype"] = "1"                                              //设备类型
        map["actionip"] = DeviceInfo.getIp()                  //移动端 ip
        map["deviceid"] = KeyboardUtils.getDeviceId(
            App.getAppContext()
        )                                     //设备id
        map["network"] = NetworkUtils.getNetworkType(App.getInstance())    //网络情况
        map["browser"] = ""                                                  //APP浏览器版本
        // Joins brand, model and Android release into the form (brand;model;androidRELEASE).
        map["appsystem"] = String.format(                                    //客户端系统
            "(%s;%s;%s)", Build.BRAND,
            KeyboardUtils.getPhoneModel(),
            "android" + Build.VERSION.RELEASE
        )
        map["appversion"] = KeyboardUtils.getVersionName(App.getAppContext()) //客户端版本
        map["screensize"] = DeviceInfo.formatReportResolution()                //屏幕尺寸
        map["questiontype"] = "0"                                            //问题类型
        map["questionDesc"] =
            if (null != etIssueDescribe!!.text) etIssueDescribe!!.text.toString() else "" //文字描述
        map["traceurl"] =
            ""  //问题trace(上传日志后台返回的url信息)
        //问题图片描述
        var imageDescription = ""
        // Collects, in list order, the upload result of every item that has one, and counts them.
        // Items still uploading, failed image uploads, videos and the placeholder have no entry.
        try {
            //已经上传完成的总图片数量统计
            var totalFinishedImages = 0
            for (bean in questions) {
                for ((key, value) in imageDescMap) {
                    if (bean.id == key) {
                        imageDescription += value + ","
                        totalFinishedImages += 1
                        break
                    }
                }
            }
            // A full list with no placeholder needs all four items finished; any other list
            // assumes one slot is the placeholder and needs size - 1. Example: [img, img,
            // placeholder] with one stored result gives 2 > 1, so the user is asked to wait. A
            // lone video passes here, since 1 - 1 = 0.
            if (questions.size == 4 && !questions.contains(placeholderBean)) {
                if (questions.size > totalFinishedImages) {
                    ToastHelper.showToast("图片上传中，请稍后再试")
                    return
                }
            } else {
                if (questions.size - 1 > totalFinishedImages) {
                    ToastHelper.showToast("图片上传中，请稍后再试")
                    return
                }
            }

            // A video item must also have its upload result before submission.
            if (questions.any { it.resType == 1 } && StringUtils.isEmpty(videoDesc)) {
                ToastHelper.showToast("视频上传中，请稍后再试")
                return
            }

            // Drops the trailing separator, so the results a and b become "a,b".
            if (imageDescription.endsWith(",")) {
                imageDescription = imageDescription.substring(0, imageDescription.length - 1)
            }
        } catch (ignored: java.lang.Exception) {
            ignored.printStackTrace()
        }
        map["questionImgDesc"] = imageDescription                              //问题图片描述

        //问题视频描述
        if (questions.any { it.resType == 1 }) {
            map["questionVideoDesc"] = videoDesc
        } else map["questionVideoDesc"] = ""

        // With the agreement box ticked, logs are uploaded without asking. Otherwise
        // showSubmitConfirm lets the user choose between including logs and submitting with an
        // empty traceurl.
        if (cbAgree!!.isChecked) {
            showLoading()
            uploadLogThenSubmit(map)
        } else showSubmitConfirm(map)
    }

    /**
     * 图片、视频和日志都用这个方法上传
     *
     * @param param QuestionBean
     */
    private fun uploadFiles(param: QuestionBean?, isLog: Boolean, listener: UploadListener?) {
        // Any exception while building the request is reported as onError, so a log upload still
        // ends in submission through SubmitCallback.
        try {
            val paramMap = HashMap<String, String>()
            val body: MultipartBody?
            if (param != null) {
                // Maps the item kind to the upload type field: image to "2" and video to "3". A
                // log upload overrides this with "1".
                when (param.resType) {
                    0 -> paramMap["type"] = "2"
                    1 -> paramMap["type"] = "3"
                }
            }
            if (isLog) paramMap["type"] = "1"
            // Logs are zipped to the path from UserManager. Videos are zipped under the same file
            // name inside a "video" folder next to it, created if absent, so the two zips live in
            // different directories.
            val zipPath = if (isLog) UserManager.getLogZipPath() else File(
                File(File(UserManager.getLogZipPath()).parentFile, "video").apply { mkdirs() },
                File(UserManager.getLogZipPath()).name
            ).path
            val files: MutableList<File> = ArrayList()
            // Only .xlog files whose names contain the current user id are taken; without a user
            // id nothing matches.
            if (isLog) {
                //遍历日志文件
                val fileNames = File(
                    UserManager.getLogDir()
                ).listFiles(FileFilter { pathname: File ->
                    val uin: String? = UserManager.getUserId()
                    //校验当前登录用户
                    if (uin != null && pathname.name.contains(uin)) { //只检索xlog文件
                        return@FileFilter pathname.name.endsWith(".xlog")
                    }
                    false
                })
                //遍历出最近得两个日志文件
                try {
                    // Sorts newest first, because the comparator returns 1 when f1 is older, and
                    // keeps the first two. Example: files modified at 10, 30 and 20 end up as 30
                    // and 20. With one or two matching files, all of them are kept.
                    val dataFiles = fileNames.toMutableList()
                    if (dataFiles.isNotEmpty() && dataFiles.size > 2) {
                        Collections.sort(dataFiles, Comparator<File> { f1, f2 ->
                            val diff: Long
                            if (null == f1 || null == f2) 0
                            else {
                                diff = f1.lastModified() - f2.lastModified()
                                if (diff < 0) 1 else if (diff == 0L) 0 else -1
                            }
                        })
                        files.addAll(dataFiles.slice(IntRange(0,1)))
                    } else if (dataFiles.isNotEmpty()) files.addAll(dataFiles)
                } catch (ignored: RuntimeException) {
                    // If sorting fails, every matching file is zipped instead.
                    files.clear()
                    files.addAll(fileNames)
                }
                try {
                    //压缩日志文件
                    LogFileZipper.zip(files, UserManager.getLogZipPath())
                } catch (ignored: java.lang.Exception) {
                }
                // The body is built from the zip path even when zipping was skipped or failed,
                // since zip errors are swallowed above.
                body = MimeUtils.buildMultipartBody(paramMap, File(UserManager.getLogZipPath()), "file")
            } else if (param != null) {
                // Videos are zipped like logs, under the same file name in their own folder, and
                // uploaded as an archive. Images are sent as the raw file.
                body = if (param.resType == 1) {
                    files.add(File(param.resPath))
                    try { //压缩视频文件
                        LogFileZipper.zip(
                            files,
                            zipPath
                        )
                    } catch (ignored: java.lang.Exception) {
                    }
                    MimeUtils.buildMultipartBody(paramMap, File(zipPath), "file")
                } else MimeUtils.buildMultipartBody(
                    paramMap,
                    File(param.resPath),
                    "file"
                )
            } else {
                body = null
            }
            // Uploads on the IO scheduler and delivers the result on the main thread, so the field
            // and map writes below run on the UI thread. addDisposable ties the subscription to
            // the activity.
            addDisposable(
                ApiClient.getInstance().getApi().uploadFile(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())  //回调执行在主线程
                    .subscribe({ response ->
                        val bookId = HashMap<String, String>()
                        // For a log upload param is null, so the key is empty and type is null.
                        bookId["id"] = (if (param?.id == null) "" else param.id).toString()
                        val type = param?.resType
                        // Only a non-null result with code 2000 counts as success. The result
                        // string is stored where the submit path reads it: logTraceUrl,
                        // imageDescMap under the item id, or videoDesc. Image and video uploads
                        // pass no listener, so only the log upload notifies anyone.
                        if (response.results != null && response.code == 2000) {
                            if (isLog) {
                                logTraceUrl = response.results.toString()
                            } else if (null != type && type == 0) {
                                imageDescMap[bookId["id"].toString()] = response.results.toString()
                            } else if (type == 1) {
                                videoDesc = response.results.toString()
                            }
                            listener?.success()
                        } else {
                            listener?.onError()
                        }
                        //删除日志zip
                        FileCacheUtils.deleteFile(zipPath)
                    }, object : DefaultErrorHandler() {
                        // Transport errors reach the listener as onError, and the zip is removed
                        // just as on the response path.
                        override fun accept(e: Throwable) {
                            listener?.onError()
                            //删除日志zip
                            FileCacheUtils.deleteFile(zipPath)
                        }
                    })
            )
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.onError()
        }
    }

    /**
     * 上传日志成功后提交问题
     *
     * @param map HashMap
     */
    private fun uploadLogThenSubmit(map: HashMap<String, Any>) {
        //刷新一下日志
        YWLog.flush(true)
        // SubmitCallback finishes the flow and submits the map whether the log upload succeeded or
        // failed.
        val callback: UploadListener = SubmitCallback(map,this)
        uploadFiles(null, true, callback)
    }

    /**
     * 上传日志回调
     */
    interface UploadListener {
        /**
         * Called on the main thread from the upload subscription.
         */
        fun success()
        fun onError()
    }

    /**
     * Keeps the payload map and the activity until the log upload ends. Both outcomes copy the
     * current logTraceUrl into traceurl and submit, so a failed log upload still sends the
     * feedback.
     */
    private class SubmitCallback(
        private val map: HashMap<String, Any>,private  val activity: RepairsActivity
    ) :
        UploadListener {
        override fun success() {
            map["traceurl"] = activity.logTraceUrl
            activity.submitInformation(map)
        }

        override fun onError() {
            map["traceurl"] = activity.logTraceUrl
            activity.submitInformation(map)
        }
    }

    /**
     * 加密并提交反馈信息
     *
     * @param map HashMap
     */
    private fun submitInformation(map: HashMap<String, Any>) {
        // Serializes the whole field map to JSON, encrypts it with EncryptUtils and sends it as
        // the single information parameter. A null encryption result is sent as an empty string.
        val paramMap: MutableMap<String, String?> =
            HashMap()
        val information = EncryptUtils.encrypt(JsonUtils.toJson(map), "ENCRYPTION_KEY_PLACEHOLDER")
        paramMap["information"] = information ?: ""
        val activity = this
        addDisposable(
            ApiClient.getInstance().getApi().submitRepairs(paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())  //回调执行在主线程
                .subscribe({ response ->
                    activity.hideLoading()
                    // Code 2000 closes the screen and shows the success toast. Any other code
                    // keeps the screen open with the network failure toast. The log zip is deleted
                    // in both cases.
                    if (response.code == 2000) {
                        try {
                            activity.finish()
                            ToastHelper.showResToast(R.string.repairs_success)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    } else ToastHelper.showResToast(R.string.network_fail)
                    //删除日志zip
                    FileCacheUtils.deleteFile(UserManager.getLogZipPath())
                }, object : DefaultErrorHandler() {
                    // Transport errors also hide the loading state, leaving the screen open so the
                    // user can submit again.
                    override fun accept(throwable: Throwable) {
                        activity.hideLoading()
                        ToastHelper.showResToast(R.string.network_fail)
                        //删除日志zip
                        FileCacheUtils.deleteFile(UserManager.getLogZipPath())
                    }
                })
        )
    }


    /**
     * 弹出文件选择 pop
     */
    private fun showMediaPicker() {
        // Ignores a tap that KeyboardUtils.isFastClick reports as too soon after the last one, so
        // a double tap does not open two sheets.
        if (KeyboardUtils.isFastClick()) return
        try {
            val host = activity
            val pop =
                ActionSheetDialog(host).apply {
                    //图片
                    addItem(
                        ActionSheetDialog.buildItem(
                            R.drawable.ic_image_vert,
                            host?.getString(R.string.photo_max_four),
                            0,
                            ""
                        ) {
                            try {
                                dismiss()
                                this@RepairsActivity.selectImg()
                            } catch (ignored: RuntimeException) {
                            }
                        }
                    )
                    //视频:视频的选择判断--是否已有图片选择项
                    var hasImage = false
                    // Video is offered only while no image is attached. With an image present, the
                    // video row is built as a grey tip item whose click does nothing.
                    for (bean in questions) {
                        if (bean.resType == 0) {
                            hasImage = true
                            break
                        }
                    }
                    if (hasImage) addItem(
                        ActionSheetDialog.buildTipItem(
                            R.drawable.ic_play_vert, host?.getString(R.string.video_max_one), this@RepairsActivity.context!!.resources
                                .getColor(R.color.gray_4), 0, host?.getString(
                                R.string.repairs_toast
                            ), this@RepairsActivity.context!!.resources.getColor(R.color.gray_4)
                        ) {
                        }) else addItem(
                        ActionSheetDialog.buildItem(
                            R.drawable.ic_play_vert, host?.getString(
                                R.string.video_max_one
                            ),
                            0,
                            ""
                        ) {
                            try {
                                dismiss()
                                this@RepairsActivity.selectVideo()
                            } catch (ignored: RuntimeException) {
                            }
                        })
                }
            // The sheet is built first and is not shown if isPageDestroyed reports the page gone.
            if (isPageDestroyed()) return
            pop.show()
        } catch (ignored: RuntimeException) {
            ignored.printStackTrace()
        }
    }

    //是否拥有读写SD的权限
    private fun hasStoragePermission(): Boolean {//检测本地存储读写权限状态
        // Both write and read external storage must be granted. Without a context the answer is
        // false.
        if (null != context) {
            val hasWritePermission =
                ContextCompat.checkSelfPermission(context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val hasReadPermission =
                ContextCompat.checkSelfPermission(context!!, Manifest.permission.READ_EXTERNAL_STORAGE)
            return hasWritePermission == PackageManager.PERMISSION_GRANTED && hasReadPermission == PackageManager.PERMISSION_GRANTED
        } else return false
    }

    /**
     * 打开图库选择
     */
    private fun openImagePicker() {
        if (null == context || null == activity) return
        // Counts free slots with the placeholder excluded: [img, img, placeholder] gives 4 - 2 =
        // 2, and [placeholder] gives 4. A list of four gets 1, the value is clamped to 4, and zero
        // or less opens nothing.
        var leftCount = 4 - (questions.size - 1) //剩余可选图片
        if (questions.size == 4) leftCount = 1 //有视频且有四张图
        if (leftCount > 4) leftCount = 4
        if (leftCount <= 0) return
        // Camera capture is offered only above API 28. Results come back under request code 3555,
        // which the video picker also uses; onActivityResult tells them apart by the returned
        // type.
        Matisse.from(activity!!)
            .choose(MimeType.ofImage(), true)
            .countable(true)
            .maxSelectable(leftCount) //一次性选择图片张数
            .showSingleMediaType(true)
            .capture(Build.VERSION.SDK_INT > 28)
            .captureStrategy(
                CaptureStrategy(
                    true,
                    "com.ixlefen.authorapp.fileprovider", "bravelin"
                )
            )
            .gridExpectedSize(
                DensityUtils.dp2px(
                    context,
                    120f
                )
            )
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//竖屏方向
            .thumbnailScale(0.85f)
            .imageEngine(GlideEngine())
            .originalEnable(false)
            .maxOriginalSize(2)
            .autoHideToolbarOnSingleTap(true)
            .forResult(3555)
    }


    //视频选择
    private fun openVideoPicker() {
        // Allows a single selection. The list (1, 30) and the value 10 are passed to the picker's
        // own video limit settings.
        if (null == activity) return
        val vedioLimitTime = ArrayList<Int>()
        vedioLimitTime.add(1)
        vedioLimitTime.add(30)
        Matisse.from(activity!!)
            .choose(MimeType.ofVideo(), true)
            .countable(false)
            .maxSelectable(1)
            .gridExpectedSize(
                DensityUtils.dp2px(
                    context,
                    120f
                )
            )
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//竖屏方向
            .thumbnailScale(0.85f)
            .imageEngine(GlideEngine())
            .showSingleMediaType(true)
            .originalEnable(false)
            .maxOriginalSize(200)
            .autoHideToolbarOnSingleTap(true)
            .vedioLimitSto(10)
            .vedioLimitTime(vedioLimitTime)
            .forResult(3555)
    }

    /**
     * Clears both the toolbar progress and the loading dialog; both result paths of
     * submitInformation call it.
     */
    private fun hideLoading() {
        toolbar.hideProgress()
        dismissLoadingDialog()
    }

    private fun showLoading() {
        // Skips when the activity is finishing, so no dialog is attached to a closing window.
        if (null != activity && activity!!.isFinishing) return
        toolbar.showProgress()
        showLoadingDialog(true)
    }

    // 删除某一项
    private fun removeQuestion(position: Int) {
        // Ignores taps that come too quickly after the last one.
        if (KeyboardUtils.isFastClick()) return
        try {
            if (position > questions.size || position < 0) return
            if (questions.size > 0) {
                questions.removeAt(position)
            }
            // Puts the add tile back when the list is empty, or when it lacks one and has room.
            // Example: removing one of four images leaves three and appends the placeholder, and
            // removing the only video empties the list, which also gets it. A removed image's
            // result stays in imageDescMap, but submitRepairs only counts ids still in the list.
            if (questions.size == 0 || !questions.contains(placeholderBean)
                && questions.size < 4
            ) {
                questions.add(placeholderBean)
            }
            adapter?.notifyDataSetChanged()
            updateSubmitButtonState()
        } catch (ignored: java.lang.Exception) {
            ignored.printStackTrace()
        }
    }

    private fun initRecycleView() {
        if (null == context) return
        val spanCount = 4
        val spacing = DensityUtils2.dp2px(8f)
        val gridLayoutManager = GridLayoutManager(context, 4)
        val itemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                val column = position % spanCount
                // Splits the gap so that every cell loses the same width. With spacing 24 px,
                // columns 0 to 3 get left 0, 6, 12, 18 and right 18, 12, 6, 0. That leaves 24 px
                // between neighbours and none at the outer edges, and rows after the first get
                // spacing on top.
                outRect.left = column * spacing / spanCount
                outRect.right = spacing - (column + 1) * spacing / spanCount
                if (position >= spanCount) {
                    outRect.top = spacing
                }
            }
        }
        adapter = QuestionAdapter(questions, activity)
        // Stable ids let the RecyclerView match items across notifyDataSetChanged; they rely on
        // the adapter's getItemId.
        adapter!!.setHasStableIds(true) // 设置为 true 启用稳定 ID
        rvQuestion!!.layoutManager = gridLayoutManager
        rvQuestion!!.addItemDecoration(itemDecoration)
        rvQuestion!!.adapter = adapter
    }

    /**
     * Must run after initRecycleView, because setAdapterListener does nothing while adapter is
     * null.
     */
    private fun initExplainClick() {
        llContentExplain!!.setOnClickListener(this)
        setAdapterListener()
    }

    /**
     * 对gif图不进行压缩处理
     *
     * @param path
     * @return
     */
    private fun isNotGif(path: String?): Boolean {
        // Used as Luban's filter. Empty paths and .gif files, in any letter case, return false and
        // are not compressed.
        if (TextUtils.isEmpty(path)) return false
        val lowerCase = path!!.lowercase(
            Locale.getDefault()
        )
        return !lowerCase.endsWith(".gif")
    }

    /**
     * 校验图片格式是否支持
     *
     * @param imagePath String
     */
    private fun isSupportedImage(imagePath: String?): Boolean {
        var status = false
        if (!StringUtils.isEmpty(imagePath)) {
            // Accepts jpg, png or jpeg endings, ignoring case. Anything else shows a toast and is
            // dropped, so a gif never reaches compression.
            if (imagePath!!.endsWith("jpg", true) ||
                imagePath.endsWith(
                    "png", true
                )
                || imagePath.endsWith("jpeg", true)
            ) status = true
        }
        if (!status) ToastHelper.showToast("暂不支持的图片格式")
        return status
    }

    /**
     * 压缩后添加图片
     *
     * @param imagePath String
     */
    private fun compressImage(imagePath: String?) {
        var defSource: String? = imagePath
        if (StringUtils.isEmpty(imagePath)) return
        if (!isSupportedImage(defSource)) {
            return
        }
        // Luban leaves files under 2048 KB as they are and writes compressed copies to the
        // compress directory. Both listener outcomes add the item, falling back to the original
        // path when compression fails or returns an empty path.
        run {
            Luban.with(App.getAppContext())
                .load(defSource)
                .ignoreBy(2048)
                .setTargetDir(FileUtils.getCompressDir())
                .filter { path: String? -> this@RepairsActivity.isNotGif(path) }
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {}
                    override fun onSuccess(file: File) {
                        val path = if (StringUtils.isEmpty(file.absolutePath)) {
                            defSource
                        } else {
                            file.absolutePath
                        }
                        addQuestionItem(path as String, 0, "")
                    }

                    override fun onError(e: Throwable) {
                        addQuestionItem(defSource as String, 0, "")
                        e.printStackTrace()
                    }
                }).launch()
        }
    }

    /**
     * 添加视频
     *
     * @param videoPath String
     */
    private fun addMedia(videoPath: String?, duration: String?) {
        // Adds a video entry, storing a missing duration as an empty string.
        if (StringUtils.isEmpty(videoPath)) return
        addQuestionItem(videoPath!!, 1, duration ?: "")
    }

    /**
     * 添加图片或视频项
     *
     * @param imagePath String
     */
    private fun addQuestionItem(imagePath: String, type: Int, duration: String) {
        try {
            // Dimensions are read before anything changes, so a runtime failure here adds nothing
            // and only prints the stack trace.
            val intArray: IntArray = ImageEncoder.getImageDimensions(imagePath)
            val height: Int = intArray[1]
            val width: Int = intArray[0]
            val question: QuestionBean = QuestionBean(imagePath, type, "")
            question.duration = duration
            // The id is a timestamp down to milliseconds on a 12-hour clock (hh). It is the key
            // under which the upload result lands in imageDescMap.
            val timestamp: String = DateUtils.getDateString(Date().time, "yyyy-MM-dd_hh-mm-ss-SSS")
            question.id = timestamp
            question.photoWidth = width
            question.photoHeight = height
            //移除PlaceHolder位置
            questions.remove(placeholderBean)
            //未满四项时才添加
            if (questions.size < 4) {
                //异步上传文件
                 uploadFiles(question, false, null)
                // The upload starts before the item joins the list, and its result arrives later
                // on the main thread, keyed by the id set above. When four real items are already
                // present, the new one is neither uploaded nor added.
                questions.add(question)
            }
            //图片四张或图片加视频一共四个不需要添加PlaceHolder
            if (questions.size < 4 && type != 1) {
                // No placeholder is added after a video, so a video ends the list, while images
                // re-add the tile until four are present. Example: [img, placeholder] plus an
                // image becomes [img, img, placeholder], and a fourth image leaves four items and
                // no tile.
                questions.add(placeholderBean)
            }
            adapter?.notifyDataSetChanged()
            // Returns focus and the cursor to the description after each addition.
            moveCursorToEnd()
            updateSubmitButtonState()
        } catch (ignored: RuntimeException) {
            ignored.printStackTrace()
        }
    }

    /**
     * 移动光标至最后
     */
    private fun moveCursorToEnd() {
        try {
            if (null != etIssueDescribe) {
                etIssueDescribe!!.requestFocus()
                // Shows the soft keyboard for the activity in addition to focusing the field.
                KeyboardUtils.showSoftInput(activity)
                if (null != etIssueDescribe!!.text) {
                    etIssueDescribe!!.setSelection(etIssueDescribe!!.text.length)
                }
            }
        } catch (ignored: RuntimeException) {
            ignored.printStackTrace()
        }
    }

    /**
     * 提交上传前的提示信息
     *
     * @param map HashMap
     */
    private fun showSubmitConfirm(map: HashMap<String, Any>) {
        try {
            // Agreeing uploads logs first. Declining submits at once with the empty traceurl set
            // in submitRepairs.
            if (context == null || isFinishing) return
            MaterialDialog.Builder(this)
                .content("是否同意上传日志帮助我们定位问题？")
                .contentColor(context!!.resources.getColor(com.zhihu.matisse.R.color.gray_6))
                .negativeText("不同意")
                .positiveText("同意并提交")
                .onPositive { dialog, action ->
                    showLoading()
                    uploadLogThenSubmit(
                        map
                    )
                }
                .onNegative { dialog, action ->
                    showLoading()
                    submitInformation(
                        map
                    )
                }
                .show()
        } catch (ignored: RuntimeException) {
        }
    }

    /**
     * 点击事件执行
     */
    override fun onClick(v: View?) {
        if (null == v) return
        if (v.id == R.id.ll_content_explain) {
            // The explanation row toggles the agreement box, which decides in submitRepairs
            // whether logs are uploaded without asking.
            cbAgree!!.isChecked = !cbAgree!!.isChecked
        }
    }

    override fun onBackPressed() {
        try {
            // Asks for confirmation when text was entered or the list is anything other than the
            // lone placeholder; a fresh screen closes at once. Any runtime error falls back to the
            // default back handling.
            if (null == context) super.onBackPressed()
            else if (!StringUtils.isEmpty(etIssueDescribe!!.text.toString()) ||
                questions.size != 1 || !questions.contains(
                    placeholderBean
                )
            ) {
                if (isPageDestroyed()) return
                MaterialDialog.Builder(this)
                    .title(context!!.getString(R.string.quit_repairs))
                    .content(context!!.getString(R.string.quit_hint))
                    .negativeText(context!!.getString(R.string.keep_repairs))
                    .positiveText(context!!.getString(R.string.quit))
                    .positiveColor(resources.getColor(com.zhihu.matisse.R.color.global_red))
                    .onPositive { dialog, action ->
                        superOnBackPressed()
                    }
                    .show()
            } else super.onBackPressed()
        } catch (ignored: RuntimeException) {
            super.onBackPressed()
        }
    }

    /**
     * 视频/图片的选择结果的返回
     * @param requestCode int
     * @param resultCode int
     * @param data Intent
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Without result data there is nothing to add, and the method returns before
        // super.onActivityResult is called.
        if (null == data) return
        if (resultCode == RESULT_OK) {
            //来自图片列表的选择
            if (requestCode == 3555) {
                val paths =
                    Matisse.obtainPathResult(
                        data
                    )
                val type =
                    Matisse.obtainType(data)
                var compressPath =
                    Matisse.obtainCompressPath(
                        data
                    )
                if (compressPath == null) {
                    compressPath = ""
                }
                var duration =
                    Matisse.obtainDuration(data)
                if (duration == null) {
                    duration = ""
                }
                // Type 2 is handled as a video, using the compressed path when the picker gave one
                // and the first picked path otherwise. Any other type treats every path as an
                // image, and each one is compressed and added on its own.
                if (type == 2) {
                    val albumPath = paths!![0]
                    if (StringUtils.isEmpty(compressPath)) {
                        addMedia(albumPath, duration)
                    } else {
                        addMedia(compressPath, duration)
                    }
                } else {
                    if (!paths.isNullOrEmpty()) {
                        for (path in paths) {
                            compressImage(path)
                        }
                    }
                }
            } else if (requestCode == 3666) {
                // Results under 3666 and 11666 carry a boolean extra. When it is set, the item
                // last opened through onPreviewClick is removed by selectedIndex.
                val isApply = data.getBooleanExtra(
                    "extra_result_apply", false
                )
                if (isApply) {
                    //手动删除
                    removeQuestion(selectedIndex)
                }
            } else if (requestCode == 11666) {
                val isDelete = data.getBooleanExtra("isDelete", false)
                if (isDelete) {
                    removeQuestion(selectedIndex)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun superOnBackPressed() {
        // Lets the confirm dialog in onBackPressed run the default back handling without repeating
        // the unsaved-input check.
        super.onBackPressed()
    }

    /**
     * 绑定监听器
     */
    private fun setAdapterListener() {
        // onAddClick reacts only to the placeholder (resType -1), and onPreviewClick only records
        // the position for onActivityResult.
        adapter?.setOnItemClickListener(object : QuestionAdapter.OnItemClickListener {
            override fun onAddClick(position: Int, bean: QuestionBean?) {
                if (null != bean && bean.resType == -1) showMediaPicker()
            }

            override fun onDeleteClick(position: Int, bean: QuestionBean?) {
                removeQuestion(position)
            }

            override fun onPreviewClick(position: Int, bean: QuestionBean?) {
                selectedIndex = position
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_repairs)
        // Views are bound before setupViews, and context and activity are set before it because
        // moveCursorToEnd and the recycler setup read them.
        bindViews()
        context = this
        activity = this
        setupViews()
        initRecycleView()
        initExplainClick()
        // Flushes pending log output on entry, as uploadLogThenSubmit does again before zipping.
        YWLog.flush(true)
    }


    private fun bindViews() {
        rlMainLayout = findViewById(R.id.rl_main_layout)
        toolbar = findViewById(R.id.toolbar_for_repairs)
        scrollView = findViewById(R.id.nest_scroll_view)
        etIssueDescribe = findViewById(R.id.et_issue_describe)
        llBottom = findViewById(R.id.ll_bottom)
        rvQuestion = findViewById(R.id.rv_question)
        llContentExplain = findViewById(R.id.ll_content_explain)
        cbAgree = findViewById(R.id.cb_agree)
    }

    private fun setupViews() {
        moveCursorToEnd()
        etIssueDescribe.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                try {
                    val maxLength = editable.length
                    toolbar.apply {
                        if (questions.isNotEmpty()) {
                            if (null != cbAgree) {
                                // Any text enables submit. Clearing the text disables it only
                                // while the placeholder is the sole entry, matching
                                // updateSubmitButtonState.
                                if (maxLength > 0) setRightText4TitleEnabled(true)
                                else {
                                    if (questions.size == 1 && questions.contains(placeholderBean)) {
                                        setRightText4TitleEnabled(false)
                                    }
                                }
                            }
                        }
                    }
                    // Text beyond 500 characters is cut to the first 500, with a toast, and the
                    // cursor moves to the end. The replacement fires this watcher again with
                    // length 500, which is not cut.
                    if (maxLength > maxDescribeLength) {
                        ToastHelper.showResToast(R.string.malfunction_toast)
                        etIssueDescribe!!.text = etIssueDescribe!!.text.subSequence(0, maxDescribeLength) as Editable
                        etIssueDescribe!!.setSelection(etIssueDescribe!!.text.length)
                    }
                } catch (ignored: java.lang.Exception) {
                    ignored.printStackTrace()
                }
            }
        })
        // The list starts as the lone placeholder, which onBackPressed and the submit checks treat
        // as no attachments.
        questions.add(placeholderBean)
        cbAgree.isChecked = false
        toolbar.apply {
            setRightText4Title(R.string.repairs)
            setBackButtonOnClickListener { onBackPressed() }
            setRightText4OnClickListener { submitRepairs() }
            // Submit stays disabled until text or media is added.
            setRightText4TitleEnabled(false)
        }
    }

}
