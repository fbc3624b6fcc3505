/*
 * Shows a list of correction suggestions, each with its original word and its replacement, and
 * reports taps on each entry's controls to a single registered listener. Each holder is styled
 * once, when it is created: isReaderCorrection sets the adopt label and whether the
 * ignore-this-novel row shows, and numColor picks the colour palette. Binding then fills the text
 * from the CorrectBean at that position and shows the action row only when isSelect is true. It
 * also wires four click targets to CorrectionClickListener, each with its own ClickType.
 * setCorrections swaps in a new list and redraws all rows; setListener may be called before or
 * after binding, because each click reads the listener field at tap time.
 */
package com.app.adapters.write

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.beans.write.CorrectionBean
import com.app.utils.DrawableUtils
import com.ixlefen.authorapp.R

/**
 * numColor and isReaderCorrection are read only in the holder's init, so they must hold their
 * final values before the first rows are created.
 */
class CorrectionAdapter(
    private var numColor: Int,
    private var mList: MutableList<CorrectionBean.CorrectBean>?,
    private var isReaderCorrection: Boolean,
    private var mActivity: Activity
) : RecyclerView.Adapter<CorrectionAdapter.CorrectionHolder>() {
    /**
     * While this is null, taps are dropped, because every click handler checks it first.
     */
    private var listener: CorrectionClickListener? = null

    /**
     * Sent with each callback so that one listener method can tell which control was tapped.
     */
    enum class ClickType { IMAGE_PULL, IGNORE_THIS_TIME, IGNORE_THIS_NOVEL, ADOPT, AGREE_ALL }

    /**
     * Everything set in init depends only on the adapter's constructor values, never on row data,
     * so it stays fixed when the holder is rebound to another position.
     */
    inner class CorrectionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val originWordView: TextView = itemView.findViewById(R.id.tv_correction)
        val modifyView: TextView = itemView.findViewById(R.id.tv_modify)
        val topLayout: RelativeLayout = itemView.findViewById(R.id.rl_top)
        val buttonLayout: LinearLayout = itemView.findViewById(R.id.rl_button)
        val pullImage: ImageView = itemView.findViewById(R.id.iv_pull)
        val ignoreNovelLayout: LinearLayout = itemView.findViewById(R.id.ll_ignore_this_novel)
        val ignoreTimeLayout: LinearLayout = itemView.findViewById(R.id.ll_ignore_this_time)
        val adoptLayout: LinearLayout = itemView.findViewById(R.id.ll_adopt)
        val bottomLayout: LinearLayout = itemView.findViewById(R.id.ll_bottom_line)

        init {
            // 设置文字
            if (isReaderCorrection) {
                // Reader corrections label the action as adopt and hide the ignore-this-novel row;
                // other corrections label it as modify and show that row.
                itemView.findViewById<TextView?>(R.id.tv_adopt)?.setText(mActivity.getString(R.string.adopt))
                itemView.findViewById<RelativeLayout?>(R.id.rl_ignore_this_novel)?.setVisibility(View.GONE)
            } else {
                itemView.findViewById<TextView?>(R.id.tv_adopt)?.setText(mActivity.getString(R.string.modify))
                itemView.findViewById<RelativeLayout?>(R.id.rl_ignore_this_novel)?.setVisibility(View.VISIBLE)
            }

            // 设置item的颜色
            val drawablePullTemp = ContextCompat.getDrawable(mActivity, R.drawable.shape_coner4_f5f5f5)
            var drawablePull: Drawable? = null
            // Wrapping lets the setTint calls below tint this drawable; if the resource lookup
            // returns null, drawablePull stays null and the item is given no background.
            if (drawablePullTemp != null) drawablePull = DrawableCompat.wrap(drawablePullTemp)

            val tempDrawable = ContextCompat.getDrawable(mActivity, R.drawable.arrow_down)
            var arrowDown: Drawable? = null
            if (tempDrawable != null) arrowDown = DrawableCompat.wrap(tempDrawable)

            // These are declared without values, so each branch below must assign all four before
            // they are used, and the compiler checks this.
            val originWordColor: Int
            val modifyWordColor: Int
            val imageColor: Int
            val lineColor: Int
            // 夜间模式
            if (numColor == 69893) {
                // Only the exact value 69893 selects this palette; any other numColor falls
                // through to the lighter colours in the else branch.
                if (drawablePull != null) DrawableCompat.setTint(drawablePull, Color.parseColor("#2E2E2E"))
                if (arrowDown != null) DrawableCompat.setTint(arrowDown, Color.parseColor("#2E2E2E"))
                originWordColor = Color.parseColor("#E24253")
                modifyWordColor = Color.parseColor("#E0E0E0")
                imageColor = Color.parseColor("#A3A3A3")
                lineColor = Color.parseColor("#57FFFFFF")

                itemView.findViewById<ImageView?>(R.id.iv_point)?.setImageResource(R.drawable.ic_point_arrows_black)
            } else {
                if (drawablePull != null) DrawableCompat.setTint(drawablePull, Color.parseColor("#F5F5F5"))
                if (arrowDown != null) DrawableCompat.setTint(arrowDown, Color.parseColor("#F5F5F5"))
                originWordColor = Color.parseColor("#EA3447")
                modifyWordColor = Color.parseColor("#292929")
                imageColor = Color.parseColor("#7A7A7A")
                lineColor = Color.parseColor("#57141E29")

                itemView.findViewById<ImageView?>(R.id.iv_point)?.setImageResource(R.drawable.ic_point_arrows)
            }

            // 设置item的背景
            itemView.findViewById<LinearLayout?>(R.id.ll_correction_item)?.setBackground(drawablePull)

            // This is the same TextView as originWordView; colours are set only here and never in
            // onBindViewHolder, so they last for the holder's whole life.
            itemView.findViewById<TextView?>(R.id.tv_correction)?.setTextColor(originWordColor)

            itemView.findViewById<TextView?>(R.id.tv_modify)?.setTextColor(modifyWordColor)

            // 设置箭头
            itemView.findViewById<ImageView?>(R.id.iv_pull)?.setImageDrawable(arrowDown)
            // 设置操作按钮图标
            itemView.findViewById<ImageView?>(R.id.iv_ignore_this_novel)!!.setImageDrawable(
                DrawableUtils.getTintedDrawableByColorValue(
                    mActivity,
                    R.drawable.ignore_this_novel_icon,
                    imageColor
                )
            )

            // The !! lookups here throw during holder creation if the layout lacks these ids,
            // whereas the ?. lookups elsewhere simply skip a missing view.
            itemView.findViewById<ImageView?>(R.id.iv_ignore_this_time)!!.setImageDrawable(
                DrawableUtils.getTintedDrawableByColorValue(
                    mActivity,
                    R.drawable.ignore_this_time_icon,
                    imageColor
                )
            )

            itemView.findViewById<ImageView?>(R.id.iv_adopt)!!.setImageDrawable(
                DrawableUtils.getTintedDrawableByColorValue(
                    mActivity,
                    R.drawable.adopt_icon,
                    imageColor
                )
            )

            // The action labels use the same colour as the icon tint, so text and icons match in
            // either palette.
            itemView.findViewById<TextView?>(R.id.tv_ignore_this_novel)!!.setTextColor(imageColor)

            itemView.findViewById<TextView?>(R.id.tv_ignore_this_time)!!.setTextColor(imageColor)

            itemView.findViewById<TextView?>(R.id.tv_adopt)!!.setTextColor(imageColor)


            // lineColor uses the eight-digit form that Color.parseColor reads as alpha first, so
            // the divider lines and the bottom text come out translucent.
            itemView.findViewById<View?>(R.id.v_line_left)?.setBackgroundColor(lineColor)

            itemView.findViewById<View?>(R.id.v_line_right)?.setBackgroundColor(lineColor)

            itemView.findViewById<TextView?>(R.id.tv_bottom)?.setTextColor(lineColor)
        }
    }

    /**
     * Stores the given reference rather than a copy, so later changes to that list appear on the
     * next bind; passing null makes getItemCount return zero.
     */
    fun setCorrections(correctionBeans: MutableList<CorrectionBean.CorrectBean>?) {
        this.mList = correctionBeans
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CorrectionHolder {
        val rootView =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.correction_item, null)
        return CorrectionHolder(rootView)
    }

    /**
     * Every value comes from mList at the bound position, and a RuntimeException thrown anywhere
     * in the body is caught, leaving that row partly bound.
     */
    override fun onBindViewHolder(holder: CorrectionHolder, position: Int) {
        try {
            if (mList.isNullOrEmpty()) return

            // Only the last row shows the bottom block; with 5 items, position 4 shows it and
            // positions 0 to 3 hide it.
            val lastPosition: Boolean =
                position == mList!!.size - 1

            holder.bottomLayout.visibility =
                if (lastPosition) View.VISIBLE else View.GONE

            holder.originWordView.text = mList!![position].originWord
            holder.modifyView.setText(mList!![position].correctWord)
            // isSelect switches a row between expanded and collapsed. The pull arrow is hidden
            // with INVISIBLE rather than GONE, so it keeps its space.
            holder.buttonLayout.visibility =
                if (mList!![position].isSelect) View.VISIBLE else View.GONE
            holder.pullImage.visibility =
                if (mList!![position].isSelect) View.INVISIBLE else View.VISIBLE
            // Each handler reads mList!![position] when tapped rather than when bound, so it
            // reports whatever item sits at that index at the moment of the tap.
            holder.ignoreTimeLayout.setOnClickListener { v ->
                    try {
                        if (listener != null) listener!!.onCorrectionClick(
                            ClickType.IGNORE_THIS_TIME,
                            mList!![position],
                            position
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            holder.ignoreNovelLayout.setOnClickListener { v ->
                    try {
                        if (listener != null) listener!!.onCorrectionClick(
                            ClickType.IGNORE_THIS_NOVEL,
                            mList!![position],
                            position
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            holder.adoptLayout.setOnClickListener { v ->
                    try {
                        if (listener != null) listener!!.onCorrectionClick(
                            ClickType.ADOPT,
                            mList!![position],
                            position
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            // The top row reports IMAGE_PULL only for a collapsed entry; a tap on an expanded
            // entry is ignored here.
            holder.topLayout.setOnClickListener { v ->
                    try {
                        if (!mList!![position].isSelect && listener != null) {
                            listener!!.onCorrectionClick(
                                ClickType.IMAGE_PULL,
                                mList!![position],
                                position
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
        } catch (e: RuntimeException) {
            // binding errors are ignored
        }
    }

    /**
     * A null list counts as zero rows.
     */
    override fun getItemCount(): Int {
        return if (mList != null) mList!!.size else 0
    }

    /**
     * The id equals the position, so an item's id changes whenever it moves.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Replaces any earlier listener; passing null turns click reporting off.
     */
    fun setListener(listener: CorrectionClickListener?) {
        this.listener = listener
    }

    /**
     * Both clickType and bean are declared nullable, but every call in this adapter passes a
     * non-null value for each.
     */
    interface CorrectionClickListener {
        fun onCorrectionClick(clickType: ClickType?, bean: CorrectionBean.CorrectBean?, position: Int)
    }
}
