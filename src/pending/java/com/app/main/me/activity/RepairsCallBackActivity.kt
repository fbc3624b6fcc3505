/*
 * Lists repair callback records fetched from the repair API and offers a button that opens
 * RepairsActivity. onCreate binds the views, pads the toolbar below the status bar and wires the
 * button; each resume calls reqData, which shows loading, subscribes on the io scheduler and
 * registers the subscription with addDisposable. The companion's handleResponse fills repairList
 * and shows the content only for code 2000 with a non-empty result list, and shows the empty view
 * otherwise; a request error also shows the empty view. The companion helpers take the activity
 * explicitly and forward to its private methods.
 */
package com.app.main.me.activity

import io.reactivex.schedulers.Schedulers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiClient
import com.app.adapters.me.RepairCallBackAdapter
import com.app.application.App
import com.app.beans.me.RepairCallBackBean
import com.app.main.base.activity.RxActivity
import com.app.main.discover.base.SpaceItemDecoration
import com.app.network.HttpResponse
import com.app.network.exception.DefaultErrorHandler
import com.app.utils.DpUtil
import com.app.utils.ScreenUtils
import com.app.view.customview.view.IntellectToolBar
import com.app.view.recyclerview.DefaultEmptyView
import com.ixlefen.authorapp.R

class RepairsCallBackActivity : RxActivity() {
    private var activity: Activity? = null
    /**
     * Replaced by the response list in handleResponse, so the adapter keeps the list it was built
     * with and later lists reach it through setList.
     */
    private var repairList: MutableList<RepairCallBackBean?>? = ArrayList<RepairCallBackBean?>()
    private var adapter: RepairCallBackAdapter? = null
    private lateinit var toolbar: IntellectToolBar
    private lateinit var toolbarBottom: View
    private lateinit var content: NestedScrollView
    private lateinit var rv: RecyclerView
    private lateinit var componentLL: LinearLayout
    private lateinit var empty: DefaultEmptyView
    private lateinit var call: LinearLayout
    private lateinit var repair: View
    private fun bindViews() {
        toolbar = findViewById<IntellectToolBar>(R.id.toolbar_repairs_callback)
        toolbarBottom = findViewById<View>(R.id.view)
        content = findViewById<NestedScrollView>(R.id.ll_content)
        rv = findViewById<RecyclerView>(R.id.rv)
        componentLL = findViewById<LinearLayout>(R.id.ll_footer)
        empty = findViewById<DefaultEmptyView>(R.id.defaultEmptyView)
        call = findViewById<LinearLayout>(R.id.ll_bottom)
        repair = findViewById<View>(R.id.tv_button)
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_repairs_call_back)
        bindViews()
        hideNavigationBar()
        this.activity = this
        // Called once from onCreate, so the extra padding is not added twice.
        refreshTopPadding()
        initListener()
    }

    override fun onResume() {
        super.onResume()
        reqData()
    }

    private fun refreshTopPadding() {
        try {
            var statusBarHeight = ScreenUtils.getStatusBarHeight(App.getAppContext())
            // The status bar height is floored at 30dp and added to the toolbar's existing top
            // padding; for example, a 24dp status bar still adds 30dp.
            if (statusBarHeight < DpUtil.dp2px(30.0f)) {
                statusBarHeight = DpUtil.dp2px(30.0f)
            }
            this.toolbar.setPadding(
                this.toolbar.getPaddingLeft(),
                statusBarHeight + this.toolbar.getPaddingTop(),
                this.toolbar.getPaddingRight(),
                this.toolbar.getPaddingBottom()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on every resume, so the list reloads each time the screen returns; loading is hidden by
     * onRequestDone in handleResponse or in the error handler.
     */
    private fun reqData() {
        setLoading(content, true)
        this.addDisposable(
            ApiClient.getInstance().getRepairApi()
                .getRepairCallBackList()
                .subscribeOn(Schedulers.io())
                .g<HttpResponse?>(AndroidSchedulers.mainThread())
                .n({ response: HttpResponse? -> handleResponse(this, response) }, object :
                    DefaultErrorHandler() {
                    // On any error the loading state is hidden and the empty view shown; the base
                    // handler's own accept is not called.
                    override fun accept(e: Throwable?) {
                        finishRequest(this@RepairsCallBackActivity)
                        showEmpty(this@RepairsCallBackActivity)
                    }
                })
        )
    }

    private fun initListener() {
        repair.setOnClickListener { v: View? -> openRepairsPage(this, v) }
    }

    /**
     * The first call builds the adapter on the current repairList with a vertical layout manager
     * and 8dp item spacing; the decoration-count check keeps the spacing from being added twice.
     */
    private fun initAdapterIfNeed() {
        if (this.adapter == null) {
            adapter = RepairCallBackAdapter(repairList!!, activity)
            adapter!!.setHasStableIds(true)
            rv.setLayoutManager(LinearLayoutManager(activity))
            if (rv.getItemDecorationCount() == 0) {
                rv.addItemDecoration(SpaceItemDecoration(0, DpUtil.dp2px(8.0f)))
            }
            rv.setAdapter(adapter)
        } else {
            adapter!!.setList(repairList)
        }
    }

    private fun onRequestDone() {
        hideLoading()
    }

    private fun showEmptyState() {
        try {
            this.content.setVisibility(View.GONE)
            this.empty.setVisibility(View.VISIBLE)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    private fun showContentState() {
        try {
            this.content.setVisibility(View.VISIBLE)
            this.empty.setVisibility(View.GONE)
            this.componentLL.setVisibility(View.VISIBLE)
            // Nested scrolling is off so the list scrolls with the enclosing NestedScrollView
            // instead of on its own.
            this.rv.setNestedScrollingEnabled(false)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * The view argument is not used, and nothing happens before onCreate has set activity.
     */
    private fun setLoading(view: View?, isLoading: Boolean) {
        if (this.activity == null) {
            return
        }
        showLoading(isLoading)
    }

    companion object {
        private fun handleResponse(activity: RepairsCallBackActivity, response: HttpResponse?) {
            if (response!!.getCode() == 2000) {
                if (response.getResults() != null) {
                    try {
                        // Clearing the old list empties the instance the adapter may still hold,
                        // before setList hands over the new one.
                        activity.repairList?.clear()
                        activity.repairList =
                            response.getResults() as MutableList<RepairCallBackBean?>
                        if (activity.repairList.isNullOrEmpty()) {
                            activity.showEmptyState()
                        } else {
                            activity.initAdapterIfNeed()
                            activity.showContentState()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    activity.showEmptyState()
                }
            } else {
                activity.showEmptyState()
            }
            // onRequestDone runs after every branch, including a caught cast failure, so loading
            // is hidden whenever a response arrives.
            activity.onRequestDone()
        }

        private fun finishRequest(activity: RepairsCallBackActivity) {
            activity.onRequestDone()
        }

        private fun showEmpty(activity: RepairsCallBackActivity) {
            activity.showEmptyState()
        }

        private fun openRepairsPage(activity: RepairsCallBackActivity, v: View?) {
            // RepairsActivity is started only once activity has been set in onCreate; the clicked
            // view is not used.
            val currentActivity = if (activity.activity != null) activity.activity else null
            if (currentActivity != null) {
                val intent = Intent(currentActivity, RepairsActivity::class.java)
                activity.startActivity(intent)
            }
        }
    }
}
