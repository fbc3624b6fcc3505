/*
 * Renders the top of a discover tab: a search bar, a hint row and an auto-playing banner carousel
 * whose image colours tint the surrounding header. bindData decides, from the tab type, whether
 * the search bar and hint show, then rebuilds the carousel pages from the banner list and starts
 * playback. Each page image loads through Glide into a BannerImageTarget, which hands the bitmap
 * to applyPalette. That method stores one colour per index in colorCache, and updateTabBackground
 * reads the cache to repaint the header, call changeColor and post an event on the
 * discover_main_tab LiveDataBus channel.
 */
package com.app.main.discover.viewholder

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible
import androidx.palette.graphics.Palette
import com.app.author.common.LiveDataBus
import com.app.beans.discover.Banner
import com.app.main.discover.activity.DiscoverSearchActivity
import com.app.main.discover.base.BaseDiscoverViewHolder
import com.app.main.discover.fragment.DiscoverCommonFragment
import com.app.report.EventTracker
import com.app.utils.DrawableUtils
import com.app.utils.JumpHelper
import com.app.utils.ShapeUtils
import com.app.view.banner.AbSlidingPlayView
import com.app.utils.DensityUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ixlefen.authorapp.R
import java.util.HashMap

/**
 * @ClassName DiscoverVHHeader
 * @Description 搜索条和轮播控件
 */
class DiscoverVHHeader(
    private val activity: Activity,
    itemView: View,
    private val showBanner: Boolean,
    private val changeColor: Function1<Int, Unit>,
    private val tabId: String,
    private val tabType: Int,
    private var findHintVisible: Boolean
) : BaseDiscoverViewHolder<java.util.ArrayList<Banner>?>(itemView) {
    private var bannerImage: ImageView? = null

    private var bannerPager: AbSlidingPlayView? = null
    private var selectView: View? = null
    private var containerView: ViewGroup? = null
    private var headerView: View? = null
    private var headerContainer: ViewGroup? = null
    private var hintText: TextView? = null
    private var searchIcon: ImageView
    private var findHintView: View
    override fun bindData(bannerList: java.util.ArrayList<Banner>?) {
        val holder = this
        // The hint row is hidden first and is shown again only for the CONCERN tab type when
        // findHintVisible is set, so other tabs never keep a stale hint.
        findHintView.visibility = View.GONE
        if (tabType == DiscoverCommonFragment.FragmentType.CONCERN.type) {
            if (selectView != null) {
                selectView!!.visibility = View.VISIBLE
                var bgColor = 0
                val list = bannerList
                // With banners shown, the search bar gets translucent white (#29FFFFFF); otherwise
                // it uses the gray_2 resource.
                if (showBanner && !(list == null || list.size == 0)) {
                    bgColor = Color.parseColor("#29FFFFFF")
                } else {
                    bgColor = activity.resources.getColor(R.color.gray_2)
                }
                ShapeUtils.setRoundRectBackgroundColor(selectView, 0f, 4f, 0, bgColor)
                selectView!!.setOnClickListener { view: View? ->
                    EventTracker.trackClick("ZJ_F40")
                    val searchIntent = Intent(activity, DiscoverSearchActivity::class.java)
                    activity.startActivity(searchIntent)
                }
            }
            if (findHintVisible) {
                findHintView.visibility = View.VISIBLE
            } else {
                findHintView.visibility = View.GONE
            }
        } else {
            selectView?.isVisible = false
        }
        // When banners are disabled, null or empty, the container is collapsed and the method
        // returns early, so no playback, sizing or impression reporting happens.
        if (!showBanner || (bannerList == null || bannerList.size == 0)) {
            containerView?.isVisible = false
            return
        }
        containerView?.isVisible = true
        // Stopping and clearing first lets a rebind replace the old pages instead of adding to
        // them.
        bannerPager?.stopPlay()
        bannerPager?.removeAllViews()
        for (i in 0..bannerList.size - 1) {
            val convertView = LayoutInflater.from(activity).inflate(R.layout.discover_banner, null)
            val iv_banner: ImageView = convertView.findViewById(R.id.iv_discover_banner)
            if (!TextUtils.isEmpty(bannerList[i].bannerUrl)) {
                // The target carries index i, so each bitmap's colour is cached under its own page
                // position, whatever order the asynchronous loads finish in.
                Glide.with(activity).asBitmap().load(bannerList[i].bannerUrl).into(BannerImageTarget(iv_banner, holder, i))
            } else {
                iv_banner.setImageResource(R.drawable.ic_banner_default)
            }
            iv_banner.setOnClickListener { view: View? ->
                EventTracker.reportPageExtra("discovery", "segment", tabId, "banner", bannerList[i].id)
                val jumpHelper = JumpHelper(activity)
                jumpHelper.setUrl(bannerList[i].redictUrl)
                jumpHelper.jump()
            }
            bannerPager?.addView(convertView)
        }
        if (!bannerPager!!.isPlaying()) {
            bannerPager?.setPlayType(1)
            bannerPager?.setSleepTime(3000)
            bannerPager?.startPlay()
        }
        // Only the first banner's impression is reported here; later pages are reported from the
        // page-change listener.
        EventTracker.reportImpressionExtra("discovery", "segment", tabId, "banner", bannerList[0].id)


        // Example: on a 1080px-wide screen at 3x density, 16dp is 48px per side. Width = 1080 - 96
        // = 984, and height = 984 * 325 / 1080 = 296 after truncation.
        val screenWidth = DensityUtils.getScreenWidth(activity)
        var layoutParams = bannerPager?.layoutParams
        layoutParams!!.width = (screenWidth - DensityUtils.dpToPx(activity, 16) * 2)
        // 按UI设计稿 banner 的宽高比为1080 x 325
        layoutParams = bannerPager?.layoutParams
        layoutParams!!.height = (layoutParams.width * 325.0 / 1080).toInt()


        // bannerImage uses 5dp side margins instead of 16dp, so it comes out a little wider and
        // taller than the pager at the same ratio.
        var imgLayoutParams = bannerImage?.layoutParams
        imgLayoutParams!!.width = (screenWidth - DensityUtils.dpToPx(activity, 5) * 2)
        imgLayoutParams = bannerImage?.layoutParams
        imgLayoutParams!!.height = (imgLayoutParams.width * 325.0 / 1080).toInt()


        bannerImage!!.setBackgroundResource(R.drawable.shadow_writer)
        bannerImage!!.setPadding(0, 0, 0, 0)
        // Each page change repaints the header from colorCache; the bounds check keeps the
        // impression report from indexing past the list.
        bannerPager?.setOnPageChangeListener { position: Int ->
            updateTabBackground(position)
            if (position < bannerList.size) {
                EventTracker.reportImpressionExtra("discovery", "segment", tabId, "banner", bannerList[position].id)
            }
        }
    }

    /**
     * Shows the loaded bitmap and passes it, with its page index, to applyPalette. On failure it
     * shows the default banner and builds the palette from that drawable decoded as a bitmap, so
     * the position still gets a cached colour.
     */
    private class BannerImageTarget(
        private val imageView: ImageView,
        private val header: DiscoverVHHeader,
        private val index: Int
    ) : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            imageView.setImageBitmap(resource)
            header.applyPalette(index, resource)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            imageView.setImageResource(R.drawable.ic_banner_default)
            header.applyPalette(
                index,
                BitmapFactory.decodeResource(header.activity.resources, R.drawable.ic_banner_default)
            )
        }
    }

    /**
     * A position with no cached colour falls back to -0x1, which is 0xFFFFFFFF, opaque white. That
     * colour goes to both header views, to changeColor and, together with the tab id and position,
     * to the bus event. The pager is made transparent so the header colour shows through.
     */
    private fun updateTabBackground(position: Int) {
        val color = if (colorCache.indexOfKey(position) >= 0) colorCache[position] else -0x1
        headerContainer?.setBackgroundColor(color)
        headerView?.setBackgroundColor(color)
        bannerPager?.setBackgroundColor(Color.TRANSPARENT)
        val params = HashMap<String?, Any?>()
        params["live_data_event_key"] = "UPDATE_TAB_BACKGROUND"
        params["bannerColor"] = color
        params["textUnSelectColor"] = activity.resources.getColor(R.color.white)
        params["textSelectColor"] = activity.resources.getColor(R.color.white)
        params["tabId"] = tabId
        params["isInitColor"] = true
        params["isYOffSet"] = true
        params["bannerPosition"] = position
        changeColor.invoke(color)
        LiveDataBus.get().with("discover_main_tab").setValue(params)
    }

    /**
     * Takes the dark muted swatch, falling back to toolbar_default when Palette finds none, caps
     * its lightness and caches it by position. Only position 0 repaints at once, so the first page
     * is coloured as soon as its image arrives; other positions wait for a page change. It also
     * gives the search bar, hint text and icon their white styling.
     */
    fun applyPalette(position: Int, bitmap: Bitmap) {
        val palette = Palette.Builder(bitmap).generate()
        var mutedColor = palette.getDarkMutedColor(activity.resources.getColor(R.color.toolbar_default))
        mutedColor = limitLightness(mutedColor)
        containerView?.setBackgroundColor(Color.WHITE)
        ShapeUtils.setRoundRectBackgroundColor(selectView, 0f, 4f, 0, Color.parseColor("#29FFFFFF"))
        hintText?.setTextColor(Color.parseColor("#99FFFFFF"))
        searchIcon.setImageDrawable(
            DrawableUtils.getTintedDrawable(
                activity,
                R.drawable.ic_search,
                R.color.white
            )
        )
        colorCache.put(position, mutedColor)
        if (position == 0) {
            updateTabBackground(position)
        }
    }

    /**
     * Converts the colour to HSL and caps lightness at 0.9. For example, pure white (L = 1.0)
     * becomes a light gray at L = 0.9, while darker colours are returned unchanged.
     */
    @ColorInt
    private fun limitLightness(@ColorInt color: Int): Int {
        val hsl = FloatArray(3)
        ColorUtils.RGBToHSL(Color.red(color), Color.green(color), Color.blue(color), hsl)
        if (hsl[2] > 0.9f) {
            hsl[2] = 0.9f
            return ColorUtils.HSLToColor(hsl)
        }
        return color
    }

    init {
        bannerImage = itemView.findViewById(R.id.iv_banner)
        bannerPager = itemView.findViewById(R.id.vp_discover_banner)
        selectView = itemView.findViewById(R.id.rl_select)
        containerView = itemView.findViewById(R.id.rl_container)
        headerView = itemView.findViewById(R.id.view_header)
        headerContainer = itemView.findViewById(R.id.header_container)
        hintText = itemView.findViewById(R.id.tv_hint)
        searchIcon = itemView.findViewById(R.id.iv_search)
        findHintView = itemView.findViewById(R.id.ll_find_hint)
    }

    /**
     * Only stores the flag; it takes effect on the next bindData call.
     */
    fun setFindHintVisible(visible: Boolean) {
        findHintVisible = visible
    }

    /**
     * Maps banner index to palette colour. It is filled as images load and is read by
     * updateTabBackground.
     */
    private val colorCache = SparseArray<Int>()

}
