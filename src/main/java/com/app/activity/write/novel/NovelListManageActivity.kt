/*
 * Shows an author's works in one of two modes, picked in initViews from what the launching intent
 * carries. With a NOVEL_LIST bundle, the parsed works go to a DesktopNovelFragment and a
 * NovelRecycleFragment that share one container and are switched by tab clicks. Without it, the
 * list comes from SharedDataHolder and fills a RecyclerView. Tapping a row opens
 * ListChapterActivity and stores a word-check record for that novel. onResume and onPause set the
 * screen's enter and exit animations.
 */
package com.app.activity.write.novel

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.activity.base.BASEActivity
import com.app.activity.write.chapter.ListChapterActivity
import com.app.adapters.write.NovelListManageAdapter
import com.app.application.App
import com.app.beans.write.Novel
import com.app.beans.write.NovelNeedCheckWordsBean
import com.app.main.write.fragment.DesktopNovelFragment
import com.app.main.write.fragment.NovelRecycleFragment
import com.app.report.EventTracker
import com.app.utils.GsonUtil
import com.app.utils.SharedDataHolder
import com.app.utils.StringBinder
import com.google.gson.reflect.TypeToken
import com.ixlefen.authorapp.R

/**
 * The adapter calls back into onItemClick with the tapped view and its adapter position.
 */
class NovelListManageActivity : BASEActivity(), NovelListManageAdapter.NovelItemClickListener {

    /** What the recycle bin tells its host while it loads. */
    interface ListCallback {
        fun showLoading()
        fun hideLoading()
        fun onLoadFinished()
    }

    private var countText: TextView? = null
    private var closeLayout: LinearLayout? = null
    private var novelListView: RecyclerView? = null
    private var adapter: NovelListManageAdapter? = null


    /**
     * Set only in list mode, from SharedDataHolder, and stays null in tab mode. onItemClick
     * indexes into it by adapter position.
     */
    private var novels: List<Novel>? = null
    /**
     * Set only in tab mode, so the recycle-bin callback reaches the desk through a safe call.
     */
    private var desktop: DesktopNovelFragment? = null

    private fun initViews() {
        countText = findViewById(R.id.novel_list_count)
        closeLayout = findViewById(R.id.ll_iv_close)
        novelListView = findViewById(R.id.rv_novel_list)
        // The Write tab hands over all works as JSON: the desk and the recycle bin are shown as two tabs.
        val novelList = intent.getBundleExtra("NOVEL_LIST")
        // Returning here skips the list setup, so novels, adapter and countText's text stay unset
        // in tab mode.
        if (novelList != null) {
            showDeskAndRecycleBin((novelList.getBinder("PARAMS_KEY") as StringBinder).jsonStr)
            return
        }
        if (SharedDataHolder.getInstance().value != null) {
            // Generic types are erased at runtime, so this cast checks only that the value is a
            // List, not what it holds.
            novels = SharedDataHolder.getInstance().value as List<Novel>?
        }
        // With no list, the method returns before the close button or the adapter gets set up.
        if (novels == null) {
            return
        }
        // For example, three works show as "3本书".
        countText!!.text = "${novels!!.size}本书"
        closeLayout!!.setOnClickListener { v -> closeActivity(this, v) }
        // The adapter gets the same list, so a click position indexes straight into novels.
        adapter = NovelListManageAdapter(this, novels!!)
        val linearLayoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        )

        novelListView!!.layoutManager = linearLayoutManager
        adapter!!.setOnItemClickListener(this)
        novelListView!!.adapter = adapter
    }

    private fun showDeskAndRecycleBin(json: String) {
        // The TypeToken keeps the List<Novel> element type for Gson. A JSON null yields null,
        // which is passed on unchanged.
        val works: List<Novel>? = GsonUtil.getGson().fromJson(json, object : TypeToken<List<Novel>>() {}.type)
        closeLayout!!.setOnClickListener { v -> closeActivity(this, v) }
        novelListView!!.visibility = View.GONE
        findViewById<View>(R.id.ll_tabs).visibility = View.VISIBLE
        findViewById<View>(R.id.fl_novel_list).visibility = View.VISIBLE
        val desk = DesktopNovelFragment(works, findViewById(R.id.tv_desk_count))
        val recycleBin = NovelRecycleFragment(findViewById(R.id.tv_recycle_count), recycleBinCallback)
        desktop = desk
        // Both fragments are added in one transaction and the bin starts hidden, so the desk shows
        // first. The tabs later only show and hide them, so each keeps its state.
        supportFragmentManager.beginTransaction().add(R.id.fl_novel_list, desk).add(R.id.fl_novel_list, recycleBin).hide(recycleBin).commit()
        findViewById<View>(R.id.ll_tab_desk).setOnClickListener { supportFragmentManager.beginTransaction().show(desk).hide(recycleBin).commit() }
        findViewById<View>(R.id.ll_tab_recycle).setOnClickListener {
            supportFragmentManager.beginTransaction().show(recycleBin).hide(desk).commit()
            // The loading indicator comes up before every reload, and the callback's hideLoading
            // takes it down.
            recycleBinCallback.showLoading()
            recycleBin.loadRecycleData()
        }
    }

    /** The recycle bin's loading is the screen's; after it loads the desk reloads, since a restored work is back among the works. */
    private val recycleBinCallback = object : ListCallback {
        override fun showLoading() = showLoading(true)
        // The qualified this reaches the activity's hideLoading instead of calling this override
        // again.
        override fun hideLoading() = this@NovelListManageActivity.hideLoading()
        override fun onLoadFinished() {
            desktop?.loadAuthorNovels()
        }
    }

    private fun closeActivity(activity: NovelListManageActivity, v: View) {
        activity.finish()
    }

    override fun onItemClick(view: View?, position: Int) {
        when (view!!.id) { // 切换作品
            R.id.ll_novel_list_item -> {
                EventTracker.trackClick("ZJ_325_A11")
                val intent = Intent()
                intent.setClass(this, ListChapterActivity::class.java)
                intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(novels!![position]))
                startActivity(intent);

                //书籍字数校正类
                var mNovelCheckWordsBean: NovelNeedCheckWordsBean? =
                    NovelNeedCheckWordsBean.queryByNovelId(
                        "" + novels!![position].novelId,
                        App.getComponent().getNovelNeedCheckWordsDao()
                    )
                // The lookup key is novelId turned into a string, the same key a new record is
                // created with.
                if (mNovelCheckWordsBean == null) {
                    mNovelCheckWordsBean = NovelNeedCheckWordsBean(
                        "" + novels!![position].novelId,
                        true,
                        novels!![position].statusNew, true,
                        novels!![position].isPreCollection
                    )
                } else {
                    // An existing record gets only its pre-collection flag and status refreshed
                    // from the novel.
                    mNovelCheckWordsBean.setPreCollection(novels!![position].isPreCollection)

                    mNovelCheckWordsBean.setStatus(novels!![position].statusNew)
                }
                // Either branch ends here, so the stored record always reflects the tapped novel's
                // current status.
                mNovelCheckWordsBean.saveOrUpdate(App.getComponent().getNovelNeedCheckWordsDao(), mNovelCheckWordsBean)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_novel_list_manage)
        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = resources.getColor(R.color.transparencyDialog)
        }
        // This must run after setContentView, because findViewById needs the inflated layout.
        initViews()
    }

    override fun onPause() {
        super.onPause()
        overridePendingTransition(0, R.anim.activity_bottom_out)
    }

    override fun onResume() {
        super.onResume()
        overridePendingTransition(R.anim.activity_bottom_in, 0)
    }
}
