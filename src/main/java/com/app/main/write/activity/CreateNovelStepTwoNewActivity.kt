/*
 * Loads the station entries for a novel id from the network and lists them, so the author can pick
 * one of the first two sites in an entry during novel creation. Intent extras fill the fields in
 * onCreate, then loadNovelStations either fills the list through showNovelStations or shows the
 * retryable empty view. A tap on an entry keeps one selected site across the whole list and calls
 * launchStepThree, which writes the chosen site into the novel and starts the third step with the
 * same extras passed on. Timing events share start and end times through the BundleUtils
 * singleton: onResume sets the start, while onCreate and onPause set the end.
 */
package com.app.main.write.activity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.adapters.write.NovelStationNewAdapter
import com.app.beans.NovelStationNewBean
import com.app.beans.write.Novel
import com.app.main.base.activity.RxActivity
import com.app.main.discover.base.SpaceItemDecoration
import com.app.network.ServerException
import com.app.network.exception.ErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.report.ReportUtils
import com.app.utils.BundleUtils
import com.app.utils.DateUtils
import com.app.utils.DensityUtils
import com.app.utils.JsonUtils
import com.app.utils.KeyboardUtils
import com.app.utils.StringBinder
import com.app.utils.ViewUtils
import com.app.view.RCView.RCImageView
import com.app.view.recyclerview.DefaultEmptyView
import com.ixlefen.authorapp.R
import com.app.network.RetrofitClient

/**
 * 创建小说时选择性别页面
 */
class CreateNovelStepTwoNewActivity : RxActivity() {

    companion object

    private lateinit var rlContent: RelativeLayout

    private lateinit var rcImageView: RCImageView

    private lateinit var rlToolbar: RelativeLayout

    private lateinit var nestedScrollView: NestedScrollView
    private lateinit var ivClose: ImageView
    private lateinit var rlBookCover: RelativeLayout
    private lateinit var tvBookName: TextView
    private lateinit var rvNovelStation: RecyclerView
    private lateinit var defaultEmptyView: DefaultEmptyView

    /**
     * Replaced on each successful load; the click listener changes the selection flags on these
     * same objects.
     */
    private var sites: List<NovelStationNewBean> = mutableListOf()
    private var adapter: NovelStationNewAdapter? = null

    /**
     * Starts as a default Novel and is replaced only if the NOVEL bundle in the intent parses;
     * launchStepThree later changes its website and siteName.
     */
    private var novel: Novel = Novel()
    private lateinit var activity: Activity


    private var novelId = ""
    private var activityId = ""
    private var novelType = ""
    private var target = 0
    private var num = 1
    private var sex = ""
    private var canDuplicationTitle = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_novel_step_two_new)
        initViews()
        bindCloseButton(sites)
        hideNavigationBar()
        activity = this
        // No onResume of this screen has run yet, so the start time sent here is whatever the
        // shared BundleUtils instance already held.
        BundleUtils.getInstance().endTime = DateUtils.currentTime()
        ReportUtils.reportEventWithParams(
            "ZJ_337_A11",
            "",
            "",
            BundleUtils.getInstance().startTime,
            BundleUtils.getInstance().endTime,
            ""
        )
        // In dark mode the rounded image is hidden and the scroll area gets a dark background;
        // otherwise the image stays visible.
        if (ViewUtils.isDarkMode()) {
            rcImageView.visibility = View.GONE
            nestedScrollView.setBackgroundColor(Color.parseColor("#0F0F0F"))
        } else {
            rcImageView.visibility = View.VISIBLE
        }

        // Missing string extras become empty strings, and num defaults to 1 rather than 0.
        intent?.let {
            activityId = it.getStringExtra("activity_id") ?: ""
            novelId = it.getStringExtra("id") ?: ""
            novelType = it.getStringExtra("noveltype") ?: ""
            target = it.getIntExtra("target", 0)
            num = it.getIntExtra("num", 1)
            canDuplicationTitle = it.getStringExtra("CAN_DUPLICATION_TITLE") ?: ""
            // A missing bundle or binder makes the cast throw, and so does bad JSON; the exception
            // is caught and novel keeps its default value.
            try {
                val params = JsonUtils.getGson()
                    .fromJson((intent.getBundleExtra("NOVEL")?.getBinder("PARAMS_KEY") as StringBinder).jsonStr, Novel::class.java)
                novel = params
            } catch (e: Exception) {

            }
        }

        // The loading view is hidden again on both success and error in loadNovelStations.
        showLoading(true)
        loadNovelStations(novelId)
    }

    override fun onPause() {
        super.onPause()
        BundleUtils.getInstance().endTime = DateUtils.currentTime()
        ReportUtils.reportEventWithParams(
            "ZJ_337_A12",
            "",
            "",
            BundleUtils.getInstance().startTime, BundleUtils.getInstance().endTime, ""
        )
    }

    override fun onResume() {
        super.onResume()
        ReportUtils.reportEvent("ZJ_P_bookFirst_bookGender")
        BundleUtils.getInstance().startTime = DateUtils.currentTime()
    }

    private fun initViews() {
        rlContent = findViewById(R.id.rl_content)
        rcImageView = findViewById(R.id.rc_iv)
        rlToolbar = findViewById(R.id.rl_toolbar)
        nestedScrollView = findViewById(R.id.nes_sv_list)
        ivClose = findViewById(R.id.iv_close)
        rlBookCover = findViewById(R.id.rl_book_cover)
        tvBookName = findViewById(R.id.tv_book_name)
        rvNovelStation = findViewById(R.id.rv_novel_station)
        defaultEmptyView = findViewById(R.id.defaultEmptyView)
    }


    private fun bindCloseButton(sites: List<NovelStationNewBean>) {
        ivClose.setOnClickListener {
            finish()
        }
    }


    /**
     * The request runs on the io scheduler and its results arrive on the main thread. The
     * subscription goes into addDisposable, so the activity's disposable handling owns it.
     */
    private fun loadNovelStations(id: String) {
        addDisposable(
            RetrofitClient.getInstance()
                .novelApi
                .getNovelStations(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    val sites = it.results
                    // Only null results lead to the empty view; an empty list still goes to
                    // showNovelStations and shows an empty RecyclerView.
                    if (sites != null) {
                        showNovelStations(sites)
                    } else {
                        showEmptyView()
                    }
                }, object : ErrorCallback() {
                    // Only the network-error path also runs the base ErrorCallback handling; both
                    // paths end on the empty view.
                    override fun onNetError(netException: ExceptionHandler.NetException) {
                        super.onNetError(netException)
                        hideLoading()
                        showEmptyView()
                    }

                    override fun onServerError(serverException: ServerException) {
                        hideLoading()
                        showEmptyView()
                    }
                })
        )
    }

    private fun showEmptyView() {
        defaultEmptyView.visibility = View.VISIBLE
        nestedScrollView.visibility = View.GONE
        // Retry reloads with the novelId stored from the intent, not with a value passed in.
        defaultEmptyView.setErrorClickListener {
            loadNovelStations(novelId)
        }
    }

    private fun showNovelStations(sites: List<NovelStationNewBean>) {
        bindCloseButton(sites)
        setupNovelStationList(sites)
        defaultEmptyView.visibility = View.GONE
        nestedScrollView.visibility = View.VISIBLE
    }

    /**
     * A new adapter is built on every successful load, including each retry.
     */
    private fun setupNovelStationList(sites: List<NovelStationNewBean>) {
        this.sites = sites
        adapter = NovelStationNewAdapter(sites, activity)
        rvNovelStation.layoutManager = LinearLayoutManager(activity)
        // RecyclerView only allows the stable-ids setting to change while the adapter has no
        // observers, so it is set before the adapter is attached below.
        adapter!!.setHasStableIds(true)
        // Retries call this method again; the count check stops spacing decorations from piling
        // up.
        if (rvNovelStation.itemDecorationCount == 0) {
            val space = DensityUtils.dpToPx(8f)
            val spaceItemDecoration = SpaceItemDecoration(0, space)
            rvNovelStation.addItemDecoration(spaceItemDecoration)
        }
        rvNovelStation.adapter = adapter
        adapter!!.setOnItemClickListener(object : NovelStationNewAdapter.OnSiteClickListener {
            override fun onItemClick(view: View?, position: Int, item: NovelStationNewBean?) {
                when (view?.id) {
                    R.id.rl_set_man -> {
                        // The selection is single-choice across all entries: every entry's first
                        // and second flags are cleared before one is set. Tapping a site that is
                        // already selected skips the clearing but still refreshes the list and
                        // starts step three.
                        if (!item!!.sites[0].isSelected) {
                            for (i in sites.indices) {
                                sites[i].sites[0].isSelected = false
                                if (sites[i].sites.size > 1) {
                                    sites[i].sites[1].isSelected = false
                                }
                            }
                            sites[position].sites[0].isSelected = true
                        }
                        adapter!!.notifyDataSetChanged()
                        launchStepThree("man", item.sites[0].site, item.sites[0].showSiteName)
                    }

                    R.id.rl_set_men -> {
                        // The second site is used when the entry has two or more; with just one
                        // site this picks index 0, the same site that rl_set_man picks. For
                        // example, sizes 2 → index 1 and 1 → index 0.
                        val boy = item!!.sites[if (sites[position].sites.size > 1) 1 else 0]
                        if (!boy.isSelected) {
                            for (i in sites.indices) {
                                sites[i].sites[0].isSelected = false
                                if (sites[i].sites.size > 1) {
                                    sites[i].sites[1].isSelected = false
                                }
                            }
                            // The index is worked out again from sites[position], so the flag that
                            // is set matches boy whenever item is the entry at position.
                            sites[position].sites[if (sites[position].sites.size > 1) 1 else 0].isSelected = true
                        }
                        adapter!!.notifyDataSetChanged()
                        launchStepThree(
                            "men",
                            boy.site,
                            item.sites[if (sites[position].sites.size > 1) 1 else 0].showSiteName
                        )
                    }
                }
            }
        })
    }

    /**
     * 新建小说第三步
     */
    private fun launchStepThree(sex: String, website: Int, siteName: String) {
        // On a rapid repeat tap nothing starts, even though the caller has already changed the
        // selection and refreshed the list.
        if (KeyboardUtils.isFastClick()) {
            return
        }
        val intent = Intent()
        ReportUtils.reportEvent("ZJ_322_A3")
        intent.setClass(this@CreateNovelStepTwoNewActivity, CreateNovelStepThreeActivity::class.java)
        // These writes change the shared novel field, so a later tap overwrites them before the
        // next launch.
        novel.website = website
        novel.siteName = siteName
        // If serialization throws, the NOVEL extra is left out and the other extras are still
        // sent.
        try {
            val paramsJson = JsonUtils.getGson()
                .toJson(novel)
            intent.putExtra("NOVEL", BundleUtils.getInstance().buildBundle("PARAMS_KEY", paramsJson))
        } catch (e: Exception) {

        }
        intent.putExtra("CreateNovelActivity_KEY", true)
        intent.putExtra("SEX_KEY", sex)
        // The id, activity_id, noveltype and CAN_DUPLICATION_TITLE keys are the same ones onCreate
        // reads, so the next step gets the same context.
        intent.putExtra("id", novelId)
        intent.putExtra("activity_id", activityId)
        intent.putExtra("noveltype", novelType)
        intent.putExtra("CAN_DUPLICATION_TITLE", canDuplicationTitle)
        startActivity(intent)
    }
}
