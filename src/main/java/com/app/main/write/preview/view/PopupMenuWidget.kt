/*
 * Shows a floating two-item menu, edit and read current, next to a text selection in mParentView.
 * show measures the content once and picks a position with calculatePosition. It then shows a
 * lazily created PopupWindow at those absolute coordinates. Each item reports an event and passes
 * a fixed code to the listener, and dismiss hides the window.
 */
package com.app.main.write.preview.view

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.report.ReportUtils
import com.app.utils.DensityUtils
import com.app.utils.ScreenUtils
import com.app.utils.ViewBackgroundUtils
import com.app.utils.ViewUtils
import com.ixlefen.authorapp.R
import layoutparams.LayoutParamsProvider
import markline.MarkLine
import metrics.LayoutMetrics

class PopupMenuWidget(context: Context, val mParentView: ViewGroup?) : ConstraintLayout(context) {
    /**
     * Because it inflates with attachToRoot, this call returns the widget itself, so the
     * PopupWindow wraps this whole view.
     */
    private val contentView = LayoutInflater.from(context).inflate(R.layout.tts_layout_popup_menu, this, true)
    private var popupWindow: PopupWindow? = null
    /**
     * Both stay -1 until show measures the content for the first time.
     */
    private var contentWidth = -1
    private var popupX = 0
    private var popupY = 0
    private var isAbove = false
    var layoutParamsProvider: LayoutParamsProvider? = null
    private var editTextView: TextView? = null
    private var readCurrentTextView: TextView? = null
    private var listener: OnItemClickListener? = null
    private var menuLayout: LinearLayout? = null
    private var contentHeight = -1

    private var horizontalMargin = DensityUtils.dp2px(16f)
    private var verticalMargin = DensityUtils.dp2px(6f)
    var contentTextSize = 20

    init {
        initViews()
    }

    /**
     * A selection counts as a single line when its start and end rects share a top. In that case
     * the menu centres on the selection: left 100, right 300 and width 200 give x = 200 − 100 =
     * 100. A multi-line selection centres on the parent's width.
     */
    private fun calculatePosition(startRect: Rect, endRect: Rect, rectItems: List<MarkLine>) {
        val width = contentWidth
        val height = contentHeight + DensityUtils.dp2px(6f)
        val screenWidth = mParentView?.width ?: 0
        val screenHeight = mParentView?.height ?: 0
        val isSingleLine = startRect.top == endRect.top

        // 单行选区对齐选区中心，否则居中对齐屏幕
        popupX = if (isSingleLine) {
            startRect.left + (endRect.right - startRect.left) / 2 - width / 2
        } else {
            screenWidth / 2 - width / 2
        }

        // 应用边距优化X轴位置
        layoutParamsProvider?.apply {
            if (isSingleLine) {
                val selectionCenter = startRect.left + (endRect.right - startRect.left) / 2
                when {
                    selectionCenter < leftMargin() + width / 2 ->
                        startRect.left + (endRect.right - startRect.left) / 2 - leftMargin()
                    selectionCenter > screenWidth - (rightMargin() + width / 2) ->
                        startRect.left + (endRect.right - startRect.left) / 2 - rightMargin()
                }
            }
            // X is clamped between leftMargin and screenWidth − (rightMargin + width). With 1080,
            // 40 and 200, the right limit is 840. The upper bound is applied last, so it wins if
            // the two bounds cross.
            popupX = popupX.coerceAtLeast(leftMargin()).coerceAtMost(screenWidth - (rightMargin() + width))
        }

        // Y轴策略：上方 -> 下方 -> 中间
        when {
            // The menu goes above when the gap between the status bar and the selection top
            // exceeds its height (6dp already added) plus 5dp.
            startRect.top - ScreenUtils.getStatusBarHeight(context) > height + DensityUtils.dp2px(5f) -> {
                popupY = startRect.top - height - DensityUtils.dp2px(5f)
                isAbove = true
            }
            // If there is no room above, it goes 5dp below the selection's bottom when the space
            // under it is large enough.
            screenHeight - endRect.bottom > height + DensityUtils.dp2px(5f) -> {
                popupY = endRect.bottom + DensityUtils.dp2px(5f)
                isAbove = true
            }
            else -> {
                // 中间显示
                popupX = screenWidth / 2 - width / 2
                // With no room above or below, the menu is centred on both axes, replacing the
                // clamped X.
                popupY = screenHeight / 2 - height / 2
                isAbove = false
            }
        }
    }

    /**
     * Uses the first mark line's line height; with no items, it measures the font extent of
     * contentTextSize and converts that from dp to pixels.
     */
    private fun getItemHeight(rectItems: List<MarkLine>): Int {
        return rectItems.firstOrNull()?.searchWord()?.lineHeight?.toInt() ?: run {
            Paint().apply { textSize = contentTextSize.toFloat() }.let {
                DensityUtils.dp2px((LayoutMetrics.fontBottom(it) - LayoutMetrics.fontTop(it)).toFloat())
            }
        }
    }


    private fun initViews() {
        editTextView = contentView.findViewById(R.id.tv_edit)
        readCurrentTextView = contentView.findViewById(R.id.tv_read_current)
        menuLayout = contentView.findViewById(R.id.ll_popup_menu)

        editTextView?.setOnClickListener {
            ReportUtils.report("ZJ_373_A9")
            // The two items send codes 6 and 7, both flagged as menu items.
            listener?.onItemClick(6, true)
        }

        readCurrentTextView?.setOnClickListener {
            ReportUtils.report("ZJ_373_A11")
            listener?.onItemClick(7, true)
        }

        // The dark and light backgrounds differ only in the first numeric argument and the first
        // colour argument.
        if (ViewUtils.isDarkMode()) {
            ViewBackgroundUtils.setRoundBackground(
                menuLayout, 0f, 8f, 8f, 8f, 8f, R.color.transparent, resources.getColor(R.color.gray_1)
            )
        } else {
            ViewBackgroundUtils.setRoundBackground(
                menuLayout,
                0.5f,
                8f,
                8f,
                8f,
                8f,
                R.color.gray_2_3,
                resources.getColor(R.color.gray_1)
            )
        }
    }


    fun show(startRect: Rect, endRect: Rect, rectItems: List<MarkLine>) {
        // The content is measured with UNSPECIFIED specs to get its natural size before it has
        // ever been laid out. After the first layout its height is non-zero, so the stored size is
        // reused.
        if (contentView.height == 0) {
            contentView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            contentWidth = contentView.measuredWidth
            contentHeight = contentView.measuredHeight
        }

        if (popupWindow == null) {
            // Created once and reused on every later show.
            popupWindow = PopupWindow(contentView)
        }
        // Any exception while positioning or showing is swallowed, and the popup then simply does
        // not appear.
        try {
            popupWindow?.apply {
                calculatePosition(startRect, endRect, rectItems)
                width = contentWidth
                // The extra 6dp matches the height used in calculatePosition, but only in the
                // above and below cases; the centred fallback leaves isAbove false.
                height = contentHeight + if (isAbove) DensityUtils.dp2px(6f) else 0
                // Not focusable, so input stays with the underlying reader view, and outside
                // touches do not dismiss the window.
                isFocusable = false
                isOutsideTouchable = false
                showAtLocation(mParentView, Gravity.NO_GRAVITY, popupX, popupY)
            }
        } catch (ignored: Exception) {
        }
    }


    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }


    fun dismiss() {
        popupWindow?.dismiss()
    }

    interface OnItemClickListener {
        fun onItemClick(popupMenuItem: Int, isMenuItem: Boolean)
    }

    companion object {

    }
}
