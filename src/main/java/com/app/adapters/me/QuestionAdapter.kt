/*
 * Shows a list of QuestionBean resources as thumbnail cells, and resType picks each cell's form: 1
 * shows a video badge, -1 is an add slot, and other types with a path show a delete button. Click
 * handlers are attached only once a listener is set. Tapping the image opens a photo browser for
 * type 0 or a Matisse online preview for type 1, and then reports the tap to the listener. Item
 * ids are the positions.
 */
package com.app.adapters.me

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.app.beans.me.QuestionBean
import com.app.activity.preview.PhotoBrowseActivity
import com.app.utils.ImageLoader
import com.app.utils.StringUtils
import com.app.view.RCView.RCImageView
import com.ixlefen.authorapp.R
import com.zhihu.matisse.Matisse

class QuestionAdapter(private var list: List<QuestionBean>?, private var activity: Activity?) : RecyclerView.Adapter<QuestionAdapter.QuestionHolder>() {

    private var listener: OnItemClickListener? = null

    override fun onBindViewHolder(holder: QuestionHolder, position: Int) {
        try {
            // With no data, nothing is bound; getItemCount already returns 0 in that case.
            if (list.isNullOrEmpty())
                return
            holder.videoView?.visibility = if (list?.get(position)?.resType == 1) View.VISIBLE else View.GONE
            // Delete shows only for a non-empty path on a non-add cell, so an add slot (-1) never
            // shows it even if it carries a path.
            holder.deleteView?.visibility = if (StringUtils.isEmpty(list?.get(position)?.resPath)) View.GONE else if (list?.get(position)?.resType != -1) View.VISIBLE else View.GONE
            holder.addView?.visibility = if (list?.get(position)?.resType == -1) View.VISIBLE else View.GONE
            // The list!! is safe here because of the early return above; bg_image_empty is passed
            // as the fallback drawable.
            ImageLoader.loadImage(list!![position].resPath, holder.imageView, R.drawable.bg_image_empty)

            // Without a listener no handlers are set, so add, delete and image taps do nothing;
            // call setOnItemClickListener before the rows are bound.
            if (listener == null)
                return
            // Each handler keeps the position it was bound with and reads the list again when
            // clicked.
            holder.addView.setOnClickListener { view ->
                listener!!.onAddClick(position, list!![position])
            }
            holder.deleteView.setOnClickListener { view ->
                listener!!.onDeleteClick(position, list!![position])
            }
            holder.imageView.setOnClickListener { view ->
                try {
                    if (!StringUtils.isEmpty(list!![position].resPath)) {
                        when (list!![position].resType) {
                            // Type 0 opens the browser on a one-path list at index 0, with the
                            // root layout as the shared view and request code 11666, so the result
                            // returns to the activity.
                            0 -> run {
                                if (activity == null)
                                    return@run
                                val imageViewList = ArrayList<String>()
                                list!![position].resPath?.let { imageViewList.add(it) }
                                PhotoBrowseActivity.startForResult(
                                    activity!!, imageViewList, 0, holder.rootLayout, list!![position].getPhotoWidth(),
                                    list!![position].getPhotoHeight(), true, 11666)
                            }
                            // Type 1 opens a Matisse preview of the path with the bean's duration
                            // and request code 3666.
                            1 -> if (activity != null) {
                                Matisse.from(activity!!)
                                        .preview()
                                        .collectionType(2)
                                        .restrictOrientation(1)
                                        .autoHideToolbarOnSingleTap(false)
                                        .isPreview(true)
                                        .path(list!![position].resPath)
                                        .coverImage("")
                                        .imageX(1000)
                                        .imageY(1000).duration(list!![position].getDuration()).forOnlineResult(3666)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A failure while opening a preview is only logged, and the listener below is
                    // still called.
                    e.printStackTrace()
                }


                // Runs for every image tap, including an empty path or a type other than 0 and 1.
                listener!!.onPreviewClick(position, list!![position])
            }
        } catch (e: Exception) {
            // A failure part-way through leaves the row partly bound and is only logged.
            e.printStackTrace()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionHolder {
        // With a null root, the item layout's own root layout params are not applied.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_question_item, null)
        return QuestionHolder(view)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    /**
     * Ids equal positions, so an id follows the slot, not the bean.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    inner class QuestionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: RCImageView = itemView.findViewById(R.id.rc_img)
        val deleteView: ImageView = itemView.findViewById(R.id.iv_delete)
        val addView: ImageView = itemView.findViewById(R.id.iv_add)
        val videoView: ImageView = itemView.findViewById(R.id.iv_video)
        val rootLayout: RelativeLayout = itemView.findViewById(R.id.rl_main)
    }

    /**
     * Every callback gets the tapped position and its bean.
     */
    interface OnItemClickListener {
        fun onAddClick(postion: Int, bean: QuestionBean)
        fun onDeleteClick(postion: Int, bean: QuestionBean)
        fun onPreviewClick(postion: Int, bean: QuestionBean)
    }

}
