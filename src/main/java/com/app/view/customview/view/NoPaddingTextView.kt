/*
 * Sizes and draws a TextView to the tight pixel bounds of its glyphs. onMeasure replaces the
 * measured size with the paint's text bounds, ignoring padding and measure specs. onDraw then
 * shifts the text so those bounds start at the view's top-left corner, which depends on onMeasure
 * having filled textBounds first.
 */
package com.app.view.customview.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class NoPaddingTextView : AppCompatTextView {

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr)
    private var  textBounds: Rect? = null


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        //这里为什么求rect，是为了确定View的大小
        if (null == textBounds) {
            textBounds = Rect()
        }
        // The bounds cover the whole text as one run, so line breaks and wrapping are not taken
        // into account.
        paint.getTextBounds(text.toString(), 0, text.length, textBounds)

        //确定最小宽
        val measureWidth = textBounds!!.width()
        //确定高度
        val measureHeight = textBounds!!.height()

        setMeasuredDimension(measureWidth, measureHeight)
    }
    override fun onDraw(canvas: Canvas) {
        //TextView这个文字会在中间，而NoPaddingTextView是占有原本文字的大小
        canvas.drawText(text.toString(), (-textBounds!!.left).toFloat(), (-textBounds!!.top).toFloat(), paint.apply {
            // The shared paint takes the current text colour before each draw, so colour state
            // changes still apply.
            color = currentTextColor
        })
    }
}
