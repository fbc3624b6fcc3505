/*
 * Runs a topic search screen with paged results. Edits to the search box, the keyboard search
 * action, retries after a network error and load-more pulls all call requestHotTopics, which sends
 * the current text and pageIndex to the presenter. The presenter answers through showSearchResult
 * or showNetError, which replace or append adapter rows and show or hide the empty, footer and
 * description views. pageIndex is shared state: text edits and the search action reset it to 1,
 * and only loadNextPage raises it. The screen is registered on the default EventBus from onCreate
 * to onDestroy and closes itself when an event with one particular id arrives.
 */
package com.app.main.discover.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.author.modelpage.activity.SendConversationActivity
import com.app.base.RxBaseActivity
import com.app.beans.event.EventBusType
import com.app.main.discover.adapter.HotTopicSearchAdapter
import com.app.main.discover.contract.HotTopicSearchPresenter
import com.app.main.discover.contract.HotTopicSearchView
import com.app.main.discover.networkbean.SearchHotTopicResultBean
import com.app.main.discover.presenter.HotTopicSearchPresenterImpl
import com.app.report.EventTracker
import com.app.utils.AppInfoUtils
import com.app.utils.NetworkUtils2
import android.widget.EditText
import android.widget.LinearLayout
import com.app.view.recyclerview.DefaultEmptyView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.header.MaterialHeader
import android.widget.TextView
import com.ixlefen.authorapp.R

import de.greenrobot.event.EventBus


import java.util.regex.Pattern

open class HotTopicSearchActivity : RxBaseActivity<HotTopicSearchPresenter>(), HotTopicSearchView {
    /**
     * Each of these view properties calls findViewById on every access, so nothing is cached, and
     * they work only after setContentView in onCreate.
     */
    private val et_search_word: EditText get() = findViewById(R.id.et_search_word)
    private val ll_footer: LinearLayout get() = findViewById(R.id.ll_footer)
    private val ll_no_result_page: LinearLayout get() = findViewById(R.id.ll_no_result_page)
    private val net_error_empty_view: DefaultEmptyView get() = findViewById(R.id.net_error_empty_view)
    private val rv_content: RecyclerView get() = findViewById(R.id.rv_content)
    private val rv_search_list: SmartRefreshLayout get() = findViewById(R.id.rv_search_list)
    private val srl_header: MaterialHeader get() = findViewById(R.id.srl_header)
    private val srl_footer: MaterialHeader get() = findViewById(R.id.srl_footer)
    private val tv_add_topic: TextView get() = findViewById(R.id.tv_add_topic)
    private val tv_cancel: TextView get() = findViewById(R.id.tv_cancel)
    private val tv_desc: TextView get() = findViewById(R.id.tv_desc)
    /**
     * Page number sent with every request. Page 1 replaces the list, and higher pages append to
     * it.
     */
    private var pageIndex = 1
    /**
     * Set by setupLoadMore. finishLoading only chains a next-page request while this is true.
     */
    private var loadMoreEnabled = false
    private var adapter: HotTopicSearchAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hot_topic_search)
        // The guard keeps this instance from being registered twice. onDestroy undoes the
        // registration the same guarded way.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        adapter = HotTopicSearchAdapter(this)

        tv_cancel.setOnClickListener{ onBackPressed() }

        tv_add_topic.setOnClickListener {
            EventTracker.trackClick("ZJ_F54")
            val intent = Intent(tv_add_topic.context, SendConversationActivity::class.java)
            intent.putExtra("title", et_search_word.text.toString())
            startActivity(intent)
        }

        et_search_word.also {et->
            et.clearFocus()
            et.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Every edit, including deleting down to an empty box, restarts at page 1 and
                // sends a new request, so the results follow each keystroke.
                override fun afterTextChanged(s: Editable?) {
                    pageIndex = 1
                    requestHotTopics()
                }
            })

            et.setOnEditorActionListener { _, actionId, _ ->
                var isConsumed = false

                // Only the search key is consumed. Any other action returns false and keeps the
                // editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // Hiding the keyboard, clearing focus and sending the request are posted to
                    // the view's queue, so they run after this callback has returned.
                    et_search_word.post {
                        AppInfoUtils.hideSoftKeyboard(this)
                        et.clearFocus()
                        pageIndex=1
                        requestHotTopics()
                    }

                    isConsumed = true
                }
                return@setOnEditorActionListener isConsumed
            }

            // Assigning a new array replaces any filters already on the field, leaving
            // InputCharFilter as the only one.
            et.filters = arrayOf<InputFilter>(InputCharFilter())
            et.setOnClickListener {
                EventTracker.trackClick("ZJ_F53")
            }

        }

        // The presenter must be bound before reloadSearch below, because that call goes through
        // presenter.searchHotTopics.
        bindPresenter(HotTopicSearchPresenterImpl(this))
        rv_content.apply {
            layoutManager = LinearLayoutManager(this@HotTopicSearchActivity).also { layoutManager ->
                this@HotTopicSearchActivity.configureLayoutManager(layoutManager)
            }
        }
        srl_header.setColorSchemeColors(resources.getColor(com.zhihu.matisse.R.color.global_blue))
        srl_footer.setColorSchemeColors(resources.getColor(com.zhihu.matisse.R.color.global_blue))
        // The header and footer draw over the list instead of pushing its content aside while they
        // are visible.
        rv_search_list.setEnableHeaderTranslationContent(false)
        rv_search_list.setEnableFooterTranslationContent(false)

        rv_content.adapter = adapter

        rv_search_list.setEnableLoadMore(true)
        // Load more runs only when the user pulls past the end, not automatically on reaching the
        // bottom.
        rv_search_list.setEnableAutoLoadMore(false)

        // The no-more-data footer stays hidden until showNoMoreData reveals it.
        ll_footer.visibility = View.GONE
        // The first request goes out at page 1 with whatever the box holds, which is empty at this
        // point.
        reloadSearch()

        rv_content.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                /* 惯性滚动时 */
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    AppInfoUtils.hideSoftKeyboard(this@HotTopicSearchActivity)
                }

            }

        })

        // A retry reuses the current pageIndex, because reloadSearch does not reset it.
        net_error_empty_view.setClickListener { reloadSearch() }

    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    public fun onEventMainThread(eventBusType: EventBusType<Any>) {
        // Only this id closes the screen, and events with other ids are ignored.
        if((eventBusType.id == 28723)){
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        EventTracker.trackClick("ZJ_P_topiclist")
    }

    override fun showNetError(show: Boolean) {
        net_error_empty_view.visibility = (if (show) View.VISIBLE else View.GONE)
    }

    /**
     * Runs when a response brings no records. It blocks further load-more pulls until
     * finishLoading turns load more back on.
     */
    fun showNoMoreData() {
        rv_search_list.setEnableLoadMore(false)
        adapter?.notifyDataSetChanged()
        ll_footer.visibility = View.VISIBLE
    }


    /**
     * Both the refresh and load-more spinners stop first, whichever one started this request. For
     * example, page 1 with 5 records replaces the list, page 3 with 5 records appends them, and a
     * null or empty result on any page ends paging through showNoMoreData.
     */
    override fun showSearchResult(bean: SearchHotTopicResultBean?) {
        rv_search_list.finishRefresh()
        rv_search_list.finishLoadMore()

        if(pageIndex == 1 && bean != null && bean.records != null && bean.records.size > 0){
            finishLoading(true,false)
            adapter?.setData(bean.records)
        }else if(bean != null && bean.records != null && bean.records.size > 0){
            adapter?.addData(bean.records)
        } else {
            showNoMoreData()
        }

        // Only a non-null, empty first page shows the no-result page. A null bean on page 1 falls
        // through to the else branch.
        if (pageIndex == 1 && bean != null && (bean.records == null || bean.records.size <= 0)) {
            ll_no_result_page.visibility = View.VISIBLE
            tv_desc.visibility = View.GONE
        } else {
            // On later pages, the no-result page appears only when the adapter holds no rows at
            // all.
            if(pageIndex > 1 && adapter?.itemCount!! <= 0){
                ll_no_result_page.visibility = View.VISIBLE
                tv_desc.visibility = View.GONE
            }else{
                ll_no_result_page.visibility = View.GONE

                //网络错误 , 或者 本地搜索，EditText不为空 搜索：则隐藏
                tv_desc.visibility =
                    if (net_error_empty_view.visibility == View.VISIBLE ||
                        et_search_word.text.toString().isNotEmpty())
                        View.GONE
                    else
                        View.VISIBLE

            }
        }
    }



    /**
     * Called from showSearchResult before adapter.setData, so any adapter count read here belongs
     * to the previous list. When loadMoreEnabled is true, loadNextPage raises pageIndex from 1 to
     * 2 here, so the checks that follow in showSearchResult already see page 2.
     */
    fun finishLoading(hasData: Boolean, hideAll: Boolean) {
        // 如果加载成功
        if (hasData) {
            // 如果未隐藏全部且可以加载更多，则加载下一页
            if (!hideAll && loadMoreEnabled) {
                // 先把 loading 状态切换成默认状态
                ll_footer.visibility = View.GONE
                rv_search_list.setEnableLoadMore(true)
                loadNextPage()
            }

            val itemCount = adapter?.itemCount ?: null
            var difference = if (ll_footer != null) 1 else 0
            itemCount?.let {
                if (it - difference <= 0) {
                    ll_no_result_page.visibility = View.VISIBLE
                } else {
                    ll_no_result_page.visibility = View.GONE
                }
            }
        }
        rv_search_list.finishRefresh()
        rv_search_list.finishLoadMore()
    }

     /**
      * When offline, this shows the error view but still sends the request. autoRefresh starts the
      * header animation that showSearchResult later stops.
      */
     fun reloadSearch() {
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            net_error_empty_view.visibility = View.VISIBLE
        }
        rv_search_list.autoRefresh()
        // Must run before the first result arrives, so that finishLoading finds loadMoreEnabled
        // set and the load-more listener in place.
        setupLoadMore()
        requestHotTopics()
    }

    fun requestHotTopics() {
        presenter.searchHotTopics(et_search_word.text.toString(), pageIndex)
    }

    /**
     * The page is raised before the request goes out, so showSearchResult appends the result
     * instead of replacing the list.
     */
    fun loadNextPage() {
        pageIndex++
        requestHotTopics()
    }

    fun setupLoadMore() {
        loadMoreEnabled = true
        rv_search_list.setOnLoadMoreListener {
            // Each pull schedules the next page 1000 ms later through a Handler on the current
            // thread's looper.
            Handler().postDelayed({ loadNextPage() }, 1000)
        }
    }


    /**
     * Empty. onCreate calls it once with the list's new LinearLayoutManager.
     */
    fun configureLayoutManager(layoutManager: LinearLayoutManager) {
        
    }

    private class InputCharFilter : InputFilter {
        private var pattern = Pattern.compile(
            "[^a-zA-Z0-9\u4E00-\u9FA5" +
                    "\\s+]", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE
        )
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence {
            // The matcher scans the whole source, not only the start to end span that is being
            // inserted.
            val matcher = pattern.matcher(source)
            if (matcher.find()) {
                return ""
            }
            return source.toString().replace("\n", "")
        }
    }
}
