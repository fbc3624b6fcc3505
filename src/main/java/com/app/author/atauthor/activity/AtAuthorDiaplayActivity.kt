/*
 * Lets the user pick someone to mention. It shows a paged list of recently mentioned and followed
 * users under sticky group headers, with a search overlay driven by the text box. Page, search and
 * follow requests go to the presenter made in createPresenter, and answers come back through
 * onRelationUsers, onSearchResult and onFollowResult. Tapping a search result follows that user,
 * and onFollowResult then returns the user to the caller and finishes. The adapter is lateinit and
 * set in initView, so onRelationUsers and load-more must not run before initView.
 */
package com.app.author.atauthor.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.follow.FollowedUserItem
import app.discover.follow.presenter.FollowUsersPresenterImpl
import app.discover.follow.view.FollowUsersPresenter
import app.discover.follow.view.FollowUsersView
import com.app.author.atauthor.adapter.AtAuthorDiaplayAdapter
import com.app.author.base.KotlinBaseActivity
import com.app.author.common.stick.StickDecoration
import com.app.beans.discover.DiscoverSearchUserBean
import com.app.beans.discover.FollowedUser
import com.app.beans.discover.RelationUsersBean
import com.app.report.EventTracker
import com.app.utils.AppInfoUtils
import com.app.utils.ImageLoadUtils
import com.app.view.customview.view.SupportLoadMoreRecyclerView
import com.app.view.recyclerview.DefaultEmptyView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.ixlefen.authorapp.R

class AtAuthorDiaplayActivity:KotlinBaseActivity<FollowUsersView>(),FollowUsersPresenter{
    /**
     * Each of these view properties calls findViewById on every access instead of caching the
     * view, so they only work once the layout from getLayoutId is set.
     */
    private val empty_view: DefaultEmptyView get() = findViewById(R.id.empty_view)
    private val et_search_word: EditText get() = findViewById(R.id.et_search_word)
    private val fl_container: FrameLayout get() = findViewById(R.id.fl_container)
    private val ll_search_reslult: LinearLayout get() = findViewById(R.id.ll_search_reslult)
    private val pb_load: ProgressBar get() = findViewById(R.id.pb_load)
    private val rl_nonetwork: RelativeLayout get() = findViewById(R.id.rl_nonetwork)
    private val rv_author_list: SupportLoadMoreRecyclerView get() = findViewById(R.id.rv_author_list)
    private val tv_cancel: TextView get() = findViewById(R.id.tv_cancel)
    private val tv_no_result: TextView get() = findViewById(R.id.tv_no_result)
    /**
     * Assigned in initView; read by the load-more listener and by onRelationUsers to add rows and
     * set footer state.
     */
    private lateinit var adapter: AtAuthorDiaplayAdapter
    override fun createPresenter(): FollowUsersView {

        // The presenter is built around this activity, whose overrides below receive its results.
        return FollowUsersPresenterImpl(this)
    }

    override fun initView() {
        tv_cancel.setOnClickListener(this::onCancelClick)
        rv_author_list.layoutManager = LinearLayoutManager(this)
        rv_author_list.addItemDecoration(StickDecoration(this))
        // The adapter gets the same presenter, so row actions inside the list reach it too.
        adapter = AtAuthorDiaplayAdapter(this, presenter)
        rv_author_list.adapter = adapter

        et_search_word.setOnClickListener(this::reportClickEvent)
        et_search_word.setOnEditorActionListener(this::onEditorAction)

        et_search_word.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Any non-empty text starts a search on every edit, so typing "ab" searches "a"
                // and then "ab". Clearing the box hides the overlay, which shows the paged list
                // again, and closes the keyboard.
                if ((s?.length ?: 0) > 0) {
                    presenter.searchUsers(s.toString())
                } else {
                    fl_container.visibility = View.GONE
                    AppInfoUtils.hideSoftKeyboard(this@AtAuthorDiaplayActivity)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })


        //点击加载更多
        rv_author_list.setOnEventListener(object : SupportLoadMoreRecyclerView.OnEventListener {
            // The footer flags are set before the next page is requested; onRelationUsers changes
            // them again when a page comes back empty.
            override fun onLoadMore() {
                adapter.setFooterLoading(false)
                adapter.setFooterEnd(true)
                adapter.setFooterVisible(true)
                presenter.loadNextPage()
            }
        })

        rv_author_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any change of scroll state, including the start of a drag, closes the keyboard.
                AppInfoUtils.hideSoftKeyboard(this@AtAuthorDiaplayActivity)
            }
        })
    }

    override fun initListener() {
        // Requests the first page. Later pages come from onLoadMore and from the retry button.
        presenter.loadNextPage()
    }

    override fun initParams() {

    }

    override fun initData() {

    }

    override fun onPause() {
        super.onPause()
        // Pairs with the slide-in in onResume so the screen leaves downward.
        overridePendingTransition(0, R.anim.activity_bottom_out)
    }

    override fun onResume() {
        super.onResume()
        overridePendingTransition(R.anim.activity_bottom_in, 0)
        // Logged on every resume, not only on the first show.
        EventTracker.trackClick("ZJ_P_userlist")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_at_author_diaplay
    }

    private fun onCancelClick(v: View?) {
        onBackPressed()
    }


    private fun reportClickEvent(view: View?) {
        EventTracker.trackClick("ZJ_F55")
    }

    private fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            AppInfoUtils.hideSoftKeyboard(this@AtAuthorDiaplayActivity)
        }
        // Returning false leaves the key event unconsumed. The search itself is already driven by
        // the text watcher, so the search action only closes the keyboard.
        return false
    }

    private fun onRetryClick(v: View?) {
        // Shows the progress bar while the page is requested again; onRelationUsers hides these
        // views when the answer arrives.
        pb_load.visibility = View.VISIBLE
        rl_nonetwork.visibility = View.VISIBLE
        presenter.loadNextPage()
    }

    override fun onSearchResult(bean: DiscoverSearchUserBean?) {
        // The overlay is rebuilt from scratch for each result. A null bean is shown as a network
        // error, and an empty one as "no results".
        ll_search_reslult.removeAllViews()
        fl_container.visibility = View.VISIBLE
        if (bean == null) {
            tv_no_result.visibility = View.VISIBLE
            tv_no_result.text = "网络错误，请稍后再试"
            return
        }
        if (bean.size == 0) {
            tv_no_result.visibility = View.VISIBLE
            tv_no_result.text = "暂无搜索结果"
            return
        }
        tv_no_result.visibility = View.GONE
        for (i in bean.indices) {
            // One row per user is inflated without a parent and added to the linear layout, not to
            // a RecyclerView.
            val stickView = LayoutInflater.from(this).inflate(R.layout.rv_item_stick, null)
            val searchUser = bean.get(i)//FollowedUser
            ImageLoadUtils.loadCenterCropImageWithRes(searchUser.userCover, stickView.findViewById(R.id.iv_author_avatar), R.drawable.default_avatar)
            ImageLoadUtils.loadCenterCropImage(searchUser.portraitDecoration, stickView.findViewById(R.id.iv_pendant))
            ImageLoadUtils.loadCenterCropImage(searchUser.authorIdentityIcon, stickView.findViewById(R.id.iv_verified))
            // Only the row's container view is clickable, and a click follows that user.
            stickView.findViewById<RelativeLayout>(R.id.rl_container).setOnClickListener {
                onUserClick(searchUser, it)
            }
            stickView.findViewById<TextView>(R.id.tv_stick).text = searchUser.userName
            ll_search_reslult.addView(stickView)
        }


    }

    private fun onUserClick(searchUser: FollowedUser, view: View?) {

        // When the follow succeeds, onFollowResult sends the user back and closes this screen.
        presenter.followUser(searchUser)
    }

    override fun onFollowResult(user: FollowedUser) {
        val intent = Intent()
        // The caller reads the chosen user from the extras "guid", "authorId" and "authorName".
        intent.putExtra("guid",user.guid)
        intent.putExtra("authorId",user.cauthorId)
        intent.putExtra("authorName",user.userName)
        setResult(Activity.RESULT_OK,intent)
        finish()
    }

    override fun onRelationUsers(bean: RelationUsersBean?) {
        // All loading and error views are hidden first, so each branch below only has to show what
        // it needs.
        pb_load.visibility = View.GONE
        rl_nonetwork.visibility = View.GONE
        empty_view.visibility = View.GONE
        if (bean == null) {
            rl_nonetwork.visibility = View.VISIBLE
            empty_view.visibility = View.VISIBLE
            empty_view.setErrorVisibility(true)
            empty_view.setErrorButtonText("重新加载")
            empty_view.setMsg("网络错误，请稍后再试")
            empty_view.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_2))
            empty_view.setImage(R.drawable.h5_default_error)
            // Retry sends the same loadNextPage request again.
            empty_view.setErrorClickListener { v: View? -> onRetryClick(v) }
            return
        }
        // An empty page can mean two things. If the adapter holds no stick items yet, the user
        // follows nobody and the empty state is shown. Otherwise paging has reached its end and
        // only the footer changes.
        if (bean.recentAtUsers.isEmpty() && bean.followedUsers.isEmpty()) {
            //暂无数据
            if (adapter.getStickCount() == 0) {
                rl_nonetwork.visibility = View.VISIBLE
                empty_view.visibility = View.VISIBLE
                empty_view.setMsg("暂无关注的人")
                empty_view.setErrorVisibility(false)
                empty_view.setImage(R.drawable.icon_published_none)
                empty_view.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            } else {
                // Uses the opposite loading and end flags from those set in onLoadMore.
                adapter.setFooterLoading(true)
                adapter.setFooterEnd(false)
                adapter.setFooterVisible(true)
            }
            return
        }

        val recentAtUsers = bean.recentAtUsers
        // Recent users are added before followed users, each under its own header label. Within
        // one page, the recent group therefore comes before the followed group.
        if(recentAtUsers.isNotEmpty()){
            recentAtUsers.forEach{
                val followedUserItem = FollowedUserItem(it, "最近@过的人")
                adapter.addStick(followedUserItem)
            }
        }

        val followedUsers = bean.followedUsers
        if (followedUsers.isNotEmpty()){
            followedUsers.forEach{
                val followedUserItem = FollowedUserItem(it, "我关注的人")
                adapter.addStick(followedUserItem)
            }
        }

        // The whole list is refreshed once, after both groups have been appended.
        rv_author_list.adapter?.notifyDataSetChanged()
    }
}
