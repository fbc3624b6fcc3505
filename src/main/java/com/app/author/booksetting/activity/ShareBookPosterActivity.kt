/*
 * Shows a book's share posters in a ViewPager, one page per item that PosterPresenter fetches for
 * the CBID passed in the intent. showPoster either fills the pager or switches to an empty state,
 * where a tap retries the fetch. The current page is exposed through getView and getTitle2. The
 * share setup is configured in onCreate with sharing turned off.
 */
package com.app.author.booksetting.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.RelativeLayout
import app.write.poster.presenter.PosterPresenter
import app.write.poster.view.PosterView
import app.ids.ViewIds
import com.app.activity.base.MenuActivity
import com.app.author.booksetting.adapter.ShareBookPosterVPAdapter
import com.app.author.common.view.ViewProvider
import com.app.beans.write.ShareBookPosterBean
import com.app.beans.write.ShareBookPosterBeanItem
import com.app.report.EventTracker
import com.app.utils.ShapeUtils
import com.app.utils.DensityUtils
import com.app.view.recyclerview.DefaultEmptyView
import androidx.viewpager.widget.ViewPager
import com.ixlefen.authorapp.R

/**
 * 书籍分享海报activity
 */
class ShareBookPosterActivity : MenuActivity(), PosterView, ViewProvider {

    private lateinit var presenter: PosterPresenter
    private lateinit var adapter: ShareBookPosterVPAdapter
    private var bookId = ""

    override fun getTitle2(): String {
        // Returns the background color hex of the page in view. It expects data to be loaded,
        // because the data list is force-unwrapped.
        return (adapter.getDatas()!!.get(findViewById<ViewPager>(ViewIds.vp_share_poster).currentItem) as ShareBookPosterBeanItem).backColorHex;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        super.onCreate(savedInstanceState)
        if (intent != null && intent.getStringExtra("CBID") != null) {
            bookId = intent.getStringExtra("CBID")
        }
        // A missing or empty book id closes the screen. onResume then does not run but onDestroy
        // does, which is why onDestroy checks that presenter is initialized.
        if (TextUtils.isEmpty(bookId)) {
            finish()
            return
        }
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = Color.parseColor("#A3000000")
        }
        window.setBackgroundDrawableResource(R.color.E5E5E5)
        addContentView(LayoutInflater.from(this).inflate(R.layout.view_share_book, null))
        // Setting even a null listener makes the view clickable, so it absorbs taps.
        findViewById<View>(ViewIds.view).setOnClickListener(null)
        ShapeUtils.setRoundRectBackgroundColor(findViewById<RelativeLayout>(ViewIds.rl_nonetwork), 0f, DensityUtils.dpToPxFloat(this, 4f).toFloat(), Color.WHITE, Color.WHITE)
        // Fits a 3:4 poster box. Width is the screen minus 72dp, unless a box 4/3 as tall would
        // pass the screen height minus 260dp. In that case height is capped there and width is
        // height times 3/4. Example at density 3 on a 1080x1920 screen: (1080-168)*4/3 = 1216
        // exceeds 1920-780 = 1140, so height is 1140 and width is 855.
        if (((DensityUtils.getScreenWidth(this) - DensityUtils.dpToPx(this, 56)) * (4.0 / 3.0)) <= DensityUtils.getScreenHeight(this) - DensityUtils.dpToPxDouble(this, 260.0)) {
            findViewById<RelativeLayout>(ViewIds.rl_nonetwork).layoutParams.width = (DensityUtils.getScreenWidth(this) - DensityUtils.dpToPx(this, 72))
            findViewById<RelativeLayout>(ViewIds.rl_nonetwork).layoutParams.height = (findViewById<RelativeLayout>(ViewIds.rl_nonetwork).layoutParams.width * (4.0 / 3.0)).toInt()
        } else {
            findViewById<RelativeLayout>(ViewIds.rl_nonetwork).layoutParams.height = (DensityUtils.getScreenHeight(this) - DensityUtils.dpToPxDouble(this, 260.0))
            findViewById<RelativeLayout>(ViewIds.rl_nonetwork).layoutParams.width = (findViewById<RelativeLayout>(ViewIds.rl_nonetwork).layoutParams.height / (4.0 / 3.0)).toInt()
        }
        presenter = PosterPresenter(this)
        adapter = ShareBookPosterVPAdapter(this, null)
        findViewById<ViewPager>(ViewIds.vp_share_poster).setAdapter(adapter)
        // Keeps up to five pages on each side of the current one attached instead of destroyed.
        findViewById<ViewPager>(ViewIds.vp_share_poster).setOffscreenPageLimit(5)
        setCaptureContainer(true)
        setFinishAfterShare(false)
        setShareEnabled(false)
        presenter.fetchPosters(bookId)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::presenter.isInitialized) {
            presenter.unsubscribe()
        }
    }

    override fun onResume() {
        super.onResume()
        EventTracker.trackClick("ZJ_bookshare_detail")
        // Redraws the pages each time the screen returns to the foreground.
        adapter.notifyDataSetChanged()
    }

    override fun showPoster(bean: ShareBookPosterBean?) {
        findViewById<ProgressBar>(ViewIds.pb_load).visibility = View.GONE
        // A null or empty result shows the retry box. Tapping it shows the spinner again and
        // refetches the same book.
        if (bean == null || bean.size <= 0) {
            findViewById<ViewPager>(ViewIds.vp_share_poster).visibility = View.GONE
            findViewById<RelativeLayout>(ViewIds.rl_nonetwork).visibility = View.VISIBLE
            findViewById<DefaultEmptyView>(ViewIds.empty_view).visibility = View.VISIBLE
            ShapeUtils.setRoundRectBackgroundColor(findViewById<RelativeLayout>(ViewIds.rl_nonetwork), 0f, DensityUtils.dpToPxFloat(this, 4f).toFloat(), Color.TRANSPARENT, resources.getColor(R.color.gray_2))
            findViewById<RelativeLayout>(ViewIds.rl_nonetwork).setOnClickListener(View.OnClickListener {
                findViewById<ProgressBar>(ViewIds.pb_load).visibility = View.VISIBLE
                findViewById<DefaultEmptyView>(ViewIds.empty_view).visibility = View.GONE
                presenter.fetchPosters(bookId)
            })
        } else {
            findViewById<ViewPager>(ViewIds.vp_share_poster).visibility = View.VISIBLE
            findViewById<RelativeLayout>(ViewIds.rl_nonetwork).visibility = View.GONE
            findViewById<DefaultEmptyView>(ViewIds.empty_view).visibility = View.GONE
            adapter.setDatas(bean)
            adapter.notifyDataSetChanged()
        }
    }

    override fun getView(): View {
            return adapter.getPosterView(findViewById<ViewPager>(ViewIds.vp_share_poster).currentItem)
        }

}
