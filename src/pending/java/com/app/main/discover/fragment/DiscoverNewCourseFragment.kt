/*
 * Shows a list of DiscoverRanks in a RecyclerView through DiscoverSchoolRecommendAdapter, passing
 * true as the adapter's boolean flag. Tapping an item opens BaseWebViewActivity with the item url
 * and reports the click under a key chosen by the currently selected subtitle. setData may run
 * before or after initView. Values stored earlier feed the adapter built in initView, while later
 * calls rebuild the adapter and carry the existing click listener over to it.
 */
package com.app.main.discover.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.beans.discover.DiscoverSchoolTopBean.DiscoverRanks
import com.app.activity.base.BaseWebViewActivity
import com.app.author.base.BaseLazyFragment
import com.app.main.discover.adapter.DiscoverSchoolRecommendAdapter
import com.app.report.ReportUtils
import com.app.utils.KeyboardUtils
import com.ixlefen.authorapp.R
import discover.DiscoverCallbackWrapper

class DiscoverNewCourseFragment : BaseLazyFragment() {

    private var recyclerView: RecyclerView? = null
    private var adapter: DiscoverSchoolRecommendAdapter? = null
    /**
     * Starts empty so an initView that runs before setData still gets a valid, empty adapter.
     */
    private var ranks: ArrayList<DiscoverRanks>? = ArrayList()
    private var tabState: DiscoverCallbackWrapper? = null

    override val layoutId = R.layout.fragment_discover_recommend

    override fun initView(view: View?) {
        recyclerView = view?.findViewById(R.id.rv_recommend_list)
        adapter = DiscoverSchoolRecommendAdapter(ranks, context, true, tabState)
        // 关闭 recyclerView 提前加载下面 item 的 view 的预加载机制
        val linearLayoutManager = LinearLayoutManager(context)
        // The adapter's constructor takes the list, so the list cannot be swapped in place.
        linearLayoutManager.isItemPrefetchEnabled = false
        recyclerView?.layoutManager = linearLayoutManager
        recyclerView?.adapter = adapter
        adapter?.onItemClickListener = object : DiscoverSchoolRecommendAdapter.OnItemClickListener {
            override fun onItemClick(bean: DiscoverRanks) {
                // Ignores rapid repeat taps and taps after the fragment has lost its context.
                if (!KeyboardUtils.isFastClick() && context != null) {
                    val intent = Intent(context, BaseWebViewActivity::class.java)
                    // A null url is sent as "".
                    intent.putExtra("url", bean.url ?: "")
                    context?.startActivity(intent)
                    reportItemClick(bean.caid)
                }
            }
        }
    }

    override fun onFirstVisible() {
    }

    fun setData(ranks: ArrayList<DiscoverRanks>?, tabState: DiscoverCallbackWrapper?) {
        this.tabState = tabState
        this.ranks = ranks
        // Runs only once initView has created an adapter. Otherwise the stored values wait for
        // initView.
        adapter?.let {
            // The new adapter starts without a listener, so the old one is copied across to keep
            // clicks working.
            val listener = it.onItemClickListener
            adapter = DiscoverSchoolRecommendAdapter(ranks, context, true, tabState)
            adapter?.onItemClickListener = listener
            recyclerView?.adapter = adapter
        }
        // Does nothing when initView has not run yet and adapter is still null.
        adapter?.notifyDataSetChanged()
    }

    // 按当前选中子标题的 itemId 上报点击事件
    private fun reportItemClick(column: String?) {
        try {
            if (tabState?.getSubTitles().isNullOrEmpty()) {
                return
            }
            tabState?.getSubTitles()!!.let {
                val position = tabState?.getSelectedPosition()!!
                when (it[position].itemId) {
                    1 -> ReportUtils.report(
                        "ZJ_writerschool_A17_$column")
                    2 -> ReportUtils.report(
                        "ZJ_writerschool_A18_$column")
                    3 -> ReportUtils.report(
                        "ZJ_writerschool_A19_$column")
                    else -> {}
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Named factory that returns a fresh instance with no data. Call setData afterwards to fill
     * the list.
     */
    companion object NewCourseFactory {
        fun create(): DiscoverNewCourseFragment {
            return DiscoverNewCourseFragment()
        }
    }

}
