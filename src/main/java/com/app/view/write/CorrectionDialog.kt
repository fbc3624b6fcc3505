/*
 * Shows a bottom-anchored, half-screen list of correction suggestions, either AI or reader, chosen
 * by isReaderCorrection. The constructor inflates the layout, applies the colorMode palette, fills
 * the list through initData and shows the count. Clicks arrive from CorrectionAdapter and are
 * forwarded to OnEventListener. IMAGE_PULL clicks also mark that item as selected locally; all
 * other click types are forwarded only when the network is up. setCorrections swaps in a new list,
 * keeps selectedIndex in range and re-sends IMAGE_PULL for the selected item. If the new list is
 * empty, it shows the empty view and dismisses the dialog after two seconds.
 */
package com.app.view.write

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.adapters.write.CorrectionAdapter
import com.app.beans.write.CorrectionBean.CorrectBean
import com.app.main.discover.base.SpaceItemDecoration
import com.app.utils.DensityUtils
import com.app.utils.DrawableUtils
import com.app.utils.KeyboardUtils
import com.app.utils.Logger
import com.app.utils.NetworkUtils
import com.app.view.ToastHelper
import com.ixlefen.authorapp.R
import com.app.utils.ScreenUtils

/**
 * AI纠错，读者纠错
 */

class CorrectionDialog(
    private var activity: Activity,
    private var corrections: MutableList<CorrectBean>?,
    private var colorMode: Int,
    private var isReaderCorrection: Boolean,
    private var selectIndex: Int,
) :
    AppCompatDialog(activity, R.style.MyDialog) {

    private var listener: OnEventListener? = null
    private var rlMain: LinearLayout? = null
    private var rlTop: RelativeLayout? = null
    private var tvTitle: TextView? = null
    private var tvNum: TextView? = null
    private var tvEmpty: TextView? = null
    private var ivCancel: ImageView? = null
    private var rvData: RecyclerView? = null
    private var rlAgreeAll: RelativeLayout? = null
    private var tvAgreeAll: TextView? = null
    private var vLine: View? = null
    private var adapter: CorrectionAdapter? = null
    /**
     * Starts at the constructor's index, follows every adapter click, and is pulled back into
     * range by setCorrections.
     */
    private var selectedIndex = selectIndex

    init {
        // Used as the fixed height of rlMain; for example, a 2400 px screen gives a 1200 px panel.
        val anchor = ScreenUtils.getScreenHeight(activity) / 2
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_correction, null))
        rlMain = findViewById(R.id.rl_main)
        rlTop = findViewById(R.id.rl_top)
        tvTitle = findViewById(R.id.tv_title)
        tvNum = findViewById(R.id.tv_num)
        ivCancel = findViewById(R.id.iv_cancel)
        tvEmpty = findViewById(R.id.tv_empty)
        rvData = findViewById(R.id.rv_data)
        rlAgreeAll = findViewById(R.id.rl_agree_all)
        vLine = findViewById(R.id.v_line_bottom)
        tvAgreeAll = findViewById(R.id.tv_agree_all)

        // Full width, pinned to the bottom, with no dimming; together with the fixed rlMain height
        // this makes a half-screen sheet.
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.mystyle)
        setCanceledOnTouchOutside(true)
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        window?.setDimAmount(0.0f) //去除半透明背景
        val parmRlMain = rlMain?.layoutParams
        if (parmRlMain != null) {
            parmRlMain.height = anchor
        }
        rlMain?.layoutParams = parmRlMain
        ivCancel?.setOnClickListener {
            try {
                // Skips the dismiss while the activity is finishing; any RuntimeException from
                // dismiss is only printed.
                if (!activity.isFinishing) {
                    dismiss()
                }
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
        }

        // initData must run before updateCorrectionNum. initData applies the skin first, so the
        // colors are set before the list is shown.
        initData()
        updateCorrectionNum()
        KeyboardUtils.hideKeyboard(activity)
    }

    /**
     * 标记点击对象为选中状态
     */
    private fun correctionSelect(pos: Int) {
        // All flags are cleared before the index is read. An out-of-range pos therefore throws
        // inside the try and leaves no item selected.
        try {
            corrections!!.forEach { correctBean ->
                correctBean.isSelect = false
            }
            corrections!![pos].isSelect = true
            corrections?.let {
                adapter?.setCorrections(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initData() {
        try {
            initSkin()
            // The title and the empty-state text both depend on whether these are reader or AI
            // corrections.
            if (isReaderCorrection) {
                tvTitle?.text = activity.getString(R.string.reader_correct)
            } else {
                tvTitle?.text = activity.getString(R.string.smart_correct)
            }
            if (corrections == null || corrections!!.isEmpty()) {
                if (isReaderCorrection) {
                    tvEmpty?.text = activity.getString(R.string.user_correction_empty_tips)
                } else {
                    tvEmpty?.text = activity.getString(R.string.smart_correction_empty_tips)
                }
                rvData?.visibility = View.GONE
                rlAgreeAll?.visibility = View.GONE
                tvEmpty?.visibility = View.VISIBLE
            } else {
                if (isReaderCorrection) {
                    // Bulk accept is offered only for AI corrections.
                    rlAgreeAll?.visibility = View.GONE
                } else {
                    rlAgreeAll?.visibility = View.VISIBLE
                }
                rvData?.visibility = View.VISIBLE
                tvEmpty?.visibility = View.GONE
                // Built only on this non-empty path, so adapter stays null for a dialog opened
                // with no items until setCorrections supplies some.
                adapter = CorrectionAdapter(colorMode, corrections, isReaderCorrection, activity)
                adapter?.setHasStableIds(true)
                val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                rvData?.addItemDecoration(SpaceItemDecoration(0, DensityUtils.dp2px(12.0f)))
                rvData?.layoutManager = linearLayoutManager
                rvData?.adapter = adapter
                adapter?.setListener(object : CorrectionAdapter.CorrectionClickListener {
                    override fun onCorrectionClick(clickType: CorrectionAdapter.ClickType?, bean: CorrectBean?, index: Int) {
                        val type = clickType ?: return
                        // Recorded for every click type, before the type is checked, so a later
                        // setCorrections keeps this item selected.
                        selectedIndex = index
                        when(type) {
                            CorrectionAdapter.ClickType.IMAGE_PULL -> {
                                correctionSelect(index)
                                listener?.onEvent(type, bean)
                            }

                            else -> {
                                // Without a network, the user gets a toast on rlMain and the
                                // listener is not called.
                                if (!NetworkUtils.isNetworkAvailable(activity)) {
                                    ToastHelper.showToastOnView(activity.getString(R.string.error_net), rlMain)
                                } else {
                                    listener?.onEvent(type, bean)
                                }
                            }
                        }
                    }
                })
                rlAgreeAll?.setOnClickListener {
                    // AGREE_ALL always carries a null bean; the listener must act on the whole
                    // list.
                    listener?.onEvent(CorrectionAdapter.ClickType.AGREE_ALL, null)
                }
                // The initial scroll uses the constructor's selectIndex. selectedIndex starts from it
                // and tracks later clicks.
                rvData?.scrollToPosition(selectIndex)
            }
        } catch (t: Throwable) {
            // Any failure is only logged, so the dialog can stay open with some views left unset.
            Logger.error("CorrectionDialog", "initData:", t)
        }
    }

    private fun initSkin() {
        // Wrapped so it can be tinted below; it is null if the drawable cannot be loaded, and then
        // rlMain gets no background.
        val dialogBg = ContextCompat.getDrawable(activity, R.drawable.bg_round_white)?.let {
            DrawableCompat.wrap(it)
        }
        val lineColor: Int
        // colorMode 0x11105 selects the dark palette; every other value gets the light one.
        if (colorMode == 0x11105) {
            dialogBg?.let { DrawableCompat.setTint(it, Color.parseColor("#1E1E1E")) }
            ivCancel?.setImageDrawable(DrawableUtils.getTintedDrawableByColorValue(activity, com.zhihu.matisse.R.drawable.ic_close_vert, Color.parseColor("#FFFFFF")))
            tvTitle?.setTextColor(Color.parseColor("#E0E0E0"))
            tvNum?.setTextColor(Color.parseColor("#57FFFFFF"))
            lineColor = Color.parseColor("#1FFFFFFF")
            tvAgreeAll?.setTextColor(Color.parseColor("#C2C2C2"))
        } else {
            dialogBg?.let { DrawableCompat.setTint(it, Color.parseColor("#FFFFFF")) }
            ivCancel?.setImageDrawable(DrawableUtils.getTintedDrawableByColorValue(activity, com.zhihu.matisse.R.drawable.ic_close_vert, Color.parseColor("#292929")))
            tvTitle?.setTextColor(Color.parseColor("#292929"))
            tvNum?.setTextColor(Color.parseColor("#57141E29"))
            lineColor = Color.parseColor("#EBEBEB")
            tvAgreeAll?.setTextColor(Color.parseColor("#525252"))
        }
        vLine?.setBackgroundColor(lineColor)
        rlMain?.background = dialogBg
    }

    private fun updateCorrectionNum() {
        if (corrections == null || corrections!!.isEmpty()) {
            tvNum?.text = "0"
        } else {
            val num = corrections!!.size
            // Counts above 99 are capped: 150 shows "99+", while 99 shows "99".
            val numText = if (num > 99) "99+" else num.toString()
            tvNum?.text = numText
        }
    }

    //自定义一个弹出点击监听器
    interface OnEventListener {
        fun onEvent(action: CorrectionAdapter.ClickType, bean: CorrectBean?)
    }

    fun setOnEventListener(listener: OnEventListener) {
        this.listener = listener
    }

    fun setCorrections(corrections: List<CorrectBean>?) {
        // The list must not be null, because the !! on the next line throws before anything else
        // runs.
        this.corrections = corrections as MutableList<CorrectBean>?
        corrections!!.forEach {
            it.isSelect = false
        }
        // Example with 3 items: a selectedIndex of 5 or -1 becomes 0, and 2 stays 2.
        if (corrections.isNotEmpty()) {
            if (selectedIndex >= 0) {
                if (selectedIndex > corrections.size - 1) {
                    selectedIndex = 0
                }
            } else {
                selectedIndex = 0
            }
            corrections[selectedIndex].isSelect = true
            // Builds the list views now if the dialog was first created with no items.
            if (adapter == null) initData()
            adapter?.setCorrections(corrections as MutableList<CorrectBean>)
            // Tells the listener which item is selected after the refresh, with no network check,
            // as a local IMAGE_PULL click would.
            listener?.onEvent(CorrectionAdapter.ClickType.IMAGE_PULL, corrections[selectedIndex])
            rvData?.scrollToPosition(selectedIndex)
        } else {
            rvData?.visibility = View.GONE
            rlAgreeAll?.visibility = View.GONE
            tvEmpty?.visibility = View.VISIBLE
            // The dialog closes itself 2000 ms after its list becomes empty.
            tvEmpty?.postDelayed({
                dismissDialog()
            }, 2000L)
        }
        // Runs in both branches, so an empty list shows "0".
        updateCorrectionNum()
    }

    fun showModifyText() {
        // Callers switch the bulk button between this label and the loading label in
        // showLoadingText around an AGREE_ALL request.
        tvAgreeAll?.text = activity.getString(R.string.all_modify)
    }

    fun showLoadingText() {
        tvAgreeAll?.text = activity.getString(R.string.all_modify_loading_tips)
    }

    fun dismissDialog() {
        // Uses the same finishing-activity guard as the close button.
        try {
            if (!activity.isFinishing) dismiss()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }
}
