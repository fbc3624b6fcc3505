/*
 * Shows the author's desktop novels in a vertical list and lets each row be opened or managed. The
 * list comes from the constructor or from loadAuthorNovels, is held in novels and is handed to
 * NovelListManageAdapter, and the host's count TextView shows its size. Row clicks come back
 * through onItemChildClick. The manage icon opens an action sheet whose top and hide items send
 * server requests. The row body opens a Flutter page or ListChapterActivity and records the novel
 * in the check-words table. A successful top or hide request changes that Novel in place, saves it
 * through the novel DAO and posts event 90128 with the whole list. Each Rx subscription goes into
 * one CompositeDisposable, which is cleared when the view is destroyed.
 */
package com.app.main.write.fragment

import app.api.NovelApi2
import app.repository.BookRepository
import app.repository2.NovelRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.adapters.write.NovelListManageAdapter
import com.app.application.App
import com.app.beans.createbook.BookEntityBean
import com.app.beans.event.EventBusType
import com.app.beans.write.Novel
import com.app.beans.write.NovelNeedCheckWordsBean
import com.app.commponent.PerManager
import com.app.main.base.fragment.FragmentBase
import com.app.activity.write.chapter.ListChapterActivity
import com.app.network.exception.ErrorCallback
import com.app.report.ReportUtils
import com.app.utils.KeyboardUtils
import com.app.utils.NetworkUtils
import com.app.utils.BundleUtils
import com.app.utils.JsonUtils
import com.app.utils.flutter.utils.FlutterNavigator
import com.app.view.ToastHelper
import com.app.view.customview.view.ActionSheetDialog
import com.ixlefen.authorapp.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONObject
import com.app.network.RetrofitClient
import com.app.utils.prefs.PreferenceUtils
import de.greenrobot.event.EventBus

/**
 * 桌面书籍 管理
 */
class DesktopNovelFragment(novelLists: List<Novel>? = null, textView: TextView? = null) : FragmentBase(), NovelListManageAdapter.OnChildClickListener {

    private var recyclerView: RecyclerView? = null
    private var adapter: NovelListManageAdapter? = null
    private var disposables: CompositeDisposable? = null
    /**
     * Host-owned label that mirrors novels.size; it is set at construction and again after each
     * successful load.
     */
    private var countView: TextView? = null
    /**
     * Created only in onCreateView, so loadAuthorNovels does nothing before the view exists
     * because of repository?.run.
     */
    private var repository: NovelRepository? = null
    /**
     * Every click position indexes this list. init never leaves it null, which the later novels!!
     * uses rely on.
     */
    private var novels: List<Novel>? = null

    init {
        // A null constructor list becomes empty, so the count label shows "0".
        novels = novelLists ?: ArrayList()
        countView = textView
        textView?.text = novels?.size.toString()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        inflateView(inflater, R.layout.fragment_desktop_novel)

        // rootView is filled by inflateView on the line before, so the lookup must follow it.
        recyclerView = rootView.findViewById<View>(R.id.rv_novel_list) as RecyclerView
        repository = NovelRepository(NovelApi2(), BookRepository())

        setupRecyclerView()
        return rootView
    }

    /**
     * Personal novels and all others open the chapter list, which lists a draft book's chapters
     * too. novelJson is the novel serialized to JSON.
     */
    private fun openNovelActivity(position: Int, novelJson: String) {
        // The extras below are written in two forms: a Bundle under "NOVEL" wrapping the JSON
        // under PARAMS_KEY, and the raw JSON string under the activity's key.
        val intent = Intent()
        if (novels!![position].isPersonalNovel) {
            intent.setClass(requireContext(), ListChapterActivity::class.java)
        } else {
            intent.setClass(requireContext(), ListChapterActivity::class.java)
        }
        try {
            intent.putExtra("NOVEL", BundleUtils.getInstance().buildBundle("PARAMS_KEY", novelJson))
            intent.putExtra("ListChapterActivity.NOVEL_KEY", novelJson)
        } catch (e: Exception) {
        }
        startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearDisposables()
    }

    private fun clearDisposables() {
        // clear() disposes the current subscriptions but leaves the composite usable, so requests
        // made after a recreated view are still tracked.
        disposables?.clear()
    }

    private fun addDisposable(disposable: Disposable?) {
        // The composite is created lazily on the first request; a null disposable fails at the !!
        // below.
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables!!.add(disposable!!)
    }

    fun loadAuthorNovels() {
        repository?.run {
            // The fetched list replaces both the adapter data and the count. A null result becomes
            // an empty list and shows 0 as the count.
            addDisposable(getBookEntity().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                { bookInfo: BookEntityBean? ->
                    novels = bookInfo?.authorNovels ?: ArrayList()
                    adapter?.updateNovels(novels)
                    countView?.text = novels?.size.toString()
                }, NovelRequestErrorHandler()))
        }
    }

    private fun setupRecyclerView() {
        // The adapter gets the list instance held at this point; later loads pass a new list
        // through updateNovels.
        adapter = NovelListManageAdapter(requireContext(), novels!!)
        val linearLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        recyclerView?.layoutManager = linearLayoutManager
        adapter?.setOnChildClickListener(this)
        recyclerView?.adapter = adapter
    }

    override fun onItemChildClick(view: View?, position: Int) {
        // The click source view must be non-null; its id alone chooses between the manage and open
        // branches.
        when (view!!.id) {
            R.id.iv_manage_novel -> {
                if (KeyboardUtils.isFastClick()) {
                    //防止重复点击
                    return
                }
                //弹出更多操作（置顶、隐藏）
                val dialog = ActionSheetDialog(requireContext())
                val isTop = novels?.get(position)?.topSign == 1
                // The top item is drawn at 0.4 alpha when the novel is hidden, and at full alpha
                // otherwise. Its label reads cancel-top when topSign is 1.
                dialog.addItem(ActionSheetDialog.createItem(R.drawable.ic_topped, resources.getString(if (isTop) R.string.cancel_topped else R.string.top), 0, resources.getString(if (isTop) R.string.cancel_top_des else R.string.top_des), 0, if (novels?.get(position)?.hideSign == 1) 0.4f else 1.0f) { onTopOptionSelected(this, position, dialog) })

                val isHide = novels?.get(position)?.hideSign == 1
                dialog.addItem(ActionSheetDialog.createToggleItem(R.drawable.ic_hide, resources.getString(if (isHide) R.string.cancel_hide else R.string.hide), 0, resources.getString(if (isHide) R.string.cancel_hide_des else R.string.hide_des), false) { onHideOptionSelected(this, position, dialog) })
                // The sheet is shown only while the host activity is usable, which avoids showing
                // a dialog on a finishing activity.
                if (!isActivityUnavailable) {
                    dialog.show()
                }
            }
            R.id.ll_novel_list_item -> {
                //小说列表
                ReportUtils.reportEvent("ZJ_325_A11")
                val novelJson = JsonUtils.getGson().toJson(novels!![position])
                val isNewEditorEntrance = PreferenceUtils.getPreference("config", PerManager.Key.IS_EARLY_BIRD_ENTRY_NEW.toString(), false) as Boolean
                // The Flutter page opens only when both conditions hold. Example: isfinelayout 0
                // with the preference true opens Flutter. isfinelayout 1, or the preference false,
                // opens the chapter activity.
                if (novels!![position].isfinelayout < 1 && isNewEditorEntrance) {
                    //未精排且开启新入口时使用新版菜单页
                    val bundle = BundleUtils.getInstance().buildBundle("NOVEL_KEY", novelJson)
                    activity?.let { FlutterNavigator.openNovelWithBundle(it, bundle!!) }
                } else {
                    openNovelActivity(position, novelJson!!)
                }
                // The novel's check-words record is looked up by its id as a string; an existing
                // record keeps its other fields.
                var novelNeedCheckWordsBean: NovelNeedCheckWordsBean? = NovelNeedCheckWordsBean.queryByNovelId(
                    "" + novels!![position].novelId,
                    App.getComponent().getNovelNeedCheckWordsDao()
                )
                if (novelNeedCheckWordsBean == null) {
                    //不存在则增加
                    novelNeedCheckWordsBean = NovelNeedCheckWordsBean(
                        "" + novels!![position].novelId,
                        true,
                        novels!![position].statusNew,
                        true,
                        novels!![position].isPreCollection
                    )
                } else {
                    //存在则更新
                    novelNeedCheckWordsBean.setPreCollection(novels!![position].isPreCollection)
                    novelNeedCheckWordsBean.setStatus(novels!![position].statusNew)
                }
                // This is saved every time the row is opened, whichever screen was launched.
                novelNeedCheckWordsBean.saveOrUpdate(
                    App.getComponent().getNovelNeedCheckWordsDao(),
                    novelNeedCheckWordsBean
                )
            }
        }
    }

    private fun requestHideNovel(view: View?, position: Int, dialog: ActionSheetDialog) {
        // Offline, the request is skipped and the toast is placed on the sheet, so the sheet stays
        // open.
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            ToastHelper.showToastOnView("离线状态无法管理书籍", dialog.getContentView())
            return
        }
        val map = HashMap<String, String>()
        map["CBID"] = novels?.get(position)?.novelId.toString()
        // The sent status is the opposite of the current state. Example: hideSign 1 sends "-1"
        // (unhide); any other value sends "1".
        map["status"] =
            if (novels?.get(position)?.hideSign == 1) "-1" else "1" // 1: 隐藏, -1: 取消隐藏
        // A personal novel is sent as type "2"; every other novel is sent as "1".
        map["novelType"] =
            if (novels?.get(position)?.isPersonalNovel == true) "2" else "1"
        addDisposable(
            RetrofitClient.getInstance().getNovelApi().hideNovel(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                    { baseResponse ->
                        ToastHelper.showToast(baseResponse.info)
                        // The server's info text is shown for every response, but only code 2000
                        // changes local state; on other codes the sheet stays open.
                        when (baseResponse.code) {
                            2000 -> {
                                dialog.dismiss()
                                // The label is looked up inside the passed view, which the
                                // companion callers give as the fragment's rootView.
                                view?.findViewById<TextView>(R.id.tv_novel_state)?.text =
                                    if (map["status"] == "1") resources.getString(R.string.hide_from_desktop) else ""
                                adapter?.notifyDataSetChanged()
                                // The requested status becomes the new hideSign, so a later tap
                                // toggles it back.
                                novels?.get(position)?.hideSign = map["status"]?.toInt()!!
                                novels?.get(position)?.saveOrUpdate(App.getComponent().getNovelDao(), novels!![position])
                                // Listeners get the whole list, not just the changed novel.
                                EventBus.getDefault().post(EventBusType(90128, novels))
                            }
                        }
                    }, ErrorCallback()
                )
        )
    }

    private fun requestTopNovel(view: View?, position: Int, dialog: ActionSheetDialog) {
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            ToastHelper.showToastOnView("离线状态无法管理书籍", dialog.getContentView())
            return
        }
        val map = HashMap<String, String>()
        map["CBID"] = novels?.get(position)?.novelId.toString()
        map["status"] =
            if (novels?.get(position)?.topSign == 1) "-1" else "1" // 1: 置顶, -1: 取消
        map["novelType"] =
            if (novels?.get(position)?.isPersonalNovel == true) "2" else "1"
        addDisposable(
            RetrofitClient.getInstance().getNovelApi().topNovel(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                    { baseResponse ->
                        ToastHelper.showToast(baseResponse.info)
                        // Unlike hide, success here takes the top and hide flags from the server's
                        // results instead of the sent status.
                        when (baseResponse.code) {
                            2000 -> {
                                // results is passed through Gson and then parsed by JSONObject so
                                // its fields can be read by name whatever its runtime type.
                                val jsonObject = JSONObject(
                                    JsonUtils.getGson().toJson(baseResponse.results)
                                )

                                val topTime = jsonObject.optString("topTime", "")
                                // A missing field becomes -1 (and "" for topTime), and this value
                                // overwrites the novel, which then counts as neither topped nor
                                // hidden.
                                val topSign = jsonObject.optInt("topSign", -1)
                                val hideSign = jsonObject.optInt("hideSign", -1)

                                dialog.dismiss()
                                view?.findViewById<TextView>(R.id.tv_novel_state)?.text =
                                    if (map["status"] == "1") resources.getString(R.string.topped_state) else ""
                                adapter?.notifyDataSetChanged()
                                novels?.get(position)?.topSign = topSign
                                novels?.get(position)?.topTime = topTime
                                novels?.get(position)?.hideSign = hideSign

                                novels?.get(position)?.saveOrUpdate(App.getComponent().getNovelDao(), novels!![position])

                                EventBus.getDefault().post(EventBusType(90128, novels))
                            }
                        }
                    }, ErrorCallback()
                )
        )
    }

    companion object {
        /**
         * The sheet callbacks pass through here so each request gets the fragment's rootView as
         * the view whose state label it updates.
         */
        private fun onTopOptionSelected(fragment: DesktopNovelFragment, position: Int, dialog: ActionSheetDialog) {
            fragment.requestTopNovel(fragment.rootView, position, dialog)
        }

        private fun onHideOptionSelected(fragment: DesktopNovelFragment, position: Int, dialog: ActionSheetDialog) {
            fragment.requestHideNovel(fragment.rootView, position, dialog)
        }
    }
}
