/*
 * Shows a titled grid of tags, one TextView per SubTag in a GridFlowLayout, where tapping a tag
 * toggles it between a blue selected style and a gray unselected one. Selection state lives in
 * tagSelected, keyed by tag id. The count of selected tags and the limit come from the caller
 * through the suppliers passed to setCallbacks, which must be called before any tag is tapped.
 * Each toggle is reported to the content listener so the caller can update its own count, while
 * setTagSelected changes a tag's state from outside without a report.
 */
package com.app.view.customview.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.ids.ViewIds
import com.app.beans.main.SubTag
import com.app.utils.ShapeUtils
import com.app.view.MediumTextView
import com.app.view.ToastHelper
import com.app.utils.DensityUtils
import com.app.view.customview.viewgroup.GridFlowLayout
import com.ixlefen.authorapp.R

/**
 * description：盒子选择控件
 */
class BoxSelectView : FrameLayout {

    private var changeListener: (() -> Unit)? = null
    private var contentListener: ((tagId: Long, tagName: String, tagIsAdd: Boolean) -> Unit)? = null
    /**
     * These are lateinit, so tapping a tag before setCallbacks has set them throws.
     */
    private lateinit var currentSizeSupplier: () -> Int
    private lateinit var limitSizeSupplier: () -> Int

    private var tags = arrayListOf<SubTag>()
    private var tagViews = arrayListOf<TextView>()
    /**
     * Holds an entry for every tag id built by setTags, which is why the click handler can read it
     * with !!. Tags that share an id also share one entry.
     */
    private var tagSelected = hashMapOf<Long, Boolean>()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_box_select, this)
        findViewById<TextView>(ViewIds.tv_change).setOnClickListener { changeListener?.invoke() }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setTitle(title: String) {
        findViewById<MediumTextView>(ViewIds.mtv_title).text = title
    }

    /**
     * Rebuilds the grid from scratch, and selectedIds decides each tag's starting state.
     */
    fun setTags(tags: List<SubTag>, selectedIds: List<Long>) {
        this.tags.clear()
        this.tags.addAll(tags)
        findViewById<GridFlowLayout>(ViewIds.gfl_box_select).removeAllViews()
        this.tags.forEachIndexed { index, subTag ->
            val tagId = subTag.tagId
            val textView = TextView(context)
            textView.text = subTag.tagName
            textView.textSize = 14f
            textView.setSingleLine()
            textView.ellipsize = TextUtils.TruncateAt.END
            val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 32f))
            textView.layoutParams = lp
            textView.gravity = Gravity.CENTER
            // The id is stored on the view so that setTagSelected can find it later.
            textView.tag = tagId
            if (selectedIds.contains(tagId)) {
                tagSelected[tagId] = true
                textView.setTextColor(resources.getColor(com.zhihu.matisse.R.color.global_blue))
                ShapeUtils.setRoundRectBackground(
                        textView,
                        0f, 16f, R.color.transparent, R.color.blue_1
                )
            } else {
                tagSelected[tagId] = false
                textView.setTextColor(resources.getColor(R.color.gray_5))
                ShapeUtils.setRoundRectBackground(
                        textView,
                        0f, 16f, R.color.transparent, R.color.gray_2
                )
            }
            textView.setOnClickListener {
                // Selecting is blocked once the caller's count reaches the limit, but deselecting
                // is always allowed. With a limit of 3 and 3 tags selected, tapping an unselected
                // tag only shows the toast, while tapping a selected one clears it.
                if (currentSizeSupplier.invoke() >= limitSizeSupplier.invoke() && !tagSelected[tagId]!!) {
                    ToastHelper.showToast("最多选${limitSizeSupplier.invoke()}个标签")
                    return@setOnClickListener
                }
                tagSelected[tagId] = !tagSelected[tagId]!!
                if (tagSelected[tagId]!!) {
                    textView.setTextColor(resources.getColor(com.zhihu.matisse.R.color.global_blue))
                    ShapeUtils.setRoundRectBackground(
                            textView,
                            0f, 16f, R.color.transparent, R.color.blue_1
                    )
                } else {
                    textView.setTextColor(resources.getColor(R.color.gray_5))
                    ShapeUtils.setRoundRectBackground(
                            textView,
                            0f, 16f, R.color.transparent, R.color.gray_2
                    )
                }
                // Called after the state and style have changed, with tagIsAdd true when the tag
                // became selected.
                contentListener?.invoke(tagId, this.tags[index].tagName, tagSelected[tagId]!!)
            }
            findViewById<GridFlowLayout>(ViewIds.gfl_box_select).addView(textView)
            tagViews.add(textView)
        }
    }

    /**
     * Sets the state and style without calling the content listener and without checking the
     * limit. Every view in tagViews whose tag equals tagId is updated, and nothing changes if no
     * view has that id.
     */
    fun setTagSelected(tagId: Long, isAdd: Boolean) {
        tagViews.forEach {
            if (it.tag == tagId) {
                tagSelected[it.tag.toString().toLong()] = isAdd
                if (isAdd) {
                    it.setTextColor(resources.getColor(com.zhihu.matisse.R.color.global_blue))
                    ShapeUtils.setRoundRectBackground(
                            it,
                            0f, 16f, R.color.transparent, R.color.blue_1
                    )
                } else {
                    it.setTextColor(resources.getColor(R.color.gray_5))
                    ShapeUtils.setRoundRectBackground(
                            it,
                            0f, 16f, R.color.transparent, R.color.gray_2
                    )
                }
            }
        }
    }

    /**
     * Forwards the column count to the GridFlowLayout that holds the tags.
     */
    fun setColumSize(columSize: Int) {
        findViewById<GridFlowLayout>(ViewIds.gfl_box_select).setColumSize(columSize)
    }

    /**
     * Stores the callbacks and suppliers read by the change button and by the tag click handlers.
     */
    fun setCallbacks(
            clickChangeListener: () -> Unit, clickContentListener: (tagId: Long, tagName: String, tagIsAdd: Boolean) -> Unit,
            currentSize: () -> Int, limitSize: () -> Int
    ) {
        changeListener = clickChangeListener
        contentListener = clickContentListener
        currentSizeSupplier = currentSize
        limitSizeSupplier = limitSize
    }

    /**
     * 设置更换入口可见性
     */
    fun setChangeEntryVisibility(visible: Boolean) {
        findViewById<TextView>(ViewIds.tv_change).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 设置分隔线可见性
     */
    fun setDividerVisibility(visible: Boolean) {
        findViewById<View>(ViewIds.view_box_select).visibility = if (visible) View.VISIBLE else View.GONE
    }
}
