/*
 * Collects a reply to a review, with a live character counter, an optional checkbox flag and
 * @-author mentions. Launch extras give the length limit, hint text and target ids, and the text
 * watcher enables publishing only for 1 to maxLength characters. Publish sends the ids, the
 * checkbox as "1" or "0", and the editor's mention result to the presenter: through likeReply when
 * need_response is set and through reportReply otherwise. canSubmit blocks repeat publishes until
 * onFail clears it, and both showHotReplies and showError finish with RESULT_OK. Authors picked in
 * another screen come back through onActivityResult and are inserted as mentions.
 */
package com.app.author.modelpage.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.author.contract.DiscoverHotReplyPresenter
import app.author.contract.DiscoverHotReplyView
import app.author.presenter.DiscoverHotReplyPresenterImpl
import com.afollestad.materialdialogs.MaterialDialog
import com.app.author.base.BaseModelActivity
import com.app.main.discover.networkbean.DiscoverHotReplyBean
import com.app.utils.GsonUtil
import com.app.view.ToastHelper
import com.app.utils.DensityUtils
import android.widget.CheckBox
import android.widget.TextView
import com.app.view.customview.view.IntellectToolBar
import com.app.view.customview.view.SupportATEditText
import com.ixlefen.authorapp.R

class SendCommendActivity : BaseModelActivity<DiscoverHotReplyPresenter>(), DiscoverHotReplyView {
    private val checkbox: CheckBox get() = findViewById(R.id.checkbox)
    private val et_turn_adopt: SupportATEditText get() = findViewById(R.id.et_turn_adopt)
    private val toolbar: IntellectToolBar get() = findViewById(R.id.toolbar)
    private val tv_count: TextView get() = findViewById(R.id.tv_count)
    private val tv_view_point: TextView get() = findViewById(R.id.tv_view_point)
    /**
     * When the extra is absent this becomes 140, so the counter starts as a grey "0/140".
     */
    private var maxLength: Int = 0
    private var bottomText: String? = null
    private var sourceId: String? = null
    private var reviewId: String? = null
    private var repRid: String? = null
    private var repGuid: String? = null
    /**
     * This flag chooses between likeReply and reportReply when publishing.
     */
    private var needResponse: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_commend)
        // The presenter is set here, before the publish listener that dereferences it with !! is
        // installed.
        setPresenter(DiscoverHotReplyPresenterImpl(this))
        intent?.let {
            maxLength = it.getIntExtra("max_length", 140)
            bottomText = it.getStringExtra("bottom_text")
            sourceId = it.getStringExtra("source_id")
            reviewId = it.getStringExtra("review_id")
            repRid = it.getStringExtra("rep_rid")
            repGuid = it.getStringExtra("rep_guid")
            needResponse = it.getBooleanExtra("need_response",false)
            bottomText?.let {
                tv_view_point.text = Html.fromHtml(it)
            }
            tv_count.text = Html.fromHtml("<font color='#BFBFBF'>0/$maxLength</font>")
        }
        toolbar.setRightText4Title("发表")
        toolbar.setRightText4OnClickListener(View.OnClickListener {
            // Clearing canSubmit before the call means a second tap does nothing while a request
            // is pending; only onFail sets it back.
            if (canSubmit) {
                canSubmit = false
                if (needResponse){
                    presenter!!.likeReply(sourceId, reviewId, repRid, if (checkbox.isChecked) "1" else "0",
                            et_turn_adopt.getAtAuthorResult(),repGuid)
                }else{
                    presenter!!.reportReply(sourceId, reviewId, repRid, if (checkbox.isChecked) "1" else "0",
                            et_turn_adopt.getAtAuthorResult(),repGuid)
                }
            }
        })
        // Publishing stays disabled until the watcher sees non-empty text within maxLength.
        toolbar.setRightText4TitleEnabled(false)

        toolbar.setBackButtonOnClickListener(View.OnClickListener { onBackPressed() })
        // The post defers focus, the cursor reset and the keyboard toggle until after onCreate's
        // current pass.
        et_turn_adopt.post {
            et_turn_adopt.requestFocus()
            et_turn_adopt.setSelection(0)
            val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        et_turn_adopt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}

            override fun afterTextChanged(editable: Editable) {
                // Going over maxLength turns the count red, e.g. 150 of 140 shows a red 150 then a
                // grey /140, and disables submit until the text is non-empty and within the limit.
                val length = editable.length
                val text: String
                if (length <= maxLength) {
                    text = "<font color='#BFBFBF'>$length</font>"
                } else {
                    text = "<font color='#F2463D'>$length</font>"
                }
                tv_count.text = Html.fromHtml(text + "<font color='#BFBFBF'>/" + maxLength + "</font>")
                toolbar.setRightText4TitleEnabled(length != 0 && length <= maxLength)
            }
        })

        val dr = resources.getDrawable(
                R.drawable.check_box_selector)
        /// 这一步必须要做,否则不会显示.
        dr.setBounds(0, 0, DensityUtils.dpToPx(this, 18), DensityUtils.dpToPx(this, 18))
        // setCompoundDrawables draws the drawable with its own bounds, unlike the
        // WithIntrinsicBounds variant, so the bounds above are required.
        checkbox.setCompoundDrawables(dr, null, null, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request 0x99 with data is used; its guid, authorId and authorName
        // become a mention at the cursor. Other results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 0x99 && data != null) {
            et_turn_adopt.insertAuthor(data.getStringExtra("guid"), data.getStringExtra("authorId"), data.getStringExtra("authorName"))
        }
    }

    /**
     * Only onFail resets this flag, because both success and error callbacks finish the activity.
     */
    private var canSubmit = true
    override fun showHotReplies(msg: String?, reply: DiscoverHotReplyBean?) {
        // The launching intent is reused as the result, with the reply serialized to JSON under
        // COMMENT and the message under MSG.
        intent.putExtra("COMMENT", GsonUtil.getGson().toJson(reply))
        intent.putExtra("MSG",msg)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onFail() {
        canSubmit = true
    }

    override fun showError(msg: String?, data: String?) {
        if (!TextUtils.isEmpty(msg)) {
            ToastHelper.showLongToast(msg)
        }
        // Errors also return RESULT_OK with the launching intent, but this path adds no COMMENT
        // extra.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onBackPressed() {
        // Trimming every character up to ' ' drops spaces and control characters, so
        // whitespace-only text such as "  \n" exits without the dialog.
        if (et_turn_adopt.getText().toString().trim { it <= ' ' }.isNotEmpty()) {
            val build = MaterialDialog.Builder(this)
            build.title("确认退出")
            build.content("退出后，未保存的内容将丢失，确认退出当前编辑页面？")
            build.negativeText(R.string.cancel)
            build.positiveText("退出")
            build.positiveColor(resources.getColor(com.zhihu.matisse.R.color.global_red))
            build.onPositive(MaterialDialog.SingleButtonCallback { dialog, which ->
                super@SendCommendActivity.onBackPressed()
            })
            build.show()
        } else {
            super.onBackPressed()
        }
    }
}
