/*
 * Seek bar for a TTS playback time: a thin track split at the current progress into a bright and a
 * dim part, with a rounded thumb showing "current/max" text. progress is a 0..1 fraction used for
 * drawing and curValue an integer clamped to minValue..maxValue; setProgress, touch dragging and a
 * main-thread ticker all keep the two in step. While dragging, outside setProgress calls are
 * ignored and the ticker stops rescheduling, so it runs again only after setProgressWithAuto.
 * Listeners get border hits from every value update, border hits during a drag, and progress for
 * each touch action.
 */
package com.xx.reader.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import com.app.utils.DensityUtils
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class TTSProgressView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attributeSet, defStyle) {

    /**
     * 0 - 1，当前滑块描画的进度
     */
    private var progress = 0f

    //最小值，最大值，当前值
    private var minValue = 0
    private var maxValue = 0
    private var curValue = 0

    /**
     * Compared only on ACTION_MOVE, so drag border callbacks and haptic taps fire once per change
     * of value, not once per event.
     */
    private var lastCurValue = 0

    //是否正在拖拽
    private var dragging = false

    /**
     * Recomputed on each draw; both ends sit half a thumb width inside the view so the thumb stays
     * fully visible at 0 and 1.
     */
    private var trackStartX : Float = 0f
    private var trackEndX : Float = 0f
    private var trackLength : Float = 0f

    //是否需要在拖拽期间，值变化时震动反馈
    private var needHapticFeedback = false

    //当前值更新时通知的监听，参数：0 未到边界，1 最小值，2 最大值
    private var curAttachBorderListener : ((Int) -> Unit)? = null
    //拖拽当前值更新时通知的监听，参数：1 最小值，2 最大值
    private var dragAttachBorderListener : ((Int) -> Unit)? = null

    //进度更新时通知的监听
    private var progressChangedListener: ((action: Int,progress:Float) -> Unit)? = null



    /**
     * 上下左右的留出的余量空间
     */
    private val horizontalPadding = DensityUtils.dp(10f)
    /**
     * Added to the text height to give the thumb its height, half above and half below the text.
     */
    private val verticalPadding = DensityUtils.dp(8f)

    //轨道的粗细
    private val barHeight = DensityUtils.dp(2f)

    //进度背景轨道的圆角
    private val cornerRadius = DensityUtils.dp(4f)

    //滑块的圆角
    private val thumbRadius = DensityUtils.dp(18f)

    //滑块颜色
    private var fillColor = Color.parseColor("#ffffffff")

    private var textColor = Color.BLACK

    /**
     * Shared by track and thumb drawing, so each draw method resets it before use.
     */
    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Measured once for a fixed sample string, so thumb size and track insets do not change with
     * what toStringListener returns.
     */
    private val textBounds: Rect = Rect()
    private val thumbRect = Rect()

    /**
     * Default formatter treats the value as seconds: 125 becomes "02:05".
     */
    private var toStringListener: (Int) -> String = { value -> String.format("%02d:%02d", value / 60, value % 60) }

    private var mInterval: Long = 1000 //间隔时间

    init {
        initTextBounds()
        this.isClickable = true
    }

    /**
     * The only message kind used; removing it cancels every pending tick.
     */
    private val messageWhat = 1231123541
    /**
     * Runs on the main looper so ticks may touch view state. Each tick adds 1 and reschedules: min
     * 0, max 300, cur 120 gives 121 and progress 121/300 ≈ 0.403. At max, setCurValue keeps it at
     * max and reports border 2 on every tick.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            //当前不在拖拽中
            if(!dragging) {
                setCurValue(getCurValue()+1)
                progress = (curValue / (maxValue - minValue).toFloat())
                invalidate()

                sendMessageDelayed(
                    obtainMessage(messageWhat),
                    mInterval
                )
            }
        }
    }

    /**
     * Pending ticks are removed first so repeated calls never run two tickers side by side.
     */
    fun setProgressWithAuto(progress: Float){
        handler.removeMessages(messageWhat)
        setProgress(progress)
        handler.sendMessageDelayed(handler.obtainMessage(messageWhat), mInterval)
    }

    /**
     * Besides dragging, this is the only way to stop the ticker.
     */
    fun removeHandlerMessages(){
        handler.removeMessages(messageWhat)
    }


    private fun initTextBounds(){
        val normalTextSize = DensityUtils.dp( 10f).toFloat()
        textPaint.textSize = normalTextSize
        textPaint.getTextBounds("00:00/00:00", 0, 11, textBounds)
    }

    /**
     * Clickable doubles as touch enable: when false, touches are refused and the text is drawn at
     * 40% alpha.
     */
    fun setTouchEnabled(enabled: Boolean) {
        isClickable = enabled
        invalidate()
    }

    /**
     * Ignored while dragging so playback updates don't move the thumb under the finger. E.g. min
     * 0, max 300, progress 0.5 sets curValue 150.
     */
    fun setProgress(progress: Float) {

        if ( !dragging ) {
            this.progress = min(max(progress, 0f), 1f)
            setCurValue(((maxValue - minValue) * progress).roundToInt())
            invalidate()
        }
    }

    //颜色必须带上ff的transparent量
    fun setTextColor(value:Int){
        textColor = value
        invalidate()
    }

    fun setToStringListener(listener: (Int) -> String) {
        this.toStringListener = listener
    }

    fun getToStringListener():(Int) -> String {
        return this.toStringListener
    }

    /**
     * Rounds to the nearest step: 0.9 gives 230, 0.3 gives 77, 0.4 gives 102.
     */
    private fun alphaToInt(f: Float): Int = ((f * 255) + 0.5f).toInt()

    /**
     * Clamping x keeps progress within 0..1. E.g. track 40..360 (length 320) with x = 200 gives
     * 0.5, and min 0, max 300 gives 150.
     */
    private fun updateValueFromEvent(event: MotionEvent) {
        val eventX = min(max(event.x, trackStartX), trackEndX)
        progress = (eventX - trackStartX) / trackLength
        setCurValue(minValue + ((maxValue - minValue) * progress).roundToInt())
    }

    private fun updateTrackBounds() {
        // E.g. text width 60 px and padding 20 px give a start of 40, and a 400 px view gives an
        // end of 360.
        trackStartX = (textBounds.width() + horizontalPadding).toFloat()/2f
        trackEndX = width - (textBounds.width() + horizontalPadding).toFloat()/2f
        trackLength = trackEndX - trackStartX
    }

    private fun updateThumbRect() {
        val tempProgress = progress
        // Adding 0.5 before truncating rounds the center to the nearest pixel.
        val centerX = (trackStartX + tempProgress * trackLength + 0.5f).toInt()
        thumbRect.left = centerX - textBounds.width() / 2 - horizontalPadding / 2
        thumbRect.right = centerX + textBounds.width() / 2 + horizontalPadding / 2
        thumbRect.top = (height / 2 - textBounds.height() / 2 - verticalPadding / 2)
        thumbRect.bottom = thumbRect.top + textBounds.height() + verticalPadding
    }

    /**
     * Bounds are recomputed on every draw because the track depends on width and the thumb on
     * progress.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        updateTrackBounds()
        updateThumbRect()
        drawTrack(canvas)
        drawThumbAndText(canvas)
    }

    private fun drawTrack(canvas: Canvas?) {
        fillPaint.reset()
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG)
        fillPaint.color = Color.parseColor("#ffffffff")

        fillPaint.alpha = alphaToInt(0.9f)

        // The track is centered on the thumb's vertical center.
        val centerY = thumbRect.centerY().toFloat()
        val top = centerY - barHeight / 2f
        val bottom = top + barHeight
        val progressWidth = (trackStartX + trackLength * progress)

        // The played part runs from the view's left edge, not trackStartX, to the thumb center at
        // 90% white; the rest runs to full width at 30%. The thumb drawn afterwards covers the
        // seam.
        canvas?.drawRoundRect(0f, top, progressWidth, bottom, cornerRadius.toFloat(), cornerRadius.toFloat(), fillPaint)

        fillPaint.alpha = alphaToInt(0.3f)

        canvas?.drawRoundRect(progressWidth, top, width.toFloat(), bottom, cornerRadius.toFloat(), cornerRadius.toFloat(), fillPaint)
    }

    private fun drawThumbAndText(canvas: Canvas?) {
        fillPaint.reset()
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG)
        fillPaint.color = fillColor

        canvas?.drawRoundRect(RectF(thumbRect), thumbRadius.toFloat(), thumbRadius.toFloat(), fillPaint)

        textPaint.reset()
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG)

        val contentTextSize = DensityUtils.dp(10f).toFloat()
        textPaint.textSize = contentTextSize

        textPaint.color = textColor

        // Alpha is set after color because setting the color also sets alpha.
        if (!isClickable) {
            textPaint.alpha = alphaToInt(0.4f)
        }

        val curText = toStringListener(curValue)

        // Offsetting by the sample bounds puts the current value in the thumb's left half, ending
        // at its center.
        val curTextX = thumbRect.centerX() - textBounds.centerX()
        val curTextY = thumbRect.centerY() - textBounds.centerY()

        canvas?.drawText(curText, curTextX.toFloat(), curTextY.toFloat(), textPaint)

        val maxText = "/${toStringListener(maxValue)}"

        // Shifting left by half the slash width centers "/" on the thumb, so "/max" fills the
        // right half.
        val maxTextX = thumbRect.centerX() - textPaint.measureText("/")/2
        val maxTextY = curTextY
        canvas?.drawText(maxText, maxTextX.toFloat(), maxTextY.toFloat(), textPaint)
    }

    /**
     * 值更新时，自动判断边界值，并通知监听
     */
    fun setCurValue(value:Int){
        // Every call reports 0, 1 or 2, even when the value did not change.
        if(value<=minValue){
            curValue = minValue
            curAttachBorderListener?.invoke(1)
        }else if(value>=maxValue){
            curValue = maxValue
            curAttachBorderListener?.invoke(2)
        }else {
            curValue = value
            curAttachBorderListener?.invoke(0)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false when disabled lets the parent handle the whole gesture.
        if (!isClickable) {
            return false
        }
        //拖拽事件也是由控件自己消费的
        val action = event?.action
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                dragging = true
                updateValueFromEvent(event!!)
                progressChangedListener?.invoke(event!!.action,progress)
                invalidate()
                // Stops scrolling parents from taking the gesture while the thumb is dragged.
                parent.requestDisallowInterceptTouchEvent(true)
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    updateValueFromEvent(event!!)

                    progressChangedListener?.invoke(event!!.action,progress)
                    if(curValue != lastCurValue){
                        lastCurValue = curValue
                        if(curValue == maxValue){
                            dragAttachBorderListener?.invoke(2)
                        }else if(curValue == minValue){
                            dragAttachBorderListener?.invoke(1)
                        }

                        if (needHapticFeedback) {
                            // 触发震动反馈
                            performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                        }
                    }

                    invalidate()
                }
            }

            // The listener gets the final progress even when no drag was active, and the parent
            // may intercept again.
            MotionEvent.ACTION_UP -> {
                if (dragging) {
                    dragging = false
                    updateValueFromEvent(event!!)
                    invalidate()
                }
                progressChangedListener?.invoke(event!!.action,progress)
                parent.requestDisallowInterceptTouchEvent(false)
            }

            // Cancel keeps the progress from the last move and does not read the event position.
            MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragging = false
                    invalidate()
                }
                progressChangedListener?.invoke(event!!.action,progress)
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }

        // View's own handling runs here; for a clickable view it returns true, so the gesture
        // stays with this view.
        return super.onTouchEvent(event)
    }

    fun setCurAttachBorderListener(listener: (Int) -> Unit) {
        this.curAttachBorderListener = listener
    }

    fun setDragAttachBorderListener(listener: (Int) -> Unit) {
        this.dragAttachBorderListener = listener
    }

    fun setProgressChangedListener(listener: (action: Int,progress:Float) -> Unit) {
        this.progressChangedListener = listener
    }

    /**
     * The setters neither recompute progress nor re-clamp curValue; only the next value update
     * applies the new bounds.
     */
    fun setMaxValue(value:Int){
        this.maxValue = value
        invalidate()
    }

    fun setMinValue(value:Int){
        this.minValue = value
        invalidate()
    }

    fun getCurValue():Int{
        return this.curValue
    }

    fun getMaxValue():Int{
        return this.maxValue
    }

    fun getMinValue():Int{
        return this.minValue
    }

    fun setNeedHapticFeedback(value: Boolean){
        this.needHapticFeedback = value
    }

    fun getNeedHapticFeedback():Boolean{
        return this.needHapticFeedback
    }

    /**
     * Takes effect when the next tick is scheduled.
     */
    fun setMInterval(value: Long){
        mInterval = value
    }

    fun getMInterval():Long{
        return mInterval
    }

    fun getProgress():Float{
        return progress
    }

    fun getTextColor():Int{
        return textColor
    }

    companion object
}
