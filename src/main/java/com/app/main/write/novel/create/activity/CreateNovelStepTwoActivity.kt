/*
 * Lets the user pick a publishing site for a novel being created, then hands the updated novel to
 * step three. onCreate reads the intent extras and a JSON-encoded Novel, shows a loading popup and
 * calls loadStations. A usable response goes through showStations into setupTargetViews, which
 * lays out one or two target sections with exclusive expand/collapse, and into initRecycleView,
 * which binds each section's sites to a two-column grid. Tapping a site makes it the only selected
 * site across both lists and starts step three. Request failures, null results and unsupported
 * target counts show the empty view, whose retry reloads.
 */
package com.app.main.write.novel.create.activity

import android.animation.LayoutTransition
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.activity.base.RxActivity
import com.app.beans.NovelStationBean
import com.app.beans.NovelStationBean.TargetChooseBean.SitesBean
import com.app.beans.write.Novel
import com.app.main.write.novel.create.adapter.NovelStationAdapter
import com.app.network.HttpResponse
import com.app.network.ServerException
import com.app.network.RetrofitClient
import com.app.network.exception.ApiErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.report.EventTracker
import com.app.utils.AppInfoUtils
import com.app.utils.DensityUtils
import com.app.utils.GsonUtil
import com.app.utils.MiscUtils
import com.app.view.LoadingPopupWindow
import com.ixlefen.authorapp.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.view.recyclerview.DefaultEmptyView

/**
 * 创建小说第二步：选择目标站点
 *
 * 该步骤用于根据目标受众筛选合适的站点分发。
 * 支持单一目标（男频/女频）或复合目标（男女频均可）的选择。
 */
class CreateNovelStepTwoActivity : RxActivity() {
    /**
     * Each view property is a getter, so findViewById runs again on every access rather than being
     * cached.
     */
    private val defaultEmptyView: DefaultEmptyView get() = findViewById(R.id.defaultEmptyView)
    private val nes_sv_list: NestedScrollView get() = findViewById(R.id.nes_sv_list)
    private val rl_man: RelativeLayout get() = findViewById(R.id.rl_man)
    private val rl_men: RelativeLayout get() = findViewById(R.id.rl_men)
    private val rc_iv_man_bg: ImageView get() = findViewById(R.id.rc_iv_man_bg)
    private val tv_man_title: TextView get() = findViewById(R.id.tv_man_title)
    private val tv_men_title: TextView get() = findViewById(R.id.tv_men_title)
    private val tv_man_subTitle: TextView get() = findViewById(R.id.tv_man_subTitle)
    private val tv_men_subTitle: TextView get() = findViewById(R.id.tv_men_subTitle)
    private val iv_close: ImageView get() = findViewById(R.id.iv_close)
    /**
     * Nullable, unlike the other views, so its click listener is attached with a safe call and is
     * skipped if the layout lacks this view.
     */
    private val rl_man_top: View? get() = findViewById(R.id.rl_man_top)
    private val rl_men_top: View get() = findViewById(R.id.rl_men_top)
    private val rv_man_novel: RecyclerView get() = findViewById(R.id.rv_man_novel)
    private val rv_men_novel: RecyclerView get() = findViewById(R.id.rv_men_novel)
    private val iv_pull_man: ImageView get() = findViewById(R.id.iv_pull_man)
    private val iv_pull_men: ImageView get() = findViewById(R.id.iv_pull_men)
    private val rl_toolbar: View get() = findViewById(R.id.rl_toolbar)
    private val rl_content: View get() = findViewById(R.id.rl_content)

    private lateinit var activity: Activity
    private lateinit var loadingDialog: LoadingPopupWindow

    // 男女频站点数据列表
    private var manSites: MutableList<SitesBean>? = ArrayList()
    /**
     * Both lists start empty so the click handlers' !! and loops work. In single-target mode
     * menSites stays empty. Each list is replaced when stations load.
     */
    private var menSites: MutableList<SitesBean>? = ArrayList()

    /**
     * Assigned only inside initRecycleView's size 1 or 2 branches; showStations rejects other
     * sizes before calling it, so they are set before setHasStableIds touches them.
     */
    private lateinit var manAdapter: NovelStationAdapter
    private lateinit var menAdapter: NovelStationAdapter

    // 传递过来的数据对象
    private var novel: Novel = Novel()
    /**
     * Missing extras leave these as empty strings, and they are forwarded unchanged to step three.
     */
    private var novelId: String = ""
    private var activityId: String = ""
    private var novelType: String = ""
    /**
     * Set only in single-target mode ("man" or "men" from freeType). In two-target mode it stays
     * empty, and the first list's clicks fall back to "man".
     */
    private var gender: String = ""

    /**
     * 显示空页面（加载失败或服务端异常）
     */
    private fun showEmptyView() {
        // Hides the content and wires retry to reload with the stored novelId.
        defaultEmptyView.setVisibility(View.VISIBLE)
        nes_sv_list.visibility = View.GONE

        defaultEmptyView.setErrorClickListener {
            loadStations(novelId)
        }
    }

    /**
     * 跳转至下一步：创建小说第三步
     */
    private fun navigateToStepThree(sex: String, website: Int, siteName: String) {
        // The click listeners update selection before calling this, so a rapid second tap still
        // changes selection but does not open a second step-three screen.
        if (AppInfoUtils.isRapidClick()) {
            return
        }
        val intent = Intent()
        EventTracker.trackClick("ZJ_322_A3")
        intent.setClass(this, CreateNovelStepThreeActivity::class.java)
        // 更新 novel 对象信息，传递给下一个页面
        novel.setWebsite(website)
        novel.setSiteName(siteName)
        // Serialized with the same Gson helper and key that onCreate parses, so the next step
        // receives the novel in this format.
        intent.putExtra("NOVEL_KEY", GsonUtil.getGson().toJson(novel))
        intent.putExtra("CreateNovelActivity_KEY", true)
        intent.putExtra("SEX_KEY", sex)
        intent.putExtra("id", novelId)
        intent.putExtra("activity_id", activityId)
        intent.putExtra("noveltype", novelType)
        startActivity(intent)
    }

    /**
     * 根据后端返回的目标配置，动态构建男/女频选择区域
     */
    private fun setupTargetViews(bean: NovelStationBean) {
        // Sizes other than 1 or 2 (and null) do nothing here; showStations has already filtered
        // them out.
        when (bean.targetChoose?.size) {
            1 -> {
                // 单一目标模式：仅显示男频 或 仅显示女频
                rl_man.visibility = View.VISIBLE
                rl_men.visibility = View.GONE
                // In single-target mode only the first section is used, whatever the audience.
                // freeType 1 gets the boy styling and gender "man"; any other value gets the girl
                // styling and "men", which the first list's clicks then pass on.
                if (bean.targetChoose[0].freeType == 1) {
                    // freeType 为 1 时使用男频样式
                    rl_man.background = resources.getDrawable(R.drawable.bg_boy_station)
                    rc_iv_man_bg.setImageResource(R.drawable.boy_bg)
                    tv_man_title.text = bean.targetChoose[0].attrName
                    tv_man_subTitle.text = bean.targetChoose[0].desc
                    gender = "man"
                } else {
                    // 否则使用女频样式
                    rl_man.background = resources.getDrawable(R.drawable.bg_girl_station)
                    rc_iv_man_bg.setImageResource(R.drawable.girl_bg)
                    tv_man_title.text = bean.targetChoose[0].attrName
                    tv_man_subTitle.text = bean.targetChoose[0].desc
                    gender = "men"
                }
            }

            2 -> {
                // 复合目标模式：同时显示男频和女频
                rl_man.visibility = View.VISIBLE
                rl_men.visibility = View.VISIBLE
                tv_man_title.text = bean.targetChoose[0].attrName
                tv_men_title.text = bean.targetChoose[1].attrName
                tv_man_subTitle.text = bean.targetChoose[0].desc
                tv_men_subTitle.text = bean.targetChoose[1].desc
                // Lets rl_men animate its own size change when its grid is shown or hidden.
                rl_men.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
            }
        }

        // 男频区域展开/折叠切换
        rl_man_top?.setOnClickListener {
            EventTracker.trackClick("ZJ_322_A12")
            // The grid's visibility is the expanded flag. Expanding this section first collapses
            // the other, so at most one grid is open. The subtitle becomes INVISIBLE rather than
            // GONE, so the header keeps its height.
            if (rv_man_novel.visibility == View.VISIBLE) {
                // 当前展开 -> 执行收起
                iv_pull_man.setImageResource(R.drawable.arrow_down)
                rv_man_novel.visibility = View.GONE
                tv_man_subTitle.visibility = View.VISIBLE
            } else {
                // 当前收起 -> 执行展开（同时收起女频）
                iv_pull_men.setImageResource(R.drawable.arrow_down)
                rv_men_novel.visibility = View.GONE
                tv_men_subTitle.visibility = View.VISIBLE

                iv_pull_man.setImageResource(R.drawable.arrow_up)
                tv_man_subTitle.visibility = View.INVISIBLE
                rv_man_novel.visibility = View.VISIBLE
            }
        }

        // 女频区域展开/折叠切换
        rl_men_top.setOnClickListener {
            // Mirror of the first section's toggle with the roles swapped.
            EventTracker.trackClick("ZJ_322_A12")
            if (rv_men_novel.visibility == View.VISIBLE) {
                // 当前展开 -> 执行收起
                iv_pull_men.setImageResource(R.drawable.arrow_down)
                rv_men_novel.visibility = View.GONE
                tv_men_subTitle.visibility = View.VISIBLE
            } else {
                // 当前收起 -> 执行展开（同时收起男频）
                iv_pull_man.setImageResource(R.drawable.arrow_down)
                rv_man_novel.visibility = View.GONE
                tv_man_subTitle.visibility = View.VISIBLE

                iv_pull_men.setImageResource(R.drawable.arrow_up)
                tv_men_subTitle.visibility = View.INVISIBLE
                rv_men_novel.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 设置 RecyclerView 并根据目标配置初始化适配器
     */
    private fun initRecycleView(bean: NovelStationBean) {
        when (bean.targetChoose?.size) {
            1 -> {
                // 单一模式：女频列表置为空
                manSites = bean.targetChoose[0].sites
                menSites = ArrayList()
                manAdapter = NovelStationAdapter(manSites, activity)
                menAdapter = NovelStationAdapter(menSites, activity)
            }

            2 -> {
                // 复合模式：同时初始化男频和女频列表
                manSites = bean.targetChoose[0].sites
                menSites = bean.targetChoose[1].sites
                manAdapter = NovelStationAdapter(manSites, activity)
                menAdapter = NovelStationAdapter(menSites, activity)
            }
        }

        // Two columns; the item decorations below assume this count.
        rv_man_novel.layoutManager = GridLayoutManager(this, 2)
        rv_men_novel.layoutManager = GridLayoutManager(this, 2)

        // RecyclerView only allows this before an adapter has observers, which is why it precedes
        // assigning the adapters below.
        manAdapter.setHasStableIds(true)
        menAdapter.setHasStableIds(true)

        // 设置两列网格间距
        val spacing = DensityUtils.dpToPx(8f)

        rv_man_novel.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Splits the gap so outer edges get none. With spacing 24 px: column 0 gets left
                // 0, right 24 - 24/2 = 12; column 1 gets left 12, right 24 - 2*24/2 = 0, giving 24
                // px between columns. Positions 0 and 1 form the first row and get no top gap.
                val position = parent.getChildAdapterPosition(view)
                val column = position % 2 // 2列
                // 设置左右间距
                outRect.left = column * spacing / 2
                outRect.right = spacing - (column + 1) * spacing / 2
                // 设置顶部间距（从第二行开始）
                if (position >= 2) {
                    outRect.top = spacing
                }
            }
        })

        rv_men_novel.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Same offsets as the first grid.
                val position = parent.getChildAdapterPosition(view)
                val column = position % 2 // 2列
                // 设置左右间距
                outRect.left = column * spacing / 2
                outRect.right = spacing - (column + 1) * spacing / 2
                // 设置顶部间距（从第二行开始）
                if (position >= 2) {
                    outRect.top = spacing
                }
            }
        })

        rv_man_novel.adapter = manAdapter
        rv_men_novel.adapter = menAdapter

        // 男频站点选择监听
        manAdapter.setListener(object : NovelStationAdapter.OnSiteClickListener {
            override fun onSiteClick(position: Int, bean: SitesBean?) {
                EventTracker.trackClick("ZJ_322_A13")
                // 互斥逻辑：选中某个站点后，重置所有其它（包括另一性别）的站点选中状态
                if (!bean!!.isSelected()) {
                    for (i in manSites!!.indices) {
                        manSites!![i].setSelected(false)
                    }

                    for (i in menSites!!.indices) {
                        menSites!![i].setSelected(false)
                    }
                    manSites!![position].setSelected(true)
                }
                manAdapter.notifyDataSetChanged()
                menAdapter.notifyDataSetChanged()
                navigateToStepThree(
                    if (MiscUtils.isEmptyOrNull(gender)) "man" else gender,
                    bean.site,
                    bean.siteName
                )
            }

        })

        // 女频站点选择监听
        menAdapter.setListener(object : NovelStationAdapter.OnSiteClickListener {
            override fun onSiteClick(position: Int, bean: SitesBean?) {
                // Same exclusive selection starting from the second list. The sex is always "men",
                // and this list only has items in two-target mode.
                EventTracker.trackClick("ZJ_322_A13")
                if (!bean!!.isSelected()) {
                    for (i in menSites!!.indices) {
                        menSites!![i].setSelected(false)
                    }
                    for (i in manSites!!.indices) {
                        manSites!![i].setSelected(false)
                    }
                    menSites!![position].setSelected(true)
                }
                menAdapter.notifyDataSetChanged()
                manAdapter.notifyDataSetChanged()
                navigateToStepThree("men", bean.site, bean.siteName)
            }

        })
    }

    /**
     * 加载可用的发布站点列表
     */
    private fun loadStations(novelId: String) {
        // The request runs on the IO scheduler and results arrive on the main thread, because
        // every callback touches views.
        addDisposable(
            RetrofitClient.getInstance().getNovelApi().getFirstPubSite(novelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { t: HttpResponse<NovelStationBean> ->
                        loadingDialog.dismiss()
                        // A null result goes straight to the empty view; a non-null one can still
                        // end there if showStations rejects its target count. Every outcome
                        // dismisses the loading popup.
                        val list = t.getResults()
                        if (list != null) {
                            showStations(list)
                        } else {
                            showEmptyView()
                        }
                    },
                    object : ApiErrorCallback() {

                        // Server errors get the same empty view and retry as null results.
                        override fun onServerError(serverException: ServerException) {
                            // 服务端异常处理
                            loadingDialog.dismiss()
                            showEmptyView()
                        }

                        override fun onNetError(netException: ExceptionHandler.NetException) {
                            super.onNetError(netException)
                            // 网络错误处理
                            loadingDialog.dismiss()
                            showEmptyView()
                        }
                    })
        )
    }

    /**
     * 数据加载成功后，展示内容视图并初始化列表
     */
    private fun showStations(bean: NovelStationBean) {
        // Only one or two targets are supported. Anything else, including a null list, would leave
        // the adapters uninitialized, so it shows the empty view instead.
        val targetSize = bean.targetChoose?.size
        if (targetSize != 1 && targetSize != 2) {
            showEmptyView()
            return
        }
        setupTargetViews(bean)
        initRecycleView(bean)
        defaultEmptyView.setVisibility(View.GONE)
        nes_sv_list.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_novel_step_two)
        hideNavigationBar()

        activity = this
        loadingDialog = LoadingPopupWindow(this)

        // 获取入参
        val intent = intent
        if (intent != null) {
            activityId = intent.getStringExtra("activity_id") ?: ""
            novelId = intent.getStringExtra("id") ?: ""
            novelType = intent.getStringExtra("noveltype") ?: ""
            val target = intent.getIntExtra("target", 0)
            val chapterNum = intent.getIntExtra("num", 1)
            val tempNovel = getIntent().getStringExtra("NOVEL_KEY")
            // Replaces the default Novel with the one passed from the previous step as JSON under
            // NOVEL_KEY.
            novel = GsonUtil.getGson().fromJson<Novel>(tempNovel, Novel::class.java)
        }

        // 监听滚动控制顶部栏背景
        nes_sv_list.setOnScrollChangeListener(
            object : NestedScrollView.OnScrollChangeListener {
                // Transparent only at scroll offset 0; any scrolled position paints the toolbar
                // white.
                override fun onScrollChange(
                    v: NestedScrollView,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    //判断滚动条距离 如果为0则透明，非0则显示
                    rl_toolbar.setBackgroundColor(if (v.scrollY == 0) Color.TRANSPARENT else Color.WHITE)
                }
            })

        iv_close.setOnClickListener {
            finish()
        }

        // 展示加载框并拉取数据
        loadingDialog.show(rl_content, true)
        // The popup anchored on rl_content is dismissed in each loadStations callback.
        loadStations(novelId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guards against onDestroy running before onCreate assigned the popup.
        if (::loadingDialog.isInitialized) {
            loadingDialog.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so it fires again on returning from step three.
        EventTracker.trackClick("ZJ_P_bookFirst_bookGender")
    }
}
