/*
 * Draws a round magnifier over the reader page. The caller binds the page style with bindStyle and
 * calls show with the touch point and the selection. It then draws page content into the canvas
 * from getMagnifierCanvas, and must call restoreSrcCanvas afterwards to undo that canvas's save
 * and translate. onDraw places the frame bitmap and the sampled content above or below the touch
 * point. fadeOut fades the view to alpha 0 and hides it, and show cancels a running fade.
 */
package com.ixlefen.reader.framework.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import he.SelectionModel.SelectionRange
import jd.DrawableRes
import ld.ReaderRenderContext
import pe.PageContext
import com.app.utils.DensityUtils
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class MagnifierView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0):View(context, attributeSet, defStyle) {
    private var pointX = 0F
    private var pointY = 0F
    private var offsetX = 0F
    private var offsetY = 0F
    private var searchResult: SelectionRange? = null
    private var readerStyle: PageContext? = null
    private var selectionActor: ReaderRenderContext? = null

    /**
     * Lazy, so it reads radius and scaleRate at first use, after init has set them. Example: a
     * radius of 180px (60dp at density 3) with scaleRate 1 gives 360x360.
     */
    private val srcBitmap by lazy {
        Bitmap.createBitmap(scaleRadius * 2, scaleRadius * 2, Bitmap.Config.ARGB_8888)
    }
    /**
     * Clips to a circle at the bitmap centre, of radius scaleRadius minus scalePadding (e.g. 180 −
     * 18 = 162px), so content drawn later stays inside the lens.
     */
    private val srcCanvas by lazy {
        Canvas(srcBitmap).apply {
            val roundPath = Path()
            roundPath.addCircle(width / 2F, height / 2F, scaleRadius - scalePadding, Path.Direction.CW)
            clipPath(roundPath)
        }

    }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var fadeOutAnimator: ValueAnimator? = null

    /**
     * Fixed at first access, so later changes to radius or scaleRate do not resize the sampled
     * area.
     */
    private val scaleRadius by lazy {
        (radius / scaleRate).toInt()
    }

    private val scalePadding by lazy {
        outsidePadding/scaleRate
    }

    var radius: Int = 0
    var outsideBitmap: Bitmap? = null
    var outsidePadding: Int = 0
    var outsideMargin: Int = 0
    var scaleRate: Float = 0f

    init {
        radius = DensityUtils.dpToPx(60f)
        outsideBitmap =
            Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, DrawableRes.magnifier), radius * 2, radius * 2, true)
        outsidePadding = DensityUtils.dpToPx(6f)
        outsideMargin = DensityUtils.dpToPx(30f)
        scaleRate = 1f

        visibility = GONE
    }

    /**
     * Returns the page-space top-left of the square to sample. With no selection or no words, the
     * square is centred on the touch point. Otherwise it snaps to whichever of the first or last
     * word has the baseline nearer in Y, breaking ties by X. Example baseline: top 100, height 40,
     * descent 8, offset 0 gives 100 + 16 = 116.
     */
    private fun computePosition(): PointF {
        val result = PointF(pointX - scaleRadius, pointY - scaleRadius)
        val range = searchResult ?: return result
        val words = range.words
        val offset = range.scanResult.offset

        if (words.isEmpty()) return result

        val firstWord = words.first()
        val lastWord = words.last()

        val firstWordRect = firstWord.rect
        val firstWordCenterX = firstWordRect.centerX()
        val firstWordBaseline = firstWordRect.top + (firstWordRect.height() - firstWord.descent) / 2F + offset

        val lastWordRect = lastWord.rect
        val lastWordCenterX = lastWordRect.centerX()
        val lastWordBaseline = lastWordRect.top + (lastWordRect.height() - lastWord.descent) / 2F + offset

        when {
            abs(pointY - firstWordBaseline) < abs(pointY - lastWordBaseline) -> {
                result.set(firstWordCenterX - scaleRadius.toFloat(), firstWordBaseline - scaleRadius)
            }
            abs(pointY - firstWordBaseline) > abs(pointY - lastWordBaseline) -> {
                result.set(lastWordCenterX - scaleRadius.toFloat(), lastWordBaseline - scaleRadius)
            }
            else -> {
                // 选择X最近的绘制
                if (abs(pointX - firstWordCenterX) < abs(pointX - lastWordCenterX)) {
                    result.set(firstWordCenterX - scaleRadius.toFloat(), firstWordBaseline - scaleRadius)
                } else {
                    result.set(lastWordCenterX - scaleRadius.toFloat(), lastWordBaseline - scaleRadius)
                }
            }
        }
        // Only x is clamped, to 0 through page width minus 2·scaleRadius; y is left as is.
        readerStyle?.run {
            result.x = min(max(result.x, 0f), pageSize.width - scaleRadius * 2f)
        }

        return result
    }

    /**
     * Example at density 3 with radius 180px: pointY 900 below the threshold gives offsetY 1080
     * (60dp under the finger). Otherwise offsetY is pointY − 360 − 60, placing the lens above the
     * finger.
     */
    private fun updateOffsets() {
        val readerStyle = readerStyle ?: return
        val deltaOfLayoutToBottom = readerStyle.layout.bottom + DensityUtils.dpToPx(88f)
        offsetY = if (pointY < deltaOfLayoutToBottom || pointY < DensityUtils.dpToPx(160f)) {
            pointY + DensityUtils.dpToPx(60f)
        } else {
            pointY - radius * 2 - DensityUtils.dpToPx(20f)
        }
        // Centres the lens on the touch x, kept inside the page width.
        offsetX = min(max(pointX - radius, 0f), readerStyle.pageSize.width - radius * 2f)
    }

    /**
     * Fills the background with the theme colour, or clears it when unbound. It then translates so
     * the sampled page area maps onto the bitmap, and the save here is undone by restoreSrcCanvas.
     */
    fun getMagnifierCanvas(): Canvas {
        srcCanvas.save()
        readerStyle?.run {
            srcCanvas.drawColor(theme.backgroundColor)
        } ?: run {
            srcCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        }
        val position = computePosition()
        srcCanvas.translate(-position.x, -position.y)
        return srcCanvas
    }

    fun fadeOut() {
        if (visibility != VISIBLE) return

        fadeOutAnimator?.cancel()
        val animator = ValueAnimator.ofFloat(1F, 0F)
        fadeOutAnimator = animator
        animator.duration = 200
        animator.addUpdateListener {
            // The animation ends at exactly 0f, so the last update hides the view.
            alpha = it.animatedValue as Float
            if (alpha == 0f) {
                visibility = GONE
            }
        }
        animator.start()
    }

    fun bindStyle(readerStyle: PageContext, selectionActor: ReaderRenderContext) {
        this.readerStyle = readerStyle
        this.selectionActor = selectionActor
    }

    fun show(point: PointF, searchResult: SelectionRange) {
        // Cancelling a fade and resetting alpha keeps the view from vanishing right after it is
        // shown again.
        if (fadeOutAnimator?.isRunning == true) {
            fadeOutAnimator?.cancel()
            alpha = 1f
        }
        fadeOutAnimator = null
        // The fade-in only runs when the view was not already visible, so repeated calls while
        // dragging do not flicker.
        if (visibility != VISIBLE) {
            val animator = ValueAnimator.ofFloat(0.3F, 1F)
            animator.duration = 250
            animator.addUpdateListener {
                alpha = it.animatedValue as Float
            }
            animator.start()
        }

        visibility = VISIBLE
        pointX = point.x
        pointY = point.y
        this.searchResult = searchResult
        // Redraw is queued; onDraw recomputes offsets from the new point.
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        updateOffsets()
        // The frame goes first, then the content at the same offset on top of it.
        outsideBitmap?.run {
            canvas?.drawBitmap(this, offsetX, offsetY, paint)
        }
        // Example: with scaleRate 2, scaleRadius is 90, and the 180px bitmap is scaled to 360px on
        // every draw, giving 2x magnification.
        val content = if (scaleRate == 1f) srcBitmap else {
            Bitmap.createScaledBitmap(srcBitmap, radius * 2, radius * 2, true)
        }
        canvas?.drawBitmap(content, offsetX  , offsetY , paint)
    }

    /**
     * Must pair with each getMagnifierCanvas call, or saves and translations pile up on the shared
     * canvas.
     */
    fun restoreSrcCanvas() {
        srcCanvas.restore()
    }

}
