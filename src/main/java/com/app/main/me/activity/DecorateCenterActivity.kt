/*
 * Shows the author's avatar decoration centre: it loads the author's profile and a grid of
 * decorations, lets the user preview one, and binds or unbinds it on the server. requestData
 * fetches the data into decorateInfo, and bindDecorateInfo draws the header, the grid and the
 * bottom button from it. Tapping a tile toggles selectedBean, and bindDecorateState then redraws
 * the header and button by comparing the selection with currentDecoId, the bound decoration. The
 * bottom button's action depends on the text it currently shows. A successful bind or unbind calls
 * requestData again, so the screen is redrawn from the server's new state.
 */
package com.app.main.me.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.adapters.me.DecorateAdapter
import com.app.beans.me.DecorateInfo
import com.app.commponent.PerManager
import com.app.activity.base.BaseWebViewActivity
import com.app.main.base.activity.RxActivity
import com.app.network.ServerException
import com.app.network.exception.ErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.report.ReportUtils
import com.app.utils.DensityUtils
import com.app.utils.ImageLoader
import com.app.utils.JsonUtils
import com.app.utils.KeyboardUtils
import com.app.utils.ViewUtils
import com.app.view.RCView.RCRelativeLayout
import com.app.view.base.CustomToolBar
import com.app.view.recyclerview.DefaultEmptyView
import com.ixlefen.authorapp.R

import com.app.utils.prefs.PreferenceUtils
import io.reactivex.schedulers.Schedulers
import com.app.network.RetrofitClient

import okhttp3.MediaType
import okhttp3.RequestBody

//装扮中心
@Route(path = "/writer/decorationCenter")
class DecorateCenterActivity : RxActivity() {
    /**
     * Set to this activity in onCreate, after initViews; the resource lookups below read colours
     * and strings through it.
     */
    private var context: Context? = null
    /**
     * Created the first time data with a decoration list arrives; later reloads reuse it and only
     * replace its items.
     */
    private var decorateAdapter: DecorateAdapter? = null
    //绑定的 装扮id 为0的话表示没使用任何装饰 否则表示使用了对应装饰
    private var currentDecoId = 0
    //选中的装饰
    private var selectedBean: DecorateInfo.DecorateBean? = null
    /**
     * The last successful server result. When it is null, bindDecorateInfo shows the empty state
     * instead of content.
     */
    private var decorateInfo: DecorateInfo? = null
    private var rlMain: RelativeLayout? = null
    private var toolBar: CustomToolBar? = null
    private var emptyView: DefaultEmptyView? = null
    private var llHead: LinearLayout? = null
    private var rlAuthorImage: RCRelativeLayout? = null
    private var ivHeader: ImageView? = null
    private var ivDecorate: ImageView? = null
    private var tvDescribeOne: TextView? = null
    private var llChangeHeadAndPenName: LinearLayout? = null
    private var tvDescribeTwo: TextView? = null
    private var ivTipsArrows: ImageView? = null
    private var tvRestoreDefault: TextView? = null
    private var rvContent: RecyclerView? = null
    private var tvPublish: TextView? = null

    /**
     * Must run after setContentView. Every later `!!` on a view field relies on these lookups
     * having found their views.
     */
    private fun initViews() {
        rlMain = findViewById(R.id.rl_main)
        toolBar = findViewById(R.id.toolbar)
        emptyView = findViewById(R.id.empty_view)
        llHead = findViewById(R.id.ll_head)
        rlAuthorImage = findViewById(R.id.rl_author_image)
        ivHeader = findViewById(R.id.iv_header)
        ivDecorate = findViewById(R.id.iv_decorate)
        tvDescribeOne = findViewById(R.id.tv_describe_one)
        llChangeHeadAndPenName = findViewById(R.id.ll_change_head_and_PenName)
        tvDescribeTwo = findViewById(R.id.tv_describe_two)
        ivTipsArrows = findViewById(R.id.iv_tips_arrows)
        tvRestoreDefault = findViewById(R.id.tv_restore_default)
        rvContent = findViewById(R.id.rv_content)
        tvPublish = findViewById(R.id.tv_publish)
    }

    /**
     * Only GONE and VISIBLE are handled, and any other value leaves the button unchanged. With
     * GONE the three resource ids are ignored, so callers pass 0. With VISIBLE nothing changes
     * while context is null.
     */
    private fun updatePublishButton(vis: Int, textRes: Int, color: Int, bg: Int) {
        when (vis) {
            View.GONE -> tvPublish!!.visibility = vis
            View.VISIBLE -> {
                context?.let {
                    tvPublish!!.visibility = vis
                    tvPublish!!.setTextColor(it.resources.getColor(color))
                    tvPublish!!.text = it.resources.getString(textRes)
                    tvPublish!!.background = it.resources.getDrawable(bg)
                }
            }
        }
    }

    /**
     * Hides the header, grid and button together. Tapping the error view retries the whole load
     * through requestData.
     */
    private fun showEmptyState() {
        llHead!!.visibility = View.GONE
        rvContent!!.visibility = View.GONE
        tvPublish!!.visibility = View.GONE
        emptyView!!.visibility = View.VISIBLE
        emptyView!!.setErrorClickListener { requestData() }
    }

    /**
     * Makes the button visible here; bindDecorateInfo sets its final state straight after this
     * call.
     */
    private fun showContentViews() {
        emptyView!!.visibility = View.GONE
        llHead!!.visibility = View.VISIBLE
        rvContent!!.visibility = View.VISIBLE
        tvPublish!!.visibility = View.VISIBLE
    }

    //提交装扮
    private fun submitDecorate(decoId: Int, oprateType: Int) {
        // Id 0 means no decoration, so there is nothing to bind or unbind and no request is sent.
        if (decoId == 0) return
        showLoading(true)
        //-1表示卸载 ；1表示绑定
        if (oprateType == -1){
            // An unbind and a bind report different events. Any type other than -1 is reported as
            // a bind.
            ReportUtils.report("ZJ_decoratingcenter_A1")
        }else{
            ReportUtils.report("ZJ_decoratingcenter_A3")
        }
        // The two values become a JSON object body, for example oprateType 1 and decoId 5 for
        // binding decoration 5.
        val map = HashMap<String, Any>()
        map["oprateType"] = oprateType
        map["decoId"] = decoId
        //Json方式提交
        val mediaType = MediaType.parse("application/json;charset=UTF-8")
        val body = RequestBody.create(mediaType, JsonUtils.getInstance().toJson(map))
        // Registered with addDisposable so the activity can dispose it. The request runs on the io
        // scheduler and its result is handled on the main thread.
        addDisposable(
            RetrofitClient.getInstance().getAuthorAccountApi().useDecoration(body)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ response ->
                    hideLoading()
                    // 2000 is the success code. The screen reloads so the header and currentDecoId
                    // match the server, and only a bind shows the server's message.
                    if (response.code == 2000){
                        requestData()
                        if (oprateType == 1){
                            com.app.view.ToastHelper.showToast(response.info)
                        }
                    } else {
                        // Any other code shows the same generic network error. Nothing is
                        // reloaded, so the screen keeps its previous state.
                        com.app.view.ToastHelper.showResToast(R.string.error_net)
                    }
                }, object : ErrorCallback() {
                    // Each error path hides the loading indicator and shows the same toast.
                    // onServerError does not call the super implementation.
                    override fun onError(baseException: Throwable) {
                        super.onError(baseException)
                        hideLoading()
                        com.app.view.ToastHelper.showResToast(R.string.error_net)
                    }

                    override fun onNetError(exception: ExceptionHandler.NetException) {
                        super.onNetError(exception)
                        hideLoading()
                        com.app.view.ToastHelper.showResToast(R.string.error_net)
                    }

                    override fun onServerError(serverException: ServerException) {
                        hideLoading()
                        com.app.view.ToastHelper.showResToast(R.string.error_net)
                    }
                })
        )
    }

    /**
     * Redraws the header and bottom button after a tile tap. bean is the tapped item, and
     * selectedBean is that item or null if the tap deselected it. The outer branch asks whether a
     * decoration is bound, and the inner branches ask whether anything is selected and whether it
     * can be used.
     */
    private fun bindDecorateState(bean: DecorateInfo.DecorateBean?) {
        // Bound state needs both the server flag and a non-zero id recorded by bindDecorateInfo.
        if (decorateInfo!!.personInfo!!.isDecorate && currentDecoId != 0) {
            // Deselecting while a decoration is bound returns the header to the bound decoration
            // and hides the button. Only the restore button is left to unbind it.
            if (selectedBean == null) {
                tvDescribeOne!!.text = decorateInfo!!.personInfo!!.decoName
                tvDescribeTwo!!.text = context!!.getString(R.string.be_using)
                tvDescribeTwo!!.setTextColor(context!!.resources.getColor(R.color.gray_5))
                ImageLoader.loadImage(decorateInfo!!.personInfo!!.decoUrl, ivDecorate)
                tvRestoreDefault!!.visibility = View.VISIBLE
                tvPublish!!.visibility = View.GONE
                ivTipsArrows!!.visibility = View.GONE
                llChangeHeadAndPenName!!.isClickable = false
            } else {
                // Example with decoration 7 bound: tapping 9, which can be used, previews 9 with a
                // "use now" button. Tapping 7 itself shows the unload button.
                if (selectedBean!!.canUse) {
                    if (currentDecoId != selectedBean!!.decoId) {
                        //所选的格式在当前配置中能找到 并且可以使用且未绑定
                        ImageLoader.loadImage(bean!!.decoUrl, ivDecorate)
                        tvDescribeOne!!.text = bean.decoName
                        tvDescribeTwo!!.text = bean.decoFlag
                        tvRestoreDefault!!.visibility = View.GONE
                        updatePublishButton(
                            View.VISIBLE,
                            R.string.immediately_use,
                            R.color.white,
                            R.drawable.button_main_selector_blue
                        )
                    } else {
                        //所选的格式在当前配置中能找到 并且可以使用且已绑定
                        tvDescribeOne!!.text = decorateInfo!!.personInfo!!.decoName
                        tvDescribeTwo!!.text = context!!.getString(R.string.be_using)
                        ImageLoader.loadImage(decorateInfo!!.personInfo!!.decoUrl, ivDecorate)
                        tvRestoreDefault!!.visibility = View.VISIBLE
                        updatePublishButton(
                            View.VISIBLE,
                            R.string.unload_decorate,
                            R.color.gray_6,
                            R.drawable.bg_coner4_stroke_grey
                        )
                    }
                    // A previewed, usable decoration always disables the
                    // change-avatar-and-pen-name shortcut and hides its arrow.
                    ivTipsArrows!!.visibility = View.GONE
                    llChangeHeadAndPenName!!.isClickable = false
                } else {
                    // A decoration that cannot be used is still previewed. The button then offers
                    // the VIP purchase only to users who are not college VIPs, and is hidden for
                    // those who are.
                    tvDescribeOne!!.text = bean!!.decoName
                    tvDescribeTwo!!.text = bean.decoFlag
                    ImageLoader.loadImage(bean.decoUrl, ivDecorate)
                    tvRestoreDefault!!.visibility = View.GONE
                    if (!decorateInfo!!.personInfo!!.isVipCollege) {
                        //不能用的 未开通过校园vip
                        updatePublishButton(
                            View.VISIBLE,
                            R.string.become_ixleFen_creative_school_vip,
                            R.color.white,
                            R.drawable.button_main_selector_blue
                        )
                    } else {
                        //不能用的 已开通过校园vip
                        tvPublish!!.visibility = View.GONE
                    }
                }
            }
        } else {
            if (selectedBean == null) {
                /**判断有没有默认头像***/
                if (decorateInfo!!.personInfo!!.isDefaultAvatar && decorateInfo!!.personInfo!!.useNickName != 1) {
                    // With nothing bound or selected, the default-avatar prompt appears only while
                    // useNickName is not 1. This matches the check in bindDecorateInfo.
                    tvDescribeTwo!!.text =
                        context!!.resources.getString(R.string.change_head_and_pen_name)
                    tvDescribeTwo!!.setTextColor(context!!.resources.getColor(R.color.global_blue))
                    ivTipsArrows!!.visibility = View.VISIBLE
                    tvRestoreDefault!!.visibility = View.GONE
                    llChangeHeadAndPenName!!.isClickable = true
                } else {
                    tvDescribeTwo!!.text = context!!.resources.getString(R.string.un_used_decorate)
                    tvDescribeTwo!!.setTextColor(context!!.resources.getColor(R.color.gray_5))
                    ivTipsArrows!!.visibility = View.GONE
                    llChangeHeadAndPenName!!.isClickable = false
                }
                tvDescribeOne!!.text = decorateInfo!!.personInfo!!.authorName
                tvRestoreDefault!!.visibility = View.GONE
                ImageLoader.loadImage("", ivDecorate)
                // College VIPs get no button here; everyone else is offered the VIP purchase.
                if (decorateInfo!!.personInfo!!.isVipCollege) {
                    tvPublish!!.visibility = View.GONE
                } else {
                    updatePublishButton(
                        View.VISIBLE,
                        R.string.become_ixleFen_creative_school_vip,
                        R.color.white,
                        R.drawable.button_main_selector_blue
                    )
                }
            } else {
                // Nothing is bound, so any selection is a preview. A usable one offers "use now",
                // and an unusable one falls back to the VIP rule.
                ImageLoader.loadImage(bean!!.decoUrl, ivDecorate)
                tvDescribeOne!!.text = bean.decoName
                tvDescribeTwo!!.text = bean.decoFlag
                tvDescribeTwo!!.setTextColor(context!!.resources.getColor(R.color.gray_5))
                tvRestoreDefault!!.visibility = View.GONE
                ivTipsArrows!!.visibility = View.GONE
                llChangeHeadAndPenName!!.isClickable = false
                if (!selectedBean!!.canUse) {
                    if (!decorateInfo!!.personInfo!!.isVipCollege) {
                        updatePublishButton(
                            View.VISIBLE,
                            R.string.become_ixleFen_creative_school_vip,
                            R.color.white,
                            R.drawable.button_main_selector_blue
                        )
                    } else {
                        tvPublish!!.visibility = View.GONE
                    }
                } else {
                    updatePublishButton(
                        View.VISIBLE,
                        R.string.immediately_use,
                        R.color.white,
                        R.drawable.button_main_selector_blue
                    )
                }
            }
        }
    }

    /**
     * Reports a page view on every visibility change. Data is requested each time the screen
     * becomes visible; onCreate itself loads nothing.
     */
    override fun onVisibilityChanged(hidden: Boolean) {
        super.onVisibilityChanged(hidden)
        ReportUtils.report("ZJ_P_decoratingcenter")
        if (!hidden){
            requestData()
        }
    }

    /**
     * Draws the whole screen from decorateInfo and records currentDecoId. The header always shows
     * the server's bound state, whatever selectedBean holds. It ends by resetting the button by
     * VIP status alone, so "use now" and unload appear only after a tile tap.
     */
    fun bindDecorateInfo() {
        if (decorateInfo != null) {
            // No bound decoration, so currentDecoId is 0. bindDecorateState treats that as the
            // unbound branch.
            if (!decorateInfo!!.personInfo!!.isDecorate) {
                currentDecoId = 0
                // The avatar placeholder follows dark mode. The same choice is repeated in the
                // bound branch.
                if (ViewUtils.isDarkMode()) {
                    ImageLoader.loadWithPlaceholder(
                        decorateInfo!!.personInfo!!.avatar, ivHeader,
                        R.drawable.ic_default_avatar_dark
                    )
                } else {
                    ImageLoader.loadWithPlaceholder(
                        decorateInfo!!.personInfo!!.avatar, ivHeader,
                        R.drawable.ic_default_avatar
                    )
                }
                // The change-profile prompt needs both a default avatar and useNickName not equal
                // to 1. Every other case shows the "no decoration used" text with the shortcut
                // disabled.
                if (decorateInfo!!.personInfo!!.isDefaultAvatar) {
                    /**判断用户有没有修改过默认头像和笔名***/
                    if (decorateInfo!!.personInfo!!.useNickName != 1) {
                        tvDescribeTwo!!.text =
                            context!!.resources.getString(R.string.change_head_and_pen_name)
                        tvDescribeTwo!!.setTextColor(context!!.resources.getColor(R.color.brand_1_1))
                        ivTipsArrows!!.visibility = View.VISIBLE
                        // Opens InformationActivity with the profile JSON cached in preferences,
                        // or an empty string if none is stored. The listener stays attached, and
                        // later taps depend on isClickable.
                        llChangeHeadAndPenName!!.setOnClickListener {
                            //跳转用户信息修改页面
                            val intent = Intent()
                            context?.let {
                                intent.setClass(it, InformationActivity::class.java)
                            }
                            intent.putExtra(
                                "AUTHOR_INFO",
                                PreferenceUtils.getPreference(
                                    "PERSISTENT_DATA_INFO",
                                    PerManager.Key.ME_INFO.toString(),
                                    ""
                                ) as String
                            )
                            startActivity(intent)
                        }
                        llChangeHeadAndPenName!!.isClickable = true
                    } else {
                        tvDescribeTwo!!.text = context!!.resources.getString(R.string.un_used_decorate)
                        tvDescribeTwo!!.setTextColor(context!!.resources.getColor(R.color.gray_5))
                        ivTipsArrows!!.visibility = View.GONE
                        llChangeHeadAndPenName!!.isClickable = false
                    }
                } else {
                    tvDescribeTwo!!.text = context!!.resources.getString(R.string.un_used_decorate)
                    tvDescribeTwo!!.setTextColor(context!!.resources.getColor(R.color.gray_5))
                    ivTipsArrows!!.visibility = View.GONE
                    llChangeHeadAndPenName!!.isClickable = false
                }
                tvDescribeOne!!.text = decorateInfo!!.personInfo!!.authorName
                tvRestoreDefault!!.visibility = View.GONE
                ImageLoader.loadImage("", ivDecorate)
            } else {
                // Records the bound id so that tile taps can tell the bound decoration from
                // others.
                currentDecoId = decorateInfo!!.personInfo!!.decoId
                tvDescribeOne!!.text = decorateInfo!!.personInfo!!.decoName
                tvDescribeTwo!!.text = context!!.resources.getString(R.string.be_using)
                tvDescribeTwo!!.setTextColor(context!!.resources.getColor(R.color.gray_5))
                llChangeHeadAndPenName!!.isClickable = false
                ivTipsArrows!!.visibility = View.GONE
                //开启了装饰
                tvRestoreDefault!!.visibility = View.VISIBLE
                if (ViewUtils.isDarkMode()) {
                    ImageLoader.loadWithPlaceholder(
                        decorateInfo!!.personInfo!!.avatar, ivHeader,
                        R.drawable.ic_default_avatar_dark
                    )
                } else {
                    ImageLoader.loadWithPlaceholder(
                        decorateInfo!!.personInfo!!.avatar, ivHeader,
                        R.drawable.ic_default_avatar
                    )
                }
                // Draws the bound decoration over the avatar. The restore button set next unbinds
                // that same server id with type -1.
                ImageLoader.loadImage(decorateInfo!!.personInfo!!.decoUrl, ivDecorate)
                //恢复默认 卸载
                tvRestoreDefault!!.setOnClickListener { submitDecorate(decorateInfo!!.personInfo!!.decoId,-1) }
            }
            // The adapter is built once with stable ids. Later loads only swap its items, so the
            // grid keeps its adapter.
            if (decorateInfo?.decorateList != null) {
                if (decorateAdapter == null) {
                    decorateAdapter = DecorateAdapter(
                        decorateInfo!!.decorateList,
                        context!!
                    )
                    decorateAdapter!!.setHasStableIds(true)
                    rvContent!!.setAdapter(decorateAdapter)
                } else {
                    decorateAdapter!!.setItems(decorateInfo!!.decorateList)
                }
                // Reattached after each load. The listener reads the decorateInfo field, so it
                // always walks the current list.
                setAdapterListener()
            }
            //开通或续费入口
            tvPublish!!.setOnClickListener {
                // Rapid repeat taps are ignored so that duplicate requests or pages are not
                // started.
                if (KeyboardUtils.isFastClick()) {
                    return@setOnClickListener
                }
                // Any exception in the branches, such as a null selectedBean, is only printed, and
                // the tap has no effect.
                try {
                    // The action is chosen by comparing the button's text with the three strings
                    // that updatePublishButton and bindDecorateState assign. Changing one of those
                    // strings in only one place breaks the matching.
                    val textTemp = tvPublish!!.text.toString()
                    if (textTemp == context!!.resources.getString(R.string.immediately_use)) {
                        //所选装饰可用 可以直接立即使用
                        if (selectedBean!!.canUse) {
                            // "Use now" appears only for a usable selection; canUse is checked
                            // again before binding.
                            submitDecorate(selectedBean!!.decoId,1)
                        }
                    } else if (textTemp == context!!.resources.getString(R.string.unload_decorate)) {
                        // The unload text is shown only when the selection is the bound
                        // decoration, so its id equals currentDecoId.
                        submitDecorate(selectedBean!!.decoId,-1)
                    } else if (textTemp == context!!.resources.getString(R.string.become_ixleFen_creative_school_vip)) {
                        // Any other shown text does nothing. The VIP text opens the web page at
                        // the server's purchaseUrl.
                        ReportUtils.report("ZJ_decoratingcenter_A2")
                        val intent = Intent(context, BaseWebViewActivity::class.java)
                        intent.putExtra("url", decorateInfo?.purchaseUrl)
                        startActivity(intent)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Content is shown first, then the button is reset: it is hidden for college VIPs and
            // shows the purchase offer otherwise.
            showContentViews()
            if (decorateInfo!!.personInfo!!.isVipCollege) {
                updatePublishButton(View.GONE, 0, 0, 0)
            } else {
                updatePublishButton(
                    View.VISIBLE,
                    R.string.become_ixleFen_creative_school_vip,
                    R.color.white,
                    R.drawable.button_main_selector_blue
                )
            }
        } else {
            // No data means nothing to draw, so the retryable empty view is shown instead.
            showEmptyState()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout must be set before initViews finds the views, and context must be set before
        // any resource lookup.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_decorate_center)
        initViews()
        context = this
        toolBar!!.setTitle(R.string.me_dress_up_center)
        toolBar!!.setLeftButtonIcon(R.drawable.ic_arrow_back)
        toolBar!!.setBackButtonOnClickListener { v: View? -> onBackPressed() }
        // Three columns with an 8dp spacing, converted to pixels, between tiles.
        val spanCount = 3
        val spacing = DensityUtils.dp2px(8f)
        //加入分割线
        rvContent!!.setLayoutManager(GridLayoutManager(context, spanCount))
        rvContent!!.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Each item gets the same total side inset. Example with spacing 24px: column 0
                // gets left 0 and right 16, column 1 gets 8 and 8, column 2 gets 16 and 0, so
                // every gap between tiles is 24px.
                val position = parent.getChildAdapterPosition(view)
                val column = position % spanCount
                outRect.left = column * spacing / spanCount
                outRect.right = spacing - (column + 1) * spacing / spanCount
                // Only rows after the first get a top gap, so the grid starts flush with its top
                // edge.
                if (position >= spanCount) {
                    outRect.top = spacing
                }
            }
        })
    }

    /**
     * Does nothing until decorateAdapter exists. Each tap toggles the tile and then redraws the
     * header through bindDecorateState.
     */
    private fun setAdapterListener() {
        if (decorateAdapter != null) {
            decorateAdapter!!.listener = object : DecorateAdapter.OnDecorateClickListener {
                override fun onDecorateSelected(position: Int, bean: DecorateInfo.DecorateBean) {
                    if (bean == null) return
                    ReportUtils.report("ZJ_decoratingcenter_A4_${bean.decoId}")
                    // Tiles are matched by decoId. The tapped tile flips and every other tile is
                    // cleared, so at most one is selected. Tapping an already selected tile sets
                    // selectedBean to null and deselects it.
                    for (b in decorateInfo!!.decorateList!!) {
                        if (b.decoId == bean.decoId!!) {
                            selectedBean = if (bean.isSelected()) null else bean
                            b.setSelected(!bean.isSelected())
                        } else {
                            b.setSelected(false)
                        }
                    }
                    // A full refresh redraws both the old and the new selection.
                    decorateAdapter?.notifyDataSetChanged()
                    bindDecorateState(bean)
                }
            }
        }
    }

    /**
     * The only load path. On success bindDecorateInfo redraws everything; any failure ends in the
     * empty state, which retries through this method.
     */
    private fun requestData() {
        showLoading(true)
        addDisposable(
            RetrofitClient.getInstance().getAuthorAccountApi()
                .getDecoration()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ response ->
                    hideLoading()
                    // Only code 2000 replaces decorateInfo. Other codes keep the old value but
                    // still show the empty state.
                    if (response.code == 2000) {
                        decorateInfo = response.results as DecorateInfo?
                        bindDecorateInfo()
                    } else {
                        showEmptyState()
                    }
                }, object : ErrorCallback() {
                    // Every error hides the loading indicator, shows a toast and switches to the
                    // retryable empty view.
                    override fun accept(throwable: Throwable?) {
                        hideLoading()
                        com.app.view.ToastHelper.showResToast(R.string.error_net)
                        showEmptyState()
                    }
                })
        )
    }
}
