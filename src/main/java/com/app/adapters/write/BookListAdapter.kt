/*
 * Adapts a list of novels to a RecyclerView, where position 0 is drawn as a large card and every
 * later position as a compact row. replaceNovels fills the internal list. getItemViewType then
 * picks type 1 or 2 from the position, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder hands the novel to that holder's bind. Both holder kinds read the adapter's
 * shared novels, readOnly and listener fields. They turn taps into ItemActionListener calls that
 * carry the view, the novel and its position. readOnly only changes how the first card is styled.
 */
package com.app.adapters.write

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.ColorUtils
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.RecyclerView
import com.app.application.App
import com.app.beans.write.Novel
import com.app.utils.ImageLoader
import com.app.utils.StringUtils
import com.app.utils.ViewBackgroundUtils
import com.app.utils.ViewUtils
import com.app.view.RCView.RCImageView
import com.app.view.common.UpPicDowWordView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ixlefen.authorapp.R

class BookListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list owned by the adapter. replaceNovels hands out this same instance, so edits made
     * through the returned reference change what is shown.
     */
    private val novels = mutableListOf<Novel>()
    /**
     * When null, every click handler below does nothing, because each call goes through a safe
     * call.
     */
    var listener: ItemActionListener? = null
    /**
     * Only ViewHolder1 reads this flag. When set, the card uses the red mask and yellow edit
     * button, and it never sets a cover-derived background.
     */
    var readOnly = false

    /**
     * Keeps the hue, forces saturation to 0.45 unless it is exactly 0, and always forces lightness
     * to 0.6. For example, pure red (255,0,0) is HSL (0,1,0.5) and comes out near (199,107,107).
     * Mid gray (128,128,128) keeps saturation 0 and becomes about (153,153,153).
     */
    @ColorInt
    private fun normalizeColor(@ColorInt color: Int): Int {
        val hsl = FloatArray(3)
        ColorUtils.RGBToHSL(Color.red(color), Color.green(color), Color.blue(color), hsl)

        // 非灰色时统一饱和度
        if (hsl[1] != 0f) hsl[1] = 0.45f

        // 调整亮度，避免太亮或太暗
        hsl[2] = 0.6f

        return ColorUtils.HSLToColor(hsl)
    }

    /**
     * Runs Palette synchronously on the bitmap. It falls back to the gray_5_5 color when the
     * palette has no dominant swatch, and passes either result through normalizeColor, so the
     * returned color always has lightness 0.6.
     */
    fun getDominantColor(bitmap: Bitmap): Int {
        val palette = Palette.from(bitmap).generate()
        val swatch = palette.getDominantSwatch()
        return normalizeColor(swatch?.getRgb() ?: App.getAppContext().resources.getColor(R.color.gray_5_5))
    }

    /**
     * Clears before adding, so items from an earlier call never remain. The adapter is not
     * notified here, so the caller has to trigger the refresh.
     */
    fun replaceNovels(novelBeanList: List<Novel>): MutableList<Novel> {
        novels.clear()
        novels.addAll(novelBeanList)
        return novels
    }

    /**
     * Reads the list at click time rather than bind time, and throws if the position is no longer
     * in range.
     */
    fun getNovel(position: Int): Novel {
        return novels[position]
    }

    /**
     * Every holder this adapter creates extends ViewHolderAdapter, so the type check only guards
     * against foreign holders.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolderAdapter) {
            val novel = novels[position]
            holder.bind(novel, position)
        }
    }

    override fun getItemCount(): Int {
        return novels.size
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    /**
     * For a list of three novels this yields types 1, 2, 2. The first novel always gets the card
     * layout and the rest the row layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            1 // viewType = 1
        } else {
            2 // viewType = 2
        }
    }

    /**
     * Type 1 inflates the card layout into ViewHolder1, and any other type value falls to the row
     * layout. The inflater is not told to attach the view, because RecyclerView attaches item
     * views itself.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_item_book, parent, false)
            ViewHolder1(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_book, parent, false)
            ViewHolder2(itemView)
        }
    }

    /**
     * Declared inner so that subclasses can read novels, readOnly and listener of the enclosing
     * adapter.
     */
    abstract inner class ViewHolderAdapter(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(novel: Novel, position: Int)
    }

    /**
     * A single onButtonClick serves many different views, so the receiver must tell them apart by
     * the view it is given.
     */
    interface ItemActionListener {
        //点击ItemView
        fun onItemClick(view: View?, item: Novel?, position: Int)

        fun onButtonClick(view: View?, item: Novel?, position: Int)
    }

    /**
     * Binds the first-position card: cover with a background tinted from the cover, status area,
     * latest-edited chapter link and a row of action buttons.
     */
    inner class ViewHolder1(itemView: View) : ViewHolderAdapter(itemView) {

        private val recTvPen: UpPicDowWordView = itemView.findViewById(R.id.up_spelling)
        private val recTvNote: UpPicDowWordView = itemView.findViewById(R.id.up_note)
        private val recTvCompetition: UpPicDowWordView = itemView.findViewById(R.id.up_competition)
        private val recTvOutline: UpPicDowWordView = itemView.findViewById(R.id.up_outline)
        private val recTvBook: UpPicDowWordView = itemView.findViewById(R.id.up_book_setting)
        private val recTvMore: UpPicDowWordView = itemView.findViewById(R.id.up_more)
        private val recTvRole: UpPicDowWordView = itemView.findViewById(R.id.up_role)

        val rciCover: RCImageView = itemView.findViewById(R.id.iv_book_cover_lt_21)
        private val rciTagCompetition: ImageView = itemView.findViewById(R.id.iv_badge_book)
        private val rciTagTop: ImageView = itemView.findViewById(R.id.iv_topped_book)
        private val rciTagDraft: ImageView = itemView.findViewById(R.id.iv_draft)
        private val rciTagPreview: ImageView = itemView.findViewById(R.id.iv_preview_collection)
        private val rciTagStatus: ImageView = itemView.findViewById(R.id.iv_skip_icon)
        private val tvEditChapter: TextView = itemView.findViewById(R.id.tv_book_edit_chapter)
        private val tvTitle: TextView = itemView.findViewById(R.id.tv_book_title)
        private val tvLatelyChapterTitle: TextView = itemView.findViewById(R.id.tv_latest_editor_title)
        private val tvStatusNew: TextView = itemView.findViewById(R.id.tv_book_status)

        private val linLt: LinearLayout = itemView.findViewById(R.id.ll_latest_editor)
        private val linApplyVisibility: LinearLayout = itemView.findViewById(R.id.ll_book_status)
        private val linBook: LinearLayout = itemView.findViewById(R.id.ll_book)
        val rciBg: AppCompatImageView = itemView.findViewById(R.id.rci_bg)
        private val rciBgMask: RCImageView = itemView.findViewById(R.id.rci_bg_mask)
        /**
         * Keeps the last Glide target so a rebind can cancel it first. Otherwise a slower earlier
         * load could still deliver an older cover into this recycled card.
         */
        private var coverTarget: SimpleTarget<Bitmap>? = null

        override fun bind(novel: Novel, position: Int) {
            // Picks mask and button colors by readOnly and then by dark mode, four combinations in
            // all.
            if (!readOnly) {
                if (ViewUtils.isDarkMode()) {
                    rciBgMask.setImageResource(R.drawable.ic_book_card_mask_dark)
                } else {
                    rciBgMask.setImageResource(R.drawable.ic_book_card_mask)
                }
                ViewBackgroundUtils.applyBackgroundRes(
                    tvEditChapter, 0f, 24f,
                    R.color.brand_1_1, R.color.brand_1_1
                )
            } else {
                rciBgMask.setImageResource(if (ViewUtils.isDarkMode()) R.drawable.ic_book_bg_red_dark else R.drawable.ic_book_bg_red)
                ViewBackgroundUtils.applyBackgroundRes(
                    tvEditChapter, 0f, 24f,
                    R.color.yellow, R.color.yellow
                )
            }
            // Clears the previous request before starting a new one for this novel's cover.
            coverTarget?.let { Glide.with(itemView).clear(it) }
            coverTarget = Glide.with(itemView).asBitmap().load(novel.coverUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap, transition: Transition<in Bitmap>?
                    ) {
                        rciCover.setImageBitmap(resource)
                        // The background tint is applied only in the editable mode. In readOnly
                        // mode the background is left as it was.
                        if (!readOnly) {
                            //使用界面获得该图片的主色调来作为item底下图片的背景颜色，以融为一体
                            rciBg.setBackgroundColor(getDominantColor(resource))
                            val dominantColor: Int = getDominantColor(resource)
                            // 动态设置背景
                            ViewBackgroundUtils.applyBackgroundColor(
                                rciBg, 0f, 8f,
                                dominantColor, dominantColor
                            )
                        }
                    }

                    // On failure the default cover is decoded from resources, so the background
                    // can still be derived the same way as for a loaded cover.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        rciCover.setImageResource(R.drawable.ic_draft_novel_default_cover)
                        if (!readOnly) {

                            //使用界面获得该图片的主色调来作为item底下图片的背景颜色，以融为一体
                            val resource = BitmapFactory.decodeResource(
                                App.getAppContext().resources, R.drawable
                                    .ic_draft_novel_default_cover
                            )
                            val dominantColor: Int = getDominantColor(resource)
                            // 动态设置背景
                            ViewBackgroundUtils.applyBackgroundColor(
                                rciBg, 0f, 8f,
                                dominantColor, dominantColor
                            )
                        }
                    }
                })
            tvTitle.text = novel.title

            //设置标识
            rciTagPreview.visibility = if (novel.isPreCollection) View.VISIBLE else View.GONE
            // The competition badge shows only when isInArtcle equals 1, and the topped badge only
            // when topSign equals 1.
            rciTagCompetition.visibility = if (novel.isInArtcle == 1) View.VISIBLE else View.GONE
            rciTagTop.visibility = if (novel.topSign == 1) View.VISIBLE else View.GONE
            rciTagDraft.visibility = if (novel.isPersonalNovel) View.VISIBLE else View.GONE

            //最近编辑
            val sb = StringBuffer()
            sb.append("最近编辑: ")
            // A null or empty chapter title hides the whole row. The text still gets the prefix
            // but is not visible in that case.
            if (novel.latelyChaptertitle != null && novel.latelyChaptertitle != "") {
                val title = StringUtils.trimTitle(novel.latelyChaptertitle)
                sb.append(title)
                linLt.visibility = View.VISIBLE
                linLt.setOnClickListener {
                    listener?.onButtonClick(
                        it, getNovel(position), position
                    )
                }
            } else {
                linLt.visibility = View.GONE
            }
            tvLatelyChapterTitle.text = sb.toString()

            // For non-draft books, the status text is statusTextNew followed by statusTextNewExp
            // when the latter is non-empty; for example "A" and "B" give "AB".
            if (!novel.isPersonalNovel) {
                //状态
                val status = if (StringUtils.isNullOrEmpty(novel.statusTextNewExp)) {
                    novel.statusTextNew
                } else {
                    novel.statusTextNew + novel.statusTextNewExp
                }
                // A bookHiden value of 30 replaces the computed status with the fixed
                // hidden-from-readers text.
                tvStatusNew.text = if (novel.bookHiden == 30) "读者不可见" else status
                // With bookHiden 30 or statusNew 50, the status area loses its click handler and
                // its arrow icon. Clearing the handler matters because a recycled card may still
                // hold one from another novel.
                if (novel.bookHiden == 30 || novel.statusNew == 50) {
                    linApplyVisibility.setOnClickListener(null)
                    rciTagStatus.visibility = View.GONE
                } else {
                    linApplyVisibility.setOnClickListener {
                        listener?.onButtonClick(
                            it,
                            getNovel(position), position
                        )
                    }
                    rciTagStatus.visibility = View.VISIBLE
                }
            } else {
                // A draft book always shows the draft text with no arrow and leaves the status
                // click handler as set by any earlier bind.
                tvStatusNew.text = "草稿书"
                rciTagStatus.visibility = View.GONE
            }

            //按钮
            recTvPen.setOnClickListener {
                // All seven action views send the same arguments to onButtonClick. The receiver
                // tells them apart by the clicked view.
                listener?.onButtonClick(
                    it, getNovel(position), position
                )
            }
            recTvNote.setOnClickListener {
                listener?.onButtonClick(
                    it, getNovel(position), position
                )
            }
            recTvCompetition.setOnClickListener {
                listener?.onButtonClick(
                    it, getNovel(position), position
                )
            }
            recTvOutline.setOnClickListener {
                listener?.onButtonClick(
                    it, getNovel(position), position
                )
            }

            recTvRole.setOnClickListener {
                listener?.onButtonClick(
                    it, getNovel(position), position
                )
            }
            recTvBook.setOnClickListener {
                listener?.onButtonClick(
                    it, getNovel(position), position
                )
            }
            recTvMore.setOnClickListener {
                listener?.onButtonClick(
                    it, getNovel(position), position
                )
            }
            // Only taps on linBook count as an item click. Taps elsewhere on the card either hit a
            // button handler or do nothing.
            linBook.setOnClickListener {
                listener?.onItemClick(
                    it, getNovel(position), position
                )
            }
        }
    }

    /**
     * Binds a compact row for every position after the first: cover, badges, title, one status
     * line and a "more" button.
     */
    inner class ViewHolder2(itemView: View) : ViewHolderAdapter(itemView) {

        private val rivCover: RCImageView = itemView.findViewById(R.id.iv_book_cover_content)
        private val ivDraft: ImageView = itemView.findViewById(R.id.iv_draft)
        private val ivPreCollection: ImageView = itemView.findViewById(R.id.iv_preview_collection)
        private val ivCompetition: ImageView = itemView.findViewById(R.id.iv_competition)
        private val ivTopped: ImageView = itemView.findViewById(R.id.iv_topped_book)
        private val tvTitle: TextView = itemView.findViewById(R.id.tv_book_title)
        private val tvAttr: TextView = itemView.findViewById(R.id.tv_book_attr)
        private val ivMore: AppCompatImageView = itemView.findViewById(R.id.iv_more)
        private val clItem: LinearLayout = itemView.findViewById(R.id.ctl_item)
        /**
         * Nullable because findViewById returns null when the layout has no view with this id, and
         * all uses go through safe calls.
         */
        private val vBottom: View? = itemView.findViewById(R.id.bottom_view)

        override fun bind(novel: Novel, position: Int) {
            // Only the final row shows the bottom view; with five novels that is position 4.
            if (position == novels.size - 1) {
                vBottom?.visibility = View.VISIBLE
            } else {
                vBottom?.visibility = View.GONE
            }

            // The two modes differ only in the second color passed, dark_gray_1 versus white.
            if (ViewUtils.isDarkMode()) {
                ViewBackgroundUtils.applyBackgroundRes(
                    clItem, 0f, 8f,
                    R.color.gray_1, R.color.dark_gray_1
                )
            } else {
                ViewBackgroundUtils.applyBackgroundRes(
                    clItem, 0f, 8f, R.color.gray_1,
                    R.color.white
                )
            }

            // The default cover resource is passed to ImageLoader along with the URL and target
            // view.
            ImageLoader.loadImage(novel.coverUrl, rivCover, R.drawable.ic_draft_novel_default_cover)
            ivPreCollection.visibility = if (novel.isPreCollection) View.VISIBLE else View.GONE
            ivCompetition.visibility = if (novel.isInArtcle == 1) View.VISIBLE else View.GONE
            ivDraft.visibility = if (novel.isPersonalNovel) View.VISIBLE else View.GONE
            ivTopped.visibility = if (novel.topSign == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
            tvTitle.text = novel.title

            //状态
            val statusNew = if (StringUtils.isNullOrEmpty(novel.statusTextNewExp)) {
                novel.statusTextNew
            } else {
                novel.statusTextNew + novel.statusTextNewExp
            }
            // Precedence runs bookHiden 30 first, then draft, then the computed status. So a
            // hidden draft shows the hidden text here, while ViewHolder1 shows the draft text for
            // it.
            var finalStatus = statusNew
            if (novel.bookHiden == 30) {
                finalStatus = "读者不可见"
            } else if (novel.isPersonalNovel) {
                finalStatus = "草稿书"
            }
            tvAttr.text = finalStatus

            // The whole row reports onItemClick, and only ivMore reports onButtonClick.
            itemView.setOnClickListener {
                listener?.onItemClick(it, getNovel(position), position)
            }
            ivMore.setOnClickListener {
                listener?.onButtonClick(it, getNovel(position), position)
            }
        }
    }
}
