/*
 * Shows novel categories in rows of up to three, where each inner list of NovelTypeBean fills one
 * row's three fixed slots. Binding looks for a selected bean in the row. If one is found, a panel
 * under the row opens with a three-column grid of that bean's subCates, served by a fresh
 * NovelTypeNewChildAdapter; otherwise the panel is hidden and its adapter cleared. Taps on a slot
 * go to the category listener with the row, slot and bean. Taps in the grid go to the sub-category
 * listener with the selected parent and the tapped child. The sex value picks background and
 * marker drawables once per holder and the placeholder icon on every bind.
 */
package com.app.adapters.write

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.beans.NovelTypeBean
import com.app.utils.DensityUtils
import com.app.utils.ImageLoader
import com.ixlefen.authorapp.R

/**
 * data may be null, in which case getItemCount reports zero and nothing is bound.
 */
class NovelTypeNewAdapter(private val data: List<List<NovelTypeBean>>?, private val mContext: Context, private val sex: String) : RecyclerView.Adapter<NovelTypeNewAdapter.NovelTypeHolder>() {

    private var cateClickListener: OnCateClickListener? = null

    private var subCateClickListener: OnSubCateClickListener? = null

    /**
     * Holds the child adapter built in the most recent bind of a row with a selection; each such
     * bind replaces it, so it follows whichever row was bound last rather than one per row.
     */
    private var childAdapter: NovelTypeNewChildAdapter? = null

    /**
     * Caches one row's views: three slots, each with an image, a name, a container and a marker,
     * plus the expandable panel and its grid.
     */
    inner class NovelTypeHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val iconOne: ImageView
        val iconTwo: ImageView
        val iconThree: ImageView

        val textOne: TextView
        val textTwo: TextView
        val textThree: TextView

        val containerOne: RelativeLayout
        val containerTwo: RelativeLayout
        val containerThree: RelativeLayout

        val childContainer: LinearLayout

        val iconContainerOne: RelativeLayout
        val iconContainerTwo: RelativeLayout
        val iconContainerThree: RelativeLayout

        val iconImageOne: AppCompatImageView
        val iconImageTwo: AppCompatImageView
        val iconImageThree: AppCompatImageView

        val iconLine: LinearLayout

        val childRecycler: RecyclerView


        init {
            iconOne = itemView.findViewById(R.id.iv_one)
            iconTwo = itemView.findViewById(R.id.iv_two)
            iconThree = itemView.findViewById(R.id.iv_three)

            textOne = itemView.findViewById(R.id.tv_one)
            textTwo = itemView.findViewById(R.id.tv_two)
            textThree = itemView.findViewById(R.id.tv_three)

            containerOne = itemView.findViewById(R.id.rl_one)
            containerTwo = itemView.findViewById(R.id.rl_two)
            containerThree = itemView.findViewById(R.id.rl_three)

            childContainer = itemView.findViewById(R.id.ll_child)

            iconContainerOne = itemView.findViewById(R.id.rl_icon_one)
            iconContainerTwo = itemView.findViewById(R.id.rl_icon_two)
            iconContainerThree = itemView.findViewById(R.id.rl_icon_three)

            iconImageOne = itemView.findViewById(R.id.iv_icon_one)
            iconImageTwo = itemView.findViewById(R.id.iv_icon_two)
            iconImageThree = itemView.findViewById(R.id.iv_icon_three)

            iconLine = itemView.findViewById(R.id.rl_icon_line)

            childRecycler = itemView.findViewById(R.id.rv_child)

            // Only "man" and "men" change the look; any other value keeps the backgrounds and
            // marker images the layout inflated.
            if (sex == "man") {
                containerOne.setBackgroundResource(R.drawable.shape_coner6_f4f9ff)
                containerTwo.setBackgroundResource(R.drawable.shape_coner6_f4f9ff)
                containerThree.setBackgroundResource(R.drawable.shape_coner6_f4f9ff)

                iconImageOne.setImageResource(R.drawable.ic_station_man)
                iconImageTwo.setImageResource(R.drawable.ic_station_man)
                iconImageThree.setImageResource(R.drawable.ic_station_man)

                childContainer.setBackgroundResource(R.drawable.bg_coner6_man_bg)
            } else if (sex == "men") {
                containerOne.setBackgroundResource(R.drawable.shape_coner6_f78482)
                containerTwo.setBackgroundResource(R.drawable.shape_coner6_f78482)
                containerThree.setBackgroundResource(R.drawable.shape_coner6_f78482)

                iconImageOne.setImageResource(R.drawable.ic_station_men)
                iconImageTwo.setImageResource(R.drawable.ic_station_men)
                iconImageThree.setImageResource(R.drawable.ic_station_men)

                childContainer.setBackgroundResource(R.drawable.bg_coner6_men_bg)
            }

            childRecycler.layoutManager = GridLayoutManager(mContext, 3)
            // The decoration is added here, once per holder, so rebinding a recycled holder does
            // not stack extra spacing.
            childRecycler.addItemDecoration(object : RecyclerView.ItemDecoration() {
                private val spanCount = 3
                private val spacing = DensityUtils.dp2px(12f)
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    val itemPosition: Int = parent.getChildAdapterPosition(view)
                    val column = itemPosition % spanCount // 列
                    //注意:这里都是PX
                    outRect.left = column * spacing / spanCount
                    outRect.right = spacing - (column + 1) * spacing / spanCount
                    // Items from position 3 on are in the second row or later and get the gap
                    // above them; the first row gets none.
                    if (itemPosition >= spanCount) {
                        outRect.top = spacing // 顶部不需要设置行间距
                    }
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NovelTypeHolder {
        val view = LayoutInflater.from(parent.context).inflate(
                R.layout.novel_type_item_for_b, null)
        return NovelTypeHolder(view)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onBindViewHolder(holder: NovelTypeHolder, position: Int) {

        if (data != null && data.isNotEmpty()) {
            val datas = data[position]
            if (datas.isNotEmpty()) {
                val size = datas.size
                var bean: NovelTypeBean? = null
                var isSelect = false
                // Slots two and three and their markers start hidden because a recycled holder may
                // still show them from a longer row; INVISIBLE keeps their space so the slots keep
                // their places in the layout.
                holder.containerTwo.visibility = View.INVISIBLE
                holder.containerThree.visibility = View.INVISIBLE
                holder.iconContainerTwo.visibility = View.INVISIBLE
                holder.iconContainerThree.visibility = View.INVISIBLE
                // Every entry is checked for isSelected, and if several are selected the last one
                // wins; entries past index 2 are scanned but bindItem draws nothing for them.
                for (pos in 0 until size) {
                    val temp = datas[pos]
                    if (temp.isSelected) {
                        isSelect = true
                        bean = temp
                    }
                    bindItem(holder, temp, position, pos)
                }

                val layoutParams = holder.iconLine.layoutParams as LinearLayout.LayoutParams

                if (isSelect) {
                    // Both the 6dp margin and its reset to 0 below are needed, since a recycled
                    // holder keeps whatever margin the previous row left.
                    layoutParams.topMargin = DensityUtils.dp2px(mContext, 6)
                    holder.iconLine.layoutParams = layoutParams
                    holder.childContainer.visibility = View.VISIBLE

                    // bean is non-null here because isSelect is only set together with it.
                    childAdapter = NovelTypeNewChildAdapter(bean!!.subCates)

                    holder.childRecycler.adapter = childAdapter

                    childAdapter?.setItemClickListener(object : NovelTypeNewChildAdapter.OnChildClickListener {
                        override fun onChildClick(childPosition: Int, childBean: NovelTypeBean?) {
                            if (subCateClickListener != null) {
                                // bean is the selected parent from this bind, captured by the
                                // lambda, so the listener receives that parent alongside the
                                // tapped child.
                                val wholeBean: NovelTypeBean? = bean
                                val noChildBean: NovelTypeBean? = childBean
                                subCateClickListener?.onSubCateClick(wholeBean, noChildBean)
                            }
                        }
                    })
                } else {
                    layoutParams.topMargin = 0
                    holder.iconLine.layoutParams = layoutParams
                    holder.childContainer.visibility = View.GONE
                    // Clearing the adapter stops a hidden panel from keeping the grid of the row
                    // this holder showed before.
                    holder.childRecycler.adapter = null
                }
            }
        }
    }

    /**
     * Fills the slot chosen by pos (0, 1 or 2; any other value does nothing). It shows the
     * container, loads the icon with a male placeholder when sex is "man" and a female one
     * otherwise, and shows the name or an empty string. It also mirrors isSelected on both the
     * marker and the container's selected state.
     */
    private fun bindItem(holder: NovelTypeHolder, bean: NovelTypeBean, position: Int, pos: Int) {
        when (pos) {
            0 -> {
                holder.containerOne.visibility = View.VISIBLE

                ImageLoader.loadWithPlaceholder(bean.icon, holder.iconOne, if ("man" != sex) R.drawable.ic_female_type_default else R.drawable.ic_male_type_default)
                holder.textOne.text = bean.cateName ?: ""

                holder.iconContainerOne.visibility = if (bean.isSelected) View.VISIBLE else View.INVISIBLE
                holder.containerOne.isSelected = bean.isSelected

                // The click reports the row position and slot index as they were at bind time, and
                // does nothing while no category listener is set.
                holder.containerOne.setOnClickListener {
                    if (cateClickListener != null) {
                        cateClickListener?.onCateClick(position, 0, bean)
                    }
                }
            }
            1 -> {
                holder.containerTwo.visibility = View.VISIBLE

                ImageLoader.loadWithPlaceholder(bean.icon, holder.iconTwo, if ("man" != sex) R.drawable.ic_female_type_default else R.drawable.ic_male_type_default)
                holder.textTwo.text = bean.cateName ?: ""

                holder.iconContainerTwo.visibility = if (bean.isSelected) View.VISIBLE else View.INVISIBLE
                holder.containerTwo.isSelected = bean.isSelected

                holder.containerTwo.setOnClickListener {
                    if (cateClickListener != null) {
                        cateClickListener?.onCateClick(position, 1, bean)
                    }
                }
            }
            2 -> {
                holder.containerThree.visibility = View.VISIBLE

                ImageLoader.loadWithPlaceholder(bean.icon, holder.iconThree, if ("man" != sex) R.drawable.ic_female_type_default else R.drawable.ic_male_type_default)
                holder.textThree.text = bean.cateName ?: ""

                holder.iconContainerThree.visibility = if (bean.isSelected) View.VISIBLE else View.INVISIBLE
                holder.containerThree.isSelected = bean.isSelected

                holder.containerThree.setOnClickListener {
                    if (cateClickListener != null) {
                        cateClickListener?.onCateClick(position, 2, bean)
                    }
                }
            }
        }

    }


    fun setSubCateClickListener(subCateClickListener: OnSubCateClickListener?) {
        this.subCateClickListener = subCateClickListener
    }

    interface OnSubCateClickListener {
        fun onSubCateClick(bean: NovelTypeBean?, childBean: NovelTypeBean?)
    }


    fun setCateClickListener(cateClickListener: OnCateClickListener?) {
        this.cateClickListener = cateClickListener
    }

    /**
     * position is the row in this adapter and pos the slot, 0 to 2, inside it.
     */
    interface OnCateClickListener {
        fun onCateClick(position: Int, pos: Int, bean: NovelTypeBean)
    }
}
