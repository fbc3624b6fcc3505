/*
 * Lets the user choose, with two radio-style items, whether a book enters a blind test, and
 * returns that choice to the caller. onCreate binds the views, parses a BlindBookBean from the
 * JSON string extra and reads the starting choice. refreshView then applies the bean's join rule
 * and fills in the author, anonymous name and points texts. The two click handlers swap the pair
 * of selected states and toggle the bottom tip. Both the close icon and the back key end in
 * onBackPressed, which puts the current choice into the result.
 */
package com.app.main.write.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.app.beans.write.BlindBookBean
import com.app.main.base.activity.RxActivity
import com.app.report.ReportUtils
import com.app.utils.JsonUtils
import com.app.utils.StringUtils
import com.ixlefen.authorapp.R

class BlindTestBookActivity : RxActivity() {

    private lateinit var tvJoin: TextView
    private lateinit var tvReason: TextView
    private lateinit var bottomTipLayout: LinearLayout
    private lateinit var tvInventedName: TextView
    private lateinit var tvConsumptionPoints: TextView
    private lateinit var tvLeavePoints: TextView
    private lateinit var tvNickName: TextView

    private var bookBean: BlindBookBean? = null
    private var activity: Activity? = null
    private lateinit var rlContent: RelativeLayout
    private lateinit var rlTop: RelativeLayout
    private lateinit var ivClose: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var itemLayoutUnselect: LinearLayout
    private lateinit var ivUnselect: ImageView

    private lateinit var vNovelCompetitionSelect: View
    private lateinit var itemLayoutSelect: LinearLayout
    private lateinit var ivSelect: ImageView


    /**
     * Nullable because it is assigned from a safe call on intent. Every check uses == true, so
     * null counts as false, and this is the value onBackPressed reports.
     */
    private var selected: Boolean? = false

    private fun onCloseClick(view: View) {
        onBackPressed()
    }

    private fun onUnselectClick(view: View) {
        ivUnselect.isSelected = true
        ivSelect.isSelected = false
        selected = false
        updateBottomTipVisibility()
    }

    private fun onSelectClick(view: View) {
        ivUnselect.isSelected = false
        ivSelect.isSelected = true
        selected = true
        updateBottomTipVisibility()
    }


    private fun bindViews() {
        rlContent = findViewById(R.id.rl_content)
        rlTop = findViewById(R.id.rl_top)
        ivClose = findViewById(R.id.iv_close)
        tvTitle = findViewById(R.id.tv_title)
        itemLayoutUnselect = findViewById(R.id.item_layout_unselect)
        ivUnselect = findViewById(R.id.iv_unselect)
        vNovelCompetitionSelect = findViewById(R.id.v_novel_competition_select)
        itemLayoutSelect = findViewById(R.id.item_layout_select)
        ivSelect = findViewById(R.id.iv_select)
        tvJoin = findViewById(R.id.tv_join)
        tvReason = findViewById(R.id.tv_reason)
        bottomTipLayout = findViewById(R.id.bottom_tip_layout)
        tvInventedName = findViewById(R.id.tv_invented_name)
        tvNickName = findViewById(R.id.tv_nick_name)
        tvConsumptionPoints = findViewById(R.id.tv_consumption_points)
        tvLeavePoints = findViewById(R.id.tv_leave_points)
    }

    /**
     * Only the bottom tip depends on the choice here; callers set the two radio states themselves
     * before calling this.
     */
    private fun updateBottomTipVisibility() {

        if (selected == true) {
            bottomTipLayout.visibility = View.VISIBLE
        } else {
            bottomTipLayout.visibility = View.GONE
        }
    }

    private fun refreshView() {

        // Without a bean the stored choice is shown as it is and the four texts below are set to
        // null, so a missing or empty extra still leaves a working pair of options.
        if (bookBean != null) {
            if (bookBean!!.canJoin) {
                ReportUtils.reportEvent("ZJ_386_A22")

                ivSelect.setImageResource(R.drawable.selector_radio_bg)
                itemLayoutSelect.isClickable = true
                tvReason.visibility = View.GONE
                if (selected == true) {
                    ivUnselect.isSelected = false
                    ivSelect.isSelected = true
                    bottomTipLayout.visibility = View.VISIBLE
                } else {
                    ivUnselect.isSelected = true
                    ivSelect.isSelected = false
                }
            } else {
                //无法参加
                ReportUtils.reportEvent("ZJ_386_A21")

                ivSelect.setImageResource(R.drawable.icon_check_unable)
                // Turning off clickability stops the select item from reacting to taps while the
                // book cannot join.
                itemLayoutSelect.isClickable = false
                tvReason.visibility = View.VISIBLE
                // A cannotJoinShow of "abc" is shown as "(abc)".
                tvReason.text = "(" + bookBean!!.cannotJoinShow + ")"
                ivUnselect.isSelected = true
                ivSelect.isSelected = false
                // The choice is forced off, so a caller that opened with isSelectOpen true gets
                // false back when the book cannot join.
                selected = false
                bottomTipLayout.visibility = View.GONE

                // activity is assigned in onCreate before refreshView runs, so the non-null
                // assertion holds here.
                tvJoin.setTextColor(ContextCompat.getColor(activity!!, R.color.gray_4))
            }
        } else {
            if (selected == true) {
                ivUnselect.isSelected = false
                ivSelect.isSelected = true
                bottomTipLayout.visibility = View.VISIBLE
            } else {
                ivUnselect.isSelected = true
                ivSelect.isSelected = false
                bottomTipLayout.visibility = View.GONE
            }
        }

        tvNickName.text = bookBean?.authorName
        tvInventedName.text = bookBean?.anonymousName
        tvConsumptionPoints.text = bookBean?.consumeShow
        tvLeavePoints.text = bookBean?.totalInteShow

    }

    private fun bindListeners() {
        ivClose.setOnClickListener { onCloseClick(it) }
        itemLayoutUnselect.setOnClickListener { onUnselectClick(it) }
        itemLayoutSelect.setOnClickListener { onSelectClick(it) }
    }

    /**
     * Sets RESULT_OK with the choice under isSelected on every exit through back or the close
     * icon, so the caller gets a result rather than a cancel.
     */
    public override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("isSelected", selected)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        hideNavigationBar()

        setContentView(R.layout.activity_blind_test_book)
        bindViews()
        // The bean is parsed only when the extra is non-empty; otherwise bookBean stays null and
        // refreshView takes its no-bean branch.
        val stringExtra = this.intent?.getStringExtra("COMMON_DATA_KEY")
        if (!StringUtils.isEmpty(stringExtra)) {
            bookBean = JsonUtils.getParser().fromJson(stringExtra, BlindBookBean::class.java)
        }

        selected = this.intent?.getBooleanExtra("isSelectOpen", false)
        // Must be set before refreshView, whose cannot-join branch needs it for the color lookup.
        this.activity = this

        // Listeners go on before refreshView because setOnClickListener makes a view clickable
        // again, which would undo the cannot-join branch's non-clickable setting.
        bindListeners()
        refreshView()
    }
}
