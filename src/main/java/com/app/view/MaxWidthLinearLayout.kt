/*
 * Keeps a LinearLayout no wider than a maxWidth read from the MaxWidthLinearLayout styleable, by
 * capping the width spec in onMeasure before LinearLayout measures its children. A maxWidth of 0
 * leaves measuring unchanged.
 */
package com.app.view

import com.ixlefen.authorapp.R

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.LinearLayout

class MaxWidthLinearLayout : LinearLayout {
    private var maxWidth = 0

    /**
     * Both constructors need non-null context and attrs, because the !! throws before the null
     * check in readAttributes is reached.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context!!, attrs!!)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context!!, attrs!!)
    }

    private fun readAttributes(context: Context?, attrs: AttributeSet?) {
        if (context == null || attrs == null) {
            return
        }
        val ta: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxWidthLinearLayout)
        maxWidth = ta.getLayoutDimension(0, maxWidth)
        ta.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        // With maxWidth 600, an EXACTLY 1080 spec and an UNSPECIFIED spec both become AT_MOST 600,
        // while an AT_MOST 400 spec is kept as it is.
        if (maxWidth > 0 && (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ||
                    MeasureSpec.getSize(widthMeasureSpec) > maxWidth)) {
            // Replaces the parent's spec only when it allows more than maxWidth pixels.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

}
