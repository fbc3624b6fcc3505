/*
 * A bottom sheet that, when its download button is tapped, builds a share-and-copy payload for a
 * desktop download link and opens MenuActivity with it. The init block inflates the layout, places
 * the window full width at the bottom and wires the close and download clicks. On download it
 * reads the link from a persisted config JSON, with a fixed fallback. It makes sure a logo image
 * file exists on external storage, serializes a WebViewMenuBean into the intent, starts the
 * activity and then dismisses the sheet.
 */
package com.app.view.customview.view

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Environment
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.app.application.App
import com.app.beans.web.WebViewMenuBean
import com.app.commponent.PerManager
import com.app.main.base.activity.MenuActivity
import com.app.main.common.networkbean.ConfigNewListBean
import com.app.report.ReportUtils
import com.app.utils.ImageUtils
import com.app.utils.JsonUtils
import com.app.utils.StringUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixlefen.authorapp.R
import com.app.utils.prefs.PreferenceUtils
import java.io.File

class PcDownloadDialog(mActivity: Activity) : BottomSheetDialog(mActivity, R.style.MyDialog2) {
    private val tag = "PcDownloadDialog"

    private var closeView: ImageView ?= null
    private var downloadButton: TextView ?= null

    init {
        setContentView(LayoutInflater
                .from(context)
                .inflate(R.layout.dialog_pc_download, null))
        closeView = findViewById(R.id.iv_cancel)
        downloadButton = findViewById(R.id.tv_button)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.Tips_Dialog_Anim)
        setCanceledOnTouchOutside(true)
        // The attributes are read, changed and assigned back so the new width and height take
        // effect; if the window is null, the whole block does nothing.
        val m = window?.attributes
        m?.width = ViewGroup.LayoutParams.MATCH_PARENT
        m?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = m
        closeView?.setOnClickListener {
            dismissIfShowing(mActivity)
        }
        downloadButton?.setOnClickListener {
            //埋点上报
            ReportUtils.reportEvent("ZJ_375_A2")
            context.run {
                val intent = Intent(context, MenuActivity::class.java)
                // The stored value is cast to String and defaults to an empty string when the key
                // is absent, so the parse result below is treated as nullable.
                val json = PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.CONFIG_NEW_LIST_KEY.toString(), "") as String
                val configNewListBean = JsonUtils.getInstance().fromJson(json, ConfigNewListBean::class.java)
                Log.d(tag, "configNewListBean.pcDownloadUrl = ${configNewListBean?.pcDownloadUrl}")
                // For example, a null bean or an empty pcDownloadUrl makes the sheet use the fixed
                // fallback address instead.
                val url = if (configNewListBean != null && !StringUtils.isEmpty(configNewListBean.pcDownloadUrl)) {
                    configNewListBean.pcDownloadUrl
                } else {
                    "https://desktop-writer.example/"
                }
                // The logo is cached under Android/data/<package>/ on external storage, so the
                // drawable is decoded and written only when that file is absent.
                val parentPath = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + App.getInstance().packageName + "/"
                val logoFile = File(parentPath + "logo_icon.jpg")
                // An existing file's path is reused; otherwise the value returned by
                // ImageUtils.saveBitmap becomes the image path.
                val filePath = if (logoFile.exists()) {
                    parentPath + "logo_icon.jpg"
                } else {
                    val bitmap = BitmapFactory.decodeResource(mActivity.resources, R.drawable.logo_icon)
                    ImageUtils.saveBitmap(bitmap, parentPath, "logo_icon")
                }
                val data = WebViewMenuBean(WebViewMenuBean.ShareBean(true,
                        "下载作家助手桌面端", "作家助手桌面端，是一款专业、安全、智能适合所有网文作家的写作软件。支持一键导入存稿，闭关模式，多种拼字玩法，好友码字排行，大神创作模版、思维导图，章纲、角色提取等高阶创作辅助功能，帮助你高效专注创作。",
                        filePath, url, false, ""))
                // The copy bean carries the same url as the share bean, so both the copy and share
                // actions in the menu point to one link.
                data.copy = WebViewMenuBean.CopyBean().apply {
                    isShow = true
                    this.url = url
                    toastText = "链接复制成功，快去电脑端下载并使用作家助手桌面端吧！"
                    bussiness = "pcDownload"
                }
                // MenuActivity receives the whole payload as one JSON string under the "MENU_DATA"
                // extra.
                intent.putExtra("MENU_DATA", JsonUtils.getInstance().toJson(data))
                context.startActivity(intent)
                dismissIfShowing(mActivity)
            }
        }
    }

    /**
     * Checks the Activity passed at construction rather than the dialog context; a null or
     * finishing activity leaves the sheet as it is.
     */
    private fun dismissIfShowing(activity: Activity?) {
        activity?.run {
            if (!isFinishing) {
                dismiss()
            }
        }
    }

    /**
     * Any Throwable from super.show is printed and dropped, and the sheet then stays hidden.
     */
    override fun show() {
        try {
            super.show()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
