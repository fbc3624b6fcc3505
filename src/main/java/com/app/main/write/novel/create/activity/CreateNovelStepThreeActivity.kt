/*
 * Runs the third step of creating a novel. It reads a novel as JSON plus several string extras,
 * fetches the category list for the novel's website, and shows the parent categories in rows of up
 * to three. Tapping a parent selects it and clears every child selection. Tapping a child writes
 * the parent id, the child id and a combined name into the novel, then starts the fourth step. If
 * the request fails or returns null results, an empty view appears whose retry repeats the same
 * request. The adapter renders typeGroups, and both click listeners change its selection flags in
 * place.
 */
package com.app.main.write.novel.create.activity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.activity.base.RxActivity
import com.app.beans.NovelTypeBean
import com.app.beans.write.Novel
import com.app.main.write.novel.create.adapter.NovelTypeNewAdapter
import com.app.main.write.novel.help.NovelBuildingTipsActivity
import com.app.network.HttpResponse
import com.app.network.RetrofitClient
import com.app.network.ServerException
import com.app.network.exception.ExceptionHandler
import com.app.network.exception.ApiErrorCallback
import com.app.report.EventTracker
import com.app.utils.GsonUtil
import com.app.utils.ShapeUtils
import com.app.view.LoadingPopupWindow
import com.app.view.recyclerview.DefaultEmptyView
import com.zhihu.matisse.R
import com.ixlefen.authorapp.R as AppR

class CreateNovelStepThreeActivity : RxActivity() {
    private var adapter: NovelTypeNewAdapter? = null
    private var activity: Activity? = null
    private var loadingDialog: LoadingPopupWindow? = null

    /**
     * Read from the "SEX_KEY" extra and passed unchanged both to the adapter and to the next step.
     */
    private var guardian: String = ""
    private var novelId: String = ""
    private var activityId: String = ""
    private var novelType: String = ""
    /**
     * Parsed from the "NOVEL_KEY" extra. onCreate finishes the activity when this is null, and the
     * later non-null assertions rely on that early exit.
     */
    private var novel: Novel? = null
    /**
     * Rows of up to three categories. The adapter gets this same list, so flag changes made by the
     * listeners appear after notifyDataSetChanged.
     */
    private var typeGroups: List<List<NovelTypeBean>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppR.layout.activity_create_novel_step_three)
        hideNavigationBar()

        activity = this
        // Turns off item animations, so the full-list refresh after each tap redraws without
        // animating changes.
        findViewById<RecyclerView>(AppR.id.rv_list).itemAnimator = null

        loadingDialog = LoadingPopupWindow(this)

        intent?.let {
            guardian = it.getStringExtra("SEX_KEY") ?: ""
            val json = it.getStringExtra("NOVEL_KEY")
            // If the extra is missing, Gson returns null for a null string, and the check below
            // then closes the screen.
            novel = GsonUtil.getGson().fromJson(json, Novel::class.java)
            novelType = intent.getStringExtra("noveltype") ?: ""
            activityId = intent.getStringExtra("activity_id") ?: ""
            novelId = intent.getStringExtra("id") ?: ""
        }

        if (novel == null) {
            finish()
            return
        }

        findViewById<ImageView>(AppR.id.iv_close).setOnClickListener(::onCloseClick)
        findViewById<ImageView>(AppR.id.iv_tips).setOnClickListener(::onTipsClick)
        findViewById<NestedScrollView>(AppR.id.nes_sv_list)
            .setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                onContentScrolled(v, scrollX, scrollY, oldScrollX, oldScrollY)
            })

        // The popup covers rl_content until onTypesLoaded or one of the error callbacks dismisses
        // it.
        loadingDialog!!.show(findViewById<RelativeLayout>(AppR.id.rl_content), true)

        loadNovelTypes(novel!!.website.toString(), novelId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the popup from outliving the activity's window if the request is
        // still running.
        loadingDialog?.dismiss()
    }

    private fun loadNovelTypes(website: String, novelId: String) {
        // The request runs on the io scheduler, and results come back on the main thread because
        // every handler touches views.
        addDisposable(
            RetrofitClient.getInstance().novelApi
                .getChooseCategorys(website, novelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onTypesLoaded(it) }, object : ApiErrorCallback() {
                    override fun onNetError(netException: ExceptionHandler.NetException) {
                        super.onNetError(netException)
                        loadingDialog?.dismiss()
                        showEmptyState()
                    }

                    override fun onServerError(serverException: ServerException) {
                        loadingDialog?.dismiss()
                        showEmptyState()
                    }
                })
        )
    }

    @Suppress("UNCHECKED_CAST")
    private fun onTypesLoaded(httpResponse: HttpResponse<*>) {
        loadingDialog?.dismiss()
        // The loading popup is dismissed before this check, so a null results field ends in the
        // empty view without the spinner.
        val data = httpResponse.results as List<NovelTypeBean>? ?: run {
            showEmptyState()
            return
        }

        findViewById<DefaultEmptyView>(AppR.id.defaultEmptyView).visibility = View.GONE
        findViewById<NestedScrollView>(AppR.id.nes_sv_list).visibility = View.VISIBLE

        // An empty category list gives null here, because splitIntoChunks rejects empty input.
        typeGroups = splitIntoChunks(data, 3)

        // A grid with one span lays the rows out as a vertical list, one adapter item per chunk of
        // three.
        findViewById<RecyclerView>(AppR.id.rv_list).layoutManager = GridLayoutManager(activity, 1)
        adapter = activity?.let { NovelTypeNewAdapter(typeGroups, it, guardian) }
        adapter!!.setHasStableIds(true)
        findViewById<RecyclerView>(AppR.id.rv_list).adapter = adapter

        // The listeners dereference the adapter, so they can only be attached after it has been
        // created above.
        setupAdapterListeners()
    }

    private fun setupAdapterListeners() {
        adapter!!.setTypeListener(object : NovelTypeNewAdapter.OnTypeClickListener {
            // Matches by cateName against the tapped item. The tapped parent flips its flag and
            // every other parent is cleared. So if A is selected, tapping A leaves nothing
            // selected, and tapping B leaves only B selected.
            override fun onTypeItemClick(parentPos: Int, childPos: Int, category: NovelTypeBean) {
                typeGroups?.let { groups ->
                    groups.forEach { column ->
                        column.forEach {
                            if (it.cateName == groups[parentPos][childPos].cateName) {
                                it.isSelected = !it.isSelected
                            } else {
                                it.isSelected = false
                            }
                            // 取消所有二级 item 的选中状态
                            it.subCates!!.forEach { subCate ->
                                subCate.isSelected = false
                            }
                        }
                    }

                    adapter!!.notifyDataSetChanged()

                    // Scrolls the row that holds the tapped parent into view after the redraw.
                    findViewById<RecyclerView>(AppR.id.rv_list)
                        .smoothScrollToPosition(parentPos)
                }
            }
        })

        adapter!!.setChildListener(object : NovelTypeNewAdapter.OnChildCategoryClickListener {
            override fun onChildCategoryClick(p: NovelTypeBean, novelTypeBean: NovelTypeBean?) {
                EventTracker.trackClick("ZJ_322_A14")
                var hasChangeParent = false
                // Each sub category in every parent is marked selected only if its cateId equals
                // the tapped child's id, so at most one id stays selected.
                typeGroups!!.forEach { column ->
                    column.forEach { pBean ->
                        pBean.subCates!!.forEach { subCate ->
                            subCate.isSelected = (subCate.cateId == novelTypeBean!!.cateId)
                        }
                    }
                }

                adapter!!.notifyDataSetChanged()

                // The parent change is detected before categoryParentId is overwritten below.
                // Swapping these steps would always report no change.
                if (p!!.cateId != novel!!.categoryParentId) {
                    hasChangeParent = true
                }

                // 二级分类点击事件
                novel!!.categoryParentId = p.cateId
                novel!!.category = novelTypeBean!!.cateId
                // For example, parent "Fantasy" with child "Epic" gives "Fantasy · Epic".
                novel!!.categoryName = "${p.cateName} · ${novelTypeBean.cateName}"

                // The updated novel is serialized again, and the other extras are forwarded as
                // received. This activity stays open, so going back returns here.
                val intent = Intent(activity, CreateNovelStepFourActivity::class.java)
                intent.putExtra("NOVEL_KEY", GsonUtil.getGson().toJson(novel))
                intent.putExtra("HAS_CHANGE_PARENT", hasChangeParent)
                intent.putExtra("id", novelId)
                intent.putExtra("activity_id", activityId)
                intent.putExtra("noveltype", novelType)
                intent.putExtra("ICON", p.coverBg)
                intent.putExtra("SEX_KEY", guardian)
                startActivity(intent)
            }
        })
    }

    private fun showEmptyState() {
        findViewById<DefaultEmptyView>(AppR.id.defaultEmptyView).visibility = View.VISIBLE
        findViewById<NestedScrollView>(AppR.id.nes_sv_list).visibility = View.GONE
        // The retry listener is set again each time the empty state is shown.
        findViewById<DefaultEmptyView>(AppR.id.defaultEmptyView).setErrorClickListener {
            onRetryClick(
                it
            )
        }
    }

    private fun onRetryClick(view: View) {
        // Repeats the onCreate request with the same website and novel id. The results go through
        // the same success and error paths.
        loadNovelTypes(novel!!.website.toString(), novelId)
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    private fun onTipsClick(view: View) {
        EventTracker.trackClick("ZJ_328_A03")
        // The tips page receives its address through the "url" extra.
        val intent = Intent(this, NovelBuildingTipsActivity::class.java)
        intent.putExtra("url", "https://activity.app.example/noah/20211203")
        startActivity(intent)
    }

    private fun onContentScrolled(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // Only v.scrollY decides the color. At zero the toolbar gets the transparent color, and at
        // any other offset it gets white. The background is applied again on every scroll event.
        ShapeUtils.setRoundedStrokeBackground(
            findViewById<RelativeLayout>(AppR.id.rl_toolbar),
            0f,
            16f,
            16f,
            0f,
            0f,
            if (v.scrollY == 0) R.color.transparency else AppR.color.white,
            if (v.scrollY == 0) R.color.transparency else AppR.color.white
        )
    }


    override fun onResume() {
        super.onResume()
        // Sent on every resume, including when the user comes back from the fourth step.
        EventTracker.trackClick("ZJ_P_bookFirst_bookType")
    }

    companion object {
        /**
         * 将列表按指定大小分割为多个子列表
         *
         * 算法步骤:
         * 1. 验证输入参数有效性
         * 2. 创建新的列表容器存储结果
         * 3. 计算需要分割的块数
         * 4. 使用嵌套循环创建子列表:
         * - 外层循环遍历每个块
         * - 内层循环填充每个块的元素
         * 5. 返回分割后的列表集合
         *
         * @param list 原始列表
         * @param chunkSize 每个子列表的最大元素数量
         * @return 分割后的列表集合，参数无效时返回 null
         */
        private fun <T> splitIntoChunks(list: List<T>?, chunkSize: Int): List<List<T>>? {
            // Rejecting a chunkSize of zero or less also prevents division by zero in the chunk
            // count.
            if (list == null || list.isEmpty() || chunkSize <= 0) return null

            val result = ArrayList<List<T>>()
            val size = list.size
            // The chunk count rounds up, so 7 items split by 3 give chunks of 3, 3 and 1, while
            // 6 items split by 3 give 3 and 3.
            val chunkCount = (size + chunkSize - 1) / chunkSize

            for (i in 0..<chunkCount) {
                val temp = ArrayList<T>()
                // Each range covers a full chunk width, and the size check trims the last chunk.
                // For a size of 7 and i = 2, indices 6 to 8 are visited but only 6 is added.
                for (index in i * chunkSize..<(i + 1) * chunkSize) {
                    if (index < size) {
                        temp.add(list.get(index))
                    }
                }
                result.add(temp)
            }

            return result
        }
    }
}
