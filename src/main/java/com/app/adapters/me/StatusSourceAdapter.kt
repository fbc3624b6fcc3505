/*
 * Shows show-position options as rows with a title, an optional description and a check image that
 * is visible only for the selected option. Row taps go to a listener with the row's position and
 * bean. Like StatusAdapter, the adapter never edits selected itself, so the check mark follows a
 * tap only after the caller changes the list and the rows are bound again.
 */
package com.app.adapters.me

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.beans.me.EmotionStatusBean
import com.app.utils.StringUtils
import com.ixlefen.authorapp.R

class StatusSourceAdapter(
    private val beans: List<EmotionStatusBean.ShowPositionBean>,
    private val activity: Activity?
) : RecyclerView.Adapter<StatusSourceAdapter.StatusSourceAdapterHolder>() {


    /**
     * Null until setOnItemClickListener is called; taps before that are dropped by the safe call.
     */
    private var clickListener: StatusSourceAdapterItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: StatusSourceAdapterItemClickListener) {
        this.clickListener = onItemClickListener
    }

    override fun getItemCount() = beans.size

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusSourceAdapterHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_status_source, parent, false)
        return StatusSourceAdapterHolder(view)
    }

    override fun onBindViewHolder(holder: StatusSourceAdapterHolder, position: Int) {
        val bean = this.beans[position]
        holder.titleText.text = bean.value
        holder.subtitleText.text = bean.desc
        // When StringUtils.isEmpty reports desc as empty, the subtitle is set to GONE, so it takes
        // no space instead of leaving a blank line. The else branch is needed because a recycled
        // holder may still have it hidden.
        if (StringUtils.isEmpty(bean.desc)) {
            holder.subtitleText.visibility = View.GONE
        } else {
            holder.subtitleText.visibility = View.VISIBLE
        }
        // Selection toggles one image's visibility instead of swapping drawables, and GONE also
        // gives its space back to the row.
        if (bean.selected) {
            holder.statusImage.visibility = View.VISIBLE
        } else {
            holder.statusImage.visibility = View.GONE
        }

        holder.mainLayout.setOnClickListener { v ->
            clickListener?.onItemClick(position, bean)
        }
    }

    /**
     * Declared as a fun interface, so a caller can pass a Kotlin lambda to setOnItemClickListener.
     */
    fun interface StatusSourceAdapterItemClickListener {
        fun onItemClick(position: Int, bean: EmotionStatusBean.ShowPositionBean)
    }

    inner class StatusSourceAdapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        //主布局
        val mainLayout: LinearLayout = itemView.findViewById(R.id.ll_main)

        //标题
        val titleText: TextView = itemView.findViewById(R.id.tv_title)

        //描述
        val subtitleText: TextView = itemView.findViewById(R.id.tv_subtitle)

        //图片
        val statusImage: ImageView = itemView.findViewById(R.id.iv_status)
    }
}
