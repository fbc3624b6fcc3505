/*
 * Draws one dashed line through the middle of the view, either horizontally or vertically. The
 * constructors read the styled attributes once into a single Paint that carries a DashPathEffect.
 * onDraw only chooses the axis and strokes across the full width or height. setBgColor changes
 * that paint's colour and redraws.
 */
package com.app.view.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.zhihu.matisse.R
import com.ixlefen.authorapp.R.styleable as Styleables

class DottedLineView : View {
    private var paint: Paint? = null;
    private var vertical: Int = 0;//0=水平，1=垂直
    private var dashLength: Int = 0;
    private var gapLength: Int = 0;
    private var strokeWidth: Int = 0;
    private var colorResId: Int = 0;
    private var mContext: Context? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        initAttributes(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        initAttributes(attrs)
    }


    /**
     * The attributes are read by position, so indices 0 to 4 must follow the order of the
     * styleable declaration. With nothing set, the defaults give a 5 px dash, a 5 px gap and a 3
     * px stroke.
     */
    private fun initAttributes(attrs: AttributeSet?) {
        val ta = mContext?.obtainStyledAttributes(attrs, Styleables.DottedLineView, 0, 0);
        try {

            dashLength = ta!!.getDimensionPixelSize(0, 5);
            gapLength = ta.getDimensionPixelSize(1, 5);
            strokeWidth = ta.getDimensionPixelSize(3, 3);
            colorResId = ta.getResourceId(4, -1);
            vertical = ta.getInt(2, 0);

            paint = Paint();
            paint!!.isAntiAlias = true;
            if (colorResId != -1) {
                paint!!.color = mContext!!.resources.getColor(colorResId);
            } else {
                paint!!.color = mContext!!.resources.getColor(R.color.line_gray);
            }
            paint!!.style = Paint.Style.STROKE;
            paint!!.strokeWidth = strokeWidth.toFloat();
            // The interval array alternates on and off lengths, so 5 and 5 paint 5 px of colour
            // and then leave 5 px empty, starting at phase 0.
            paint!!.pathEffect = DashPathEffect(floatArrayOf(dashLength.toFloat(), gapLength.toFloat()), 0f);
        } catch (e: Exception) {
            e.printStackTrace();
        } finally {
            // Recycling in finally gives the TypedArray back even when reading or colour lookup
            // throws.
            ta?.recycle();
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Any value other than 0 draws vertically. The line is centred on the cross axis, so a
        // view 20 px tall gets its horizontal line at y = 10.
        if (vertical == 0) {
            val y = height * 0.5f;
            canvas.drawLine(
                0f, y, width.toFloat(), y, paint!!
            );
        } else {
            val x = width * 0.5f;
            canvas.drawLine(
                x, 0F, x, height.toFloat(), paint!!
            );
        }
    }

    /**
     * Takes a colour int, not a resource id. invalidate makes the next onDraw use it.
     */
    fun setBgColor(colorInt: Int) {
        paint!!.color = colorInt;
        invalidate();
    }
}
