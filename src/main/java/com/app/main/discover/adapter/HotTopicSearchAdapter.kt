/*
 * setData replaces the whole list and redraws every row, while addData appends a page and
 * announces only the inserted range. Binding a row sets the title, loads tagIcon into the hot
 * badge, and loads the topic icon with a default fallback. A tap starts BaseWebViewActivity with
 * the topic's url as the "url" extra.
 */
package com.app.main.discover.adapter

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.activity.base.BaseWebViewActivity
import com.app.beans.discover.Topic
import com.app.utils.ImageLoadUtils
import com.ixlefen.authorapp.R

/**
 * The found hot topics, one row each; a tap opens the topic's page.
 */
class HotTopicSearchAdapter(private val activity: Activity) : RecyclerView.Adapter<HotTopicSearchAdapter.TopicViewHolder>() {
    private val topics = ArrayList<Topic>()

    fun setData(list: List<Topic>) {
        topics.clear()
        topics.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: List<Topic>) {
        // The size is read before adding, so the notification starts at the first new row. For
        // example, 10 rows plus 5 new ones announces positions 10 to 14.
        val start = topics.size
        topics.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun getItemCount(): Int = topics.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicViewHolder {
        return TopicViewHolder(LayoutInflater.from(activity).inflate(R.layout.discover_topic_item, parent, false))
    }

    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        val topic = topics[position]
        holder.title.text = topic.title
        ImageLoadUtils.loadCenterCropImage(topic.tagIcon, holder.hotIcon)
        // An empty or null icon skips loading and sets the default image directly, so a recycled
        // row does not keep the previous topic's picture.
        if (!TextUtils.isEmpty(topic.icon)) {
            ImageLoadUtils.loadCenterCropImageWithRes(topic.icon, holder.icon, R.drawable.bg_default_topic_icon)
        } else {
            holder.icon.setImageResource(R.drawable.bg_default_topic_icon)
        }
        // The listener captures this position's topic, and rebinding the holder replaces it.
        holder.itemView.setOnClickListener {
            val intent = Intent(activity, BaseWebViewActivity::class.java)
            intent.putExtra("url", topic.url)
            activity.startActivity(intent)
        }
    }

    class TopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_topic_item)
        val hotIcon: ImageView = itemView.findViewById(R.id.iv_hot_topic)
        val icon: ImageView = itemView.findViewById(R.id.iv_topic)
    }
}
