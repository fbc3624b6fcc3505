/*
 * Shows speech speed options as RecyclerView rows, each with a radio icon and a name. The icon
 * comes from each bean's isSelected flag. A row click only reports its position and bean to the
 * registered SpeedSelectListener, so the caller must update the flags and pass the list back
 * through setSpeedList before the new selection is drawn.
 */
package com.app.adapters.write

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.beans.SpeechSpeedBean
import com.ixlefen.authorapp.R

class SpeechSpeedAdapter(list: List<SpeechSpeedBean>) :
    RecyclerView.Adapter<SpeechSpeedAdapter.SpeechSpeedHolder>() {

    private var listener: SpeedSelectListener? = null

    private var speedList: List<SpeechSpeedBean>? = list

    /**
     * Replaces the whole list and rebinds every row, which is how a changed selection becomes
     * visible.
     */
    fun setSpeedList(list: List<SpeechSpeedBean>) {
        this.speedList = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so onBindViewHolder is not called.
        return speedList?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SpeechSpeedHolder {
        return SpeechSpeedHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_speech_speed, parent, false)
        )
    }

    override fun onBindViewHolder(holder: SpeechSpeedHolder, position: Int) {
        try {
            if (!speedList.isNullOrEmpty()) {
                holder.getSelectIcon().setImageResource(
                    if (speedList!![position].isSelected) {
                        R.drawable.radio_button_selected2
                    } else {
                        R.drawable.radio_button_unselected2
                    }
                )
                holder.getSpeedNameView().text = speedList!![position].speedName
                // The listener field is read when the row is clicked, not when it is bound. A
                // listener set after binding therefore still gets clicks, and with none set a
                // click does nothing.
                holder.getContainer().setOnClickListener {
                    listener?.onSpeedSelected(
                        position,
                        speedList!![position]
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class SpeechSpeedHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The !! makes holder creation fail at once if item_speech_speed lacks any of these three
         * ids.
         */
        private val selectIcon = itemView.findViewById<ImageView>(R.id.iv_select)!!
        private val speedNameView = itemView.findViewById<TextView>(R.id.tv_speed_name)!!
        private val container = itemView.findViewById<LinearLayout>(R.id.ll_main)!!

        fun getSelectIcon() = selectIcon

        fun getSpeedNameView() = speedNameView

        fun getContainer() = container
    }

    fun setListener(listener: SpeedSelectListener?) {
        this.listener = listener
    }

    interface SpeedSelectListener {

        fun onSpeedSelected(position: Int, bean: SpeechSpeedBean)
    }
}
