/*
 * Shows the category list for a novel being created, arranged in rows of three, and passes the
 * chosen parent category and subcategory on to the next step. onCreate reads the novel (JSON
 * inside a binder bundle) and the other extras, then shows a loading dialog and calls
 * fetchNovelTypes. A successful response goes to onTypesLoaded, which groups the beans and builds
 * the adapter. Errors or an empty result go to showEmptyView, which offers a retry. The click
 * listeners change isSelected directly on the beans in typeGroups, which the adapter also holds,
 * and then redraw. A subcategory tap writes the choice into novel and starts step four with the
 * extras passed on.
 */
package com.app.main.write.activity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.adapters.write.NovelTypeNewAdapter
import com.app.beans.NovelTypeBean
import com.app.beans.write.Novel
import com.app.main.base.activity.RxActivity
import com.app.main.write.novel.create.activity.CreateNovelStepFourActivity
import com.app.network.HttpResponse
import com.app.network.ServerException
import com.app.network.exception.ErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.report.ReportUtils
import com.app.utils.BundleUtils
import com.app.utils.DateUtils
import com.app.utils.JsonUtils
import com.app.utils.StringBinder
import com.app.utils.ViewUtils
import com.app.view.RCView.RCImageView
import com.app.view.recyclerview.DefaultEmptyView
import com.google.gson.Gson
import com.ixlefen.authorapp.R
import com.app.network.RetrofitClient
import java.util.ArrayList

/**
 * 分类选择
 */
class CreateNovelStepThreeActivity : RxActivity() {
    /**
     * Set only when onCreate can decode it. If decoding fails it stays null and the activity
     * finishes before any request is made. A subcategory tap overwrites its category fields before
     * it is sent on.
     */
    private var novel: Novel? = null

    /**
     * These string extras become "" when absent from the intent. They are passed on unchanged to
     * step four.
     */
    private var sexKey = ""
    private var novelType = ""
    private var bookId = ""
    private var activityId = ""
    private var canDuplicationTitle = ""
    /**
     * Assigned in onCreate before the request starts. It is used as the context for the layout
     * manager, the adapter and the next intent.
     */
    private var activity: Activity? = null

    private var rcImageView: RCImageView? = null
    private var contentLayout: RelativeLayout? = null
    private var toolbarLayout: RelativeLayout? = null
    private var ivClose: ImageView? = null
    private var ivTips: ImageView? = null
    private var scrollList: NestedScrollView? = null
    private var bookCoverLayout: RelativeLayout? = null
    private var bookNameView: TextView? = null
    private var rvList: RecyclerView? = null
    private var defaultEmptyView: DefaultEmptyView? = null

    private var adapter: NovelTypeNewAdapter? = null

    /**
     * The adapter is given these same bean lists, so the listeners flip isSelected here and then
     * call notifyDataSetChanged to show the change.
     */
    private var typeGroups: List<List<NovelTypeBean>>? = null

    /**
     * Used for a network error, a server error and an empty result. The error click repeats the
     * request.
     */
    private fun showEmptyView() {
        defaultEmptyView!!.visibility = View.VISIBLE
        scrollList!!.visibility = View.GONE
        defaultEmptyView!!.setErrorClickListener { v -> retryRequest(v) }
    }

    /**
     * Repeats the request made in onCreate, using the novel's website as the promotion area.
     * Unlike onCreate, it does not show the loading dialog.
     */
    private fun retryRequest(v: View) {
        fetchNovelTypes(novel!!.website.toString(), bookId!!)
    }

    /**
     * The request runs on the io scheduler and the result is observed on the main thread, so the
     * callbacks can touch views. The subscription is handed to addDisposable.
     */
    private fun fetchNovelTypes(promotionArea: String, bookId: String) {
        addDisposable(RetrofitClient.getInstance().novelApi.getChooseCategorys(promotionArea, bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> onTypesLoaded(response) }, object : ErrorCallback() {
                    override fun onNetError(netException: ExceptionHandler.NetException) {
                        super.onNetError(netException)
                        dismissLoading()
                        showEmptyView()
                    }

                    override fun onServerError(serverException: ServerException) {
                        dismissLoading()
                        showEmptyView()
                    }
                }))
    }

    /**
     * The results are cast to a bean list without a check. For example, 7 categories become 3 rows
     * (3, 3 and 1). The grid has one span, so each row is a single adapter item.
     */
    private fun onTypesLoaded(httpResponse: HttpResponse<*>) {
        dismissLoading()
        val data = httpResponse.results as List<NovelTypeBean>?
        if (!data.isNullOrEmpty()) {
            defaultEmptyView!!.visibility = View.GONE
            scrollList!!.visibility = View.VISIBLE
            typeGroups = splitIntoGroups(data, 3)
            rvList!!.layoutManager = GridLayoutManager(activity, 1)
            adapter = activity?.let { NovelTypeNewAdapter(typeGroups, it, sexKey) }
            adapter!!.setHasStableIds(true)
            rvList!!.adapter = adapter
            // Attached after typeGroups and the adapter are set, since both listeners read them.
            setAdapterListeners()
        } else {
            showEmptyView()
        }
    }

    private fun bindViews() {
        contentLayout = findViewById(R.id.rl_content)
        rcImageView = findViewById(R.id.rc_iv)
        toolbarLayout = findViewById(R.id.rl_toolbar)
        ivClose = findViewById(R.id.iv_close)
        ivTips = findViewById(R.id.iv_tips)
        scrollList = findViewById(R.id.nes_sv_list)
        bookCoverLayout = findViewById(R.id.rl_book_cover)
        bookNameView = findViewById(R.id.tv_book_name)
        rvList = findViewById(R.id.rv_list)
        defaultEmptyView = findViewById(R.id.defaultEmptyView)
    }

    private fun setAdapterListeners() {
        adapter!!.setCateClickListener(object : NovelTypeNewAdapter.OnCateClickListener {
            // Compares by cateName across all rows: the tapped category toggles, and every other
            // parent is cleared. All subcategory selections are cleared too, so tapping a selected
            // category again deselects it. Each bean must have a non-null subCates.
            override fun onCateClick(groupPosition: Int, childPosition: Int, bean: NovelTypeBean) {
                if (typeGroups == null) {
                    return
                }
                for (it in typeGroups!!) {
                    for (bean in it) {
                        if (bean.cateName == typeGroups!![groupPosition][childPosition].cateName) {
                            bean.isSelected = !bean.isSelected
                        } else {
                            bean.isSelected = false
                        }
                        bean.subCates!!.forEach {
                            it.isSelected = false
                        }
                    }
                }
                adapter!!.notifyDataSetChanged()
                // The row index equals groupPosition, because each adapter item is one row.
                rvList!!.smoothScrollToPosition(groupPosition)
            }
        })
        adapter!!.setSubCateClickListener(object : NovelTypeNewAdapter.OnSubCateClickListener {
            // Selects only the subcategories whose cateId matches the tapped one, across every
            // parent, and clears the rest.
            override fun onSubCateClick(parentBean: NovelTypeBean?, subBean: NovelTypeBean?) {
                ReportUtils.reportEvent("ZJ_322_A14")
                typeGroups!!.forEach {
                    it.forEach { cateBean ->
                        cateBean.subCates!!.forEach { subCateBean ->
                            subCateBean.isSelected = subCateBean.cateId == subBean!!.cateId
                        }
                    }
                }
                adapter!!.notifyDataSetChanged()

                // This is true unless the tapped parent's id equals the categoryParentId the novel
                // already had. For example, keeping the same parent but switching subcategory
                // passes false.
                var hasChangeParent = true
                if (parentBean!!.cateId == novel!!.categoryParentId){
                    hasChangeParent = false
                }

                novel!!.categoryParentId = parentBean.cateId
                novel!!.category = subBean!!.cateId
                // The display name joins the two names with a middle dot, for example "A · B".
                novel!!.categoryName = "${parentBean.cateName} · ${subBean.cateName}"

                val intent = Intent(activity, CreateNovelStepFourActivity::class.java)

                // Uses the same format that onCreate reads: a NOVEL bundle holding a binder under
                // PARAMS_KEY. If serialization throws, the intent is sent without the NOVEL extra.
                try {
                    val gson: Gson = JsonUtils.getGson()
                    val json = gson.toJson(novel)
                    val bundle = BundleUtils.getInstance().buildBinderBundle("PARAMS_KEY", json)
                    intent.putExtra("NOVEL", bundle)
                } catch (ex: Exception) {
                }
                intent.putExtra("HAS_CHANGE_PARENT", hasChangeParent)
                intent.putExtra("id", bookId)
                intent.putExtra("activity_id", activityId)
                intent.putExtra("noveltype", novelType)
                // The tapped parent's coverBg goes under ICON. The other extras go out under the
                // same keys they arrived with.
                intent.putExtra("ICON", parentBean.coverBg)
                intent.putExtra("SEX_KEY", sexKey)
                intent.putExtra("CAN_DUPLICATION_TITLE", canDuplicationTitle)
                // This screen stays open, so going back from step four returns here with the
                // selection still shown.
                startActivity(intent)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // bindViews must run right after setContentView, because every later step uses the bound
        // views through non-null assertions.
        setContentView(R.layout.activity_create_novel_step_three)
        bindViews()
        hideNavigationBar()
        activity = this
        // Turns off item animations, so the full redraw after each tap appears without animation.
        rvList!!.itemAnimator = null
        // The decorative image is hidden on low-resolution devices.
        if (ViewUtils.isLowResolutionDevice()) {
            rcImageView!!.visibility = View.GONE
        } else {
            rcImageView!!.visibility = View.VISIBLE
        }
        val extras = intent
        if (extras != null) {
            val sexKeyIntent = extras.getStringExtra("SEX_KEY")
            sexKey = sexKeyIntent ?: ""

            // Any exception here leaves novel null, and the check below handles that.
            try {
                val gson: Gson = JsonUtils.getGson()
                val json = getIntent().getBundleExtra("NOVEL")!!
                        .getBinder("PARAMS_KEY")
                novel = gson.fromJson((json as StringBinder).jsonStr, Novel::class.java)
            } catch (ex: Exception) {
            }
            val noveltypeIntent = extras.getStringExtra("noveltype")
            novelType = noveltypeIntent ?: ""

            val activityIdKey = extras.getStringExtra("activity_id")
            activityId = activityIdKey ?: ""

            val bookIdKey = extras.getStringExtra("id")
            bookId = bookIdKey ?: ""

            val duplicationTitleKey = extras.getStringExtra("CAN_DUPLICATION_TITLE")
            canDuplicationTitle = duplicationTitleKey ?: ""
        }
        // The return stops the listeners and the request from running without a novel.
        if (novel == null){
            finish()
            return
        }

        ivClose!!.setOnClickListener { onCloseClicked(it) }
        ivTips!!.setOnClickListener { onTipsClicked(it) }

        // Dismissed by onTypesLoaded or by either error callback.
        showLoadingDialog(true)
        fetchNovelTypes(novel!!.website.toString(), bookId)
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    private fun onTipsClicked(view: View) {
        ReportUtils.reportEvent("ZJ_328_A03")
        val intent = Intent(this, NovelBuildingTipsActivity::class.java)
        intent.putExtra("url", "https://activity.app.example/noah/20211203")
        startActivity(intent)
    }

    /**
     * Pairs with onResume: the start and end times are stored on the BundleUtils singleton and
     * reported as the time spent on this screen for each visit.
     */
    override fun onPause() {
        super.onPause()
        BundleUtils.getInstance().endTime = DateUtils.getCurrentTime()
        ReportUtils.reportEventWithTime("ZJ_337_A13", "",
            "", BundleUtils.getInstance().startTime, BundleUtils.getInstance().endTime, "")
    }

    override fun onResume() {
        super.onResume()
        ReportUtils.reportEvent("ZJ_P_bookFirst_bookType")
        BundleUtils.getInstance().startTime = DateUtils.getCurrentTime()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        //按固定数量分组，每组最多 groupSize 个
        private fun <T> splitIntoGroups(data: List<T>?, groupSize: Int): List<List<T>>? {
            // Returns null for null or empty data, or for a group size of zero or less.
            if (data == null || data.isEmpty() || groupSize <= 0) {
                return null
            }
            val groups: MutableList<List<T>> = ArrayList()
            val size = data.size
            // size / groupSize is rounded up, with the last group holding the
            // remainder: 7 items and groupSize 3 give 3 groups of 3, 3 and 1.
            val groupNumber = (data.size + groupSize - 1) / groupSize
            for (groupIdx in 0 until groupNumber) {
                val group: MutableList<T> = ArrayList()
                // Each pass walks a full window of groupSize indices and skips those past the end.
                // For example, with 7 items, groupIdx 2 covers 6 until 9 and adds only index 6.
                for (idx in groupIdx * groupSize until groupSize + groupIdx * groupSize) {
                    if (idx < size) {
                        group.add(data[idx])
                    }
                }
                groups.add(group)
            }
            return groups
        }
    }

}
