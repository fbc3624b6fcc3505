/*
 * Lets the user compose and publish a post about one article, with optional @-mentions and one
 * optional image. The intent supplies the article data, which fills either a conversation-style or
 * an article-style header. A picked image passes a storage-permission check, the Matisse picker
 * and background Luban compression, and imagePath always holds the newest usable path. Every text
 * or image change calls updateSubmitState, which enables the toolbar's publish button only when
 * there is text or an image. Publishing goes through the presenter, and canSubmit blocks repeat
 * taps until onFail resets it.
 */
package com.app.author.modelpage.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat

import com.afollestad.materialdialogs.MaterialDialog
import com.app.activity.base.BaseWebViewActivity
import com.app.activity.preview.PhotoBrowseActivity
import com.app.application.App
import com.app.author.base.BaseModelActivity
import app.author.contract.DiscoverHotReplyPresenter
import app.author.contract.DiscoverHotReplyView
import app.author.presenter.DiscoverHotReplyPresenterImpl
import com.app.beans.event.EventBusType
import app.calendar.DialogUtil
import app.ids.ViewIds
import com.app.main.discover.networkbean.DiscoverHotReplyBean
import com.app.report.EventTracker
import com.app.utils.AppInfoUtils
import com.app.utils.DensityUtils2
import com.app.utils.ImageLoadUtils
import com.app.utils.ImageSizeUtils
import com.app.utils.ImageUtils
import com.app.utils.Logger
import com.app.utils.MiscUtils
import com.app.view.RCView.RCImageView
import com.app.view.ToastHelper
import com.app.view.customview.view.IntellectToolBar
import com.app.view.customview.view.SupportATEditText
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.bugly.crashreport.CrashReport
import com.ixlefen.authorapp.R
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import de.greenrobot.event.EventBus

import java.io.File
import java.util.Locale

import jp.wasabeef.richeditor.util.StringUtil

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Request codes that onActivityResult uses to route results; they must stay distinct from each
 * other.
 */
private const val REQUEST_CODE_CHOOSE = 3555

private const val REQUEST_CODE_AT_USER = 153

private const val REQUEST_CODE_IMAGE_PREVIEW = 3666

private const val REQUEST_CODE_PIC_BROWSER = 11666

class SendVPActivity : BaseModelActivity<DiscoverHotReplyPresenter>(), DiscoverHotReplyView {

    private var articleTitle: String? = null
    private var articleSubTitle: String? = null
    private var iconUrl: String? = null
    private var caId: String? = null
    private var articleType: String? = null
    /**
     * Pixel size of the attached image, or 0 when there is none; both are sent as strings on
     * publish.
     */
    private var imageWidth: Int = 0
    private var imageHeight: Int = 0
    /**
     * An empty string means no image is attached; any other value also enables publishing. After
     * compression succeeds, it is replaced by the compressed file's path.
     */
    private var imagePath: String = ""

    /**
     * Created in onCreate and driven by the scroll view's touch listener; other classes can read
     * it but not replace it.
     */
    var gestureDetector: GestureDetectorCompat? = null
        private set

    /**
     * Chooses which branch showError takes; it is never null here because it starts false and
     * getBooleanExtra falls back to false.
     */
    private var needEnterDetail: Boolean? = false
    /**
     * Prefilled editor text, applied in focusEditorAndShowKeyboard once the editor is laid out.
     */
    private var defaultText: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_vp)

        // The presenter must be set before any publish click, because onPublishClick dereferences
        // it with !!.
        setPresenter(DiscoverHotReplyPresenterImpl(this))

        // The isRegistered check makes a second register call impossible, since EventBus rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        if (intent != null) {
            articleType = intent.getStringExtra("article_type")
            iconUrl = intent.getStringExtra("icon_url")
            articleTitle = intent.getStringExtra("article_title")
            articleSubTitle = intent.getStringExtra("article_sub_title")
            caId = intent.getStringExtra("caid")
            intent.getStringExtra("tips")
            needEnterDetail = intent.getBooleanExtra("IS_NEED_ENTER_DETAIL", false)
            defaultText = intent.getStringExtra("DEFAULT_TEXT")
        }
        // The publish button starts disabled, and from then on only updateSubmitState changes it.
        findViewById<IntellectToolBar>(ViewIds.toolbar).let { toolbar ->
            toolbar.setRightText4OnClickListener {
                onPublishClick()
            }
            toolbar.setRightText4Title("发表")
            toolbar.setRightText4TitleEnabled(false)
            toolbar.setBackButtonOnClickListener {
                onBackClick()
            }
        }
        // Types "1" and "3" show the conversation header, and "3" also swaps the icon; any other
        // value, including null, shows the article header with image, title and subtitle.
        if (articleType == "1" || articleType == "3") {
            findViewById<RelativeLayout>(ViewIds.view_bottom_conversation).visibility =
                View.VISIBLE
            findViewById<RelativeLayout>(ViewIds.view_bottom_standpoint).visibility =
                View.GONE
            articleTitle?.also { findViewById<TextView>(ViewIds.tv_conversation).text = it }
            findViewById<ImageView>(ViewIds.iv_conversation).setImageResource(if ("3" == articleType) R.drawable.ic_vote_vert else R.drawable.ic_subtract)
        } else {
            findViewById<RelativeLayout>(ViewIds.view_bottom_conversation).visibility =
                View.GONE
            findViewById<RelativeLayout>(ViewIds.view_bottom_standpoint).visibility =
                View.VISIBLE
            ImageLoadUtils.loadCenterCropImageWithRes(
                iconUrl,
                findViewById<RCImageView>(ViewIds.iv_article_image),
                R.drawable.ic_placeholder_article
            )
            articleTitle?.also { findViewById<TextView>(ViewIds.tv_article_title).text = it }
            articleSubTitle?.also { findViewById<TextView>(ViewIds.tv_article_subtitle).text = it }
        }

        findViewById<SupportATEditText>(ViewIds.et_send_vp).let { contentEt ->
            contentEt.post {
                focusEditorAndShowKeyboard(contentEt)
            }

            contentEt.addTextChangedListener(object : TextWatcher {
                // Runs after each edit, including the setText of the default content, so the
                // publish button follows the text.
                override fun afterTextChanged(s: Editable?) {
                    updateSubmitState()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    textBeforeChange = s.toString()
                    selectionStart = start
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })
        }

        gestureDetector = GestureDetectorCompat(this, FlingListener())
        findViewById<ScrollView>(ViewIds.sv).let { sv ->
            sv.setOnTouchListener { _, event ->
                gestureDetector!!.onTouchEvent(event)
                //返回false则不会影响原来的Touch事件了
                false
            }
        }

        // Click handlers are attached last, after every view they touch has been set up.
        setClickListeners()
    }

    private fun onImageClick() {
        // PhotoBrowseActivity takes a list, so the single current path is wrapped as a one-item
        // list shown from index 0.
        val path = arrayListOf<String>().apply {
            addAll(listOf(imagePath))
        }
        // The browser's result comes back under REQUEST_CODE_PIC_BROWSER, where an isDelete flag
        // removes the image.
        PhotoBrowseActivity.startForResult(
            this,
            path,
            0,
            findViewById<RCImageView>(ViewIds.iv_image),
            imageWidth,
            imageHeight,
            true,
            REQUEST_CODE_PIC_BROWSER
        )
    }

    private fun onAddImageClick(@Suppress("UNUSED_PARAMETER") view: View) {
        checkStoragePermission()
    }

    private fun onDeleteImageClick(@Suppress("UNUSED_PARAMETER") view: View) {
        deleteImage() // 移除图片
    }

    /**
     * Clears the path and the cached size, swaps the add and delete icons back, and then re-checks
     * the publish button. With no text left, the button turns off.
     */
    private fun deleteImage() {
        Logger.info("vp", "delete img")
        imagePath = ""
        ImageLoadUtils.loadImage("", findViewById<RCImageView>(ViewIds.iv_image))

        resetImageSize()

        findViewById<ImageView>(ViewIds.iv_add).visibility = View.VISIBLE
        findViewById<ImageView>(ViewIds.iv_delete).visibility = View.GONE

        updateSubmitState()
    }

    private fun setClickListeners() {
        findViewById<RCImageView>(ViewIds.iv_image).setOnClickListener { onImageClick() }
        findViewById<ImageView>(ViewIds.iv_add).setOnClickListener { onAddImageClick(it) }
        findViewById<ImageView>(ViewIds.iv_delete).setOnClickListener { onDeleteImageClick(it) }
    }

    private fun checkStoragePermission() {
        // Both read and write storage must be granted to skip the explanation; if either is
        // missing, the rationale dialog appears before the system request.
        if (ContextCompat.checkSelfPermission(
                this,
                "android.permission.WRITE_EXTERNAL_STORAGE"
            ) != PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(
                this,
                "android.permission.READ_EXTERNAL_STORAGE"
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            AlertDialog.Builder(this)
                .setTitle("开启存储空间权限")
                .setMessage("为了正常存储和读取图片文档，我们将征求你的同意来获取系统权限")
                .setPositiveButton("知道了") { _, _ ->
                    RxPermissions(this)
                        .request(
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE"
                        )
                        .subscribe { granted ->
                            if (granted) {
                                // Reached only when RxPermissions reports every requested
                                // permission as granted.
                                openImagePicker()
                            } else {
                                DialogUtil.showMessage(
                                    this,
                                    "请前往设置打开存储权限，否则将无法添加图片。"
                                )
                            }
                        }
                }.show()
        } else {
            openImagePicker()
        }
    }

    private fun openImagePicker() {
        // One image only, and camera capture is allowed. Captured photos go through the app's
        // FileProvider authority under "bravelin".
        Matisse.from(this@SendVPActivity).choose(MimeType.ofImage(), true)
            .countable(false)
            .maxSelectable(1)
            .capture(true) // 使用相机
            .captureStrategy(
                CaptureStrategy(true, "com.ixlefen.authorapp.fileprovider", "bravelin")
            )
            .gridExpectedSize(DensityUtils2.dp2px(this@SendVPActivity, 120f))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.85f)
            .imageEngine(GlideEngine())
            .showSingleMediaType(true)
            .originalEnable(false)
            .maxOriginalSize(10)
            .autoHideToolbarOnSingleTap(true)
            .forResult(REQUEST_CODE_CHOOSE)
    }

    /**
     * Only RESULT_OK results are handled; a cancelled picker or browser leaves the state
     * unchanged. super is always called afterwards.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_AT_USER -> {
                    if (data != null) {
                        val contentEt = findViewById<SupportATEditText>(ViewIds.et_send_vp)
                        // All three extras must be present, because a missing one throws through
                        // !!.
                        contentEt.insertAuthor(
                            data.getStringExtra("guid")!!,
                            data.getStringExtra("authorId")!!,
                            data.getStringExtra("authorName")!!
                        )
                    }
                }
                REQUEST_CODE_CHOOSE -> {
                    // Only the first path is used, which matches maxSelectable(1) in
                    // openImagePicker.
                    val selectImages = Matisse.obtainPathResult(data)
                    ImageLoadUtils.loadImage(
                        selectImages[0],
                        findViewById<RCImageView>(ViewIds.iv_image)
                    )
                    imagePath = selectImages[0]

                    // Reads the original file's size right away, so a publish before compression
                    // ends still sends matching dimensions.
                    updateImageSize()

                    findViewById<ImageView>(ViewIds.iv_add).visibility = View.GONE
                    findViewById<ImageView>(ViewIds.iv_delete).visibility = View.VISIBLE

                    Logger.info("vp", "img path = $imagePath")

                    // Records which selection this compression belongs to, so a late result can be
                    // recognised as out of date.
                    val sourcePath = imagePath
                    // Compression runs in the background and calls back later. The uncompressed
                    // path stays in imagePath until then, so publishing works at any moment.
                    Luban
                        .with(App.getAppContext())
                        .load(imagePath)
                        .ignoreBy(500)
                        .setTargetDir(ImageUtils.getPhotoDirPath(App.getAppContext(), "compress"))
                        .filter {
                            // Empty paths and GIFs, in any letter case, are excluded from
                            // compression.
                            !TextUtils.isEmpty(it)
                                &&
                                !it!!.lowercase(Locale.getDefault()).endsWith(".gif")
                        }
                        .setCompressListener(object : OnCompressListener {
                            override fun onSuccess(file: File) {
                                // Drops results that are out of date. For example, if the user
                                // picks a.jpg and then deletes it or picks b.jpg, imagePath is no
                                // longer a.jpg, so a's compressed file is ignored.
                                if (imagePath != sourcePath) return
                                imagePath = file.absolutePath

                                Logger.info("vp", "compress img path =$imagePath")

                                // The compressed file may have different pixel dimensions, so the
                                // size is read again to match the new path.
                                updateImageSize()

                                updateSubmitState()
                            }

                            // On failure the uncompressed path stays attached, so publishing still
                            // uses the original file.
                            override fun onError(e: Throwable) {
                                updateSubmitState()

                                e.printStackTrace()
                                CrashReport.postCatchedException(e)
                            }

                            override fun onStart() {
                            }
                        })
                        .launch()
                }
                REQUEST_CODE_IMAGE_PREVIEW -> {
                    // Only an explicit true flag removes the image; a result without data throws
                    // through !!.
                    if (data!!.getBooleanExtra("extra_result_apply", false)) {
                        deleteImage()
                    }
                }
                REQUEST_CODE_PIC_BROWSER -> {
                    if (data!!.getBooleanExtra("isDelete", false)) {
                        deleteImage()
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    fun updateImageSize() {
        // Paths starting with "http" keep the previous width and height. ImageSizeUtils returns
        // width at index 0 and height at index 1.
        if (!imagePath.startsWith("http")) {
            val sizes = ImageSizeUtils.getImageSize(imagePath)
            imageHeight = sizes[1]
            imageWidth = sizes[0]
        }
    }

    private fun resetImageSize() {
        imageWidth = 0
        imageHeight = 0
    }

    override fun onBackPressed() {
        // Tracks the press before deciding whether to ask, so both the dialog path and the direct
        // exit are counted.
        EventTracker.trackClick("ZJ_F20")

        val content = findViewById<SupportATEditText>(ViewIds.et_send_vp).text.toString()
        // Asks for confirmation only if something would be lost. Trimming every char up to a space
        // means text like "  \n" counts as empty, so with no image the screen closes at once.
        if (content.trim { it <= ' ' }.isNotEmpty() || !StringUtil.isEmpty(imagePath)) {
            MaterialDialog.Builder(this)
                .title("确认退出")
                .content("退出后，未保存的内容将丢失，确认退出当前编辑页面？")
                .negativeText(R.string.cancel)
                .positiveText("退出")
                .positiveColor(resources.getColor(com.zhihu.matisse.R.color.global_red))
                .onPositive { _, _ -> super.onBackPressed() }
                .show()
        } else {
            super.onBackPressed()
        }
    }

    private fun onBackClick() {
        onBackPressed()
    }

    private fun onPublishClick() {
        // Blocks double taps while a request is in flight; only onFail sets the flag back.
        if (canSubmit) {
            canSubmit = false
            // Sends the text with mentions encoded by the editor, the image size and the path.
            // With no image, this is "0", "0" and an empty path.
            presenter!!.publishPost(
                caId,
                findViewById<SupportATEditText>(ViewIds.et_send_vp).getAtAuthorResult(),
                imageWidth.toString(),
                imageHeight.toString(),
                imagePath
            )
        }
    }

    /**
     * True when no publish request is pending.
     */
    private var canSubmit = true

    private var selectionStart = 0
    private var textBeforeChange: String? = null

    /**
     * 收到删除图片的事件时移除已选图片
     */
    fun onEventMainThread(event: EventBusType<Any?>?) {
        // Only events whose id is 28721 clear the image; a null event or any other id is ignored.
        when (event?.id) {
            28721 -> {
                deleteImage() // 删除图片
            }
        }
    }

    override fun onDestroy() {
        // Unregistering stops EventBus from holding a reference to the destroyed activity.
        super.onDestroy()

        if (EventBus.getDefault().isRegistered(this@SendVPActivity)) {
            EventBus.getDefault().unregister(this@SendVPActivity)
        }
    }

    override fun onFail() {
        // Allows another publish attempt after a failed request.
        canSubmit = true
    }

    override fun showError(status: String?, message: String?) {
        // Both branches close the screen. With needEnterDetail, the message is opened as a URL in
        // a web view and event 28723 is posted first; otherwise status is toasted and RESULT_OK is
        // returned to the caller.
        if (needEnterDetail!!) {
            EventBus.getDefault().post(EventBusType<Any?>(28723))

            val intent = Intent(this, BaseWebViewActivity::class.java)
            intent.putExtra("url", message)
            startActivity(intent)
            finish()
        } else {
            if (!TextUtils.isEmpty(status)) {
                ToastHelper.showLongToast(status!!)
            }
            // Returns the launching intent as the result data, so the caller gets back the extras
            // it sent.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun showHotReplies(
        status: String?,
        bean: DiscoverHotReplyBean?
    ) {

    }

    /**
     * Hides the soft keyboard on any fling inside the scroll view, while keeping the default fling
     * result.
     */
    private inner class FlingListener : GestureDetector.SimpleOnGestureListener() {

        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent?,
            velocityX: Float,
            velocityY: Float
        ): Boolean
        {
            AppInfoUtils.hideSoftKeyboard(this@SendVPActivity)
            return super.onFling(e1, e2, velocityX, velocityY)
        }
    }

    /**
     * Publishing is allowed when the editor text passes MiscUtils.isEmptyOrNull or an image path
     * is set. For example, empty text with a picked photo still enables the button.
     */
    fun updateSubmitState() {
        var enabled = false
        if (findViewById<SupportATEditText>(ViewIds.et_send_vp) != null) {
            val content = findViewById<SupportATEditText>(ViewIds.et_send_vp).text.toString()
            if (!MiscUtils.isEmptyOrNull(content)) {
                enabled = true
            }
        }
        if (!enabled) {
            enabled = !StringUtil.isEmpty(imagePath)
        }
        findViewById<IntellectToolBar>(ViewIds.toolbar).setRightText4TitleEnabled(enabled)
    }

    private fun focusEditorAndShowKeyboard(et: SupportATEditText) {
        // The cursor is placed at the start before the keyboard is shown and before any default
        // text is filled in.
        et.requestFocus()
        et.setSelection(0)
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Toggling shows the keyboard when it is hidden, because this runs once right after the
        // screen opens.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        // 填充默认内容
        if (!TextUtils.isEmpty(defaultText)) {
            et.setText(defaultText)
        }
    }
}
