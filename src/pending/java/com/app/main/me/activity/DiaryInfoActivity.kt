/*
 * Shows one diary entry taken from the launching intent and offers editing and deletion. initData
 * copies the extras into fields, findViews binds the widgets, and initView fills them and wires
 * the listeners. Edit opens DiaryUpdateActivity with request code 153, and onActivityResult writes
 * the returned content back into the field and the text view. Delete asks for confirmation, then
 * calls presenter.deleteDiary. The DiaryInfoView callback finishWithDeleteResult later returns the
 * deletion to the caller, while onBackPressed compares content with originContent to decide
 * whether to report RESULT_OK.
 */
package com.app.main.me.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.app.main.base.activity.KotlinBaseActivity
import com.app.view.customview.view.ActionSheetDialog
import com.ixlefen.authorapp.R
import h3.DiaryInfoPresenter
import h3.DiaryInfoView
import k3.DiaryInfoPresenterImpl

class DiaryInfoActivity : KotlinBaseActivity<DiaryInfoPresenter>(), DiaryInfoView {

    companion object {}

    /**
     * The numeric type is what goes into the result intent under "option_type"; only DELETE is
     * sent from here.
     */
    enum class OptionType(val type: Int) {
        UPDATE(1),
        DELETE(2)
    }

    private lateinit var diaryId: String
    private lateinit var diaryDate: String
    private lateinit var title: String
    private lateinit var content: String
    /**
     * Set once in initData from the same extra as content and never reassigned, so onBackPressed
     * can tell whether an edit changed the content.
     */
    private lateinit var originContent: String

    /**
     * Y of the previous down or move event; each move compares against it to find the drag
     * direction.
     */
    private var lastTouchY = 0f

    private lateinit var dateView: TextView
    private lateinit var titleView: TextView
    private lateinit var contentView: TextView

    private lateinit var operationLayout: RelativeLayout
    private lateinit var deleteImage: ImageView
    private lateinit var moreImage: ImageView
    private lateinit var scrollView: ScrollView
    private lateinit var dividerView: View

    override val layoutId: Int
        get() = R.layout.activity_diary_info

    override fun createPresenter(): DiaryInfoPresenter {
        return DiaryInfoPresenterImpl(this)
    }

    /**
     * Reads lateinit fields and views, so initData and findViews must have run first or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    override fun initView() {
        dateView.text = diaryDate
        // An empty title uses GONE, so the title takes no space rather than leaving a blank line.
        if (!TextUtils.isEmpty(title)) {
            titleView.visibility = View.VISIBLE
            titleView.text = title
        } else {
            titleView.visibility = View.GONE
        }
        contentView.text = content

        scrollView.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> lastTouchY = event.y
                MotionEvent.ACTION_MOVE -> {
                    // Example: a drag from y=200 to 240 shows the bar; a drag on to 180 hides it.
                    // An unchanged y also hides it.
                    if (event.y > lastTouchY) {
                        operationLayout.visibility = View.VISIBLE
                        dividerView.visibility = View.VISIBLE
                    } else {
                        operationLayout.visibility = View.GONE
                        dividerView.visibility = View.GONE
                    }
                    lastTouchY = event.y
                }
                MotionEvent.ACTION_UP -> {
                    operationLayout.visibility = View.VISIBLE
                    dividerView.visibility = View.VISIBLE
                }
            }
            // Returning false leaves the event unconsumed, so the ScrollView still scrolls
            // normally.
            false
        }
        // Goes through onBackPressed so this button applies the same changed-content result as the
        // back key.
        deleteImage.setOnClickListener { onBackPressed() }
        moreImage.setOnClickListener {
            //更多弹框
            val actionSheetDialog = ActionSheetDialog(this)
            actionSheetDialog.addItem(ActionSheetDialog.createItem(R.drawable.ic_edit_vert, "编辑", 0, "") {
                actionSheetDialog.dismiss()
                val intent = Intent(this, DiaryUpdateActivity::class.java)
                intent.putExtra("DIARY_ID", diaryId)
                intent.putExtra("DIARY_TITLE", title)
                intent.putExtra("DIARY_CONTENT", content)
                // Request code 153 is the value onActivityResult checks for.
                startActivityForResult(intent, 153)
            })
            actionSheetDialog.addItem(ActionSheetDialog.createItem(R.drawable.ic_delete_vert, "删除", resources.getColor(R.color.error_1), "") {
                actionSheetDialog.dismiss()
                // The confirmation dialog is only built when isActivityFinishing() returns false.
                if(!isActivityFinishing()){
                    MaterialDialog.Builder(this)
                            .title("删除该篇日记？")
                            .content("删除后将无法找回")
                            .negativeText(R.string.cancel)
                            .positiveText("删除")
                            .negativeColor(resources.getColor(R.color.brand_1_1))
                            .positiveColor(resources.getColor(R.color.error_1))
                            .onPositive { dialog, action ->
                                presenter.deleteDiary(diaryId)
                            }.show()
                }
            })
            actionSheetDialog.setShowCancel(true)
            if (!isActivityFinishing()) {
                actionSheetDialog.show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 153 && resultCode == Activity.RESULT_OK){
            // A null intent or missing "content" extra keeps the current text. The title is never
            // updated from the result.
            content = data?.getStringExtra("content") ?: content
            contentView.text = content
        }
    }

    override fun initData() {
        // A missing extra becomes an empty string, so every lateinit field is assigned even for a
        // bare intent.
        diaryId = intent?.getStringExtra("DIRAY_ID") ?: ""
        diaryDate = intent?.getStringExtra("DIRAY_DATE") ?: ""
        title = intent?.getStringExtra("DIRAY_TITLE") ?: ""
        content = intent?.getStringExtra("DIRAY_CONTENT") ?: ""
        originContent = intent?.getStringExtra("DIRAY_CONTENT") ?: ""
    }

    override fun findViews() {
        dateView = findViewById(R.id.tv_date)
        scrollView = findViewById(R.id.sv_diary_info)
        titleView = findViewById(R.id.tv_title)
        contentView = findViewById(R.id.tv_content)
        dividerView = findViewById(R.id.view_divide)
        operationLayout = findViewById(R.id.rl_operation)
        deleteImage = findViewById(R.id.iv_delete)
        moreImage = findViewById(R.id.iv_more)
    }

    /**
     * The result carries type 2 (DELETE), the diary id and the current content, then the screen
     * closes.
     */
    override fun finishWithDeleteResult() {
        val intent = Intent()
        intent.putExtra("option_type", OptionType.DELETE.type)
        intent.putExtra("diary_id", diaryId)
        intent.putExtra("content", content)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun loadData() {
    }

    override fun setLoading(b: Boolean) {
    }

    override fun onBackPressed() {
        // Example: content edited from "a" to "b" gives RESULT_OK with no data intent. Unchanged
        // content falls back to the default back handling.
        if(content == originContent){
            super.onBackPressed()
        }else{
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Applies no enter animation to the screen being revealed and plays the bottom-out
        // animation for this one as it leaves.
        overridePendingTransition(0, R.anim.activity_bottom_out)
    }
}
