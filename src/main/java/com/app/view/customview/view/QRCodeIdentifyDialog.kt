/*
 * A bottom sheet offering identify, save-image and cancel actions for a bitmap that the host
 * supplies through SaveCallback. Identify is handed straight to the callback. Save first checks
 * the write-storage permission. Without it, the sheet shows an explanatory dialog that requests
 * the permission through RxPermissions. With it, the sheet asks the callback for the bitmap at
 * that moment, writes it to the image directory, inserts it into MediaStore and toasts success or
 * failure on the main layout. getMainLayout exposes that root view to callers.
 */
package com.app.view.customview.view

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.app.utils.KeyboardUtils
import com.app.utils.Logger
import com.app.utils.ShareUtil
import com.app.utils.StringUtils
import com.app.utils.ViewUtils
import com.app.view.ToastHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ixlefen.authorapp.R
import app.calendar.DialogUtil

class QRCodeIdentifyDialog(mActivity: Activity, mListener: SaveCallback) : BottomSheetDialog(mActivity, R.style.MyDialog2) {
    /**
     * The constructor arguments are kept as properties so the click handlers and saveImage can
     * reach them after init.
     */
    private val activity = mActivity
    private val listener = mListener

    private var mainLayout: LinearLayout ?= null
    private var identifyLayout: LinearLayout ?= null
    private var iconView: ImageView ?= null
    private var saveLayout: LinearLayout ?= null
    private var cancelView: TextView ?= null

    init {
        setContentView(LayoutInflater
                .from(context)
                .inflate(R.layout.dialog_qr_code_identify, null))
        mainLayout = findViewById(R.id.ll_main)
        identifyLayout = findViewById(R.id.ll_identify)
        iconView = findViewById(R.id.iv_icon)
        saveLayout = findViewById(R.id.ll_save)
        cancelView = findViewById(R.id.tv_cancel)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.Tips_Dialog_Anim)
        setCanceledOnTouchOutside(true)
        val m = window?.attributes
        m?.width = ViewGroup.LayoutParams.MATCH_PARENT
        m?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = m

        cancelView?.setOnClickListener {
            dismissIfValid(activity)
        }

        identifyLayout?.setOnClickListener {
            // Identification is left entirely to the host, and the sheet stays open afterwards.
            listener?.onIdentify()
        }

        saveLayout?.setOnClickListener {
            // Taps that fall inside KeyboardUtils' fast-click window are ignored, so one burst of
            // taps saves only one image.
            if (KeyboardUtils.isFastClick()) {
                return@setOnClickListener
            }
            saveImage()
        }
    }

    private fun dismissIfValid(activity: Activity?) {
        // Dismisses only when the activity is non-null, not finishing and not destroyed.
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            dismiss()
        }
    }

    private fun saveImage() {
        // When permission is missing, nothing is saved; granting it does not resume the save, so
        // the user must tap save again.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            showPermissionDialog()
        } else {
            Logger.debug("保存图片问题定位","mListener?.getBitmap() = ${listener?.getBitmap() == null}")
            // getBitmap is queried again on each check. The path from saveBitmapToImageDir is
            // passed to insertImageToMediaStore, whose return becomes result. A null bitmap yields
            // an empty result.
            val result = if (listener?.getBitmap() != null) {
                val path = ShareUtil.saveBitmapToImageDir(listener?.getBitmap())
                Logger.debug("保存图片问题定位","路径:$path")
                ShareUtil.insertImageToMediaStore(activity, path)
            } else {
                ""
            }
            Logger.debug("保存图片问题定位","result = $result")
            // Success needs both a non-null bitmap and a non-empty result; either one failing
            // shows the failure toast.
            if (listener?.getBitmap() == null || StringUtils.isEmpty(result)) {
                Logger.debug("保存图片问题定位","mListener?.getBitmap() = ${listener?.getBitmap() == null}    result = $result")
                ToastHelper.showToastOnView("保存失败", mainLayout)
            } else {
                ToastHelper.showToastOnView("保存成功", mainLayout)
            }
        }
    }

    private fun showPermissionDialog() {
        try {
            if (!activity.isFinishing) {
                // Shown only while the activity is not finishing. The title, message and button
                // colours switch with dark mode and are applied through Html font tags.
                AlertDialog.Builder(activity, R.style.MyDialog3)
                        .setTitle(Html.fromHtml("<font color='" + (if (ViewUtils.isDarkMode()) "#E0E0E0" else "#292929") + "'>开启存储权限</font>"))
                        .setCancelable(false)
                        .setMessage(Html.fromHtml("<font color='" + (if (ViewUtils.isDarkMode()) "#A3A3A3" else "#7A7A7A") + "'>需要授权存储空间权限，以将图片视频等文件保存到手机</font>"))
                        .setPositiveButton(Html.fromHtml("<b><font color='" + (if (ViewUtils.isDarkMode()) "#4596F8" else "#0067E5") + "'>知道了</font></b>")
                        ) { _, _ ->
                            RxPermissions(activity)
                                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .subscribe { b: Boolean ->
                                        if (!b) {
                                            // Reached only when the request is denied; a grant
                                            // shows nothing and triggers no save.
                                            DialogUtil.showMessage(activity, "请前往设置打开存储权限，以将图片视频等文件保存到手机。")
                                        }
                                    }
                        }
                        .show()
            }
        } catch (e: java.lang.RuntimeException) {
            // A RuntimeException while building or showing the dialog is printed and ignored.
            e.printStackTrace()
        }
    }

    fun getMainLayout(): View {
        // Throws if the inflated layout had no ll_main view.
        return mainLayout!!
    }

    /**
     * getBitmap may return null; saveImage treats null as a failed save.
     */
    interface SaveCallback {
        fun getBitmap(): Bitmap?
        fun onIdentify()
    }
}
