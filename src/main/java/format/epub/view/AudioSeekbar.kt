/*
 * Draws an audio progress bar as a rounded track with a secondary fill, a played fill and a
 * pill-shaped thumb that shows "mm:ss/mm:ss". Callers push duration and position through
 * setProgress, and each draw turns them into fractions of the track. While a finger is down,
 * touchPercent (in 0..1) overrides the played fraction for both fill and thumb. On ACTION_UP it is
 * committed to curProgress and reported to onSliderDragListener; -1 marks "no drag in progress".
 */
package format.epub.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import kotlin.math.max
import kotlin.math.min
import com.ixlefen.authorapp.R
import com.app.utils.DensityUtils

/**
 * 音频进度条
 *
 */
class AudioSeekbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * One Paint is shared by the track, thumb and text, so each draw step sets style, color and
     * stroke before use, and the call order in onDraw matters.
     */
    private val paint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }

    // 进度条相关配置相关
    private val progressHeight by lazy { DensityUtils.dp2px(context, 4f) }
    private val progressBgColor by lazy { ContextCompat.getColor(context, R.color.PaletteGray700) }
    private val progressFgColor by lazy { ContextCompat.getColor(context, R.color.PaletteGray) }
    private val progressSecondColor by lazy { ContextCompat.getColor(context, R.color.PaletteGray500) }

    // 进度指示器相关配置
    private val thumbWidth = DensityUtils.dp2px(context, 70f)
    private val thumbColor = ContextCompat.getColor(context, R.color.PaletteGray)
    private val thumbRect = RectF(0F, 0F, 0F, 0F)

    // 时间文本相关
    private val timeTextColor = ContextCompat.getColor(context, R.color.PaletteGray800)
    /**
     * Converted with dp2px, so the text does not follow the user's font scale.
     */
    private val timeTextSize = DensityUtils.dp2px(context, 10f).toFloat()

    // 初始化两个状态 进度状态
    private var duration: Float = 100f

    // 第一个进度状态
    private var curProgress: Float = 0f

    // 第二个进度状态
    private var secondProgress: Float = 0f

    // 当前播放进度百分比
    private val curPercent get() = if (duration != 0f) curProgress / duration else 0f

    // 二级进度百分比
    val curSecondPercent get() = if (duration != 0f) secondProgress / duration else 0f

    /**
     * 滑动进度百分比
     */
    private var touchPercent = -1f
    private var dragOffset = 0f
    private var dragStart = 0f

    /**
     * Receives progress in the same units as duration, i.e. fraction times duration.
     */
    var onSliderDragListener: OnSliderDragListener? = null

    /**
     * 绘制进度条
     */
    private fun drawProgress(canvas: Canvas?) {
        // The track is inset by progressHeight at both ends so the round caps stay inside the
        // view; for example, width 200 and progressHeight 8 give a line from 8 to 192, and the
        // fill ends at 184 * percent + 8.
        val centerY = height / 2f

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = progressHeight.toFloat()
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = progressBgColor
        canvas?.drawLine(
            progressHeight.toFloat(),
            centerY,
            width.toFloat() - progressHeight,
            centerY,
            paint
        )

        // 绘制第二个进度
        paint.color = progressSecondColor
        canvas?.drawLine(
            progressHeight.toFloat(),
            centerY,
            (width - progressHeight * 2) * curSecondPercent + progressHeight,
            centerY,
            paint
        )

        // 绘制第一个进度
        paint.color = progressFgColor
        // The drag fraction wins over the played fraction so the fill follows the finger before
        // the position is committed.
        canvas?.drawLine(
            progressHeight.toFloat(),
            centerY,
            (width - progressHeight * 2) * (if (touchPercent in 0F..1F) touchPercent else curPercent) + progressHeight,
            centerY,
            paint
        )
    }

    /**
     * 绘制进度指示器
     */
    private fun drawThumb(canvas: Canvas?) {
        val radius = height / 2f
        // The thumb moves over width - thumbWidth so at fraction 1 its right edge meets the view's
        // edge; for example, width 300, thumbWidth 140 and fraction 0.5 give offset 80.
        val offset = (width - thumbWidth).toFloat() * if (touchPercent in 0F..1F) touchPercent else curPercent

        paint.style = Paint.Style.FILL
        paint.color = thumbColor

        thumbRect.set(offset, 0f, offset + thumbWidth, height.toFloat())
        canvas?.drawRoundRect(thumbRect, radius, radius, paint)

        // 动态计算并绘制指示器内文本
        val time = formatTimeRange(
            if (touchPercent in 0f..1f) (touchPercent * duration).toLong() else curProgress.toLong(),
            duration.toLong()
        )
        if (time.isNotBlank()) {
            paint.color = timeTextColor
            paint.textSize = timeTextSize
            val timeTextWidth = paint.measureText(time)
            val timeTextX = offset + (thumbWidth - timeTextWidth) / 2f
            // Vertically centres the text: descent - ascent is the text height, so half the
            // leftover space is the text top, and subtracting the negative ascent moves down to
            // the baseline.
            val timeTextY = (height - (paint.descent() - paint.ascent())) / 2f - paint.ascent()
            canvas?.drawText(time, timeTextX, timeTextY, paint)
        }
    }

    /**
     * 格式化分钟, 秒
     */
    private fun formatMinutes(time: Long): String {
        // Whole minutes from milliseconds, padded to two digits; 125000 gives 2, so "02". There is
        // no hour field, so 100 minutes prints as "100".
        return time.div(60 * 1000L).let { if (it == 0L) "00" else if (it < 10) "0$it" else "$it" }
    }

    private fun formatSeconds(time: Long): String {
        // Seconds within the current minute: 125000 rem 60000 is 5000, which gives 5, so "05".
        return time.rem(60 * 1000L).div(1000L)
            .let { if (it == 0L) "00" else if (it < 10) "0$it" else "$it" }
    }

    /**
     * For example, progress 65000 and duration 200000 give "01:05/03:20".
     */
    private fun formatTimeRange(progress: Long, duration: Long): String {
        return "${formatMinutes(progress)}:${formatSeconds(progress)}" + "/" +
                "${formatMinutes(duration)}:${formatSeconds(duration)}"
    }

    /**
     * 禁止父布局拦截事件
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Runs for every event, so a scrolling parent cannot take over a horizontal drag on the
        // bar.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(event)
    }

    /**
     * Setting duration to 0 makes both percent getters return 0, so the bar draws empty;
     * secondProgress is left as it is.
     */
    fun reset() {
        this.duration = 0f
        this.curProgress = 0f
        this.touchPercent = -1f
        this.dragOffset = 0f
        this.dragStart = 0f
        invalidate()
    }

    fun setProgress(duration: Float, curProgress: Float) {
        // Negative inputs are clamped to 0; the view redraws on every call.
        this.duration = max(0f, duration)
        this.curProgress = max(0f, curProgress)
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        drawProgress(canvas)
        drawThumb(canvas)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_MOVE -> {
                // The fraction is clamped, so dragging past either end pins it at 0 or 1.
                touchPercent = max(min(event.x / width, 1F), 0F)
                onSliderDragListener?.onDragging(touchPercent * duration, duration)
                invalidate()

                true
            }

            MotionEvent.ACTION_UP -> {
                // 确保进度相关的正确还原
                if (touchPercent in 0F..1F) {
                    // Commits only when a drag fraction is set, then notifies the listener with
                    // the committed position.
                    curProgress = touchPercent * duration
                    onSliderDragListener?.onDragStop(curProgress, duration)
                }

                touchPercent = -1F
                invalidate()

                true
            }

            // A cancelled gesture drops the drag without committing or notifying, so the bar
            // returns to curProgress.
            MotionEvent.ACTION_CANCEL -> {
                touchPercent = -1F
                invalidate()

                true
            }

            else -> {
                super.onTouchEvent(event)
            }
        }
    }

    /**
     * 拖动进度条监听
     */
    interface OnSliderDragListener {

        /**
         * 拖动停止
         */
        fun onDragStop(progress: Float, duration: Float)

        /**
         * 拖动中
         */
        fun onDragging(progress: Float, duration: Float)
    }
}
