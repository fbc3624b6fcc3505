/*
 * Shows a two-sided comparison bar whose left and right middle segments split one width by a
 * clamped left share, with an arrow image on each inner edge. The width is the screen width minus
 * 88dp. setPercent either sets the segment widths through layout params or runs a 900 ms animator,
 * whose frames call layoutBars to lay out the segments and arrows directly. The percentage labels
 * are set separately by setValueTexts.
 */
package com.app.view.customview.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.utils.ShapeUtils
import com.app.utils.DensityUtils
import com.ixlefen.authorapp.R

class PercentDisplayBarView(context: Context, attributeSet: AttributeSet): RelativeLayout(context,attributeSet) {
    private var leftMiddleView: View
    private var leftArrow: ImageView
    private var rightMiddleView: View
    private var rightArrow: ImageView
    var mIvLeftValue: TextView
    var mIvRightValue: TextView

    init {
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_percent_bar, this, true)
        leftMiddleView = view.findViewById(R.id.view_pkleft_middle)
        leftArrow = view.findViewById(R.id.iv_pkleft_right)
        rightMiddleView = view.findViewById(R.id.view_pk_right_middle)
        rightArrow = view.findViewById(R.id.iv_pkright_left)
        mIvLeftValue = view.findViewById(R.id.tv_left_value)
        mIvRightValue = view.findViewById(R.id.tv_right_value)

        // Gives the left end piece a rounded background, passing color_F86857 for both colour
        // arguments; the right end piece below gets the same call with global_blue and its corner
        // values on the other side.
        ShapeUtils.setRoundedStrokeBackground(
            view.findViewById(R.id.view_pkleft_left),
            0F,
            10F,
            0F,
            10F,
            0F,
            R.color.color_F86857,
            R.color.color_F86857
        )
        ShapeUtils.setRoundedStrokeBackground(
            view.findViewById(R.id.view_pkright_right),
            0F,
            0F,
            10F,
            0F,
            10F,
            com.zhihu.matisse.R.color.global_blue,
            com.zhihu.matisse.R.color.global_blue
        )
    }

    /**
     * Each frame grows the left segment rightward from its left edge and the right segment
     * leftward from its right edge, then places each arrow flush against its segment's inner edge.
     * The arrows must be laid out after the segments, because they read the segments' new right
     * and left.
     */
    private fun layoutBars(percent: Float, animator: ValueAnimator) {
        // The value ramps from 0 to totalWidth, so each segment reaches its share of the full
        // width only on the final frame.
        val value = animator.animatedValue as Int
        leftMiddleView.layout(
            leftMiddleView.left,
            leftMiddleView.top,
            leftMiddleView.left + (value * percent).toInt(),
            leftMiddleView.bottom
        )
        leftArrow.layout(
            leftMiddleView.right,
            leftArrow.top,
            leftMiddleView.right + leftArrow.measuredWidth,
            leftArrow.bottom
        )
        rightMiddleView.layout(
            rightMiddleView.right - (value * (1 - percent)).toInt(),
            rightMiddleView.top,
            rightMiddleView.right,
            rightMiddleView.bottom
        )
        rightArrow.layout(
            rightMiddleView.left - rightArrow.measuredWidth,
            rightArrow.top,
            rightMiddleView.left,
            rightArrow.bottom
        )
    }

    fun setValueTexts(leftValue: Float, rightValue: Float) {
        // Truncates rather than rounds; for example, 0.456 shows as "45%".
        mIvLeftValue.text = "${(leftValue * 100).toInt()}%"
        mIvRightValue.text = "${(rightValue * 100).toInt()}%"
    }

    fun setPercent(leftPercent: Float, rightPercent: Float, needAnim: Boolean) {
        var animPercent = leftPercent
        // rightPercent is used only in this equality test, and the right share is always 1 -
        // animPercent. A tie gives 0.5, and other values are clamped to 0.05..0.95 so neither
        // segment disappears.
        when {
            leftPercent == rightPercent -> {
                animPercent = 0.5f;
            }
            leftPercent < 0.05 -> {
                animPercent = 0.05f;
            }
            leftPercent > 0.95 -> {
                animPercent = 0.95f;
            }
        }

        // Example: a 1080px screen at density 3 gives 1080 - 264 = 816px.
        val totalWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 88)

        if (needAnim) {
            val anim = ValueAnimator.ofInt(0, totalWidth)
            anim.duration = 900L
            anim.repeatCount = 0
            anim.addUpdateListener { animator -> layoutBars(animPercent, animator) }
            anim.start()
        } else {
            // Example: with a left share of 0.7 and a width of 816, the segments get 571px and
            // 244px. The truncation can leave a pixel unassigned.
            leftMiddleView.layoutParams?.width = (totalWidth * animPercent).toInt()
            rightMiddleView.layoutParams?.width = (totalWidth * (1 - animPercent)).toInt()
            leftMiddleView.requestLayout()
            rightMiddleView.requestLayout()
        }
    }
}
