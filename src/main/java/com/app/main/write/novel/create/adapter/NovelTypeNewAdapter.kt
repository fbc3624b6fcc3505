/*
 * Lays out novel categories as rows of up to three cells, one row per inner list of groups, with
 * backgrounds and default icons chosen by sex. When a category in a row is selected, that row
 * opens a three-column grid of the category's sub-categories, backed by a new
 * NovelTypeNewChildAdapter made on that bind. Taps on a category cell go to typeListener with the
 * group and cell indexes. Taps in the grid pass through the child adapter's listener to
 * childListener, along with the parent category. Selection lives in the beans' isSelected flags,
 * so callers update those and rebind to move the open grid.
 */
package com.app.main.write.novel.create.adapter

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
import com.app.utils.ImageLoadUtils
import com.ixlefen.authorapp.R

/**
 * sex is compared with "man" and "men" to pick colors, and with "man" alone to pick the default
 * icon. Any other value keeps the layout's own backgrounds.
 */
class NovelTypeNewAdapter(private val groups: List<List<NovelTypeBean>>?, private val mContext: Context, // 性别
                          private val sex: String) : RecyclerView.Adapter<NovelTypeNewAdapter.NovelTypeHolder>() {

    // 类别监听
    private var typeListener: OnTypeClickListener? = null

    // 所有子分类的点击的监听
    private var childListener: OnChildCategoryClickListener? = null
    /**
     * Holds only the child adapter made by the latest bind that opened a grid; each such bind
     * replaces it.
     */
    private var childAdapter: NovelTypeNewChildAdapter? = null

    override fun getItemCount(): Int {
        return if (groups == null) 0 else groups.size
    }

    /**
     * 屏幕上一行展示一组类别，一组最多显示三个类别。
     * 如果某个类别选中，要显示它的子分类；
     * 其他类别虽然没有选中，但是也要展示。
     * group 类别组
     * child 组内的类别
     * 这里使用二维列表，只有选中的类别才展示子分类，其余情况下子分类都为gone
     */
    override fun onBindViewHolder(novelTypeHolder: NovelTypeHolder, group: Int) {
        if (groups == null || groups.isEmpty()) {
            return
        }
        val groupTypes = groups[group]
        // Returns before the cells are reset, so an empty inner list leaves the holder's views as
        // they were.
        if (groupTypes.isEmpty()) {
            return
        }

        // 是否展示子分类 默认不展示
        var show = false
        // 选中的类别
        var dataParent: NovelTypeBean? = null
        /**
         * 当前组中的类别都要展示
         * 选中的那个类别要展示对应的子分类，没有选中的就不展示。 只要组内有一个类别选中就展示子分类
         * 以上两点都在一个循环中处理。
         */
        novelTypeHolder.layoutOne.visibility = View.INVISIBLE
        // INVISIBLE rather than GONE keeps each slot's space in the layout. showData makes only
        // the slots that have a category visible again.
        novelTypeHolder.layoutTwo.visibility = View.INVISIBLE
        novelTypeHolder.layoutThree.visibility = View.INVISIBLE
        // Drawing and the selection check happen in one pass. If several categories are selected,
        // the last one becomes dataParent. showData fills only slots 0 to 2, so a fourth entry
        // could still open the grid but would get no cell.
        for (i in groupTypes.indices) {
            val data = groupTypes[i]
            // 判断是否展示下部分的子类别
            if (data.isSelected) {
                show = true
                dataParent = data
            }
            showData(novelTypeHolder, data, group, i)
        }
        // The cast needs iconLine's parent to be a LinearLayout. Both branches write the params
        // back, so a recycled row does not keep the other state's margin.
        val layoutParams = novelTypeHolder.iconLine.layoutParams as LinearLayout.LayoutParams
        // 是否展示子分类
        if (show) {
            layoutParams.topMargin = DensityUtils.dp2px(mContext, 6)
            novelTypeHolder.iconLine.layoutParams = layoutParams
            novelTypeHolder.childContainer.visibility = View.VISIBLE
            // dataParent is non-null here, because show is set to true only at the same moment
            // dataParent is assigned.
            val subCates = dataParent!!.subCates
            // A new child adapter is built on every bind that opens the grid, so the grid always
            // shows the subCates of the category selected at that bind.
            childAdapter = NovelTypeNewChildAdapter(subCates)
            novelTypeHolder.childList.adapter = childAdapter
            // A non-null val lets the listener below use this bind's parent category without a
            // null check.
            val selectedParent: NovelTypeBean = dataParent
            childAdapter!!.setListener(object : NovelTypeNewChildAdapter.OnChildItemClickListener {
                override fun onChildItemClick(position: Int, bean: NovelTypeBean?) {
                    if (null != childListener) {
                        // The child adapter's position is dropped; only the tapped sub-category is
                        // passed on, paired with the parent from this bind.
                        childListener!!.onChildCategoryClick(selectedParent, bean)
                    }
                }
            })
        } else {
            layoutParams.topMargin = 0
            novelTypeHolder.iconLine.layoutParams = layoutParams
            novelTypeHolder.childContainer.visibility = View.GONE
            // Detaching the adapter leaves the hidden grid empty while no category in the row is
            // selected.
            novelTypeHolder.childList.adapter = null
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): NovelTypeHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.novel_type_item_for_b, null)
        return NovelTypeHolder(view)
    }


    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * 类别的显示,非选择的类别虽然不需要展示下标分类,但是也要正常展示
     */
    private fun showData(novelTypeHolder: NovelTypeHolder, data: NovelTypeBean, group: Int, child: Int) {
        // child is the slot within the row: 0, 1 and 2 map to the one, two and three views, and
        // any other index draws nothing. All three branches do the same steps on different views.
        when (child) {
            0 -> {
                novelTypeHolder.layoutOne.visibility = View.VISIBLE
                // The male default drawable is used only for "man"; every other sex value, "men"
                // included, gets the female one.
                ImageLoadUtils.loadCenterCropImageWithRes(data.icon,
                        novelTypeHolder.iconOne, if ("man" == sex) R.drawable.ic_male_type_default else R.drawable.ic_female_type_default)
                novelTypeHolder.textOne.text = if (data.cateName != null) data.cateName else ""
                // The selected marker uses INVISIBLE when hidden, so it keeps its space in the
                // cell.
                novelTypeHolder.iconLayoutOne.visibility = if (data.isSelected) View.VISIBLE else View.INVISIBLE
                novelTypeHolder.layoutOne.isSelected = data.isSelected
                // The listener captures group, the fixed slot index and this bean, so the caller
                // gets the tapped category without a lookup.
                novelTypeHolder.layoutOne.setOnClickListener { v: View? ->
                    if (typeListener != null) {
                        typeListener!!.onTypeItemClick(group, 0, data)
                    }
                }
            }

            1 -> {
                novelTypeHolder.layoutTwo.visibility = View.VISIBLE
                ImageLoadUtils.loadCenterCropImageWithRes(data.icon,
                        novelTypeHolder.iconTwo, if ("man" == sex) R.drawable.ic_male_type_default else R.drawable.ic_female_type_default)
                novelTypeHolder.textTwo.text = if (data.cateName != null) data.cateName else ""
                novelTypeHolder.iconLayoutTwo.visibility = if (data.isSelected) View.VISIBLE else View.INVISIBLE
                novelTypeHolder.layoutTwo.isSelected = data.isSelected
                novelTypeHolder.layoutTwo.setOnClickListener { v: View? ->
                    if (typeListener != null) {
                        typeListener!!.onTypeItemClick(group, 1, data)
                    }
                }
            }

            2 -> {
                novelTypeHolder.layoutThree.visibility = View.VISIBLE
                ImageLoadUtils.loadCenterCropImageWithRes(data.icon,
                        novelTypeHolder.iconThree, if ("man" == sex) R.drawable.ic_male_type_default else R.drawable.ic_female_type_default)
                novelTypeHolder.textThree.text = if (data.cateName != null) data.cateName else ""
                novelTypeHolder.iconLayoutThree.visibility = if (data.isSelected) View.VISIBLE else View.INVISIBLE
                novelTypeHolder.layoutThree.isSelected = data.isSelected
                novelTypeHolder.layoutThree.setOnClickListener { v: View? ->
                    if (typeListener != null) {
                        typeListener!!.onTypeItemClick(group, 2, data)
                    }
                }
            }
        }
    }

    inner class NovelTypeHolder(v: View) : RecyclerView.ViewHolder(v) {
        var iconOne: ImageView = v.findViewById(R.id.iv_one)
        var iconTwo: ImageView = v.findViewById(R.id.iv_two)
        var iconThree: ImageView = v.findViewById(R.id.iv_three)
        var textOne: TextView = v.findViewById(R.id.tv_one)
        var textTwo: TextView = v.findViewById(R.id.tv_two)
        var textThree: TextView = v.findViewById(R.id.tv_three)
        var layoutOne: RelativeLayout = v.findViewById(R.id.rl_one)
        var layoutTwo: RelativeLayout = v.findViewById(R.id.rl_two)
        var layoutThree: RelativeLayout = v.findViewById(R.id.rl_three)
        var childContainer: LinearLayout = v.findViewById(R.id.ll_child)
        var iconLayoutOne: RelativeLayout = v.findViewById(R.id.rl_icon_one)
        var iconLayoutTwo: RelativeLayout = v.findViewById(R.id.rl_icon_two)
        var iconLayoutThree: RelativeLayout = v.findViewById(R.id.rl_icon_three)
        var iconImageOne: AppCompatImageView = v.findViewById(R.id.iv_icon_one)
        var iconImageTwo: AppCompatImageView = v.findViewById(R.id.iv_icon_two)
        var iconImageThree: AppCompatImageView = v.findViewById(R.id.iv_icon_three)
        var iconLine: LinearLayout = v.findViewById(R.id.rl_icon_line)
        var childList: RecyclerView = v.findViewById(R.id.rv_child)

        /**
         * Colors are set once, when the holder is created, because sex is fixed for the adapter's
         * lifetime. Binding never recolors a holder.
         */
        init {
            // 根据性别,设置不同颜色
            if ("man" == sex) {
                layoutOne.setBackgroundResource(R.drawable.shape_coner6_f4f9ff)
                layoutTwo.setBackgroundResource(R.drawable.shape_coner6_f4f9ff)
                layoutThree.setBackgroundResource(R.drawable.shape_coner6_f4f9ff)
                iconImageOne.setImageResource(R.drawable.ic_station_man)
                iconImageTwo.setImageResource(R.drawable.ic_station_man)
                iconImageThree.setImageResource(R.drawable.ic_station_man)
                childContainer.setBackgroundResource(R.drawable.bg_coner6_man_bg)
            } else if ("men" == sex) {
                layoutOne.setBackgroundResource(R.drawable.shape_coner6_f78482)
                layoutTwo.setBackgroundResource(R.drawable.shape_coner6_f78482)
                layoutThree.setBackgroundResource(R.drawable.shape_coner6_f78482)
                iconImageOne.setImageResource(R.drawable.ic_station_men)
                iconImageTwo.setImageResource(R.drawable.ic_station_men)
                iconImageThree.setImageResource(R.drawable.ic_station_men)
                childContainer.setBackgroundResource(R.drawable.bg_coner6_men_bg)
            }

            // The grid's three columns must match spanCount below, which the offset math depends
            // on.
            childList.layoutManager = GridLayoutManager(mContext, 3)
            val spanCount = 3
            val spacing = DensityUtils.dpToPx(12f)
            childList.addItemDecoration(object : RecyclerView.ItemDecoration() {
                // Splits the gap so that every column gives up the same width. With spacing at 36
                // px, columns 0, 1 and 2 get left/right offsets of 0/24, 12/12 and 24/0 px. That
                // puts 36 px between neighbours and takes 24 px from each cell. Every row after
                // the first also gets spacing on top.
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    val position = parent.getChildAdapterPosition(view)
                    val column = position % spanCount
                    outRect.left = column * spacing / spanCount
                    outRect.right = spacing - (column + 1) * spacing / spanCount
                    if (position >= spanCount) {
                        outRect.top = spacing
                    }
                }
            })
        }
    }

    /**
     * 设置类型的监听
     */
    fun setTypeListener(typeListener: OnTypeClickListener?) {
        // Replaces any earlier listener, and null turns category taps off. The click lambdas read
        // this field at tap time, so it can be set before or after binding.
        this.typeListener = typeListener
    }

    interface OnTypeClickListener {
        /**
         * 参数 外层的组下标
         * 参数 组内的类别下标
         * 参数 点击的类型对象
         */
        fun onTypeItemClick(group: Int, child: Int, data: NovelTypeBean)
    }

    /**
     * 设置子分类的点击监听
     */
    fun setChildListener(childListener: OnChildCategoryClickListener?) {
        // Read at tap time by the listener made in onBindViewHolder, so it can be set before or
        // after the grid is shown.
        this.childListener = childListener
    }

    interface OnChildCategoryClickListener {
        /**
         * 参数 父类分类
         * 参数 点击的子分类
         */
        fun onChildCategoryClick(data: NovelTypeBean, dataChild: NovelTypeBean?)
    }
}
