/*
 * Lets the user pick someone to mention from a sectioned list of recent and followed users or from
 * a live search panel, and returns the choice as an activity result. initArguments binds the
 * views, and initView, which uses them, wires the list, load-more, scroll and the search box.
 * loadData asks the presenter for the first batch. The presenter answers through
 * showRelationUsers, which appends grouped rows to the adapter or shows an empty/error state, and
 * showSearchResults, which rebuilds the search panel by hand. Search rows call
 * presenter.selectUser, and returnSelectedUser sends guid, author id and name back before closing.
 */
package com.app.main.common.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.adapters.common.AtAuthorDiaplayAdapter
import com.app.beans.common.StickBean
import com.app.beans.discover.DiscoverSearchUserBean
import com.app.beans.discover.FollowedUser
import com.app.beans.discover.RelationUsersBean
import com.app.main.base.activity.KotlinBaseActivity
import com.app.main.base.other.StickDecoration
import com.app.report.ReportUtils
import com.app.utils.ImageLoader
import com.app.utils.KeyboardUtils
import com.app.utils.ViewUtils
import android.widget.EditText
import com.app.view.customview.view.SupportLoadMoreRecyclerView
import com.app.view.recyclerview.DefaultEmptyView
import com.ixlefen.authorapp.R
import r2.AtAuthorPresenter
import r2.AtAuthorView
import t2.AtAuthorPresenterImpl

/**
 * description: @作者页面
 */
class AtAuthorDiaplayActivity : KotlinBaseActivity<AtAuthorPresenter>(), AtAuthorView {

    private var topBar: LinearLayout? = null
    private var searchEditText: EditText? = null
    private var cancelView: TextView? = null
    private var recyclerView: SupportLoadMoreRecyclerView? = null
    /**
     * Created in initView; showRelationUsers reads it, so relation results must not be delivered
     * before initView has run.
     */
    private lateinit var mAdapter: AtAuthorDiaplayAdapter
    private var noNetworkLayout: RelativeLayout? = null
    private var emptyView: DefaultEmptyView? = null
    private var progressBar: ProgressBar? = null
    private var containerLayout: FrameLayout? = null
    private var searchResultLayout: LinearLayout? = null
    private var noResultView: TextView? = null

    override fun getLayoutId(): Int = R.layout.activity_at_author_diaplay

    override fun initArguments() {
        topBar = findViewById(R.id.rl_top_bar)
        searchEditText = findViewById(R.id.et_search_word)
        cancelView = findViewById(R.id.tv_cancel)
        recyclerView = findViewById(R.id.rv_author_list)
        noNetworkLayout = findViewById(R.id.rl_nonetwork)
        emptyView = findViewById(R.id.empty_view)
        progressBar = findViewById(R.id.pb_load)
        containerLayout = findViewById(R.id.fl_container)
        searchResultLayout = findViewById(R.id.ll_search_reslult)
        noResultView = findViewById(R.id.tv_no_result)
    }

    override fun initListeners() {

    }

    override fun initView() {
        cancelView?.setOnClickListener {
            onBackPressed()
        }
        recyclerView!!.apply {
            layoutManager = LinearLayoutManager(this@AtAuthorDiaplayActivity)
            addItemDecoration(StickDecoration(this@AtAuthorDiaplayActivity))
            // The adapter receives the presenter so its own rows can call into it, the same way
            // search rows do below.
            mAdapter = AtAuthorDiaplayAdapter(this@AtAuthorDiaplayActivity, presenter)
            adapter = mAdapter
            setOnEventListener(object : SupportLoadMoreRecyclerView.OnEventListener {
                // Load more issues the same presenter call as the first load, and each answer is
                // appended by showRelationUsers; the flags show the loading row and hide the end
                // footer while the request is pending.
                override fun onLoadMore() {
                    mAdapter.apply {
                        loadingVisible = true
                        isLoadMoreEnabled = true
                        isFooterVisible = false
                    }
                    presenter.refresh()
                }
            })
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Every scroll state change, including the start of a drag, closes the
                    // keyboard.
                    KeyboardUtils.hideSoftInput(this@AtAuthorDiaplayActivity)
                }
            })
        }
        searchEditText!!.run {
            setOnClickListener {
                ReportUtils.report("ZJ_F55")
            }
            // Returning false leaves default editor-action handling in place. Searching is driven
            // by the text watcher, so the search key only closes the keyboard.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(this@AtAuthorDiaplayActivity)
                }
                return@setOnEditorActionListener false
            }
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Each non-empty edit searches the whole current text, so typing "ab" searches
                    // "a" and then "ab". Clearing the box hides the search overlay and returns to
                    // the relation list beneath it.
                    if ((s?.length ?: 0) > 0) {
                        presenter.searchUsers(s.toString())
                    } else {
                        containerLayout?.visibility = View.GONE
                        KeyboardUtils.hideSoftInput(this@AtAuthorDiaplayActivity)
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

            })
        }
    }

    override fun loadData() {
        presenter.refresh()
    }

    override fun onPause() {
        super.onPause()
        overridePendingTransition(0, R.anim.activity_bottom_out)
    }

    override fun onResume() {
        super.onResume()
        overridePendingTransition(R.anim.activity_bottom_in, 0)
        ReportUtils.report("ZJ_P_userlist")
    }

    override fun showSearchResults(bean: DiscoverSearchUserBean?) {
        // Old rows are removed first so each result replaces the previous one. The container is
        // shown even for errors so their message is visible.
        searchResultLayout?.removeAllViews()
        containerLayout?.visibility = View.VISIBLE
        // A null bean is treated as a failed request and a zero-size one as no matches.
        if (bean == null) {
            noResultView?.visibility = View.VISIBLE
            noResultView?.text = "网络错误，请稍后再试"
        } else if (bean.size() == 0) {
            noResultView?.visibility = View.VISIBLE
            noResultView?.text = "暂无搜索结果"
        } else {
            noResultView?.visibility = View.GONE
            bean.forEach {
                // The row is inflated with a null parent, so its root layout params are not
                // applied before addView.
                val itemView = LayoutInflater.from(this).inflate(R.layout.rv_item_stick, null)
                // Night mode only changes the placeholder avatar; the pendant and verification
                // icons load the same way in both modes.
                if (ViewUtils.isNightMode()) {
                    ImageLoader.display(
                        it.userCover, itemView.findViewById(R.id.iv_author_avatar),
                        R.drawable.ic_default_avatar_dark
                    )
                } else {
                    ImageLoader.display(
                        it.userCover, itemView.findViewById(R.id.iv_author_avatar),
                        R.drawable.ic_default_avatar
                    )
                }
                ImageLoader.displayIcon(
                    it.portraitDecoration,
                    itemView.findViewById<ImageView>(R.id.iv_pendant)
                )
                ImageLoader.displayIcon(
                    it.authorIdentityIcon,
                    itemView.findViewById<ImageView>(R.id.iv_verified)
                )
                // The click parameter is ignored so that `it` stays the search-result user passed
                // to selectUser.
                itemView.findViewById<RelativeLayout>(R.id.rl_container).setOnClickListener { _ ->
                    presenter.selectUser(it)
                }
                itemView.findViewById<TextView>(R.id.tv_stick).text = it.userName
                searchResultLayout?.addView(itemView)
            }
        }
    }

    override fun createPresenter(): AtAuthorPresenter = AtAuthorPresenterImpl(this)

    /**
     * guid, authorId and authorName form the result the calling screen reads after RESULT_OK.
     */
    override fun returnSelectedUser(user: FollowedUser) {
        val intent = Intent()
        intent.putExtra("guid", user.guid)
        intent.putExtra("authorId", user.cauthorId)
        intent.putExtra("authorName", user.userName)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    @SuppressLint("SetTextI18n")
    override fun showRelationUsers(bean: RelationUsersBean?) {
        // Every state view is hidden first; the branch below then turns on only the one that
        // applies.
        progressBar?.visibility = View.GONE
        noNetworkLayout?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        // Null means the request failed. The retry button shows the progress bar again and repeats
        // the request.
        if (bean == null) {
            noNetworkLayout?.visibility = View.VISIBLE
            emptyView?.apply {
                visibility = View.VISIBLE
                isErrorVisible = true
                errorButtonText = "重新加载"
                setMsg("网络错误，请稍后再试")
                setBackgroundColor(ContextCompat.getColor(this@AtAuthorDiaplayActivity, R.color.gray_2))
                setImage(R.drawable.ic_h5_default_error)
                setErrorClickListener {
                    progressBar?.visibility = View.VISIBLE
                    noNetworkLayout?.visibility = View.VISIBLE
                    presenter.refresh()
                }
            }
        } else {
            // An empty answer means one of two cases. If the adapter holds nothing yet, nothing
            // exists at all and the "no follows" state is shown. If it already has rows, paging
            // has ended, so load more is turned off and the end footer is shown.
            if (bean.recentAtUsers.isNullOrEmpty() && bean.followedUsers.isNullOrEmpty()) {
                if (mAdapter.getDataCount() == 0) {
                    noNetworkLayout?.visibility = View.VISIBLE
                    emptyView?.apply {
                        visibility = View.VISIBLE
                        setMsg("暂无关注的人")
                        isErrorVisible = false
                        setImage(R.drawable.ic_icon_published_none)
                        setBackgroundColor(ContextCompat.getColor(this@AtAuthorDiaplayActivity, R.color.gray_1))
                    }
                } else {
                    mAdapter.apply {
                        loadingVisible = true
                        isLoadMoreEnabled = false
                        isFooterVisible = true
                    }
                }
                return
            }
            // Within each answer, recent users are added before followed users, so each group's
            // rows stay together under its section label.
            if (!bean.recentAtUsers.isNullOrEmpty()) {
                bean.recentAtUsers.forEach {
                    mAdapter.addItem(StickBean(it, "最近@过的人"))
                }
            }
            if (!bean.followedUsers.isNullOrEmpty()) {
                bean.followedUsers.forEach {
                    mAdapter.addItem(StickBean(it, "我关注的人"))
                }
            }
            // Rows are only appended, so the list is refreshed once per answer rather than once
            // per item.
            recyclerView?.adapter?.notifyDataSetChanged()
        }
    }

}
