/*
 * Presents a dialog body as a single RecyclerView row built from one cached view. The row shows a
 * title, justified content, an optional tips line and a custom view supplied by the caller.
 * Callers set title, content, customView and showTips before binding.
 */
package com.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.view.customview.view.JustifyTextView
import com.ixlefen.authorapp.R

class TipsDialogAdapter() : RecyclerView.Adapter<TipsDialogAdapter.TipsDialogViewHolder>(){

    /**
     * The layout is inflated once and kept here, so the same view instance backs every holder.
     */
    private var dialogView: View? = null
    var content: String? = null
    var title: String? = null
    var customView: View? = null
    var showTips = false

    inner class TipsDialogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tipsView : TextView = itemView.findViewById(R.id.tv_tips) as TextView
        val titleView = itemView.findViewById(R.id.tv_title) as TextView
        val contentView = itemView.findViewById(R.id.tv_content) as JustifyTextView
        val customLayout = itemView.findViewById(R.id.rl_custom_view) as RelativeLayout
    }

    override fun onBindViewHolder(holder: TipsDialogViewHolder, position: Int) {
        // The row is filled only when title, content and customView are all non-null; otherwise
        // the holder keeps whatever it showed before.
        title?.let { title ->
            content?.let { content ->
                customView?.let { customView ->
                    holder.contentView.setText(content)
                    holder.titleView.text = title
                    // Clearing the container first stops a rebind from adding the custom view a
                    // second time.
                    holder.customLayout.removeAllViews()
                    holder.customLayout.addView(customView)
                    holder.tipsView.visibility = if(showTips) View.VISIBLE else View.GONE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TipsDialogViewHolder {
        if(dialogView == null) {
            dialogView = LayoutInflater.from(parent.context).inflate(R.layout.tips_dialog_content, parent, false)
        }else dialogView?.let { view ->
            view.parent?.let { parent ->
                (parent as ViewGroup).removeAllViews()
            }
        }
        return TipsDialogViewHolder(dialogView!!)
    }

    override fun getItemCount(): Int {
        return 1
    }
}
