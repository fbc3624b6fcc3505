/*
 * Shows a decoration center screen. It loads the author's decoration data and draws three things:
 * a header with avatar, name and any decoration in use; a three-column grid of decorations; and
 * one action button whose text and meaning change with the selection. Data goes from requestData
 * through onDecorateLoaded into bindDecorateInfo, which redraws header, grid and button. Grid taps
 * set selectedBean and the items' isSelected flags, then updateDecorateView redraws the header and
 * button from selectedBean and currentDecoId. onPublishClicked reads the button's text to choose
 * between applying, removing or buying. Applying or removing goes through requestUseDecorate, and
 * its success reloads everything.
 */
package com.app.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.app.activity.base.BaseWebViewActivity
import com.app.activity.base.RxActivity
import com.app.activity.me.editinfo.info.InformationActivity
import com.app.adapters.me.DecorateAdapter
import com.app.beans.me.DecorateInfo
import com.app.commponent.PerManager
import com.app.network.HttpResponse
import com.app.network.RetrofitClient
import com.app.network.ServerException
import com.app.network.exception.ApiErrorCallback
import com.app.network.exception.ErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.report.EventTracker
import com.app.utils.AppInfoUtils
import com.app.utils.GsonUtil
import com.app.utils.DensityUtils
import com.app.utils.ImageLoadUtils
import com.app.utils.prefs.PreferenceUtils
import com.app.view.MediumTextView
import com.app.view.ToastHelper
import com.app.view.LoadingPopupWindow
import com.app.view.base.CustomToolBar
import com.app.view.recyclerview.DefaultEmptyView
import com.ixlefen.authorapp.R

import app.ids.ViewIds

import java.util.HashMap

import okhttp3.MediaType
import okhttp3.RequestBody

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@Route(path = "/writer/decorationCenter")
class DecorateCenterActivity : RxActivity() {

    /**
     * One loading popup is shared by both the data request and the use/remove request; every
     * result and error path dismisses it.
     */
    private var loadingDialog: LoadingPopupWindow? = null
    /**
     * Set to the activity itself in onCreate; later resource lookups and intents go through it.
     */
    private var context: Context? = null
    /**
     * The last response body received with code 2000; bindDecorateInfo and the click handlers read
     * it.
     */
    private var decorateInfo: DecorateInfo? = null
    /**
     * Built once on the first bind with a non-null list; later binds only replace its items so the
     * grid keeps the same adapter.
     */
    private var adapter: DecorateAdapter? = null
    /**
     * The grid item the user has currently selected, or null when nothing is selected;
     * updateDecorateView and onPublishClicked branch on it.
     */
    private var selectedBean: DecorateInfo.DecorateBean? = null
    /**
     * The id of the decoration in use, copied from the server on each bind; 0 when nothing is in
     * use, and requestUseDecorate ignores id 0.
     */
    private var currentDecoId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_decorate_center)
        context = this
        loadingDialog = LoadingPopupWindow(this)
        findViewById<CustomToolBar>(ViewIds.toolbar).setTitle(R.string.me_dress_up_center)
        findViewById<CustomToolBar>(ViewIds.toolbar).setLeftButtonIcon(R.drawable.ic_arrow_back)
        findViewById<CustomToolBar>(ViewIds.toolbar).setBackButtonOnClickListener { v -> onBackClicked(v) }
        val spanCount = 3
        val layoutManager = GridLayoutManager(this, spanCount)
        findViewById<RecyclerView>(ViewIds.rv_content).layoutManager = layoutManager
        // The offsets below split this spacing so every column gets the same total horizontal
        // inset.
        val spacing = DensityUtils.dpToPx(8f)
        findViewById<RecyclerView>(ViewIds.rv_content).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                // The column is derived from the adapter position, which assumes each item spans
                // one cell of the three-column grid.
                val column = position % spanCount
                // With spacing 24 px, column 0 gets left 0/right 16, column 1 left 8/right 8,
                // column 2 left 16/right 0. Each item loses 16 px in total, and each gap between
                // neighbours is 16+8 or 8+16 = 24 px.
                outRect.left = column * spacing / spanCount
                outRect.right = spacing - (column + 1) * spacing / spanCount
                // Only rows after the first get a top gap, so the first row sits flush with the
                // top of the list.
                if (position >= spanCount) {
                    outRect.top = spacing // item top
                }
            }
        })
    }

    /**
     * Loads data only on the entering pass (isExit false); the click is tracked in both passes.
     */
    override fun animateEnter(isExit: Boolean) {
        super.animateEnter(isExit)
        EventTracker.trackClick("ZJ_P_decoratingcenter")
        if (!isExit) {
            requestData()
        }
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    /**
     * Shows the loading popup over the main layout, fetches decoration data on the io scheduler
     * and handles the result on the main thread. The subscription is registered with addDisposable
     * so the activity can release it.
     */
    private fun requestData() {
        loadingDialog?.show(findViewById<RelativeLayout>(ViewIds.rl_main), true)
        val d = RetrofitClient.getInstance().authorAccountApi
                .getDecoration()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onDecorateLoaded(it) }, object : ErrorCallback() {
                    // Any failure of the fetch dismisses the popup, shows the network-error toast
                    // and switches to the empty view, whose retry calls requestData again.
                    @Throws(Exception::class)
                    override fun accept(throwable: Throwable?) {
                        loadingDialog?.dismiss()
                        ToastHelper.showResToast(R.string.error_net)
                        showEmptyView()
                    }
                })
        addDisposable(d)
    }

    /**
     * Only code 2000 counts as success. Its results replace decorateInfo and redraw the screen.
     * Any other code leaves the previous decorateInfo in place but shows the empty view.
     */
    private fun onDecorateLoaded(httpResponse: HttpResponse<DecorateInfo>) {
        loadingDialog?.dismiss()
        if (httpResponse.code == 2000) {
            decorateInfo = httpResponse.results as DecorateInfo?
            bindDecorateInfo()
        } else {
            showEmptyView()
        }
    }

    /**
     * Redraws the whole screen from decorateInfo. A null value shows the empty view. The header
     * takes one of three looks: decoration in use, no decoration with the default avatar, or no
     * decoration with a custom avatar. The grid and the action button are then set for an empty
     * selection.
     */
    fun bindDecorateInfo() {
        val decorateInfo = decorateInfo
        if (decorateInfo == null) {
            showEmptyView()
            return
        }
        // Decoration in use: currentDecoId becomes the server's id, the header shows that
        // decoration's name and image over the avatar, and the restore-default text is shown and
        // wired to onUnloadClicked.
        if (decorateInfo.personInfo?.isDecorate!!) {
            currentDecoId = decorateInfo.personInfo!!.decoId
            findViewById<MediumTextView?>(ViewIds.tv_describe_one)?.text = decorateInfo.personInfo?.decoName
            findViewById<AppCompatTextView?>(ViewIds.tv_describe_two)?.apply {
                this.text = this@DecorateCenterActivity.context?.resources!!.getString(R.string.be_using)
                this.setTextColor(this@DecorateCenterActivity.context?.resources!!.getColor(R.color.gray_5))
            }
            // The header row cannot be tapped in this state; only the default-avatar branch below
            // enables it.
            findViewById<LinearLayout>(ViewIds.ll_change_head_and_PenName).isClickable = false
            findViewById<AppCompatImageView?>(ViewIds.iv_tips_arrows)?.visibility = View.GONE
            findViewById<AppCompatTextView?>(ViewIds.tv_restore_default)?.visibility = View.VISIBLE
            ImageLoadUtils.loadCenterCropImageWithRes(decorateInfo.personInfo?.avatar,
                    findViewById<AppCompatImageView>(ViewIds.iv_header),
                    R.drawable.default_avatar)
            ImageLoadUtils.loadCenterCropImage(decorateInfo.personInfo?.decoUrl,
                    findViewById<AppCompatImageView>(ViewIds.iv_decorate))
            findViewById<AppCompatTextView?>(ViewIds.tv_restore_default)?.setOnClickListener { this.onUnloadClicked(it) }
        } else {
            // No decoration in use, so currentDecoId is 0 and requestUseDecorate will ignore it.
            currentDecoId = 0
            // With the default avatar, the header invites the user to change avatar and pen name
            // and the row opens InformationActivity.
            if (decorateInfo.personInfo?.isDefaultAvatar!!) {
                findViewById<AppCompatTextView?>(ViewIds.tv_describe_two)?.apply {
                    this.text = this@DecorateCenterActivity.context?.resources!!.getString(R.string.change_head_and_pen_name)
                    this.setTextColor(this@DecorateCenterActivity.context?.resources!!.getColor(com.zhihu.matisse.R.color.global_blue))
                }
                findViewById<AppCompatImageView?>(ViewIds.iv_tips_arrows)?.visibility = View.VISIBLE
                ImageLoadUtils.showResourceImage(R.drawable.default_avatar,
                        findViewById<AppCompatImageView>(ViewIds.iv_header))
                findViewById<LinearLayout>(ViewIds.ll_change_head_and_PenName).apply {
                    // Assigning a click listener makes the row clickable; the other branches only
                    // clear isClickable, so a listener set here stays attached and is re-enabled
                    // by isClickable = true.
                    setOnClickListener { this@DecorateCenterActivity.openAuthorInfo(it) }
                    isClickable = true
                }
            } else {
                // With a custom avatar, the header only notes that no decoration is used and the
                // row is not clickable.
                findViewById<AppCompatTextView?>(ViewIds.tv_describe_two)?.apply {
                    this.text = this@DecorateCenterActivity.context?.resources!!.getString(R.string.un_used_decorate)
                    this.setTextColor(this@DecorateCenterActivity.context?.resources!!.getColor(R.color.gray_5))
                }
                findViewById<AppCompatImageView?>(ViewIds.iv_tips_arrows)?.visibility = View.GONE
                ImageLoadUtils.loadCenterCropImage(decorateInfo.personInfo?.avatar,
                        findViewById<AppCompatImageView>(ViewIds.iv_header))
                findViewById<LinearLayout>(ViewIds.ll_change_head_and_PenName).isClickable = false
            }
            findViewById<MediumTextView?>(ViewIds.tv_describe_one)?.text = decorateInfo.personInfo?.authorName
            findViewById<AppCompatTextView?>(ViewIds.tv_restore_default)?.visibility = View.GONE
            ImageLoadUtils.loadCenterCropImage("", findViewById<AppCompatImageView>(ViewIds.iv_decorate))
        }
        // A null list leaves the grid as it was and attaches no item listener.
        if (decorateInfo.decorateList != null) {
            if (adapter == null) {
                adapter = DecorateAdapter(decorateInfo.decorateList!!, context!!)
                // Stable ids are enabled before the adapter is attached to the RecyclerView.
                adapter!!.setHasStableIds(true)
                findViewById<RecyclerView>(ViewIds.rv_content).adapter = adapter
            } else {
                adapter!!.setItems(decorateInfo.decorateList!!)
            }
            // The listener is assigned again on every bind, so a newly created adapter also gets
            // it.
            setItemClickListener()
        }
        findViewById<TextView>(ViewIds.tv_publish)?.setOnClickListener { view: View -> this.onPublishClicked(view) }
        // hideEmptyView makes the button visible; the lines below then hide it or turn it into the
        // purchase prompt.
        hideEmptyView()
        // VIP members get no button; others see the purchase prompt, since nothing is selected
        // yet.
        if (decorateInfo.personInfo?.isVipCollege!!) {
            updatePublishButton(View.GONE, 0, 0, 0)
        } else {
            updatePublishButton(View.VISIBLE,
                    R.string.become_ixleFen_creative_school_vip,
                    R.color.white,
                    R.drawable.button_main_selector_blue)
        }
    }

    /**
     * Makes the grid behave as a single toggle selection. Tapping an unselected item selects it
     * and clears all others. Tapping the selected item clears it and sets selectedBean to null.
     */
    private fun setItemClickListener() {
        adapter?.listener = object : DecorateAdapter.OnDecorateClickListener {
            override fun onDecorateSelected(position: Int, bean: DecorateInfo.DecorateBean) {
                if (bean == null) {
                    return
                }
                EventTracker.trackClick("ZJ_decoratingcenter_A4_" + bean.decoId)
                // selectedBean is computed from bean.isSelected before the flag is flipped,
                // because bean may be the same object as the matching list item. For example, with
                // B selected and tapped again, selectedBean becomes null and then B.isSelected
                // becomes false.
                decorateInfo!!.decorateList!!.forEach {
                    if (it.decoId == bean.decoId) {
                        selectedBean = if (bean.isSelected) null else bean
                        it.isSelected = !bean.isSelected
                    } else {
                        it.isSelected = false
                    }
                }
                // Every item's flag may have changed, so the whole grid is redrawn.
                adapter?.notifyDataSetChanged()
                // The tapped item is passed even when it was just deselected; the header then
                // falls back to the server state because selectedBean is null.
                updateDecorateView(bean)
            }
        }
    }

    /**
     * Only VISIBLE and GONE are handled; any other visibility value changes nothing. For GONE the
     * text, color and background ids are ignored, which is why callers pass 0.
     */
    private fun updatePublishButton(visible: Int, textId: Int, color: Int, bg: Int) {
        when (visible) {
            View.VISIBLE ->
                context?.let {
                    findViewById<TextView>(ViewIds.tv_publish).apply {
                        this.visibility = visible
                        this.setTextColor(it.resources.getColor(color))
                        this.text = it.resources.getString(textId)
                        this.background = it.resources.getDrawable(bg)
                    }
                }
            View.GONE ->
                findViewById<TextView?>(ViewIds.tv_publish)?.visibility = visible
        }

    }

    /**
     * Redraws the header and action button after a grid tap from three inputs: whether a
     * decoration is in use, selectedBean, and whether the selection equals currentDecoId. It works
     * as a decision table, with each branch setting the name, description, preview image,
     * restore-default text and button.
     */
    private fun updateDecorateView(bean: DecorateInfo.DecorateBean?) {
        // Branch for a decoration already in use.
        if (decorateInfo?.personInfo?.isDecorate!! && currentDecoId != 0) {
            // Nothing selected: show the decoration in use again, with restore-default visible and
            // no button.
            if (selectedBean == null) {
                findViewById<MediumTextView?>(ViewIds.tv_describe_one)?.text = decorateInfo?.personInfo?.decoName
                findViewById<AppCompatTextView?>(ViewIds.tv_describe_two)?.apply {
                    this.text = this@DecorateCenterActivity.context?.getString(R.string.be_using)
                    this.setTextColor(this@DecorateCenterActivity.context?.resources!!.getColor(R.color.gray_5))
                }

                ImageLoadUtils.loadCenterCropImage(decorateInfo?.personInfo?.decoUrl,
                        findViewById<AppCompatImageView>(ViewIds.iv_decorate))
                findViewById<AppCompatTextView?>(ViewIds.tv_restore_default)?.visibility = View.VISIBLE
                findViewById<TextView?>(ViewIds.tv_publish)?.visibility = View.GONE
            } else if (!selectedBean!!.canUse) {
                findViewById<MediumTextView?>(ViewIds.tv_describe_one)?.text = bean?.decoName
                findViewById<AppCompatTextView?>(ViewIds.tv_describe_two)?.text = bean?.decoFlag
                ImageLoadUtils.loadCenterCropImage(bean?.decoUrl,
                        findViewById<AppCompatImageView>(ViewIds.iv_decorate))
                findViewById<AppCompatTextView?>(ViewIds.tv_restore_default)?.visibility = View.GONE
                if (decorateInfo?.personInfo?.isVipCollege!!) {
                    findViewById<TextView?>(ViewIds.tv_publish)?.visibility = View.GONE
                } else {
                    updatePublishButton(View.VISIBLE,
                            R.string.become_ixleFen_creative_school_vip,
                            R.color.white,
                            R.drawable.button_main_selector_blue)
                }
                return
            } else {
                // Usable and different from the one in use: preview it and offer "immediately
                // use", which onPublishClicked sends as operation type 1.
                if (currentDecoId != selectedBean!!.decoId) {
                    ImageLoadUtils.loadCenterCropImage(bean?.decoUrl,
                            findViewById<AppCompatImageView>(ViewIds.iv_decorate))
                    findViewById<MediumTextView?>(ViewIds.tv_describe_one)?.text = bean?.decoName
                    findViewById<AppCompatTextView?>(ViewIds.tv_describe_two)?.text = bean?.decoFlag
                    findViewById<AppCompatTextView?>(ViewIds.tv_restore_default)?.visibility = View.GONE
                    updatePublishButton(View.VISIBLE,
                            R.string.immediately_use,
                            R.color.white,
                            R.drawable.button_main_selector_blue)
                } else {
                    // Usable and the same as the one in use: show it as in use and offer the grey
                    // "unload" button, which onPublishClicked sends as operation type -1. For
                    // example, with currentDecoId 5 and item 5 selected, this branch runs.
                    findViewById<MediumTextView?>(ViewIds.tv_describe_one)?.text = decorateInfo?.personInfo?.decoName
                    findViewById<AppCompatTextView?>(ViewIds.tv_describe_two)?.text = context?.getString(R.string.be_using)
                    ImageLoadUtils.loadCenterCropImage(decorateInfo?.personInfo?.decoUrl,
                            findViewById<AppCompatImageView>(ViewIds.iv_decorate))
                    findViewById<AppCompatTextView?>(ViewIds.tv_restore_default)?.visibility = View.VISIBLE
                    updatePublishButton(View.VISIBLE,
                            R.string.unload_decorate,
                            R.color.gray_6,
                            R.drawable.bg_coner4_stroke_grey)
                }
            }
            findViewById<AppCompatImageView?>(ViewIds.iv_tips_arrows)?.visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.ll_change_head_and_PenName).isClickable = false

        } else {
            // Branch for no decoration in use, or a zero current id.
            if (selectedBean == null) {
                // Nothing selected: restore the header text, arrow and row clickability that
                // bindDecorateInfo set. The avatar image is not reloaded here.
                if (decorateInfo?.personInfo?.isDefaultAvatar!!) {
                    findViewById<AppCompatTextView?>(ViewIds.tv_describe_two)?.apply {
                        this.text = this@DecorateCenterActivity.context?.resources!!.getString(R.string.change_head_and_pen_name)
                        this.setTextColor(this@DecorateCenterActivity.context?.resources!!.getColor(com.zhihu.matisse.R.color.global_blue))
                    }
                    findViewById<AppCompatImageView?>(ViewIds.iv_tips_arrows)?.visibility = View.VISIBLE
                    findViewById<AppCompatTextView?>(ViewIds.tv_restore_default)?.visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.ll_change_head_and_PenName).isClickable = true
                } else {
                    findViewById<AppCompatTextView?>(ViewIds.tv_describe_two)?.apply {
                        this.text = this@DecorateCenterActivity.context?.resources!!.getString(R.string.un_used_decorate)
                        this.setTextColor(this@DecorateCenterActivity.context?.resources!!.getColor(R.color.gray_5))
                    }
                    findViewById<AppCompatImageView?>(ViewIds.iv_tips_arrows)?.visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.ll_change_head_and_PenName).isClickable = false
                }
                findViewById<MediumTextView?>(ViewIds.tv_describe_one)?.text =
                        decorateInfo!!.personInfo?.authorName
                findViewById<AppCompatTextView?>(ViewIds.tv_restore_default)?.visibility =
                        View.GONE
                ImageLoadUtils.loadCenterCropImage("",
                        findViewById<AppCompatImageView>(ViewIds.iv_decorate))

                if (decorateInfo?.personInfo?.isVipCollege!!) {
                    findViewById<TextView?>(ViewIds.tv_publish)?.visibility = View.GONE
                } else {
                    updatePublishButton(View.VISIBLE,
                            R.string.become_ixleFen_creative_school_vip,
                            R.color.white,
                            R.drawable.button_main_selector_blue)
                }
            } else {
                ImageLoadUtils.loadCenterCropImage(bean?.decoUrl,
                        findViewById<AppCompatImageView>(ViewIds.iv_decorate))
                findViewById<MediumTextView?>(ViewIds.tv_describe_one)?.text = bean?.decoName
                findViewById<AppCompatTextView?>(ViewIds.tv_describe_two)?.apply {
                    this.text = bean?.decoFlag
                    this.setTextColor(this@DecorateCenterActivity.context?.resources!!.getColor(R.color.gray_5))
                }
                findViewById<AppCompatTextView?>(ViewIds.tv_restore_default)?.visibility = View.GONE
                findViewById<AppCompatImageView?>(ViewIds.iv_tips_arrows)?.visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.ll_change_head_and_PenName).isClickable = false

                if (selectedBean!!.canUse) {
                    updatePublishButton(View.VISIBLE,
                            R.string.immediately_use,
                            R.color.white,
                            R.drawable.button_main_selector_blue)
                } else {
                    if (decorateInfo?.personInfo?.isVipCollege!!) {
                        findViewById<TextView?>(ViewIds.tv_publish)?.visibility = View.GONE
                    } else {
                        updatePublishButton(View.VISIBLE,
                                R.string.become_ixleFen_creative_school_vip,
                                R.color.white,
                                R.drawable.button_main_selector_blue)
                    }
                }
            }
        }
    }

    /**
     * Opens InformationActivity and passes the profile string stored under the ME_INFO key of the
     * persistent preferences as the "AUTHOR_INFO" extra.
     */
    private fun openAuthorInfo(view: View) {
        val intent = Intent()
        context?.let { intent.setClass(it, InformationActivity::class.java) }
        intent.putExtra("AUTHOR_INFO", PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), "") as String)
        startActivity(intent)
    }

    /**
     * Removes the decoration currently in use according to the server data, whatever is selected
     * in the grid.
     */
    private fun onUnloadClicked(view: View) {
        requestUseDecorate(decorateInfo!!.personInfo!!.decoId, -1)
    }

    private fun onPublishClicked(view: View) {
        // Taps too close together are dropped in requestUseDecorate; a check here as well would
        // count this same tap as the second one and drop it there.
        val text = findViewById<TextView>(ViewIds.tv_publish).text
        // The button's current text, set by updatePublishButton, stands for the screen state. Each
        // branch compares it with a string resource, so changing a button text in
        // updateDecorateView also changes which action runs here.
        if (text == context?.resources!!.getString(R.string.immediately_use)) {
            if (selectedBean!!.canUse) {
                requestUseDecorate(selectedBean!!.decoId, 1)
            }
        } else if (text == context?.resources!!.getString(R.string.unload_decorate)) {
            // The unload text is only set when the selection equals currentDecoId, so this removes
            // the decoration in use.
            requestUseDecorate(selectedBean!!.decoId, -1)
        } else if (text == context?.resources!!.getString(R.string.become_ixleFen_creative_school_vip)) {
            EventTracker.trackClick("ZJ_decoratingcenter_A2")
            val intent = Intent(context, BaseWebViewActivity::class.java)
            // The purchase page is opened in the web view with the purchaseUrl from the last
            // successful response.
            intent.putExtra("url", decorateInfo?.purchaseUrl)
            startActivity(intent)
        }
    }

    /**
     * Restores the content views and hides the empty view; callers set the button's final state
     * afterwards.
     */
    private fun hideEmptyView() {
        findViewById<DefaultEmptyView>(ViewIds.empty_view).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.ll_head).visibility = View.VISIBLE
        findViewById<RecyclerView>(ViewIds.rv_content).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.tv_publish).visibility = View.VISIBLE
    }

    /**
     * Hides the header, grid and button and shows the empty view, whose error click reloads the
     * data.
     */
    private fun showEmptyView() {
        findViewById<LinearLayout>(ViewIds.ll_head).visibility = View.GONE
        findViewById<RecyclerView>(ViewIds.rv_content).visibility = View.GONE
        findViewById<TextView>(ViewIds.tv_publish).visibility = View.GONE
        findViewById<DefaultEmptyView>(ViewIds.empty_view).visibility = View.VISIBLE
        findViewById<DefaultEmptyView>(ViewIds.empty_view)
                .setErrorClickListener { view: View -> onEmptyRetryClicked(view) }
    }

    private fun onEmptyRetryClicked(view: View) {
        requestData()
    }

    /**
     * Sends one apply (oprateType 1) or remove (-1) request for a decoration. Id 0 is dropped, and
     * so are taps that isRapidClick reports as too quick. The rest go out as a JSON body, e.g.
     * {"oprateType":1,"decoId":12}.
     */
    private fun requestUseDecorate(decoId: Int, oprateType: Int) {
        if (decoId == 0) {
            return
        }
        if (AppInfoUtils.isRapidClick()) {
            return
        }
        // Removing and applying are tracked as separate events.
        if (oprateType == -1) {
            EventTracker.trackClick("ZJ_decoratingcenter_A1")
        } else {
            EventTracker.trackClick("ZJ_decoratingcenter_A3")
        }

        val map = HashMap<String, Any?>()
        map["oprateType"] = oprateType
        map["decoId"] = decoId
        val body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtil.getGson().toJson(map))
        // The loading popup covers the screen until one of the callbacks below dismisses it.
        loadingDialog?.show(findViewById<RelativeLayout>(ViewIds.rl_main), true)
        val disposable = RetrofitClient.getInstance().authorAccountApi
                .useDecoration(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> onUseDecorateResult(oprateType, response) },
                        object : ApiErrorCallback() {
                            override fun onError(e: Throwable) {
                                super.onError(e)
                                loadingDialog?.dismiss()
                                ToastHelper.showResToast(R.string.error_net)
                            }

                            override fun onNetError(e: ExceptionHandler.NetException) {
                                super.onNetError(e)
                                loadingDialog?.dismiss()
                                ToastHelper.showResToast(R.string.error_net)
                            }

                            // Server errors skip the parent handler and only dismiss the popup and
                            // show the same network toast as the other paths.
                            override fun onServerError(exception: ServerException) {
                                loadingDialog?.dismiss()
                                ToastHelper.showResToast(R.string.error_net)
                            }
                        })
        addDisposable(disposable)
    }

    /**
     * On code 2000 the screen is reloaded from the server, so header, grid and currentDecoId
     * reflect the change. The server's message is shown only after applying, not after removing.
     * Any other code shows the generic network-error toast.
     */
    private fun onUseDecorateResult(oprateType: Int, response: HttpResponse<*>) {
        loadingDialog?.dismiss()
        if (response.code == 2000) {
            requestData()
            if (oprateType == 1) {
                ToastHelper.showToast(response.info)
            }
        } else {
            ToastHelper.showResToast(R.string.error_net)
        }
    }
}
