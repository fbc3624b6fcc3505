/*
 * Shows one diary entry passed in through intent extras and lets the user edit it or ask to delete
 * it. initData copies the extras into fields, and initView then fills the date, optional title and
 * content views from them, so the two must run in that order. Editing opens DiaryUpdateActivity
 * for a result, and onActivityResult swaps in the returned content. onBackPressed compares the
 * current content with the copy kept at launch to decide whether to report RESULT_OK. Delete goes
 * through a confirmation dialog to the presenter, and saveDiary returns a DELETE option type with
 * the diary ID and content before closing.
 */
package com.app.author.diary.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.app.author.base.KotlinBaseActivity
import com.app.view.MediumTextView
import com.app.view.customview.view.OptionListDialog
import com.ixlefen.authorapp.R
import app.diary.calendar.DiaryEditPresenter
import app.diary.calendar.DiaryEditView
import app.diary.presenter.DiaryDeletePresenterImpl
import app.ids.ViewIds

class DiaryInfoActivity : KotlinBaseActivity<DiaryEditView>(),DiaryEditPresenter {

    //日记ID
    private lateinit var mDiaryId    :String

    //日记日期
    private lateinit var mDiaryDate  :String

    //日记标题
    private lateinit var mTitle      :String

    //日记内容
    private lateinit var mContent    :String

    //原始的日记内容
    private lateinit var mOriginContent    :String

    //上一次触摸的纵坐标
    private var touchY :Float = 0F

    /**
     * 读取传入的日记数据，并保留原始内容
     */
    override fun initData() {
        // A missing extra becomes an empty string, so every lateinit field is set before initView
        // reads it. These keys use the DIRAY_ spelling, while the edit screen is started with
        // DIARY_ keys.
        mDiaryId = intent?.getStringExtra("DIRAY_ID") ?: ""
        mDiaryDate = intent?.getStringExtra("DIRAY_DATE") ?: ""
        mTitle = intent?.getStringExtra("DIRAY_TITLE") ?: ""
        mContent = intent?.getStringExtra("DIRAY_CONTENT") ?: ""
        // This is read separately from mContent so that onBackPressed can tell whether an edit
        // replaced the content during this visit.
        mOriginContent = intent?.getStringExtra("DIRAY_CONTENT") ?: ""
    }

    override fun initParams() {
    }

    /**
     * The presenter is built with this activity, which implements DiaryEditPresenter, and the
     * delete confirmation calls it with the diary ID.
     */
    override fun createPresenter(): DiaryEditView = DiaryDeletePresenterImpl(this)

    override fun initListener() {
    }

    override fun getLayoutId(): Int  = R.layout.activity_diary_info

    override fun animateEnter(firstLaunch: Boolean) {
    }

    /**
     * Sends OptionType.DELETE (type 2) with the diary ID and current content back to the caller as
     * RESULT_OK, then closes the page.
     */
    override fun saveDiary() {
        val intent = Intent()
        intent.putExtra("option_type",OptionType.DELETE.type)
        intent.putExtra("diary_id",mDiaryId)
        intent.putExtra("content",mContent)
        setResult(Activity.RESULT_OK,intent)
        finish()
    }

    /**
     * 显示日记日期，日记标题，日记内容，并设置点击事件
     */
    override fun initView() {
        findViewById<TextView>(ViewIds.tv_date).apply {
            text = mDiaryDate
        }
        if (!TextUtils.isEmpty(mTitle)) {
            findViewById<MediumTextView>(ViewIds.tv_title).apply {
                visibility = View.VISIBLE
                text = mTitle
            }
        } else {
            findViewById<MediumTextView>(ViewIds.tv_title).apply {
                visibility = View.GONE
            }
        }
        findViewById<TextView>(ViewIds.tv_content).apply {
            text = mContent
        }

        //根据手指滑动方向显示或隐藏操作栏
        findViewById<ScrollView>(ViewIds.sv_diary_info).setOnTouchListener { view,event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Records the starting y so the first ACTION_MOVE has a point to compare
                    // against.
                    touchY = event.y
                }
                MotionEvent.ACTION_UP -> {
                    // Lifting the finger always brings the bar and divider back, whichever way the
                    // last move went.
                    findViewById<RelativeLayout>(ViewIds.rl_operation).visibility = View.VISIBLE
                    findViewById<View>(ViewIds.view_divide).visibility = View.VISIBLE
                }
                MotionEvent.ACTION_MOVE -> {
                    // A larger y means the finger moved down. For example, a touch down at y=300
                    // followed by a move to 280 hides the bar, and a further move to 290 shows it
                    // again because touchY was updated to 280.
                    if (event.y > touchY) {
                        findViewById<RelativeLayout>(ViewIds.rl_operation).visibility = View.VISIBLE
                        findViewById<View>(ViewIds.view_divide).visibility = View.VISIBLE
                    } else {
                        findViewById<RelativeLayout>(ViewIds.rl_operation).visibility = View.GONE
                        findViewById<View>(ViewIds.view_divide).visibility = View.GONE
                    }
                    touchY = event.y
                }
            }
            // Returning false leaves the event unconsumed, so the ScrollView still scrolls.
            false
        }

        findViewById<ImageView>(ViewIds.iv_delete).setOnClickListener {
            // Closing goes through onBackPressed so that an edited diary still reports RESULT_OK.
            onBackPressed()
        }
        findViewById<ImageView>(ViewIds.iv_more).setOnClickListener {
            val dialog = OptionListDialog(this)
            //编辑日记
            dialog.addOption(OptionListDialog.createSimpleOption(R.drawable.ic_edit_vert,"编辑",0,"") {
                dialog.dismiss()
                val intent = Intent(this,DiaryUpdateActivity::class.java)
                intent.putExtra("DIARY_ID",mDiaryId)
                intent.putExtra("DIARY_TITLE",mTitle)
                intent.putExtra("DIARY_CONTENT",mContent)
                startActivityForResult(intent, REQUEST_DIARY_UPDATE)
            })
            //删除日记
            dialog.addOption(OptionListDialog.createSimpleOption(R.drawable.ic_delete_vert,"删除",Color.parseColor("#F2463D"),"") {
                dialog.dismiss()
                MaterialDialog.Builder(this).apply {
                    title("删除该篇日记？")
                    content("删除后将无法找回")
                    negativeText(R.string.cancel)
                    positiveText("删除")
                    negativeColor(resources.getColor(com.zhihu.matisse.R.color.global_blue))
                    positiveColor(resources.getColor(com.zhihu.matisse.R.color.global_red))
                    // Only confirming the dialog reaches the presenter; cancelling just closes it.
                    onPositive { _: MaterialDialog, _: DialogAction ->
                        presenter.showTitle(mDiaryId)
                    }
                }.show()
            })
            dialog.setDividerOnlyLast(true)
            dialog.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_DIARY_UPDATE) {
            // If the edit screen returns no content extra, the previous text is kept.
            mContent = data?.getStringExtra("content") ?: mContent
            findViewById<TextView>(ViewIds.tv_content).apply {
                text = mContent
            }
        }
    }

    override fun onBackPressed() {
        // Unchanged content takes the default back path with no result set here. Changed content
        // finishes with RESULT_OK but no data, so the caller learns only that something changed.
        if (mContent == mOriginContent) {
            super.onBackPressed()
        } else {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // The page leaves with the bottom-out animation and no enter animation for the next
        // screen.
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    /**
     * Holds the request code for the edit screen, which onActivityResult checks.
     */
    companion object {

        //修改日记
        const val REQUEST_DIARY_UPDATE   = 0x99
    }

    /**
     * saveDiary puts the type value, not the ordinal, under option_type.
     */
    enum class OptionType(val type :Int) {

        //修改日记
        UPDATE(1),

        //删除日记
        DELETE(2)
    }
}
