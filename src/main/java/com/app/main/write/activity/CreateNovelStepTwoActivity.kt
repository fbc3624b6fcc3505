/*
 * Runs the second step of creating a novel. It fetches the publishing sites for the novel from the
 * server, lets the author pick one, and forwards everything to CreateNovelStepThreeActivity.
 * onCreate binds the views, reads the ids and a Gson-serialized Novel from the launching intent,
 * and calls loadData. The response then flows through onDataLoaded and showStations into
 * showTargetChoose and initRecycleView; an error or unusable result goes to showEmptyView instead.
 * Sites arrive as one or two groups, shown as the "man" and "men" cards, each with a two-column
 * grid that expands and collapses. Tapping a site makes it the only selected one across both grids
 * and calls openNextStep, which writes the site into novel and passes it on.
 */
package com.app.main.write.activity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import android.animation.LayoutTransition
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.adapters.write.NovelStationAdapter
import com.app.beans.NovelStationBean
import com.app.beans.write.Novel
import com.app.main.base.activity.RxActivity
import com.app.network.HttpResponse
import com.app.network.ServerException
import com.app.network.exception.ErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.report.ReportUtils
import com.app.utils.DateUtils
import com.app.utils.DensityUtils
import com.app.utils.ViewUtils
import com.app.utils.KeyboardUtils
import com.app.utils.BundleUtils
import com.app.utils.JsonUtils
import com.app.utils.StringBinder
import com.app.utils.StringUtils
import com.app.view.RCView.RCImageView
import com.app.view.RCView.RCRelativeLayout
import com.app.view.recyclerview.DefaultEmptyView
import com.ixlefen.authorapp.R
import com.app.network.RetrofitClient

/**
 * @Description 新建小说-选择站点(第二步)
 */
class CreateNovelStepTwoActivity : RxActivity() {
  
  /**
   * Order matters here: bindViews must run before any lateinit view field is touched, and novelId
   * must be read from the intent before loadData uses it.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_create_novel_step_two)
    bindViews()
    hideNavigationBar()
    activity = this
  
    // endTime is set here, and the page time is reported with whatever startTime was last stored
    // in the shared BundleUtils instance.
    BundleUtils.getInstance().endTime = DateUtils.getCurrentTime()
    ReportUtils.reportPageTime("ZJ_337_A11", "", "", BundleUtils.getInstance().startTime, BundleUtils.getInstance().endTime, "")
  
    // 若需要隐藏图片
    val hideImages = ViewUtils.isNightMode()
    // When ViewUtils.isNightMode() is true, the cover and both card background images are hidden;
    // otherwise all three are shown.
    if (hideImages) {
      coverImage.visibility = View.GONE
      // 封面
      
      manBackground.visibility = View.GONE // 男频底图
      menBackground.visibility = View.GONE // 女频底图
    } else {
      coverImage.visibility = View.VISIBLE
      // 封面
      
      manBackground.visibility = View.VISIBLE // 男频底图
      menBackground.visibility = View.VISIBLE // 女频底图
    }
   
    // orEmpty turns missing string extras into empty strings, so novelId is "" rather than null
    // when "id" is absent. target defaults to 0 and num to 1.
    val i = intent
    if (i != null) {
      activityId = i.getStringExtra("activity_id").orEmpty()
      novelId = i.getStringExtra("id").orEmpty()
      novelType = i.getStringExtra("noveltype").orEmpty()
      target = i.getIntExtra("target", 0)
      num = i.getIntExtra("num", 1)
      canDuplicationTitle = i.getStringExtra("CAN_DUPLICATION_TITLE").orEmpty()
  
      // The Novel arrives as JSON inside a StringBinder under "NOVEL"/"PARAMS_KEY". If the bundle
      // or binder is missing, the cast throws and is caught, and novel keeps its default Novel()
      // instance.
      try {
        novel = JsonUtils.getGson().fromJson((intent.getBundleExtra("NOVEL")?.getBinder("PARAMS_KEY") as StringBinder).jsonStr, Novel::class.java)
      } catch (ignored: Exception) {
      
      }
    }
    closeButton.setOnClickListener(View.OnClickListener { v: View? -> finish() })
    listScrollView.setOnScrollChangeListener { v: NestedScrollView, _: Int, _: Int, _: Int, _: Int -> onScrollChanged(v) }
    // The loading indicator stays up until a success or error callback from loadData calls
    // hideLoading.
    showLoading(true)
    loadData(novelId)
  }
  
  override fun onResume() {
    super.onResume()
    ReportUtils.reportEvent("ZJ_P_bookFirst_bookGender")
    // Stamped on every resume, so the onPause report covers only the latest visible span.
    BundleUtils.getInstance().startTime = DateUtils.getCurrentTime()
  }
  
  override fun onPause() {
    super.onPause()
    // Pairs with the startTime stamped in onResume.
    BundleUtils.getInstance().endTime = DateUtils.getCurrentTime()
    ReportUtils.reportPageTime("ZJ_337_A12", "", "", BundleUtils.getInstance().startTime, BundleUtils.getInstance().endTime, "")
  }
  
  
  
  /**
   * 初始化视图
   */
  private fun bindViews() {
    // Every view below is a lateinit field, and reading one before this runs throws
    // UninitializedPropertyAccessException.
    contentLayout = findViewById(R.id.rl_content)
    coverImage = findViewById(R.id.rc_iv)
    toolbarLayout = findViewById(R.id.rl_toolbar)
    closeButton = findViewById(R.id.iv_close)
    listScrollView = findViewById(R.id.nes_sv_list)
    bookCoverLayout = findViewById(R.id.rl_book_cover)
    bookNameText = findViewById(R.id.tv_book_name)
    manLayout = findViewById(R.id.rl_man)
    manBackground = findViewById(R.id.rc_iv_man_bg)
    manTopLayout = findViewById(R.id.rl_man_top)
    manTopContent = findViewById(R.id.ll_man_top)
    manTitleText = findViewById(R.id.tv_man_title)
    manPullIcon = findViewById(R.id.iv_pull_man)
    manSubTitleText = findViewById(R.id.tv_man_subTitle)
    manNovelList = findViewById(R.id.rv_man_novel)
    menBackground = findViewById(R.id.rc_iv_men_bg)
    menTopLayout = findViewById(R.id.rl_men_top)
    menTitleText = findViewById(R.id.tv_men_title)
    menSubTitleText = findViewById(R.id.tv_men_subTitle)
    menNovelList = findViewById(R.id.rv_men_novel)
    emptyView = findViewById(R.id.defaultEmptyView)
    menLayout = findViewById(R.id.rl_men)
    menPullIcon = findViewById(R.id.iv_pull_men)
  }
  
  /* 初始化RecycleView */
  private fun initRecycleView(bean: NovelStationBean) {
    // With one group, all its sites go to the man grid and the men grid gets an empty list. With
    // two groups, index 0 feeds the man grid and index 1 the men grid. showStations only calls
    // this with one or two groups, so both adapters are set before the non-null assertions below.
    val targetChooseBeans = bean.targetChoose
    if (targetChooseBeans != null && targetChooseBeans.size == 1) {
      manSites = targetChooseBeans[0].sites
      menSites = mutableListOf()
      manAdapter = NovelStationAdapter(manSites, activity!!)
      menAdapter = NovelStationAdapter(menSites, activity!!)
    } else if (targetChooseBeans != null && targetChooseBeans.size == 2) {
      manSites = targetChooseBeans[0].sites
      menSites = targetChooseBeans[1].sites
      manAdapter = NovelStationAdapter(manSites, activity!!)
      menAdapter = NovelStationAdapter(menSites, activity!!)
    }
    manNovelList!!.layoutManager = GridLayoutManager(this, 2)
    menNovelList!!.layoutManager = GridLayoutManager(this, 2)
    manAdapter!!.setHasStableIds(true)
    menAdapter!!.setHasStableIds(true)
    
    // 设置item之间的间隔
    val spanCount = 2 // 2列
    val spacing = DensityUtils.dp2px(8f) // 间隔
    manNovelList.addItemDecoration(object : RecyclerView.ItemDecoration() {
      override fun getItemOffsets(outRect: Rect,
                                  view: View,
                                  parent: RecyclerView,
                                  state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        // Splits each gap between the two columns. With a spacing of 16 px, column 0 gets left 0
        // and right 16 - 16/2 = 8, and column 1 gets left 8 and right 16 - 2*16/2 = 0. Neighbours
        // are then 16 px apart, and the outer edges stay flush.
        outRect.left = spacing * column / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        // Only items from the second row on (position 2 and up) get a top gap, so the first row
        // sits flush with the top of the grid.
        if (position >= spanCount) {
          outRect.top = spacing
        }
      }
    })
    // Uses the same spacing rule as the man grid.
    menNovelList.addItemDecoration(object : RecyclerView.ItemDecoration() {
      override fun getItemOffsets(outRect: Rect,
                                  view: View,
                                  parent: RecyclerView,
                                  state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        outRect.left = spacing * column / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        if (position >= spanCount) {
          outRect.top = spacing
        }
      }
    })
    manNovelList.adapter = manAdapter
    menNovelList.adapter = menAdapter
    
    // 男频点击
    manAdapter!!.setOnSiteClickListener(object : NovelStationAdapter.OnSiteClickListener {
      override fun onSiteClick(position: Int, site: NovelStationBean.TargetChooseBean.SitesBean) {
        ReportUtils.reportEvent("ZJ_322_A13")
        // Clearing both lists first keeps at most one site selected across the two grids. Tapping
        // the site that is already selected leaves the flags as they are but still opens the next
        // step.
        if (!site!!.isSelected) {
          for (data in manSites!!) {
            data.isSelected = false
          }
          for (data in menSites!!) {
            data.isSelected = false
          }
          manSites!![position].isSelected = true
        }
        // Both adapters are refreshed because the clearing loops may have changed items in either
        // list.
        manAdapter!!.notifyDataSetChanged()
        menAdapter!!.notifyDataSetChanged()
        // gender is set only when showTargetChoose saw a single group. With two groups it stays
        // "", and "man" is sent instead.
        openNextStep(if (StringUtils.isEmpty(gender)) "man" else gender,
                site.site,
                site.siteName)
      }
    })
    // 女频点击
    menAdapter!!.setOnSiteClickListener(object : NovelStationAdapter.OnSiteClickListener {
      override fun onSiteClick(position: Int, site: NovelStationBean.TargetChooseBean.SitesBean) {
        ReportUtils.reportEvent("ZJ_322_A13")
        if (!site!!.isSelected) {
          for (data in menSites!!) {
            data.isSelected = false
          }
          for (data in manSites!!) {
            data.isSelected = false
          }
          menSites!![position].isSelected = true
        }
        menAdapter!!.notifyDataSetChanged()
        manAdapter!!.notifyDataSetChanged()
        // The men grid always sends "men", whatever gender holds.
        openNextStep("men", site.site, site.siteName)
      }
    })
  }
  
  /**
   * 视图滑动监听
   *
   * @param v
   */
  private fun onScrollChanged(v: NestedScrollView) {
    // The toolbar is transparent only while the list is scrolled to the very top, and turns gray
    // once it moves.
    toolbarLayout.setBackgroundColor(resources.getColor(if (v.scrollY == 0) R.color.transparent else R.color.gray_1))
  }
  
  /**
   * 男频切换点击
   */
  private fun onManToggleClick() {
    ReportUtils.reportEvent("ZJ_322_A12")
    // The two cards act as an accordion: opening the man grid collapses the men grid. The subtitle
    // becomes INVISIBLE rather than GONE, so it still holds its space while the grid is open.
    if (manNovelList.visibility == View.VISIBLE) {
      manPullIcon.setImageResource(R.drawable.arrow_down)
      manNovelList.visibility = View.GONE
      manSubTitleText.visibility = View.VISIBLE
    } else {
      menPullIcon.setImageResource(R.drawable.arrow_down)
      menNovelList.visibility = View.GONE
      menSubTitleText.visibility = View.VISIBLE
      manPullIcon.setImageResource(R.drawable.arrow_up)
      manSubTitleText.visibility = View.INVISIBLE
      manNovelList.visibility = View.VISIBLE
    }
  }
  
  /**
   * 女频切换点击
   */
  private fun onMenToggleClick() {
    ReportUtils.reportEvent("ZJ_322_A12")
    // Mirrors onManToggleClick with the roles of the two cards swapped.
    if (menNovelList.visibility == View.VISIBLE) {
      menPullIcon.setImageResource(R.drawable.arrow_down)
      menNovelList.visibility = View.GONE
      menSubTitleText.visibility = View.VISIBLE
    } else {
      manPullIcon.setImageResource(R.drawable.arrow_down)
      manNovelList.visibility = View.GONE
      manSubTitleText.visibility = View.VISIBLE
      menPullIcon.setImageResource(R.drawable.arrow_up)
      menSubTitleText.visibility = View.INVISIBLE
      menNovelList.visibility = View.VISIBLE
    }
  }
  
  /**
   * http 请求 加载站点信息
   */
  private fun loadData(novelId: String?) {
    // The request runs on the io scheduler, and results are handled on the main thread. The
    // subscription is registered through addDisposable.
    addDisposable(RetrofitClient.getInstance().getNovelApi().getFirstPubSite(novelId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ httpResponse -> onDataLoaded(httpResponse) }, object : ErrorCallback() {
              // Network and server failures end the same way: loading is hidden and the empty
              // view, with its retry listener, is shown.
              override fun onNetError(netException: ExceptionHandler.NetException) {
                super.onNetError(netException)
                hideLoading()
                showEmptyView()
              }
              
              override fun onServerError(serverException: ServerException) {
                hideLoading()
                showEmptyView()
              }
            }))
  }
  
  private fun onDataLoaded(httpResponse: HttpResponse<*>) {
    hideLoading()
    // A null results field shows the empty view; otherwise results is cast to NovelStationBean.
    httpResponse.results?.let { showStations(it as NovelStationBean) } ?: showEmptyView()
  }
  
  private fun showStations(bean: NovelStationBean) {
    // A missing targetChoose list counts as zero groups. Any count other than one or two is
    // treated like a failed load.
    val targetCount = bean.targetChoose?.size ?: 0
    if (targetCount != 1 && targetCount != 2) {
      showEmptyView()
      return
    }
    // 目标选择信息
    showTargetChoose(bean)
    // Runs after showTargetChoose, so gender is already set before any grid click can fire.
    initRecycleView(bean)
    emptyView.visibility = View.GONE
    listScrollView.visibility = View.VISIBLE
  }
  
  /**
   * 展示目标选择（男频、女频 或 仅男频或仅女频）
   * @param bean
   */
  private fun showTargetChoose(bean: NovelStationBean) {
    // With a single group, only the man card is shown. freeType 1 gives it the boy styling and
    // gender "man"; any other value gives the girl styling and gender "men".
    val targetChooseBeans = bean.targetChoose
    // 根据目标数量展示卡片
    if (targetChooseBeans != null && targetChooseBeans.size == 1) {
      manLayout.visibility = View.VISIBLE
      menLayout.visibility = View.GONE
      targetChooseBeans[0].apply {
        if (freeType == 1) { // 男频
          manLayout.background = resources.getDrawable(R.drawable.bg_boy_station)
          manBackground.setImageResource(R.drawable.boy_bg)
          manTitleText.text = attrName
          manSubTitleText.text = desc
          gender = "man"
        } else { // 女频
          manLayout.background = resources.getDrawable(R.drawable.bg_girl_station)
          manBackground.setImageResource(R.drawable.girl_bg)
          manTitleText.text = attrName
          manSubTitleText.text = desc
          gender = "men"
        }
      }
    } else if (targetChooseBeans != null && targetChooseBeans.size == 2) { // 男频 + 女频
      manLayout.visibility = View.VISIBLE
      menLayout.visibility = View.VISIBLE
      manTitleText.text = targetChooseBeans[0].attrName
      menTitleText.text = targetChooseBeans[1].attrName
      manSubTitleText.text = targetChooseBeans[0].desc
      menSubTitleText.text = targetChooseBeans[1].desc
      // Animates the men card's size change when its grid expands or collapses.
      menLayout.layoutTransition.enableTransitionType(LayoutTransition.CHANGING) // 开启布局变化时的过渡动画
    }
    // 点击男频切换
    manTopLayout.setOnClickListener(View.OnClickListener { v: View? -> onManToggleClick() })
    // 点击女频切换
    menTopLayout.setOnClickListener(View.OnClickListener { v: View? -> onMenToggleClick() })
  }
  
  /**
   * 切换到下一页
   * @param sex
   * @param site
   * @param siteName
   */
  private fun openNextStep(sex: String?, site: Int, siteName: String?) {
    // A rapid repeat tap is dropped here, before any event is reported or the selection is sent
    // on.
    if (KeyboardUtils.isFastClick()) {
      return
    }
    val i = Intent()
    ReportUtils.reportEvent("ZJ_322_A3")
    i.setClass(this, CreateNovelStepThreeActivity::class.java)
    // The chosen site is written into the shared novel object before serialization, so a later tap
    // overwrites an earlier choice.
    novel.website = site
    novel.siteName = siteName
    // If serialization fails, the NOVEL extra is left out and the other extras are still sent.
    try {
      val json = JsonUtils.getGson().toJson(novel)
      i.putExtra("NOVEL", BundleUtils.getInstance().toBundle("PARAMS_KEY", json))
    } catch (ignored: Exception) {
    }
    i.putExtra("CreateNovelActivity_KEY", true)
    // 性别
    i.putExtra("SEX_KEY", sex)
    i.putExtra("id", novelId)
    // 活动id
    i.putExtra("activity_id", activityId)
    // 作品类型
    i.putExtra("noveltype", novelType)
    i.putExtra("CAN_DUPLICATION_TITLE", canDuplicationTitle)
    startActivity(i)
  }
  
  /**
   * 显示错误视图
   */
  private fun showEmptyView() {
    emptyView.visibility = View.VISIBLE
    listScrollView.visibility = View.GONE
    // The retry reloads with the same novelId, and the listener is set again each time the empty
    // view is shown.
    emptyView.setErrorClickListener { loadData(novelId!!) }
  }
  
  companion object {
  
  }
  
  private lateinit var contentLayout: RelativeLayout // 背景
  private lateinit var coverImage: RCImageView // 封面
  private lateinit var toolbarLayout: RelativeLayout // 顶部工具栏
  private lateinit var closeButton: ImageView // 关闭按钮
  private lateinit var listScrollView: NestedScrollView // 项目列表
  private lateinit var bookCoverLayout: RelativeLayout // 书封布局
  private lateinit var bookNameText: TextView // 书名
  private lateinit var manLayout: RCRelativeLayout // 男频卡片布局
  private lateinit var manBackground: ImageView // 男频卡片底图
  private lateinit var manTopLayout: RelativeLayout // 男频卡片顶层布局
  private lateinit var manTopContent: LinearLayout
  private lateinit var manTitleText: TextView // 男频标题
  private lateinit var manPullIcon: ImageView // 男频列表展开图标
  private lateinit var manSubTitleText: TextView // 男频副标题
  private lateinit var manNovelList: RecyclerView // 男频选择站点列表
  private lateinit var menBackground: ImageView // 女频卡片底图
  private lateinit var menTopLayout: RelativeLayout // 女频卡片顶层布局
  private lateinit var menTitleText: TextView // 女频标题
  private lateinit var menSubTitleText: TextView // 女频副标题
  private lateinit var menNovelList: RecyclerView // 女频选择站点列表
  private lateinit var emptyView: DefaultEmptyView // 错误提示视图
  private lateinit var menLayout: RCRelativeLayout // 女频卡片布局
  private lateinit var menPullIcon: ImageView // 女频列表展开图标
  private var manAdapter: NovelStationAdapter? = null // 男频适配器
  /**
   * initRecycleView replaces this with the server's list, and the click handlers flip isSelected
   * on these same objects.
   */
  private var manSites: MutableList<NovelStationBean.TargetChooseBean.SitesBean>? = mutableListOf() // 男频源
  private var menAdapter: NovelStationAdapter? = null // 女频适配器
  private var menSites: MutableList<NovelStationBean.TargetChooseBean.SitesBean>? = mutableListOf() // 女频源
  /**
   * Stays "" unless showTargetChoose finds exactly one group, in which case it becomes "man" or
   * "men".
   */
  private var gender: String = "" // 小说的频道
  
  /**
   * Set to this in onCreate and used as the context for both adapters.
   */
  private var activity: Activity? = null
  /**
   * Replaced by the intent's Novel in onCreate when parsing succeeds, and openNextStep writes the
   * site fields into it.
   */
  private var novel: Novel = Novel()
  private var novelId: String? = ""
  private var activityId: String? = "" // 活动id
  private var novelType: String? = "" // 作品类型
  private var target = 0
  private var num = 0
  private var canDuplicationTitle: String? = ""
}
