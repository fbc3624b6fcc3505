/*
 * Adapter base for sticky-header lists. Subclasses report which positions are section headers and
 * give each section's title.
 */
package com.app.view.customview.view.stick

import androidx.recyclerview.widget.RecyclerView

abstract class BaseStickRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * 判断当前item是否为sectionHeader
     */
    abstract fun isSectionHeader(position: Int): Boolean

    /**
     * 获取当前sectionHeader的标题
     */
    abstract fun getSectionName(position: Int): String

}
