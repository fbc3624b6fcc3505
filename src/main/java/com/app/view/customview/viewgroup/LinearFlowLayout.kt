/*
 * Lays out children left to right and wraps to a new row when the next child would not fit.
 * onMeasure measures each child, splits the children into rows in mAllViews, stores each row's
 * height in mHeights and sizes the group. onLayout reads those lists to place the children, so it
 * depends on a measure pass having run first. Spacing between children and between rows comes from
 * styled attributes, defaulting to 8dp and 12dp.
 */
package com.app.view.customview.viewgroup

import com.ixlefen.authorapp.R

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.app.utils.DensityUtils

/**
 * 自定义的Viewgroup，自动判断宽高。另暴露int 方法体
 * measure的时候，测量孩子们的时候，检测到当前宽高超过一定的范围后，自动换行
 *
 */

class LinearFlowLayout(context: Context, attrs: AttributeSet) : ViewGroup(context, attrs) {
    /**
     * All three lists are recreated on every onMeasure. Because they are lateinit, reading lines
     * before the first measure throws.
     */
    private lateinit var mLineViews: ArrayList<View>
    private lateinit var mAllViews: ArrayList<ArrayList<View>>
    private lateinit var mHeights: ArrayList<Int>
    // 同一行孩子之间的水平间距，默认间距
    private var horizontalSpacing: Int = 0
    // 行间距，默认间距
    private var verticalSpacing: Int = 0
    //lines 数
    val lines: Int
        get() = mAllViews.size

    val marginVertical: Int
        get() = verticalSpacing


    init {
        // 获取设置的值
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.LinearFlowLayout)

        // Indexes 0 and 1 are the first two attributes declared in the LinearFlowLayout styleable.
        horizontalSpacing = styledAttributes.getDimension(0, DensityUtils.dpToPxFloat(context, 8f).toFloat()).toInt()
        verticalSpacing = styledAttributes.getDimension(1, DensityUtils.dpToPxFloat(context, 12f).toFloat()).toInt()
        styledAttributes.recycle()

    }

    //这个时候new控件，并传入容器 viewgroup.addView。可以获取到View的宽高了
    override fun onLayout(changed: Boolean, l: Int, top: Int, r: Int, b: Int) {
        //一共多少行，每一行多少孩子
        val lineCount = mAllViews.size
        //九宫格图片 的左右间隔
        val horizontalSpacing = horizontalSpacing
        //行间距
        val verticalSpacing = verticalSpacing
        //每个九宫格view的左上角x
        var puzzleViewLeft = 0
        //每个九宫格view的左上角y
        var puzzleViewTop = 0
        if (lineCount > 0) {
            //开始循环遍历 每行，每行多少有 孩子
            for (i in 0 until lineCount) {
                //每一行都从最左边开始
                puzzleViewLeft = 0
                //第i行有多少孩子
                val lineViews = mAllViews[i]
                // A row's height is its tallest child. Each row's top is the sum of the earlier
                // row heights plus verticalSpacing times the row index.
                val puzzleViewHeight = mHeights[i]
                val size = lineViews.size
                if (size > 0) {
                    //开始循环遍历每行的子控件，每一张图片
                    for (j in 0 until size) {
                        //每一个View（图片）。 new控件，addview，measure
                        val puzzleView = lineViews[j]
                        // The left edge is the sum of earlier widths in the row plus j spacings.
                        // For example, widths 100 and 60 with 8px spacing put the second child at
                        // 108 to 168.
                        val puzzleViewRight = horizontalSpacing * j + puzzleViewLeft + puzzleView.measuredWidth
                        //每个九宫格view的下边y
                        val puzzleViewBottom = verticalSpacing * i + puzzleViewTop + puzzleView.measuredHeight
                        //布局图片位置
                        puzzleView.layout(
                                horizontalSpacing * j + puzzleViewLeft, verticalSpacing * i + puzzleViewTop,
                                puzzleViewRight, puzzleViewBottom
                        )
                        puzzleViewLeft += puzzleView.measuredWidth

                    }

                }
                puzzleViewTop += puzzleViewHeight

            }

        }

    }

    //由于是自定义View，没有 Margin，所以不用写generateLayoutParams()
    //测量本FlowLayout 。测量孩子
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super records a default size, which the setMeasuredDimension call at the end replaces.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        //测量viewgroup 的宽，计算规则：如果是 UNSPECIFIED，给个自定义值。否则 = 给的宽 widthMeasureSpec
        val modeWidth = MeasureSpec.getMode(widthMeasureSpec)
        var sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        if (modeWidth == MeasureSpec.UNSPECIFIED) {
            // With no width limit, rows wrap at the screen width minus 32dp.
            sizeWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dpToPxFloat(context, 32f)
        }

        //测量viewgroup 的高
        val modeHeight = MeasureSpec.getMode(heightMeasureSpec)
        val sizeHeight = MeasureSpec.getSize(heightMeasureSpec)
        //父容器的总高度
        var flowLayoutHeight = 0
        //当前最大行 的宽度，即 viewgroup 的真实宽
        var maxWidth = 0
        //当前行宽。Width of this line
        var thisLineWidth = 0
        //当前行 高。Height of this line
        var thisLineHeight = 0


        //孩子数量
        val childCount = childCount
        // A first row is added up front, so mAllViews holds at least one row even when there are
        // no children. mHeights ends with one entry per row.
        mLineViews = ArrayList()
        mAllViews = ArrayList()
        mHeights = ArrayList()
        mAllViews.add(mLineViews)


        if (childCount > 0) {
            for (index in 0 until childCount) {
                //注意子View von == gone
                val childView = getChildAt(index)//容器group里面的某一个孩子 view

                //对孩子测量
                measureChild(childView, widthMeasureSpec, heightMeasureSpec)
                //这里 控件的宽高就有啦
                val childWidth = childView.measuredWidth
                val childHeight = childView.measuredHeight


                // 换行条件：如果当前行宽 + 孩子的宽 + 水平间距 > 容器的宽
                if (thisLineWidth + childWidth + horizontalSpacing > sizeWidth) {
                    //需要换行
                    //creat new hang
                    mLineViews = ArrayList()
                    // Each child is counted with one trailing spacing. For example, with a width
                    // of 300, spacing of 8 and children 100 wide, the third child sees
                    // 216+100+8=324 and starts row two. A first child wider than sizeWidth leaves
                    // row one empty with height 0.
                    mAllViews.add(mLineViews)

                    mLineViews.add(childView)
                    //比较出：最宽 行
                    // Choose the width
                    maxWidth = maxOf(maxWidth, thisLineWidth)
                    //当前总高度
                    flowLayoutHeight += thisLineHeight + verticalSpacing
                    // A row's height is recorded only when the row is closed. The last row is
                    // recorded after the loop.
                    mHeights.add(thisLineHeight)

                    //换行，新的一行从这个孩子开始计算
                    //水平间隔 按理来说,第一个View前面 不需要计算。偷懒了
                    thisLineHeight = childHeight
                    // The new row starts with this child's width plus one spacing.
                    thisLineWidth = childWidth + horizontalSpacing

                } else {
                    //不需要换行
                    //放在当前行,累加当前最大宽高
                    mLineViews.add(childView)

                    thisLineWidth += childWidth + horizontalSpacing
                    //取最大值
                    thisLineHeight = maxOf(thisLineHeight, childHeight)

                }
            }

        }

        // 不论最后是否换行，都需要加上最后一行的宽高。
        // flowLayoutHeight 只在换行时累加了之前的行，放到循环外面一次性加
        maxWidth = maxOf(maxWidth, thisLineWidth)
        // The last row's height is added without a trailing vertical spacing.
        flowLayoutHeight += thisLineHeight
        // Width is the widest row and height is the sum of the rows unless a spec is EXACTLY, so
        // AT_MOST can be exceeded. A sum of 0 falls back to thisLineHeight plus verticalSpacing.
        mHeights.add(thisLineHeight)


        //处理 spec
        setMeasuredDimension(
            if (modeWidth == MeasureSpec.EXACTLY) sizeWidth else maxWidth, if (modeHeight == MeasureSpec.EXACTLY) sizeHeight else
                if (flowLayoutHeight != 0) flowLayoutHeight else thisLineHeight + verticalSpacing
        )
    }

}
