/*
 * Draws its own text line by line from the TextView's layout, without calling super.onDraw, so
 * only this drawing appears. Every line except the last is spread across the full view width when
 * it does not end in a newline, and all other lines are drawn as they are. onDraw walks the lines
 * and moves the shared baseline field down by one line height each time. drawJustifiedLine draws a
 * single line at that baseline and leaves any leading indentation unstretched.
 */
package com.app.view.customview.view

import android.content.Context
import android.graphics.Canvas
import android.text.StaticLayout
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * description：可以两端对齐的 TextView
 */
class JustifyTextView : AppCompatTextView {
    // 控件的宽度
    private var viewWidth = 0
    private var baseline = 0

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    override fun onDraw(canvas: Canvas) {
        paint.color = currentTextColor
        paint.drawableState = drawableState
        viewWidth = measuredWidth
        val text = text.toString()
        baseline = 0
        // 首行基线取文字大小
        baseline += textSize.toInt()
        val layout = layout ?: return

        val fontMetrics = paint.fontMetrics
        // Line height is the rounded-up font height scaled by the line spacing. With descent minus
        // ascent of 18.2, a multiplier of 1.0 and an extra of 4, it is 19 + 4 = 23 pixels.
        val textHeight: Int = (Math.ceil(fontMetrics.descent.toDouble() - fontMetrics.ascent.toDouble()).toInt() * layout.spacingMultiplier + layout.spacingAdd).toInt()
        //行数
        val lineCount = layout.lineCount
        if (lineCount > 0) {
            var index = 0
            do {
                val x = 0f
                val lineStart = layout.getLineStart(index)
                val lineEnd = layout.getLineEnd(index)
                /** 获取文本宽度 */
                val lineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, paint)
                val line = text.substring(lineStart, lineEnd)

                /** 除最后一行外，尾部没有换行的行要两端对齐绘制 */
                if (index < layout.lineCount - 1) {
                    // A line ending in a newline closes a paragraph, so it stays left-aligned
                    // instead of being stretched.
                    if (endsWithoutNewline(line)) {
                        drawJustifiedLine(canvas, lineStart, line, lineWidth)
                    } else {
                        canvas.drawText(line, x, baseline.toFloat(), paint)
                    }
                } else {
                    canvas.drawText(line, x, baseline.toFloat(), paint)
                }
                baseline += textHeight
                index++
            } while (index < lineCount)
        }
    }

    private fun drawJustifiedLine(canvas: Canvas, lineStart: Int, line: String, lineWidth: Float) {
        var t = line

        var x = 0f

        // 处理段落首行缩进的情况
        if (isIndented(lineStart, line)) {
            val indentStr = " "
            canvas.drawText(indentStr, x, baseline.toFloat(), paint)
            x += StaticLayout.getDesiredWidth(indentStr, paint)
            t = t.substring(3) // 跳过缩进字符
        }

        val chars = t.toCharArray()
        val num = chars.size - 1
        var desiredWidth: Float
        var start = 0

        // 处理两个全角空格的缩进
        if (chars.size > 2 && chars[0] == '\u3000' && chars[1] == '\u3000') {
            val s = t.substring(0, 2)
            desiredWidth = StaticLayout.getDesiredWidth(s, paint)
            canvas.drawText(s, x, baseline.toFloat(), paint)
            x += desiredWidth
            start = 2
        }

        // 计算两端对齐时字符之间的间隙
        val extraSpace: Float = (viewWidth - lineWidth) / num
        var i = start
        while (i < t.length) {
            val s: String = t[i].toString()
            desiredWidth = StaticLayout.getDesiredWidth(s, paint)
            canvas.drawText(s, x, baseline.toFloat(), paint)
            x += desiredWidth + extraSpace
            i++
        }
    }

    private fun isIndented(lineStart: Int, line: String): Boolean {
        return line.length > 3 && line[0] == ' ' && line[1] == ' ' && line[2] == ' '
    }

    private fun endsWithoutNewline(line: String?): Boolean {
        return null != line && line.isNotEmpty() && line[line.length - 1] != '\n'
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }
}
