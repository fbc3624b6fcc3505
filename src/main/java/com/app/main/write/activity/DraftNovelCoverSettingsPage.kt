/*
 * Lets the user pick a cover for a draft novel from a grid of covers fetched from the server, and
 * hands the choice back when the page closes. The novel arrives as JSON in a StringBinder inside
 * the intent's "NOVEL" bundle. Its cbid drives the cover request, and its coverUrl marks which
 * cover starts out selected. The single-select state lives both in each bean's isSelected flag and
 * in selectedBean. On back, the chosen cover's URL is written into the novel, which is then posted
 * on the default EventBus.
 */
package com.app.main.write.activity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.network.RetrofitClient
import com.app.adapters.write.DraftNovelCoverAdapter
import com.app.beans.event.EventBusType
import de.greenrobot.event.EventBus
import com.app.beans.write.DraftNovelCoverBean
import com.app.beans.write.Novel
import com.app.main.base.activity.RxActivity
import com.app.network.HttpResponse
import com.app.network.ServerException
import com.app.network.exception.ErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.utils.DensityUtils
import com.app.utils.JsonUtils
import com.app.utils.StringBinder
import com.app.utils.StringUtils
import com.app.view.RCView.RCImageView
import com.app.view.recyclerview.DefaultEmptyNewView
import com.ixlefen.authorapp.R
import com.app.utils.ScreenUtils

class DraftNovelCoverSettingsPage : RxActivity() {
    /**
     * 参数
     */
    private var jsonStr: String? = ""

    //必要的
    private var novel: Novel? = null

    /**
     * adapter
     */
    private var adapter: DraftNovelCoverAdapter? = null
    /**
     * Server results; the selection loop sets isSelected on these beans and then asks the adapter
     * to redraw.
     */
    private var coverBeans: List<DraftNovelCoverBean>? = null

    /**
     * context
     */
    private lateinit var context: Context
    /**
     * The cover currently chosen, or null when none is; only its coverUrl is used, on back.
     */
    private var selectedBean: DraftNovelCoverBean? = null

    /**
     * view
     */
    private var itemWidth = 0

    //ui
    private lateinit var contentLayout: RelativeLayout
    private lateinit var coverImageView: RCImageView
    private lateinit var toolbarLayout: RelativeLayout
    private lateinit var closeImage: ImageView
    private lateinit var titleView: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyNewView: DefaultEmptyNewView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_draft_novel_cover_settings)
        // Views must be bound before anything below touches them, and context must be set before
        // parseIntent, which reads the screen width through it.
        initViews()
        hideNavigationBar()
        context = this
        parseIntent()
        loadData()
        setListeners()
    }

    private fun setListeners() {
        closeImage.setOnClickListener { view: View -> onCloseClick(view) }
        emptyNewView.setErrorClickListener { v: View -> onRetryClick(v) }
    }

    private fun onCloseClick(view: View) {
        onBackPressed()
    }

    private fun onRetryClick(v: View) {
        loadData()
    }

    private fun parseIntent() {
        val intent = intent
        if (intent != null) {
            val bundleExtra = intent.getBundleExtra("NOVEL")
            val binder: StringBinder? = if (bundleExtra != null) {
                bundleExtra.getBinder("PARAMS_KEY") as StringBinder?
            } else {
                null
            }
            //必要条件
            jsonStr = binder?.jsonStr
        }

        //参数校验
        if (StringUtils.isEmpty(jsonStr)) {
            // Without novel JSON there is no cbid to request covers for, so the page closes.
            finish()
            return
        }
        val bean = JsonUtils.getInstance().fromJson(jsonStr, Novel::class.java)
        novel = bean

        //view
        itemWidth = (ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(48F) - DensityUtils.dp2px(8F) * 2) / 3
    }

    private fun initViews() {
        contentLayout = findViewById(R.id.rl_content)
        coverImageView = findViewById(R.id.rc_iv)
        toolbarLayout = findViewById(R.id.rl_toolbar)
        closeImage = findViewById(R.id.iv_close)
        titleView = findViewById(R.id.tv_page_title)
        recyclerView = findViewById(R.id.rv_view)
        emptyNewView = findViewById(R.id.empty_new_view)
    }

    private fun initRecycleView() {
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        val spanCount = 3
        val spacing = DensityUtils.dp2px(8F)
        // Spreads the 8dp gap so every column gets the same total inset: with a spacing of 24px,
        // columns 0, 1 and 2 get left/right insets of 0/16, 8/8 and 16/0, leaving 24px between
        // neighbours; every row after the first also gets spacing on top.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view) // item position
                val column = position % spanCount // item column
                outRect.left =
                        column * spacing / spanCount
                outRect.right =
                        spacing - (column + 1) * spacing / spanCount
                if (position >= spanCount) {
                    outRect.top = spacing // item top
                }
            }
        })
        adapter = DraftNovelCoverAdapter(coverBeans as MutableList<DraftNovelCoverBean>?, itemWidth)
        adapter!!.setHasStableIds(true)
        recyclerView.adapter = adapter
        adapter?.setListener(object : DraftNovelCoverAdapter.CoverClickListener {
            override fun onCoverClick(
                    position: Int,
                    coverBean: DraftNovelCoverBean?
            ) {
                // Single-select toggle matched by defaultCoverId: clicking the selected cover
                // clears the selection, while clicking another cover selects it and clears every
                // other bean. Any exception is printed and the click is dropped.
                try {
                    for (bean in coverBeans!!) {
                        if (bean.defaultCoverId == coverBean!!.defaultCoverId) {
                            if (coverBean.isSelected) {
                                bean.isSelected = false
                                //取消选择
                                selectedBean = null
                            } else {
                                selectedBean = coverBean
                                bean.isSelected = true
                            }
                        } else {
                            bean.isSelected = false
                        }
                    }
                    // Redraws every cell, since up to two beans changed state.
                    adapter?.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun loadData() {
        // Hides the retry view before each attempt, including attempts started from its own
        // button.
        emptyNewView.visibility = View.GONE
        showLoading(true)
        // Falls back to an empty cbid when novel is null; the request runs on the IO scheduler and
        // results arrive on the main thread.
        val observable = RetrofitClient.getInstance().getNovelApi().getDraftNovelCovers(novel?.cbid ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        addDisposable(observable
                .subscribe({ res: HttpResponse<List<DraftNovelCoverBean>>? ->
                    dismissLoading()
                    if (res != null) {
                        // Only code 2000 fills the grid; any other code shows the retry view, and
                        // a null response only dismisses the loading indicator.
                        if (res.code == 2000) {
                            showEmptyView(false)
                            coverBeans = res.results
                            if (coverBeans != null) {
                                for (item in coverBeans!!) {
                                    // Preselects any cover whose URL equals the novel's current
                                    // one; if several match, the last one becomes selectedBean.
                                    if (item.coverUrl == novel?.coverUrl) {
                                        item.isSelected = true
                                        selectedBean = item
                                    }
                                }
                            }
                            // The grid is built only once data has arrived, so the adapter starts
                            // with the loaded list.
                            initRecycleView()
                        } else {
                            showEmptyView(true)
                        }
                    }
                }, object : ErrorCallback() {
                    // Network and server errors both end in the retry view.
                    override fun onNetError(netException: ExceptionHandler.NetException) {
                        super.onNetError(netException)
                        dismissLoading()
                        showEmptyView(true)
                    }

                    override fun onServerError(serverException: ServerException) {
                        dismissLoading()
                        showEmptyView(true)
                    }
                }))
    }

    /**
     * Gives the retry view and the grid opposite visibility, so exactly one of them shows.
     */
    private fun showEmptyView(isError: Boolean) {
        emptyNewView.setTitle("")
        emptyNewView.visibility = if (isError) View.VISIBLE else View.GONE
        emptyNewView.setErrorStyle(R.drawable.shape_coner4_f5f5f5,getResources().getColor(R.color.gray_6),"重试")

        recyclerView.visibility = if (isError) View.GONE else View.VISIBLE
    }

    override fun onBackPressed() {
        // The super call starts closing the page; the novel is still updated and posted after it,
        // carrying the chosen coverUrl, or unchanged when nothing is selected.
        super.onBackPressed()
        if (selectedBean != null && novel != null) {
            novel!!.coverUrl = selectedBean!!.coverUrl
        }
        EventBus.getDefault()
                .post(EventBusType(28771, novel))
    }

    override fun onResume() {
        super.onResume()
        // Slides the page in from the bottom whenever it resumes.
        overridePendingTransition(R.anim.activity_bottom_in, 0)
    }

    override fun onPause() {
        super.onPause()
        // Slides the page out toward the bottom whenever it pauses.
        overridePendingTransition(0, R.anim.activity_bottom_out)
    }
}
