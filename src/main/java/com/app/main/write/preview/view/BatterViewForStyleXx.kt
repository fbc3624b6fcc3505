/*
 * Shows the view_batter_for_xx battery layout inside a LinearLayout, and inflates it from either
 * constructor.
 */
package com.app.main.write.preview.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.ixlefen.authorapp.R

class BatterViewForStyleXx : LinearLayout {
    private var layoutContext: Context? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        layoutContext = context
        inflateLayout()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        layoutContext = context
        inflateLayout()
    }

    private fun inflateLayout() {
        try {
            // Inflates into this view as the root. Any failure is only printed, which leaves the
            // view empty instead of crashing.
            LayoutInflater.from(layoutContext).inflate(R.layout.view_batter_for_xx, this)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
