/*
 * A screen with three creation choices: a new work, a new draft or a note. A new work first
 * fetches the creation config. If the config has isIsHasCheckNovel set, a dialog blocks creation
 * and offers a draft instead; otherwise the first creation step opens with values from the config.
 * A draft fetches its own config, reads defaultTitle from it and opens DraftNovelSettingsPage with
 * a serialized Novel. A note opens a web page. Both requests run on the IO scheduler, deliver on
 * the main thread and are registered through addDisposable.
 */
package com.app.main.write.activity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView


import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.app.beans.write.CreateNovelConfBean
import com.app.beans.write.Novel
import com.app.commponent.HttpTool
import com.app.activity.base.BaseWebViewActivity
import com.app.main.base.activity.RxActivity
import com.app.network.HttpResponse
import com.app.report.ReportUtils
import com.app.utils.AppConstants
import com.app.utils.BundleUtils
import com.app.utils.JsonUtils
import com.app.view.RCView.RCImageView
import com.ixlefen.authorapp.R


import org.json.JSONObject

import com.app.network.RetrofitClient
import com.app.main.write.novel.create.activity.CreateNovelStepOneActivity

class CreateSelectTypeActivity : RxActivity() {
    // 包裹所有View的总布局
    private lateinit var contentLayout: RelativeLayout
    // 背景图
    private lateinit var rcImage: RCImageView
    // 标题栏
    private lateinit var toolbarLayout: RelativeLayout
    // 关闭logo
    private lateinit var closeIcon: AppCompatImageView

    // 新建作品布局
    private lateinit var newBookLayout: RelativeLayout
    // logo
    private lateinit var newBookIcon: AppCompatImageView
    // 描述
    private lateinit var newBookDesc: TextView
    // 文字
    private lateinit var newBookLabel: TextView

    // 新建草稿布局
    private lateinit var newDraftLayout: RelativeLayout
    // logo
    private lateinit var newDraftIcon: AppCompatImageView
    // 描述
    private lateinit var newDraftDesc: TextView
    // 文字
    private lateinit var newDraftLabel: TextView

    // 新建笔记布局
    private lateinit var newNoteLayout: RelativeLayout
    // logo
    private lateinit var newNoteIcon: AppCompatImageView
    // 描述
    private lateinit var newNoteDesc: TextView
    // 文字
    private lateinit var newNoteLabel: TextView

    /**
     * With jump false the config is fetched and parsed but nothing opens. A null results value is
     * ignored without any message.
     */
    private fun requestCreateNovelConf(jump:Boolean) {
        ReportUtils.report("ZJ_384_A21");
        addDisposable(
            RetrofitClient.getInstance().novelApi.getCreateNovelConf()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ cbNcc: HttpResponse<CreateNovelConfBean> ->
                    try {
                        val results = cbNcc.results
                        if (results != null) {
                            // When the server reports isIsHasCheckNovel and jump is true, creation
                            // is blocked and the dialog shows isHasCheckNovelMsg in place of
                            // opening the first step.
                            if (results.isIsHasCheckNovel && jump) {
                                showNovelLimitDialog(results.isHasCheckNovelMsg)
                            } else {
                                if (jump) {
                                    val intent = Intent(
                                        mContext,
                                        CreateNovelStepOneActivity::class.java
                                    )
                                    // These extra keys have to match the keys
                                    // CreateNovelStepOneActivity reads, since the config values
                                    // reach it only through them.
                                    intent.putExtra("num", results.newCreateBookCount)
                                    intent.putExtra(AppConstants.TYPE_KEY, AppConstants.STATE_ONE)
                                    intent.putExtra(
                                        AppConstants.DEFAULT_BOOK_NAME_KEY,
                                        results.defaultTitle
                                    )
                                    intent.putExtra(
                                        AppConstants.SHOW_SKIP_FLOW_KEY,
                                        results.isShowJump
                                    )
                                    startActivity(intent)
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // Exceptions thrown in this handler are printed and swallowed here, so
                        // CreateNovelConfErrorCallback is reached only by request failures.
                        e.printStackTrace()
                    }
                }, CreateNovelConfErrorCallback())
        )
    }

    private fun openNoteWebPage() {
        ReportUtils.report("ZJ_384_A22");
        // 打开笔记页
        val intent = Intent(mContext, BaseWebViewActivity::class.java)
        // The parameter is appended with "&", which assumes the converted URL already carries a
        // query string.
        intent.putExtra("url", HttpTool.Url.MUSE_NOTE_URL.urlToPcString().plus("&needCreate=1"))
        startActivity(intent)
    }

    /**
     * This must run after setContentView, because each lateinit field is filled from the inflated
     * layout and reading one earlier throws.
     */
    private fun bindViews() {
        contentLayout = findViewById(R.id.rl_content)
        rcImage = findViewById(R.id.rc_iv)
        toolbarLayout = findViewById(R.id.rl_toolbar)
        closeIcon = findViewById(R.id.iv_close)

        newBookLayout = findViewById(R.id.rl_new_book)
        newBookIcon = findViewById(R.id.iv_new_book)
        newBookDesc = findViewById(R.id.tv_new_book_desc)
        newBookLabel = findViewById(R.id.tv_new_book)

        newDraftLayout = findViewById(R.id.rl_new_draft)
        newDraftIcon = findViewById(R.id.iv_new_draft)
        newDraftDesc = findViewById(R.id.tv_new_draft_desc)
        newDraftLabel = findViewById(R.id.tv_new_draft)

        newNoteLayout = findViewById(R.id.rl_new_note)
        newNoteIcon = findViewById(R.id.iv_new_note)
        newNoteDesc = findViewById(R.id.tv_new_note_desc)
        newNoteLabel = findViewById(R.id.tv_new_note)
    }
    /**
     * Positive only dismisses. Negative falls through to the draft request, so a blocked user can
     * still start writing.
     */
    private fun showNovelLimitDialog(userAlert: String) {
        try {
            ReportUtils.report("ZJ_381_A15");
            val dialog = MaterialDialog.Builder(mContext)
            // Colors are resolved from resources on every call, so the dialog follows the current
            // theme values.
            dialog.title("无法新建作品").titleColor(mContext.resources.getColor(R.color.gray_6))
                .content(userAlert)
                .contentColor(mContext.resources.getColor(R.color.gray_5))
                .positiveText("知道了")
                .positiveColor(mContext.resources.getColor(R.color.brand_1_1))
                .negativeText("新建草稿")
                .negativeColor(mContext.resources.getColor(R.color.gray_6))
                .onPositive { dialog1: MaterialDialog, which: DialogAction ->
                    try {
                        dialog1.dismiss()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                .onNegative { _, _ ->
                    ReportUtils.report("ZJ_381_A16");
                    createDraftNovel()
                }.show()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Clicking the draft option calls this directly, and the negative button of the limit dialog
     * calls it too.
     */
    private fun createDraftNovel() {
        ReportUtils.report("ZJ_384_A20");
        addDisposable(RetrofitClient.getInstance().novelApi
            .getDraftNovelConf()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ value: HttpResponse<*> ->
                try {
                    // results is untyped here (HttpResponse<*>), so it is turned back into JSON
                    // text to read defaultTitle. optString does not throw when the key is missing.
                    val s = JsonUtils.toJson(value.results)
                    val defaultTitle = JSONObject(s).optString("defaultTitle")
                    val i = Intent()
                    i.setClass(mContext, DraftNovelSettingsPage::class.java)
                    // Only the title is filled in. The Novel is serialized with
                    // JsonUtils.serializer(), and the value returned by BundleUtils put under
                    // "PARAMS_KEY" becomes the NOVEL extra.
                    val novel = Novel()
                    novel.title = defaultTitle
                    val jsonString: String = JsonUtils.serializer().toJson(novel)
                    i.putExtra(
                        "NOVEL",
                        BundleUtils.getInstance().put("PARAMS_KEY", jsonString)
                    )
                    // The settings page receives type "createNew" alongside the serialized Novel.
                    i.putExtra("type", "createNew")
                    startActivity(i)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }, CreateDraftErrorCallback()))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_select_type)
        bindViews()
        // Views must be bound before the listeners below, since each listener is set on a lateinit
        // field.
        hideNavigationBar()

        // 新建作品按钮的点击事件
        newBookLayout.setOnClickListener { requestCreateNovelConf(true) }
        // 新建草稿按钮的点击事件
        newDraftLayout.setOnClickListener { createDraftNovel() }
        // 新建笔记按钮的点击事件
        newNoteLayout.setOnClickListener { openNoteWebPage() }
        // Closing goes through the normal back path, so the onPause exit animation still applies.
        closeIcon.setOnClickListener { onBackPressed() }

    }

    override fun onPause() {
        super.onPause()
        // Setting the transition here gives the bottom slide-out to any exit from this screen,
        // whether by back press or by starting another activity.
        overridePendingTransition(0, R.anim.activity_bottom_out)
    }


    override fun onResume() {
        super.onResume()
        // The bottom slide-in is applied each time the screen resumes, and pairs with the
        // slide-out set in onPause.
        overridePendingTransition(R.anim.activity_bottom_in, 0)
    }


}
