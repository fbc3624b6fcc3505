/*
 * A screen for publishing a dynamic post made of text and an image. `initData` fills two beans
 * from JSON intent extras, and these beans give the post type and image URL. `initListener`
 * fetches the type's config, which sets the maximum length and the initial text. Glide loads the
 * image to display it and records its pixel size, which `publishDynamic` sends with the trimmed
 * text. The `submitting` flag blocks repeat publishes until `onSuccess` or `onFail` answers.
 */
package com.app.author.modelpage.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import com.app.activity.preview.PhotoBrowseActivity
import com.app.author.base.KotlinBaseActivity
import com.app.beans.AuthorDynamicConfigBean
import com.app.beans.web.WebViewMenuBean
import com.app.report.EventTracker
import com.app.utils.AppInfoUtils
import com.app.utils.GsonUtil
import com.app.utils.MiscUtils
import com.app.view.RCView.RCImageView
import com.app.view.base.CustomToolBar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ixlefen.authorapp.R

import app.author.contract.AuthorDynamicPresenter
import app.author.contract.AuthorDynamicView
import app.author.presenter.AuthorDynamicPresenterImpl
import app.ids.ViewIds

import java.util.ArrayList

class SendDynamicActivity : KotlinBaseActivity<AuthorDynamicPresenter>(), AuthorDynamicView {

    private var contentText: CharSequence? = null
    /**
     * These stay 0 until Glide delivers the bitmap, so a publish before the image loads sends 0
     * for both.
     */
    private var imageHeight: Int = 0
    private var imageWidth: Int = 0
    /**
     * Default used for the counter until `showDynamicConfig` replaces it.
     */
    private var contentMaxLength: Int = 50
    private var authorTalkBean = WebViewMenuBean.AuthorTalkBean()
    private var dynamicBean = WebViewMenuBean.DynamicBean()

    /**
     * `authorTalkBean.url` wins when non-empty; otherwise the dynamic bean's image is used.
     */
    private fun getImageUrl(): String {
        return if (!MiscUtils.isEmptyOrNull(authorTalkBean.url)) authorTalkBean.url
        else dynamicBean.image
    }

    /**
     * Precedence is the reverse of `getImageUrl`: a non-empty `dynamicBean.type` string is parsed
     * first, and `authorTalkBean.type` is the fallback. For example, with both extras present the
     * URL comes from the author-talk bean while the type comes from the dynamic bean.
     */
    fun getDynamicType(): Int {
        return if (!MiscUtils.isEmptyOrNull(dynamicBean.type)) dynamicBean.type.toInt()
        else authorTalkBean.type
    }

    /**
     * Shows "count/max", with the count in a darker grey when there is text and a lighter grey "0"
     * when empty. The count is the untrimmed length.
     */
    private fun updateTextCount() {
        if (findViewById<EditText>(ViewIds.et_content).text.isNotEmpty()) {
            findViewById<TextView>(ViewIds.tv_content).text = Html.fromHtml("<font color='#7A7A7A'>${findViewById<EditText>(ViewIds.et_content).text.length}</font>/${contentMaxLength}")
        } else findViewById<TextView>(ViewIds.tv_content).text = Html.fromHtml("<font color='#BFBFBF'>0</font>/${contentMaxLength}")
    }

    override fun initParams() {
    }

    /**
     * Extras that are absent or empty leave the default beans in place, so both getters fall back
     * to their defaults.
     */
    override fun initData() {
        intent?.let {
            if (!MiscUtils.isEmptyOrNull(it.getStringExtra("value")))
                authorTalkBean = GsonUtil.getGson().fromJson(
                    it.getStringExtra("value"), WebViewMenuBean.AuthorTalkBean::class.java
                )
            if (!MiscUtils.isEmptyOrNull(it.getStringExtra("valueDynamic")))
                dynamicBean = GsonUtil.getGson().fromJson(
                    it.getStringExtra("valueDynamic"), WebViewMenuBean.DynamicBean::class.java
                )
        }
    }

    override fun initListener() {
        // The requested config depends on the type taken from the beans filled in `initData`.
        presenter.fetchDynamicConfig(getDynamicType())
    }

    override fun showDynamicConfig(bean: AuthorDynamicConfigBean?) {
        bean ?: return
        val contentMinLength = bean.wordsLimit[0]
        // The maximum is taken from index 1 of `wordsLimit`, which therefore needs at least two
        // entries.
        contentMaxLength = bean.wordsLimit[1]
        // Text carried in the dynamic bean takes priority over the server's default text.
        if (!MiscUtils.isEmptyOrNull(dynamicBean.text))
            findViewById<EditText>(ViewIds.et_content).setText(dynamicBean.text)
        else
            findViewById<EditText>(ViewIds.et_content).setText(bean.defaultText)
        updateTextCount()
        // Posted so the cursor moves to the end after the new text is in place.
        findViewById<EditText>(ViewIds.et_content).post {
            findViewById<EditText>(ViewIds.et_content).setSelection(findViewById<EditText>(ViewIds.et_content).text.length)
        }
    }

    override fun createPresenter() = AuthorDynamicPresenterImpl(this)

    override fun initView() {
        findViewById<CustomToolBar>(ViewIds.toolbar).apply {
            setTitle("发表动态")
            setLeftButtonIcon(R.drawable.ic_close_vert)
            setBackButtonOnClickListener { onBackPressed() }
            setRightText4Title("发表")
            setRightText4OnClickListener {
                // One publish at a time: the flag stays false until the presenter reports success
                // or failure.
                if (submitting) {
                    submitting = false
                    // Only types 1 and 2 record a click event; other types publish without one.
                    if (getDynamicType() == 1) EventTracker.trackClick("ZJ_F42")
                    if (getDynamicType() == 2) EventTracker.trackClick("ZJ_F43")
                    val content = this@SendDynamicActivity.findViewById<EditText>(ViewIds.et_content).text.toString()
                    presenter.publishDynamic(
                        content.trim(),
                        getDynamicType(),
                        getImageUrl(),
                        imageWidth,
                        imageHeight
                    )
                }
            }
        }
        findViewById<EditText>(ViewIds.et_content).apply {
            post {
                requestFocus()
                AppInfoUtils.toggleSoftKeyboard(this@SendDynamicActivity)
            }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    contentText = s!!
                }

                // The watcher only refreshes the counter; text beyond `contentMaxLength` is not
                // removed here.
                override fun afterTextChanged(s: Editable) {
                    updateTextCount()
                }
            })
        }
        updateTextCount()
        Glide.with(this)
            .asBitmap()
            .format(DecodeFormat.PREFER_ARGB_8888)
            .load(getImageUrl())
            .into(object : CustomTarget<Bitmap>() {
                // Stores the real bitmap size, which is later sent with the publish and passed to
                // the photo browser.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    findViewById<RCImageView>(ViewIds.image_view).setImageBitmap(resource)
                    imageWidth = resource.width
                    imageHeight = resource.height
                }

                override fun onLoadCleared(drawable: Drawable?) {
                }
            })
        // Opens the photo browser on a single-item list holding the current image URL, starting at
        // index 0.
        findViewById<RCImageView>(ViewIds.image_view).setOnClickListener {
            val imageUrls = ArrayList<String>()
            imageUrls.addAll(listOf(getImageUrl()))
            PhotoBrowseActivity.startForResult(
                this, imageUrls,
                0, findViewById<RCImageView>(ViewIds.image_view),
                imageWidth, imageHeight, false, 11666
            )
        }
    }

    private var submitting = true

    override fun onFail() {
        submitting = true
    }

    override fun onResume() {
        super.onResume()
        if (getDynamicType() == 1)
            EventTracker.trackClick("ZJ_bookshare_publish")
        if (getDynamicType() == 2)
            EventTracker.trackClick("ZJ_writeplan_publish")
    }

    /**
     * Resets the flag before closing the screen.
     */
    override fun onSuccess() {
        submitting = true
        finish()
    }

    override fun getLayoutId() = R.layout.activity_send_dynamic
}
