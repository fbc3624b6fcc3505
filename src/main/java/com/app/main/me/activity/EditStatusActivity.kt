/*
 * Lets the user pick one emotion status and one show position, then publish both. onCreate binds
 * the views, starts the status request and wires the click handlers. The response marks the status
 * and position that match the current info, fills the tips text and builds the list. A row tap
 * leaves only that row selected, and the source dialog replaces the chosen position and its list.
 * Publishing finds the selected item by scanning emotionStatusList, sends both ids as JSON and
 * closes the screen on the success code.
 */
package com.app.main.me.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import com.app.adapters.me.StatusAdapter
import com.app.beans.me.EmotionStatusBean
import com.app.main.base.activity.RxActivity
import com.app.network.HttpResponse
import com.app.network.ServerException
import com.app.network.exception.ErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.utils.JsonUtils
import com.app.utils.NetworkUtils
import com.app.view.ToastHelper
import com.app.view.me.StatusSourceDialog
import com.ixlefen.authorapp.R

import java.util.ArrayList
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.RequestBody

import com.app.network.RetrofitClient

import io.reactivex.schedulers.Schedulers
class EditStatusActivity : RxActivity() {

    private lateinit var titleLayout: RelativeLayout
    private lateinit var backIcon: ImageView
    private lateinit var tipsLayout: RelativeLayout
    private lateinit var statusRecyclerView: RecyclerView
    private var statusAdapter: StatusAdapter? = null
    private lateinit var bottomLayout: RelativeLayout
    private lateinit var publishView: TextView
    private lateinit var barShadowView: View
    private lateinit var dialogLayout: LinearLayout
    private lateinit var tipsText: TextView
    private var sourceDialog: StatusSourceDialog? = null
    /**
     * Replaced by the server list in handleStatusResponse; each item's selected flag holds the
     * single-choice state that selectedStatus reads.
     */
    private var emotionStatusList: List<EmotionStatusBean.EmotionStatusItemBean> = ArrayList()
    /**
     * Filled from the response, and later replaced by the list the source dialog hands back.
     */
    private var showPositionList: MutableList<EmotionStatusBean.ShowPositionBean> = ArrayList()
    /**
     * Stays null until the response names a matching position or the dialog picks one;
     * publishStatus sends id 1 while it is null.
     */
    private var selectedShowPosition: EmotionStatusBean.ShowPositionBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_status)
        initViews()
        // This only starts the request; the result is delivered on the main thread, so it is
        // handled after onCreate, including bindListeners, has finished.
        loadEmotionStatus()
        bindListeners()

    }


    /**
     * Returns the first item whose selected flag is set, or null when none is, e.g. before loading
     * finishes or when the current status matched no item.
     */
    private val selectedStatus: EmotionStatusBean.EmotionStatusItemBean?
        get() {
            for (item in emotionStatusList) {
                if (item.selected) return item
            }
            return null
        }

    private fun bindListeners() {
        backIcon.setOnClickListener { view: View -> onBackClicked(view) }
        dialogLayout.setOnClickListener { view: View -> onSourceLayoutClicked(view) }
        publishView.setOnClickListener { view: View -> onPublishClicked(view) }
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onSourceLayoutClicked(view: View) {
        showSourceDialog()
    }

    private fun onPublishClicked(view: View) {
        publishStatus()
    }

    private fun initStatusList() {
        // Built from the list loaded by handleStatusResponse, so each successful load creates a
        // new adapter.
        statusAdapter = StatusAdapter(emotionStatusList, this)
        val layoutManager = LinearLayoutManager(this)
        statusAdapter?.setHasStableIds(true)
        statusAdapter?.setOnItemClickListener(object : StatusAdapter.StatusAdapterItemClickListener {
            override fun onItemClick(position: Int, model: EmotionStatusBean.EmotionStatusItemBean) {
                // Single choice: only the clicked status stays selected
                val count = emotionStatusList.size
                // For example, tapping position 2 of 4 items leaves the flags false, false, true,
                // false; any flag may change, so the whole list is redrawn.
                for (i in 0 until count) {
                    val item = emotionStatusList.get(i)
                    item.selected = i == position
                }
                statusAdapter?.notifyDataSetChanged()
            }
        })
        statusRecyclerView.setLayoutManager(layoutManager)
        statusRecyclerView.setAdapter(statusAdapter)
    }

    private fun initViews() {
        titleLayout = findViewById(R.id.rl_title)
        backIcon = findViewById(R.id.iv_back)
        tipsLayout = findViewById(R.id.rl_tips)
        statusRecyclerView = findViewById(R.id.rv_status)
        bottomLayout = findViewById(R.id.rl_bottom)
        dialogLayout = findViewById(R.id.ll_dialog)
        tipsText = findViewById(R.id.tv_tips)
        publishView = findViewById(R.id.tv_publish)
        barShadowView = findViewById(R.id.v_bar_shadow)
    }

    private fun loadEmotionStatus() {
        showLoading(false)
        val subscribe = RetrofitClient.getInstance().getAuthorAccountApi().emotionStatus
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result: HttpResponse<*>? -> handleStatusResponse(result) }, object : ErrorCallback() {
                // Hides the loader after the base handling, so a failed load does not leave it
                // showing.
                public override fun accept(e: Throwable?) {
                    super.accept(e)
                    hideLoading()
                }

                public override fun onNetError(e: ExceptionHandler.NetException?) {
                    super.onNetError(e)
                }

                // This empty override replaces the base behaviour for server errors on this load.
                public override fun onServerError(e: ServerException?) {
                }
            })
        this.addDisposable(subscribe)
    }

    private fun handleStatusResponse(response: HttpResponse<*>?) {
        if (response != null) {
            try {
                // A failed cast, or a missing list at the !! below, throws; the catch skips
                // building the list, and the loader is still hidden below.
                val result = response.getResults() as EmotionStatusBean
                emotionStatusList = result.emotionStatusList!!
                showPositionList = result.showPositionList!!
                val status = result.currentEmotionStatusInfo
                for (item in emotionStatusList) {
                    // Matches by id: if the current status id is 3, only the item with id 3 is
                    // selected; with no current info, nothing is selected.
                    item.selected = status != null && item.emotionStatusId == status.emotionStatusId
                }
                for (position in showPositionList) {
                    // If no position matches, selectedShowPosition keeps its earlier value, which
                    // is null on first load.
                    if (status != null && position.showPositionId == status.showPositionId) {
                        position.selected = true
                        selectedShowPosition = position
                    } else {
                        position.selected = false
                    }
                }
                tipsText.text = selectedShowPosition?.value
                initStatusList()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Runs whether the response was null, parsed or threw.
        hideLoading()
    }

    private fun publishStatus() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            showLoading(true)
            val map = HashMap<String, Any>()
            val status = selectedStatus
            // Sends 0 when no status is selected. For example, status 3 with no chosen position
            // gives emotionStatusId 3 and showPositionId 1.
            map["emotionStatusId"] = if (status != null) status.emotionStatusId else 0
            map["showPositionId"] = if (selectedShowPosition != null) selectedShowPosition!!.showPositionId else 1
            val body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JsonUtils.toJson(map))
            val subscribe = RetrofitClient.getInstance().getAuthorAccountApi().publish(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result: HttpResponse<*> ->
                    hideLoading()
                    // 2000 is the success code of the publish request
                    if (result.getCode() == 2000) {
                        // Any other code only hides the loader and the screen stays open.
                        finish()
                        ToastHelper.showToast(result.getInfo())
                    }
                }, object : ErrorCallback() {
                    // Every error path hides the loader after the base handling.
                    public override fun accept(e: Throwable?) {
                        super.accept(e)
                        hideLoading()
                    }

                    public override fun onServerError(e: ServerException) {
                        ToastHelper.showToast(e.message)
                    }

                    public override fun onError(e: Throwable) {
                        ToastHelper.showToast(e.message)
                    }

                    // Calls the base handling, then also shows the network toast.
                    public override fun onNetError(e: ExceptionHandler.NetException) {
                        super.onNetError(e)
                        ToastHelper.showResToast(R.string.network_unavailable)
                    }
                })
            this.addDisposable(subscribe)
        } else {
            // While offline no request is made and the loader is never shown.
            ToastHelper.showResToast(R.string.network_unavailable)
        }
    }

    private fun showSourceDialog() {
        // The dialog is built once, from the position list at that moment; later calls reuse it
        // and only replace the listener.
        if (sourceDialog == null) {
            sourceDialog = StatusSourceDialog(this, showPositionList)
        }
        sourceDialog?.setOnItemClickListener(object : StatusSourceDialog.OnItemClickListener {
            override fun onItemClick(
                position: EmotionStatusBean.ShowPositionBean,
                list: MutableList<EmotionStatusBean.ShowPositionBean>
            ) {
                // Adopts the list the dialog returns, so publishStatus and the tips text follow
                // the dialog's choice.
                selectedShowPosition = position
                showPositionList = list
                tipsText.text = selectedShowPosition?.value
            }
        })
        sourceDialog?.show()
    }
}
