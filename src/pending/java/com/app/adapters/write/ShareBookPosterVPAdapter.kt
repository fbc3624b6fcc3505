/*
 * Builds the pages of a swipeable gallery of book share posters, one page per item of a
 * ShareBookPosterBean. instantiateItem inflates a page or reuses a cached one, then fills in the
 * author, title, intro and invitation texts. It sizes the poster frame from the screen and places
 * each inner view as a fraction of that frame's height. For the QR code, Glide loads the site icon
 * and QrCodeTarget renders a code for the item's URL into the page's image view. When a page
 * becomes primary, the hosting ShareBookPosterActivity gets that item's share flag and toast text.
 */
package com.app.adapters.write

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
import com.app.beans.write.ShareBookPosterBean
import com.app.beans.write.ShareBookPosterBeanItem
import com.app.main.write.activity.ShareBookPosterActivity
import com.app.utils.ImageLoader
import com.app.utils.ViewBackgroundUtils
import com.app.utils.ViewUtils
import com.app.view.write.PagerAdapter
import com.bumptech.glide.Glide
import com.ixlefen.authorapp.R
import qrcode.QrCodeGenerator
import t6.h_2
import u6.b_2
import utils.DensityUtils

class ShareBookPosterVPAdapter(
    private val context: Context,
    private var bean: ShareBookPosterBean?
) : PagerAdapter() {

    /**
     * Both caches are keyed by page position and filled together on first inflation. destroyItem
     * only detaches a view, so the cached page can be reused when that position is instantiated
     * again.
     */
    private val viewCache = SparseArray<View>()
    private val containerCache = SparseArray<View>()

    override fun isViewFromObject(view: View, any: Any) = view == any

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    // The pager calls this for the page the user is viewing, after preloading its neighbours, so
    // the activity's share flag and toast follow that page's item.
    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        // The activity is updated only when the context is a ShareBookPosterActivity; in any other
        // context the item is read and nothing changes.
        val itemBean = bean!![position]
        if (context is ShareBookPosterActivity) {
            (context as ShareBookPosterActivity).setCanShare(itemBean.canShare)
            (context as ShareBookPosterActivity).setToastMessage(itemBean.clickToast)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemBean = bean!![position]

        val itemView: View
        val flContainer: View
        // A cached view is reused when the cache already holds a page for this position.
        // All text, sizes and colours below are re-applied either way, so a reused page shows the
        // current item.
        if (viewCache.get(position) != null) {
            itemView = viewCache.get(position)
            flContainer = itemView.findViewById(R.id.fl_container)

        } else {
            // With a null root the inflater drops the layout attributes of the page's root view,
            // so container.addView below attaches it with the container's default layout params.
            itemView = LayoutInflater.from(context).inflate(R.layout.view_book_poster_vp, null)
            flContainer = itemView.findViewById(R.id.fl_container)
            containerCache.put(position, flContainer)
            viewCache.put(position, itemView)
        }
        // The only difference between night and day mode is the placeholder drawable.
        if (ViewUtils.isNightMode()) {
            ImageLoader.loadImageWithPlaceholder(
                itemBean.authorAvatar,
                itemView.findViewById<ImageView>(R.id.iv_author),
                R.drawable.ic_default_avatar_dark
            )
        } else {
            ImageLoader.loadImageWithPlaceholder(
                itemBean.authorAvatar,
                itemView.findViewById<ImageView>(R.id.iv_author),
                R.drawable.ic_default_avatar
            )
        }
        val tvAuthorName = itemView.findViewById<TextView>(R.id.tv_author_name)
        tvAuthorName.text = itemBean.authorName
        itemView.findViewById<TextView>(R.id.tv_book_name).text = itemBean.title
        itemView.findViewById<TextView>(R.id.tv_poster_content).text = itemBean.intro

        // Keep the poster at a 3:4 aspect ratio, limited by either the screen width or height
        if ((DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(
                context,
                56
            )) * 1.3333333333333333 <= DensityUtils.getScreenHeight(context) - DensityUtils.dpToPxFromDouble(context, 260.0)
        ) {
            (flContainer as ViewGroup).layoutParams.width = DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 72)
            // Worked example on a 1080x2340 px screen where 56dp, 72dp and 260dp are 168, 216 and
            // 780 px: (1080-168)*4/3 = 1216 fits within 2340-780 = 1560. This branch therefore
            // gives width 1080-216 = 864 and height 864*4/3 = 1152.
            flContainer.layoutParams.height =
                (flContainer.layoutParams.width.toDouble() * 1.3333333333333333).toInt()
        } else {
            (flContainer as ViewGroup).layoutParams.height =
                DensityUtils.getScreenHeight(context) - DensityUtils.dpToPxFromDouble(context, 260.0)
            // Reached when the width-based height would exceed the space left after 260dp. The
            // height is fixed to that space and the width becomes height*3/4; for example, 1200 px
            // high gives 900 px wide.
            flContainer.layoutParams.width =
                (flContainer.layoutParams.height.toDouble() / 1.3333333333333333).toInt()
        }

        val tvFrom = itemView.findViewById<TextView>(R.id.tv_from)
        tvFrom.text = itemBean.fromTxt
        if (tvFrom.layoutParams is RelativeLayout.LayoutParams) {
            val params = tvFrom.layoutParams as RelativeLayout.LayoutParams
            // The result for 20 units on a 1152 px frame is 20/384*1152 = 60 px. Every margin
            // below is derived from the frame height just set, so the whole layout scales with the
            // frame.
            params.topMargin = scaleToHeight(flContainer.layoutParams.height, 20.0)
        }

        val containerView = itemView.findViewById<View>(R.id.ll_container)
        if (containerView.layoutParams is RelativeLayout.LayoutParams) {
            val params = containerView.layoutParams as RelativeLayout.LayoutParams
            params.topMargin = scaleToHeight(flContainer.layoutParams.height, 8.0)
        }

        val ivShareBookPoster = itemView.findViewById<ImageView>(R.id.iv_share_poster_book)
        if (ivShareBookPoster.layoutParams is RelativeLayout.LayoutParams) {
            val params = ivShareBookPoster.layoutParams as RelativeLayout.LayoutParams
            // The 300-unit figure used for the QR margins below equals this 80-unit offset plus
            // the 220-unit height.
            params.topMargin = scaleToHeight(flContainer.layoutParams.height, 80.0)
            ivShareBookPoster.layoutParams.height =
                scaleToHeight(flContainer.layoutParams.height, 220.0)
        }

        val tvRecommendText = itemView.findViewById<TextView>(R.id.tv_recommend_text)
        tvRecommendText.text = itemBean.inviteTxt
        if (tvRecommendText.layoutParams is RelativeLayout.LayoutParams) {
            val params = tvRecommendText.layoutParams as RelativeLayout.LayoutParams
            params.bottomMargin = scaleToHeight(flContainer.layoutParams.height, 2.0)
        }

        val tvShowCode = itemView.findViewById<TextView>(R.id.tv_show_code)
        tvShowCode.text = itemBean.QRcodeTxt
        if (tvShowCode.layoutParams is RelativeLayout.LayoutParams) {
            // Measure specs of 0 are UNSPECIFIED, so measuredHeight is each text's natural height
            // for the text set above.
            tvShowCode.measure(0, 0)
            tvRecommendText.measure(0, 0)
            val params = tvShowCode.layoutParams as RelativeLayout.LayoutParams
            // This is half of what is left below the 300-unit mark after both texts and an 8dp
            // gap, which centres the texts in that band. On a 1152 px frame the band is 1152-900 =
            // 252 px before the texts are subtracted.
            params.bottomMargin =
                (flContainer.layoutParams.height - scaleToHeight(
                    flContainer.layoutParams.height,
                    300.0
                )
                 - tvShowCode.measuredHeight - tvRecommendText.measuredHeight
                 - DensityUtils.dpToPx(context, 8)) / 2
        }

        val ivCode = itemView.findViewById<ImageView>(R.id.iv_code)
        if (ivCode.layoutParams is RelativeLayout.LayoutParams) {
            val params = ivCode.layoutParams as RelativeLayout.LayoutParams
            // Uses the same centring for the 60dp code image. With 60dp as 180 px on a 1152 px
            // frame, (1152-900-180)/2 = 36 px. The 60dp matches the bitmap size QrCodeTarget
            // generates.
            params.bottomMargin =
                (flContainer.layoutParams.height - (scaleToHeight(
                    flContainer.layoutParams.height,
                    300.0
                )) - DensityUtils.dpToPx(context, 60)) / 2
        }

        // backColorHex is appended after a '#', so it must be a hex colour without that sign.
        // Color.parseColor throws IllegalArgumentException for text it cannot parse.
        ViewBackgroundUtils.setShapeBackground(
            flContainer,
            0f,
            DensityUtils.dpToPxFromFloat(context, 4f),
            0,
            Color.parseColor("#${itemBean.backColorHex}")
        )
        val ivModel = itemView.findViewById<ImageView>(R.id.iv_model)
        // Without an example icon the view is GONE, and its margin is set only when it will be
        // shown.
        if (!TextUtils.isEmpty(itemBean.exampleIcon)) {
            if (ivModel.layoutParams is RelativeLayout.LayoutParams) {
                val params = ivModel.layoutParams as RelativeLayout.LayoutParams
                params.topMargin = scaleToHeight(flContainer.layoutParams.height, 80.0)
            }
            ivModel.visibility = View.VISIBLE
            ImageLoader.loadImage(itemBean.exampleIcon, ivModel)
        } else {
            ivModel.visibility = View.GONE
        }

        // Style 0 uses colours 1 and 2. Any other value uses colour 3 for the texts and colour 4
        // for tv_zhu.
        if (itemBean.fontColorStyle == 0) {
            tvFrom.setTextColor(context.resources.getColor(R.color.tv_color_1))
            tvAuthorName.setTextColor(context.resources.getColor(R.color.tv_color_2))
            tvRecommendText.setTextColor(context.resources.getColor(R.color.tv_color_2))
            tvShowCode.setTextColor(context.resources.getColor(R.color.tv_color_1))
            itemView.findViewById<TextView>(R.id.tv_zhu)
                .setTextColor(context.resources.getColor(R.color.tv_color_1))
        } else {
            tvFrom.setTextColor(context.resources.getColor(R.color.tv_color_3))
            tvAuthorName.setTextColor(context.resources.getColor(R.color.tv_color_3))
            tvRecommendText.setTextColor(context.resources.getColor(R.color.tv_color_3))
            tvShowCode.setTextColor(context.resources.getColor(R.color.tv_color_3))
            itemView.findViewById<TextView>(R.id.tv_zhu)
                .setTextColor(context.resources.getColor(R.color.tv_color_4))
        }

        // The branch is chosen by QRcodeUrl, but Glide loads QRcodeSiteIcon, which QrCodeTarget
        // passes to the generator as the logo. Without a URL, a fixed QR drawable is shown
        // instead.
        if (!TextUtils.isEmpty(itemBean.QRcodeUrl)) {
            Glide.with(context).asBitmap().load(itemBean.QRcodeSiteIcon)
                .into(QrCodeTarget(itemBean, this, ivCode))
        } else {
            ivCode.setImageResource(R.drawable.ic_qr_code)
        }

        container.addView(itemView)

        return itemView
    }

    /**
     * Keeps the item, the adapter (for its context) and the target image view so that both
     * callbacks can build and show the code.
     */
    private class QrCodeTarget(
        private val item: ShareBookPosterBeanItem,
        private val adapter: ShareBookPosterVPAdapter,
        private val view: ImageView
    ) : h_2<Bitmap>() {

        override fun j(
            resource: Bitmap,
            transition: b_2<in Bitmap>?
        ) {
            // Builds a 60dp square code for the item's URL, passing the loaded bitmap as the logo
            // with a ratio of one sixth and black as the colour. A null result falls back to the
            // fixed QR drawable.
            val bmp = QrCodeGenerator.createQrCodeWithLogo(
                item.QRcodeUrl,
                DensityUtils.dpToPxFromFloat(adapter.context, 60f),
                DensityUtils.dpToPxFromFloat(adapter.context, 60f),
                resource,
                0.16666667f,
                true,
                adapter.context.resources.getColor(R.color.black)
            )
            if (bmp != null) {
                view.setImageBitmap(bmp)
            } else {
                view.setImageResource(R.drawable.ic_qr_code)
            }
        }

        override fun h(placeholder: Drawable?) {
            super.h(placeholder)
            // Builds a code for the same URL and size with no logo and Color.RED as the colour
            // argument, using the same fallback when the result is null.
            val bmp = QrCodeGenerator.createQrCode(
                item.QRcodeUrl,
                DensityUtils.dpToPxFromFloat(adapter.context, 60f),
                DensityUtils.dpToPxFromFloat(adapter.context, 60f),
                null,
                Color.RED
            )
            if (bmp != null) {
                view.setImageBitmap(bmp)
            } else {
                view.setImageResource(R.drawable.ic_qr_code)
            }
        }
    }

    override fun getCount(): Int {
        return if (bean == null) {
            0
        } else {
            bean!!.size
        }
    }

    // Scales a size laid out for a poster 384 units high to the actual poster height
    private fun scaleToHeight(desHeight: Int, statHeight: Double): Int {
        return (statHeight / 384.0 * desHeight).toInt()
    }

    /**
     * Only positions that have been inflated at least once have a frame stored here.
     */
    fun getContainerView(position: Int): View = containerCache[position]

    /**
     * Replaces the data only and does not notify the pager. Cached pages stay keyed by position
     * and are refilled from the new bean when instantiated.
     */
    fun setBean(bean: ShareBookPosterBean?) {
        this.bean = bean
    }

    fun getBean() = bean
}
