/*
 * Shows a list of DiscoverRanks in a RecyclerView through DiscoverSchoolRecommendAdapter, passing
 * false as the adapter's boolean flag. Tapping an item opens BaseWebViewActivity with its url and
 * reports the click under a key chosen by the currently selected subtitle. setData stores the list
 * and tab state for initView to use, or, if the adapter already exists, builds a replacement
 * adapter that keeps the old click listener.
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

class DiscoverRecommendFragment : BaseLazyFragment() {

    private var recyclerView: RecyclerView? = null
    private var adapter: DiscoverSchoolRecommendAdapter? = null
    /**
     * Starts empty so the adapter built in initView has a list even when setData has not been
     * called.
     */
    private var ranks: ArrayList<DiscoverRanks>? = ArrayList()
    private var tabState: DiscoverCallbackWrapper? = null

    override val layoutId = R.layout.fragment_discover_recommend

    override fun initView(view: View?) {
        recyclerView = view?.findViewById(R.id.rv_recommend_list)
        adapter = DiscoverSchoolRecommendAdapter(ranks, context, false, tabState)
        // 关闭 recyclerView 提前加载下面 item 的 view 的预加载机制
        val linearLayoutManager = LinearLayoutManager(context)
        // The adapter receives the list through its constructor, so the list cannot be swapped in
        // place.
        linearLayoutManager.isItemPrefetchEnabled = false
        recyclerView?.layoutManager = linearLayoutManager
        recyclerView?.adapter = adapter
        adapter?.onItemClickListener = object : DiscoverSchoolRecommendAdapter.OnItemClickListener {
            override fun onItemClick(bean: DiscoverRanks) {
                // Skips rapid repeat taps and taps made while no context is attached.
                if (!KeyboardUtils.isFastClick() && context != null) {
                    val intent = Intent(context, BaseWebViewActivity::class.java)
                    // A missing url is passed as "".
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
        this.ranks = ranks
        this.tabState = tabState
        // Runs only after initView has created an adapter. The listener moves from the old adapter
        // to its replacement so item clicks keep working.
        adapter?.let { old ->
            adapter = DiscoverSchoolRecommendAdapter(ranks, context, false, tabState)
            adapter?.onItemClickListener = old.onItemClickListener
            // Setting a new adapter makes the RecyclerView bind from scratch, so no change
            // notification is sent.
            recyclerView?.adapter = adapter
        }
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
     * Named factory that returns an empty instance for setData to fill.
     */
    companion object RecommendFactory {
        fun create(): DiscoverRecommendFragment {
            return DiscoverRecommendFragment()
        }
    }
}
