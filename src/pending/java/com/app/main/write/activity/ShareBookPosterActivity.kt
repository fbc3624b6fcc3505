/*
 * Shows a book's share posters in a pager and exposes the current page's view and color through
 * ViewProvider. onCreate reads the book id from the "CBID" extra, sizes the placeholder to a 3:4
 * box that fits the screen, creates the presenter and an empty adapter, and asks the presenter for
 * posters. The presenter answers through showPoster, which either binds the list or shows a
 * tap-to-retry placeholder. getView and getTitle2 read the adapter at the pager's current index,
 * and onDestroy unsubscribes the presenter.
 */
package com.app.main.write.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.app.adapters.write.ShareBookPosterVPAdapter
import com.app.beans.write.ShareBookPosterBean
import com.app.beans.write.ShareBookPosterBeanItem
import com.app.main.base.activity.MenuActivity
import app.write.poster.presenter.PosterPresenter
import app.write.poster.view.PosterView
import com.app.author.common.view.ViewProvider
import com.app.report.ReportUtils
import com.app.utils.ViewBackgroundUtils
import com.app.view.recyclerview.DefaultEmptyView
import com.app.view.write.ViewPager
import com.ixlefen.authorapp.R
import com.app.utils.DensityUtils

class ShareBookPosterActivity : MenuActivity(), ViewProvider, PosterView {
    private lateinit var viewPager: ViewPager
    private lateinit var noNetworkLayout: RelativeLayout
    private lateinit var emptyView: DefaultEmptyView
    private lateinit var loadProgress: ProgressBar
    private lateinit var shareView: View
    private lateinit var presenter: PosterPresenter
    private lateinit var adapter: ShareBookPosterVPAdapter
    private var bookId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is added, so this runs ahead of
        // super.onCreate and addToContent.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        )
        super.onCreate(savedInstanceState)
        if (intent != null && intent.getStringExtra("CBID") != null) {
            bookId = intent.getStringExtra("CBID").toString()
        }
        if (TextUtils.isEmpty(bookId)) {
            finish()
        }
        window.statusBarColor = resources.getColor(R.color.black_1)
        window.setBackgroundDrawableResource(R.color.gray_2_5)
        val inflater = LayoutInflater.from(this)
        addToContent(inflater.inflate(R.layout.view_share_book, null))
        bindViews()
        // Setting even a null listener marks the view clickable, so it absorbs taps instead of
        // passing them to views beneath.
        shareView.setOnClickListener(null)

        ViewBackgroundUtils.setRoundBackground(
            noNetworkLayout,
            0f,
            DensityUtils.dipToPxFromFloat(this, 4f),
            resources.getColor(R.color.gray_1),
            resources.getColor(R.color.gray_1)
        )
        // Chooses whether width or height limits the 3:4 box: if width minus the 56 margin is 900
        // and height minus the 260 margin is 1500, 900 × 4/3 = 1200 fits, so the width branch
        // runs.
        if ((DensityUtils.getScreenWidth(this) - DensityUtils.dipToPxFromInt(
                this,
                56
            )) * 1.3333333333333333 <= (DensityUtils.getScreenHeight(this) - DensityUtils.dipToPxFromDouble(
                this,
                260.0
            ))
        ) {
            // Width-bound case: width is the screen width minus 72, and height is that width times
            // 4/3.
            noNetworkLayout.layoutParams.width =
                (DensityUtils.getScreenWidth(this) - DensityUtils.dipToPxFromInt(this, 72))
            noNetworkLayout.layoutParams.height =
                (noNetworkLayout.layoutParams.width * 1.3333333333333333).toInt()
        } else {
            // Height-bound case: height is the screen height minus 260, and width is that height
            // divided by 4/3, truncated by toInt.
            noNetworkLayout.layoutParams.height =
                (DensityUtils.getScreenHeight(this) - DensityUtils.dipToPxFromDouble(this, 260.0)).toInt()
            noNetworkLayout.layoutParams.width =
                (noNetworkLayout.layoutParams.height / 1.3333333333333333).toInt()
        }
        presenter = PosterPresenter(this)
        // Starts with no data; showPoster fills it once the presenter answers.
        adapter = ShareBookPosterVPAdapter(this, null)
        viewPager.setAdapter(adapter)
        viewPager.setOffscreenPageLimit(5)
        setInContainer(true)
        setFinishAfterShare(false)
        setCanShare(false)
        presenter.fetchPosters(bookId)
    }

    private fun bindViews() {
        viewPager = findViewById(R.id.vp_share_poster)
        noNetworkLayout = findViewById(R.id.rl_nonetwork)
        emptyView = findViewById(R.id.empty_view)
        loadProgress = findViewById(R.id.pb_load)
        shareView = findViewById(R.id.view)
    }

    override fun getView(): View {
        return adapter.getContainerView(viewPager.currentItem)
    }

    override fun getTitle2(): String {
        // The non-null assertion throws if called before showPoster has bound a list; the item at
        // the current index is cast to ShareBookPosterBeanItem to read its backColorHex.
        val list = adapter.getBean()!!
        return (list[viewPager.currentItem] as ShareBookPosterBeanItem).backColorHex
    }

    override fun showPoster(bean: ShareBookPosterBean?) {
        loadProgress.setVisibility(View.GONE)
        // Null and empty lists both count as failure and show the retry placeholder.
        if (bean == null || bean.size <= 0) {
            viewPager.setVisibility(View.GONE)
            noNetworkLayout.setVisibility(View.VISIBLE)
            emptyView.setVisibility(View.VISIBLE)
            ViewBackgroundUtils.setRoundBackground(
                noNetworkLayout,
                0f,
                DensityUtils.dipToPxFromFloat(this, 4f), 0,
                resources.getColor(R.color.gray_2)
            )
            // Tapping the placeholder shows the progress bar again and repeats the fetch with the
            // same bookId.
            noNetworkLayout.setOnClickListener { v: View ->
                loadProgress.setVisibility(View.VISIBLE)
                emptyView.setVisibility(View.GONE)
                presenter.fetchPosters(bookId)
            }
        } else {
            viewPager.setVisibility(View.VISIBLE)
            noNetworkLayout.setVisibility(View.GONE)
            emptyView.setVisibility(View.GONE)
            adapter.setBean(bean)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribe()
    }

    override fun onResume() {
        super.onResume()
        ReportUtils.reportEvent("ZJ_bookshare_detail")
        // Redraws the pages each time the screen returns to the foreground.
        adapter.notifyDataSetChanged()
    }

    companion object
}
