/*
 * Shows the author's recycled novels in a list, lets each one be restored or permanently deleted,
 * and keeps a count label and a host callback in step with every load. loadRecycleData fetches the
 * list on an IO thread. Back on the main thread it stores the items, updates the count, builds or
 * refreshes the adapter through renderList, and switches between the list and the empty view
 * through renderEmptyState. Tapping a row opens an action sheet: restore sends its request
 * directly, while delete first asks for confirmation, and both reload the list on success. Every
 * request joins one CompositeDisposable, which is cleared when the view is destroyed.
 */
package com.app.main.write.fragment

import de.greenrobot.event.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.network.RetrofitClient
import com.afollestad.materialdialogs.MaterialDialog
import com.app.adapters.write.NovelRecycleAdapter
import com.app.beans.event.EventBusType
import com.app.beans.write.DraftRecycleBean
import com.app.main.base.fragment.FragmentBase
import com.app.activity.write.novel.NovelListManageActivity
import com.app.network.ServerException
import com.app.network.exception.ErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.view.ToastHelper
import com.app.view.customview.view.ActionSheetDialog
import com.app.view.recyclerview.DefaultEmptyNewView
import com.ixlefen.authorapp.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Takes the count label and the activity callback directly instead of through arguments, so the
 * fragment keeps them only for the lifetime of this instance; one the system recreates has neither.
 */
class NovelRecycleFragment(private val countTv: TextView? = null, methodClickListener: NovelListManageActivity.ListCallback? = null) : FragmentBase() {

    /**
     * Host callback used to show or hide a loading state and to report that a load finished; when
     * it is null those notifications are skipped.
     */
    private var mListener: NovelListManageActivity.ListCallback? = methodClickListener

    private var adapter: NovelRecycleAdapter? = null
    /**
     * Holds the last loaded list. Null marks a failed load and an empty list marks a successful
     * load with no books, and renderEmptyState shows a different view for each.
     */
    private var items: MutableList<DraftRecycleBean.DraftRecycleBeanItem>? = null
    /**
     * Created lazily by addDisposable on the first request.
     */
    private var disposables: CompositeDisposable? = null

    private var rvList: RecyclerView? = null
    private var emptyView: DefaultEmptyNewView? = null

    // 删除一本小说
    private fun delContNovel(cbid: String?) {
        // On success the server message is shown and the list is reloaded so the deleted book
        // drops out; errors go to DelContNovelErrorHandler.
        addDisposable(RetrofitClient.getInstance().getNovelApi().delContNovel(cbid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    try {
                        // Any Throwable from showing the toast is only logged, so the reload below
                        // still runs.
                        ToastHelper.showToast(result.info)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    loadRecycleData()
                }, DelContNovelErrorHandler())
        )
    }

    /**
     * Overrides only server errors, showing their message; other failures get whatever the
     * ErrorCallback base does.
     */
    internal class DelContNovelErrorHandler : ErrorCallback() {
        override fun onServerError(serverException: ServerException) {
            ToastHelper.showToast(serverException.message)
        }
    }

    /**
     * Needs rootView, so it must run after inflateView, as onCreateView does.
     */
    private fun initViews() {
        rvList = rootView.findViewById(R.id.rv_list)
        emptyView = rootView.findViewById(R.id.empty_new_view)
    }

    /**
     * The adapter is created once per view. Later loads only swap its items, so the click listener is bound
     * just on the first render.
     */
    private fun renderList() {
        if (adapter != null) {
            adapter!!.setData(items)
        } else {
            adapter = NovelRecycleAdapter(items)
            val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            rvList?.layoutManager = layoutManager
            rvList?.adapter = adapter
            bindAdapterEvents()
        }
    }

    private fun renderEmptyState() {
        // Null items come from a failed load, so the else branch shows the retry variant instead
        // of the no-books message.
        if (items != null) {
            if (items!!.isEmpty()) {
                emptyView?.visibility = View.VISIBLE
                emptyView?.setTitle("")
                emptyView?.setSubTitle("暂无书籍")
                emptyView?.setErrorBtnIsShow(View.GONE)
                rvList?.visibility = View.GONE
            } else {
                emptyView?.visibility = View.GONE
                rvList?.visibility = View.VISIBLE
            }
        } else {
            emptyView?.visibility = View.VISIBLE
            rvList?.visibility = View.GONE

            emptyView?.setTitle("")
            emptyView?.setSubTitle("加载失败，请重试")
            emptyView?.setErrorBtnIsShow(View.VISIBLE)
            emptyView?.setErrorStyle(R.drawable.shape_coner4_f5f5f5,
                    resources.getColor(R.color.gray_6), "重试")
            // Retry hides the empty view, asks the host to show loading and reloads; the load's
            // handlers hide the loading state again.
            emptyView?.setErrorClickListener { v ->
                emptyView?.visibility = View.GONE
                mListener?.showLoading()
                loadRecycleData()
            }
        }
    }


    private fun recoverRecycleContNovel(cbid: String?) {
        // Follows the same flow as delContNovel, but after the reload it also posts an event on
        // the default EventBus so other subscribers learn of the restore.
        addDisposable(RetrofitClient.getInstance().getNovelApi().recoverRecycleContNovel(cbid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    try {
                        ToastHelper.showToast(result.info)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    loadRecycleData()
                    EventBus.getDefault().post(EventBusType(28707, ""))
                }, RecoverContNovelErrorHandler())
        )
    }

    internal class RecoverContNovelErrorHandler : ErrorCallback() {
        override fun onServerError(serverException: ServerException) {
            ToastHelper.showToast(serverException.message)
        }
    }

    // 弹出删除提示弹框
    private fun showDeleteConfirm(cbid: String?, name: String?) {
        try {
            // The title embeds the book name, and only the positive button calls delContNovel. Any
            // Throwable while building or showing the dialog, such as requireContext failing when
            // detached, is logged and no dialog appears.
            MaterialDialog.Builder(requireContext())
                    .title("确定将《" + name + "》" + "永久删除？")
                    .titleColor(requireContext().getResources().getColor(R.color.gray_6))
                    .content("永久删除后无法撤销，请谨慎操作")
                    .contentColor(requireContext().getResources().getColor(R.color.gray_5))
                    .positiveText("永久删除")
                    .positiveColor(requireContext().getResources().getColor(R.color.error_1))
                    .negativeText("暂不")
                    .negativeColor(requireContext().getResources().getColor(R.color.gray_6))
                    .onPositive { _, _ ->
                        delContNovel(cbid)
                    }
                    .onNegative { _, _ -> }
                    .show()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    private fun disposeRequests() {
        // clear() disposes pending requests but keeps the container usable, so requests from a
        // recreated view can still be added.
        disposables?.clear()
    }

    private fun addDisposable(d: Disposable?) {
        if (disposables == null) disposables = CompositeDisposable()
        // A null Disposable throws NullPointerException here because of the non-null assertion.
        disposables!!.add(d!!)
    }

    /**
     * Callers that want a spinner call showLoading first, as the retry button does; every outcome
     * ends with hideLoading and onLoadFinished.
     */
    fun loadRecycleData() {
        addDisposable(RetrofitClient.getInstance().getNovelApi().getRecycleData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    mListener?.hideLoading()
                    if (result != null) {
                        if (result.getResults() != null) {
                            // Example: a response with 3 books sets the label to "3", and null
                            // author novels set it to "0".
                            items = result.getResults().getAuthorNovels()
                            val total: Int = if (items != null) items!!.size else 0
                            countTv?.text = total.toString() + ""
                            renderList()
                        } else items = null
                    }
                    // Runs after every successful response, including a null result, which leaves
                    // items as they were.
                    renderEmptyState()
                    mListener?.onLoadFinished()
                }, object : ErrorCallback() {
                    // Network and server errors both reset the count to 0 and null the items so
                    // the retry view appears; only the network branch also runs the base handling
                    // first.
                    override fun onNetError(netError: ExceptionHandler.NetException?) {
                        super.onNetError(netError)
                        mListener?.hideLoading()
                        countTv?.text = "0"
                        items = null
                        renderEmptyState()
                        mListener?.onLoadFinished()
                    }

                    override fun onServerError(serverException: ServerException) {
                        mListener?.hideLoading()

                        items = null
                        countTv?.text = "0"
                        renderEmptyState()
                        mListener?.onLoadFinished()
                    }
                })
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // inflateView sets rootView, which initViews then reads.
        inflateView(inflater, R.layout.fragment_recycle_novel)
        initViews()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels in-flight requests so their callbacks don't touch a destroyed layout, and drops
        // the adapter so the next view builds a new one and binds the listener again.
        disposeRequests()
        adapter = null
    }

    private fun bindAdapterEvents() {
        adapter?.setOnRecycleClickListener(object : NovelRecycleAdapter.OnRecycleClickListener {
            override fun onRecycleClick(position: Int, item: com.app.beans.write.DraftRecycleBean.DraftRecycleBeanItem) {
                // Each tap builds a fresh sheet with two entries, and each entry gets the dialog
                // so it can close the sheet after acting.
                val dialog = ActionSheetDialog(requireContext())
                dialog.addItem(ActionSheetDialog.createItem(0,
                        "放回桌面",
                        0,
                        "将书籍恢复至桌面",
                        false) { recoverItem(item, dialog) }
                )
                dialog.addItem(ActionSheetDialog.createItem(0,
                        "永久删除",
                        0,
                        "书籍永久删除且无法撤销",
                        false) { deleteItem(item, dialog) }
                )
                if (!isActivityUnavailable) {
                    dialog.show()
                }
            }

            /**
             * 删除草稿
             */
            private fun deleteItem(item: DraftRecycleBean.DraftRecycleBeanItem?, dialog: ActionSheetDialog) {
                // Opens the confirmation dialog instead of deleting at once, and closes the sheet
                // straight away.
                showDeleteConfirm(item?.getCBID(), item?.getTitle())
                dialog.dismiss()
            }

            /**
             * 恢复草稿
             */
            private fun recoverItem(item: DraftRecycleBean.DraftRecycleBeanItem?, dialog: ActionSheetDialog) {
                // Restores without asking for confirmation.
                recoverRecycleContNovel(item?.getCBID())
                dialog.dismiss()
            }

        })
    }
}
