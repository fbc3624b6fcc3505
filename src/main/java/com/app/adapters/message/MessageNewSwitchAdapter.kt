/*
 * Lists message notification settings as rows with a key title, a description and an on/off
 * switch, where a switchStatus of exactly 1 means on. setItems swaps in a new list and rebinds
 * every row, and a null list yields zero rows. A toggle reports the position, the new state and
 * the bean to the listener. The adapter does not write the state back into the bean, so a later
 * rebind shows switchStatus again unless the caller updates it.
 */
package com.app.adapters.message

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.beans.message.MessageNewConfigBean
import com.ixlefen.authorapp.R

/**
 * 消息设置
 */
class MessageNewSwitchAdapter(
    private var beans: List<MessageNewConfigBean>?
) : RecyclerView.Adapter<MessageNewSwitchAdapter.MessageNewSwitchItemHolder>() {

    /**
     * Null until setOnItemClickListener is called; toggles made before then are not reported
     * anywhere.
     */
    private var clickListener: MessageNewSwitchItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: MessageNewSwitchItemClickListener) {
        this.clickListener = onItemClickListener
    }

    fun setItems(list: List<MessageNewConfigBean>) {
        this.beans = list
        // Every row is rebound, because there is no diff between the old list and the new one.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (this.beans != null) {
            // A null list counts as zero rows, so nothing is bound until setItems supplies one.
            this.beans!!.size
        } else 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageNewSwitchItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.message_new_switch_item, null)
        return MessageNewSwitchItemHolder(view)
    }

    override fun onBindViewHolder(holder: MessageNewSwitchItemHolder, position: Int) {
        if (this.beans != null && this.beans!!.isNotEmpty()) {

            if (holder.getTitleText() != null) {
                holder.getTitleText()!!.text = this.beans!![position].subMessageTypeKey
            }
            if (holder.getSubTitleText() != null) {
                holder.getSubTitleText()!!.text = this.beans!![position].subMessageTypeDesc
            }

            if (holder.getSwitchMessage() != null) {
                // The listener is cleared before isChecked is set, because a recycled holder still
                // carries the previous row's listener. Example: a holder showing row 0 (status 1)
                // is reused for row 3 (status 0). Setting isChecked to false would then report
                // position 0 as turned off, though the user touched nothing.
                holder.getSwitchMessage()!!.setOnCheckedChangeListener(null)
                // Any value other than 1, such as 0 or 2, shows the switch as off.
                holder.getSwitchMessage()!!.isChecked = this.beans!![position].switchStatus == 1
            }

            if (holder.getSwitchMessage() != null) {
                // Attached only after the checked state is applied, so binding itself never
                // reports a change; the bean is read from the current list when the toggle
                // happens.
                holder.getSwitchMessage()!!.setOnCheckedChangeListener { _, isChecked ->
                    clickListener?.onItemCheckedChange(position, isChecked, this.beans!![position])
                }
            }
        }
    }

    interface MessageNewSwitchItemClickListener {
        fun onItemCheckedChange(position: Int, isChecked: Boolean, bean: MessageNewConfigBean)
    }

    /**
     * The holder looks up its three views once when it is created, and each later bind reuses
     * them.
     */
    inner class MessageNewSwitchItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        //标题
        private val titleText: TextView = itemView.findViewById(R.id.tv_title)

        //副标题
        private val subTitleText: TextView = itemView.findViewById(R.id.tv_sub_title)

        //消息开关
        private val switchMessage: SwitchCompat = itemView.findViewById(R.id.switch_message)

        /**
         * 标题
         */
        fun getTitleText(): TextView? {
            return titleText
        }

        /**
         * 内容
         */
        fun getSubTitleText(): TextView? {
            return subTitleText
        }

        /**
         * 选中框
         */
        fun getSwitchMessage(): SwitchCompat? {
            return switchMessage
        }

    }
}
