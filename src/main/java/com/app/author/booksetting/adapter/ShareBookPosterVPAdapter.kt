/*
 * Builds one poster page per entry of a ShareBookPosterBean for a ViewPager and caches each built
 * page so it can be reused and read back. instantiateItem inflates or reuses a page and fills it
 * with the entry's author, title, intro, footer texts and colours. It sizes the poster container
 * to a 3:4 box that fits the screen, and sets child margins from the container height through
 * scaleByWidth. The QR image arrives later from an asynchronous Glide load. Both setPrimaryItem
 * and instantiateItem push the entry's canShare and clickToast to the hosting
 * ShareBookPosterActivity, so the share state follows the page that was bound or shown last.
 */
package com.app.author.booksetting.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.author.booksetting.activity.ShareBookPosterActivity
import com.app.beans.write.ShareBookPosterBean
import com.app.utils.ImageLoadUtils
import com.app.utils.ShapeUtils
import com.app.utils.DensityUtils
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ixlefen.authorapp.R
import app.watermark.WatermarkUtils

/**
 * 书籍分享海报适配器
 */
class ShareBookPosterVPAdapter(
    private val context: Context,
    private var datas: ShareBookPosterBean?
) : PagerAdapter() {
    /**
     * Page roots keyed by position. Each is stored on first inflation, and later instantiateItem
     * calls for that position use it again instead of inflating.
     */
    private val allViews = SparseArray<View>()
    /**
     * The fl_container of each page, keyed by position. It is stored at the same time as allViews
     * and returned by getPosterView.
     */
    private val allPosterViews = SparseArray<View>()

    fun getDatas(): ShareBookPosterBean? {
        return datas
    }

    /**
     * Only detaches the view. It stays in allViews, so instantiateItem can attach the same
     * instance again later.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * The pager calls this for the page being shown. It re-applies that page's canShare and
     * clickToast to the host activity, replacing whatever the last instantiateItem call set, which
     * may have been for a neighbouring page.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        val data = datas!![position]
        if (context is ShareBookPosterActivity) {
            (context as ShareBookPosterActivity).setShareEnabled(data.canShare)
            (context as ShareBookPosterActivity).setDisabledTip(data.clickToast)
        }
    }

    /**
     * Returns the container stored when the page was inflated, which is the same view
     * instantiateItem sized and coloured. Only positions that have been instantiated have an
     * entry.
     */
    fun getPosterView(position: Int): View {
        return allPosterViews[position]
    }

    /**
     * Replaces the entries without notifying the pager. Cached pages keep their views, and
     * instantiateItem fills them from the new entry on the next bind.
     */
    fun setDatas(datas: ShareBookPosterBean?) {
        this.datas = datas
    }

    /**
     * Returns zero when no data is set, so the pager does not call instantiateItem or
     * setPrimaryItem, both of which dereference datas.
     */
    override fun getCount(): Int {
        return if (datas == null) 0 else datas!!.size
    }

    /**
     * instantiateItem returns the page root itself as the key, so a page matches its key only when
     * they are the same view.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(parent: ViewGroup, position: Int): Any {
        val data = datas!![position]
        val view: View
        val flContainer: ViewGroup
        // A position is reused when the cache already holds more entries than the position value.
        // For example, with entries for 0 and 1 cached, position 1 is reused and position 2 is
        // inflated.
        if (allViews.size() > position) {
            view = allViews[position]
            flContainer = view.findViewById(R.id.fl_container)
        } else {
            // Inflated without a parent so that the pager container can attach it below, then
            // stored in both caches.
            view = LayoutInflater.from(context).inflate(R.layout.view_book_poster_vp, null)
            flContainer = view.findViewById(R.id.fl_container)
            allPosterViews.put(position, flContainer)
            allViews.put(position, view)
        }
        ImageLoadUtils.loadCenterCropImageWithRes(
            data.authorAvatar, view.findViewById(
                R.id.iv_author
            ), R.drawable.default_avatar
        )
        val tvAuthorName = view.findViewById<TextView>(R.id.tv_author_name)
        tvAuthorName.text = data.authorName
        val tvTitle = view.findViewById<TextView>(R.id.tv_book_name)
        tvTitle.text = data.title
        val tvIntro = view.findViewById<TextView>(R.id.tv_poster_content)
        tvIntro.text = data.intro
        // Computes the width left after removing 56dp from the screen width, and the height a 3:4
        // box of that width would need. For example, a 1080px screen with 56dp at 168px gives
        // 912px and 1216px.
        val mainWidth = (DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 56)).toDouble()
        val mainHeight = mainWidth * (4.0 / 3)
        //若按照宽度适配的高度 依然小于可显示的最大高度
        if (mainHeight <= DensityUtils.getScreenHeight(context) - DensityUtils.dpToPxDouble(
                context,
                260.0
            )
        ) {
            // When that height fits within the screen height minus 260dp, the container width is
            // the screen width minus 72dp and its height is that width times 4/3.
            flContainer.layoutParams.width =
                DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(
                    context, 72
                )
            flContainer.layoutParams.height =
                (flContainer.layoutParams.width * (4.0 / 3)).toInt()
        } else {
            // Otherwise the height is capped at the screen height minus 260dp and the width is
            // three quarters of it. For example, a 1500px cap gives a 1125px width.
            flContainer.layoutParams.height =
                (DensityUtils.getScreenHeight(context) - DensityUtils.dpToPxDouble(
                    context,
                    260.0
                )).toInt()
            flContainer.layoutParams.width =
                (flContainer.layoutParams.height / (4.0 / 3)).toInt()
        }
        val tvFrom = view.findViewById<TextView>(R.id.tv_from)
        tvFrom.text = data.fromTxt
        // The offsets from here on all scale with the container height through scaleByWidth. Each
        // is set only when the child's layout params are RelativeLayout.LayoutParams.
        if (tvFrom.layoutParams is RelativeLayout.LayoutParams) {
            (tvFrom.layoutParams as RelativeLayout.LayoutParams).topMargin = scaleByWidth(
                flContainer.layoutParams.height, 20.0
            )
        }
        val llContainer = view.findViewById<View>(R.id.ll_container)
        if (llContainer.layoutParams is RelativeLayout.LayoutParams) {
            (llContainer.layoutParams as RelativeLayout.LayoutParams).topMargin = scaleByWidth(
                flContainer.layoutParams.height, 8.0
            )
        }
        val ivBook = view.findViewById<ImageView>(R.id.iv_share_poster_book)
        if (ivBook.layoutParams is RelativeLayout.LayoutParams) {
            (ivBook.layoutParams as RelativeLayout.LayoutParams).topMargin = scaleByWidth(
                flContainer.layoutParams.height, 80.0
            )
            // The book image's top margin and height are scaled from 80 and 220. With a 768px
            // container they come to 160px and 440px.
            ivBook.layoutParams.height = scaleByWidth(flContainer.layoutParams.height, 220.0)
        }
        val tvRecommand = view.findViewById<TextView>(R.id.tv_recommend_text)
        tvRecommand.text = data.inviteTxt
        if (tvRecommand.layoutParams is RelativeLayout.LayoutParams) {
            (tvRecommand.layoutParams as RelativeLayout.LayoutParams).bottomMargin =
                scaleByWidth(
                    flContainer.layoutParams.height,
                    2.0
                )
        }
        val tvShowCode = view.findViewById<TextView>(R.id.tv_show_code)
        tvShowCode.text = data.qRcodeTxt
        // The bottom margin centres both texts plus 8dp in the space left below a 300-unit band.
        // For example, a 768px container leaves 768-600=168, and with text heights of 40 and 30
        // and 8dp at 24px the margin is (168-94)/2=37.
        if (tvShowCode.layoutParams is RelativeLayout.LayoutParams) {
            // measure(0,0) uses an unspecified spec, so measuredHeight is available before layout
            // for the margin sum.
            tvShowCode.measure(0, 0)
            tvRecommand.measure(0, 0)
            (tvShowCode.layoutParams as RelativeLayout.LayoutParams).bottomMargin =
                ((flContainer.layoutParams.height - scaleByWidth(
                    flContainer.layoutParams.height,
                    300.0
                ) - tvShowCode.measuredHeight - tvRecommand.measuredHeight - DensityUtils.dpToPx(
                    context,
                    8
                )) / 2)
        }
        // The QR image's bottom margin centres a 60dp block in the same leftover space below the
        // 300-unit band.
        val ivShowCode = view.findViewById<ImageView>(R.id.iv_code)
        if (ivShowCode.layoutParams is RelativeLayout.LayoutParams) {
            (ivShowCode.layoutParams as RelativeLayout.LayoutParams).bottomMargin =
                ((flContainer.layoutParams.height - scaleByWidth(
                    flContainer.layoutParams.height,
                    300.0
                ) - DensityUtils.dpToPx(context, 60)) / 2)
        }
        // The container background is a rounded rectangle with a 4dp radius. backColorHex gets a
        // "#" prefix, so it must be a colour Color.parseColor accepts, or parseColor throws
        // IllegalArgumentException.
        ShapeUtils.setRoundRectBackgroundColor(
            flContainer,
            0f,
            DensityUtils.dpToPxFloat(context, 4f).toFloat(),
            0,
            Color.parseColor("#" + data.backColorHex)
        )
        val ivModel = view.findViewById<ImageView>(R.id.iv_model)
        // The example image is shown and offset like the book image only when exampleIcon is
        // non-empty. Otherwise it is removed from layout with GONE.
        if (!TextUtils.isEmpty(data.exampleIcon)) {
            if (ivModel.layoutParams is RelativeLayout.LayoutParams) {
                (ivModel.layoutParams as RelativeLayout.LayoutParams).topMargin = scaleByWidth(
                    flContainer.layoutParams.height, 80.0
                )
            }
            ivModel.visibility = View.VISIBLE
            ImageLoadUtils.loadCenterCropImage(data.exampleIcon, ivModel)
        } else {
            ivModel.visibility = View.GONE
        }
        // Runs on every bind; setPrimaryItem then applies the share state of the page being
        // shown.
        if (context is ShareBookPosterActivity) {
            (context as ShareBookPosterActivity).setShareEnabled(data.canShare)
            (context as ShareBookPosterActivity).setDisabledTip(data.clickToast)
        }
        //设置海报字体颜色
        if (data.fontColorStyle == 0) {
            // fontColorStyle 0 selects one fixed palette for the five footer texts, and any other
            // value selects the second palette.
            tvFrom.setTextColor(Color.parseColor("#99FFFFFF"))
            tvAuthorName.setTextColor(Color.parseColor("#E5FFFFFF"))
            tvRecommand.setTextColor(Color.parseColor("#E5FFFFFF"))
            tvShowCode.setTextColor(Color.parseColor("#99FFFFFF"))
            (view.findViewById<View>(R.id.tv_zhu) as TextView).setTextColor(Color.parseColor("#99FFFFFF"))
        } else {
            tvFrom.setTextColor(Color.parseColor("#80151A30"))
            tvAuthorName.setTextColor(Color.parseColor("#E5151A30"))
            tvRecommand.setTextColor(Color.parseColor("#B2151A30"))
            tvShowCode.setTextColor(Color.parseColor("#80151A30"))
            (view.findViewById<View>(R.id.tv_zhu) as TextView).setTextColor(
                Color.parseColor(
                    "#B2151A30"
                )
            )
        }
        // The site icon is loaded as a bitmap only when a QR url exists. Both callbacks build a
        // 60dp by 60dp image from qRcodeUrl and show ic_qr_code if the builder returns null.
        if (!TextUtils.isEmpty(data.qRcodeUrl)) {
            Glide.with(context)
                .asBitmap()
                .load(data.qRcodeSiteIcon)
                .into(object : SimpleTarget<Bitmap>() {
                    // When the icon fails to load, the default generator is called with no icon
                    // bitmap and red as the colour.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        //在二维码上方添加水印
                        val qrBmp = WatermarkUtils.generateWatermarkDefault(
                            data.qRcodeUrl, DensityUtils.dpToPxFloat(
                                context, 60f
                            ), DensityUtils.dpToPxFloat(context, 60f), null,
                            Color.RED
                        )
                        if (qrBmp != null) {
                            ivShowCode.setImageBitmap(qrBmp)
                        } else {
                            ivShowCode.setImageResource(R.drawable.ic_qr_code)
                        }
                    }

                    // When the icon loads, it is passed to the generator with a 1/6 ratio, the
                    // true flag and black as the colour.
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        //在二维码上方添加水印
                        val qrBmp = WatermarkUtils.generateWatermark(
                            data.qRcodeUrl, DensityUtils.dpToPxFloat(
                                context, 60f
                            ), DensityUtils.dpToPxFloat(context, 60f), resource,
                            1.0f / 6, true, Color.BLACK
                        )
                        if (qrBmp != null) {
                            ivShowCode.setImageBitmap(qrBmp)
                        } else {
                            ivShowCode.setImageResource(R.drawable.ic_qr_code)
                        }
                    }
                })
        } else {
            ivShowCode.setImageResource(R.drawable.ic_qr_code)
        }
        // The view is added here and removed in destroyItem. A cached instance must be detached
        // before it is added again, since adding a view that still has a parent throws
        // IllegalStateException.
        parent.addView(view)
        return view
    }

    /**
     * 将设计尺寸转换为适配后的尺寸
     * @param value 尺寸
     */
    private fun scaleByWidth(height: Int, value: Double): Int {
        // Scales value by height/384. For example, height 768 and value 20 give 40, and the Int
        // conversion drops any fraction.
        return (value / 384 * height).toInt()
    }
}
