/*
 * Shows the draft chapters of one novel in an expandable list. Groups are labels from groupNames,
 * and children are Chapter lists looked up in childMap by group index; setData replaces both
 * together. Each child row is bound through a ViewHolder kept in the view tag, and bindStateView
 * picks the state label, icon and time text from chapterState, status and publishTime. A tap goes
 * through checkStorageAndOpen, which on the first stored entry may ask for storage access before
 * openEditor starts an edit screen for a result. A long press opens a one-item menu that leads to
 * buildDeleteDialog; a confirmed deletion calls deleteChapterOnServer and, when a value arrives,
 * removes the row and posts an EventBus event.
 */
package com.app.adapters.write

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.text.Html
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.app.commponent.ValueHandler
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.app.application.App
import com.app.beans.event.EventBusType
import com.app.beans.write.Chapter
import com.app.beans.write.Novel
import com.app.commponent.PerManager
import com.app.main.write.activity.ManageChapterActivity
import com.app.main.write.activity.ManageNewChapterActivity
import com.app.report.ReportUtils
import com.app.utils.BundleUtils
import com.app.utils.DateUtils
import com.app.utils.JsonUtils
import com.app.utils.KeyboardUtils
import com.app.utils.NetworkUtils
import com.app.utils.StringUtils
import com.app.utils.ViewUtils
import com.app.view.ToastHelper
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ixlefen.authorapp.R
import de.greenrobot.event.EventBus
import com.app.utils.prefs.PreferenceUtils

/**
 * Rows are inflated with activity as context, and activity is force-unwrapped whenever a dialog or
 * permission request needs it. novel is serialized into the edit intent, and when novel is null
 * deleteChapter does nothing.
 */
class ListDraftsNewAdapter(
    private val activity: Activity?,
    private val app: App?,
    private val novel: Novel?
) : BaseExpandableListAdapter() {

    /**
     * Group labels in display order; a label's index in this list is the key childMap uses for the
     * same group's chapters.
     */
    private var groupNames: List<String>? = ArrayList()
    /**
     * Chapters keyed by group index. A group index with no entry reports zero children instead of
     * failing, because the null lookup is caught in getChildrenCount.
     */
    private var childMap: Map<Int, MutableList<Chapter>>? = LinkedHashMap()

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun getGroupCount(): Int {
        // A null list counts as zero groups.
        return groupNames?.size ?: 0
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        var ret = 0
        try {
            // A null map and a missing key both throw inside the try and leave ret at 0.
            ret = childMap!![groupPosition]!!.size
        } catch (e: Throwable) {
        }

        return ret
    }

    override fun getGroup(groupPosition: Int): Any? {
        var ret: String? = null
        try {
            // An out-of-range index or a null list yields null, and getGroupView then sets a null
            // title.
            ret = groupNames!![groupPosition]
        } catch (e: Throwable) {
        }

        return ret
    }


    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        var ret: Chapter? = null

        try {
            // Returns null for any missing group or child; getChildView then binds a default
            // Chapter().
            ret = childMap!![groupPosition]!![childPosition]
        } catch (e: Throwable) {
        }

        return ret
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Ids are positions within the group, so the same id repeats across groups.
        return childPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val inflater = LayoutInflater.from(activity)

        var v = convertView
        // A recycled group view is reused as it is, and only its title text is bound again.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_list_draft_group, null)
        }

        // 标题
        val title = v?.findViewById<TextView>(R.id.group_name)
        if (title != null) {
            title.text = getGroup(groupPosition)?.toString()
        }

        return v!!
    }


    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean,
                              convertView: View?, parent: ViewGroup?): View {
        // A null child falls back to a new Chapter(), so the binding below still has fields to
        // read.
        val chapter = if (getChild(groupPosition, childPosition) != null) getChild(groupPosition, childPosition) as Chapter else Chapter()

        var view: View? = null
        var holder: ViewHolder? = null

        // New rows get a ViewHolder stored in the tag, and recycled rows read it back. If the cast
        // fails, holder stays null and every holder?. call below does nothing.
        if (convertView == null) {
            try {
                holder = ViewHolder()

                view = LayoutInflater.from(activity).inflate(R.layout.fragment_list_draft_child, null)

                holder.setInfoView(view.findViewById<TextView>(R.id.tv_manuscript_item_info))
                holder.setStateView(view.findViewById<TextView>(R.id.tv_manuscript_state))
                holder.setAttributeView(view.findViewById<TextView>(R.id.tv_manuscript_item_attribute))
                holder.setTimeIcon(view.findViewById<ImageView>(R.id.tv_manuscript_item_time))
                holder.setUpdateTimeView(view.findViewById<TextView>(R.id.tv_manuscript_item_updatetime))
                holder.setRootLayout(view.findViewById<LinearLayout>(R.id.ll_main))

                view.tag = holder
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } else {
            view = convertView

            try {
                holder = view.tag as ViewHolder
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }


        // The update-time view's paint is passed along so that bindStateView can switch fake bold
        // on it directly.
        val tp = holder?.getUpdateTimeView()?.paint
        bindStateView(chapter, holder, tp)


        var volumeText = ""
        // The volume label is chosen in order: a positive volumeSort is turned into a numbered
        // label through StringUtils.toChineseNumber (for example volumeSort 3), otherwise a
        // non-empty volShowTitle is used, otherwise a fixed no-volume text.
        if (chapter.volumeSort > 0) {
            volumeText = "第" + StringUtils.toChineseNumber(chapter.volumeSort.toLong()) + "卷"
        } else if (!StringUtils.isEmpty(chapter.volShowTitle)) {
            volumeText = chapter.volShowTitle
        } else {
            volumeText = "暂无分卷信息"
        }
        // For example, volume label L and actualWords 2000 give "L | 2000 字".
        holder?.getAttributeView()?.text = volumeText + " | " + chapter.actualWords + " 字"

        holder?.getInfoView()?.text = chapter.chapterTitle

        // Listeners are set again on every bind, so a recycled row acts on the chapter and
        // positions of this bind, not of an earlier one.
        view?.setOnClickListener { v -> onItemClick(this, chapter, v) }
        view?.setOnLongClickListener { v -> onItemLongClick(this, chapter, groupPosition, childPosition, v) }

        return view!!
    }

    private fun onItemClick(adapter: ListDraftsNewAdapter, chapter: Chapter, v: View?) {
        adapter.checkStorageAndOpen(chapter)
    }

    private fun onItemLongClick(adapter: ListDraftsNewAdapter, chapter: Chapter, groupPosition: Int, childPosition: Int, v: View?): Boolean {
        adapter.showDeleteDialog(chapter, groupPosition, childPosition)
        // Returning true consumes the long press, so no click is delivered after it.
        return true
    }

    private fun checkStorageAndOpen(chapter: Chapter) {
        // The first-entry flag defaults to true and is cleared before any prompt, so the access
        // path below runs only while the stored flag is still true, even if the user declines.
        val isFirst = PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.FIRST_ENTER_CHAPTER_DETAIL_PAGE.toString(), true) as Boolean
        if (isFirst) {
            PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.FIRST_ENTER_CHAPTER_DETAIL_PAGE.toString(), false)

            // If file access is already granted, the editor opens at once. Otherwise a
            // non-cancelable dialog, with text colors chosen for dark or light mode through HTML
            // font tags, offers a single button that calls requestStoragePermission.
            if (KeyboardUtils.hasFileAccess()) {
                openEditor(chapter)
            } else {
                try {
                    AlertDialog.Builder(activity!!, R.style.MyDialog3)
                            .setTitle(Html.fromHtml("<font color='" + (if (ViewUtils.isDarkMode()) "#E0E0E0" else "#292929") + "'>开启存储权限</font>"))
                            .setCancelable(false)
                            .setMessage(Html.fromHtml("<font color='" + (if (ViewUtils.isDarkMode()) "#A3A3A3" else "#7A7A7A") + "'>为了支持草稿箱章节备份功能，我们将征求你的同意来获取系统权限；如未能获取该权限，则无法使用备份功能。</font>"))
                            .setPositiveButton(Html.fromHtml("<b><font color='" + (if (ViewUtils.isDarkMode()) "#4596F8" else "#0067E5") + "'>知道了</font></b>")) { dialog, which ->
                                requestStoragePermission(this, chapter, dialog, which)
                            }
                            .show()
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                }
            }
        } else {
            // Once the flag is false, taps skip the access check entirely.
            openEditor(chapter)
        }

    }

    private fun openEditor(chapter: Chapter) {
        try {
            // A tap within 1500 ms of the previous one, as judged by KeyboardUtils.isFastClick, is
            // dropped before any intent is built.
            if (KeyboardUtils.isFastClick(1500)) {
                return
            }
            // A chapterId of -1 selects ManageNewChapterActivity; any other id opens
            // ManageChapterActivity.
            val manageIntent = Intent(activity, if (chapter.chapterId != -1L) ManageChapterActivity::class.java else ManageNewChapterActivity::class.java)
            try {
                // The chapter and the novel travel as JSON strings under PARAMS_KEY, each in its
                // own bundle. If serialization throws, the activity still starts with whatever
                // extras were added before the failure.
                val chpStr = JsonUtils.getInstance().toJson(chapter)
                val novelStr = JsonUtils.getInstance().toJson(novel)
                manageIntent.putExtra("CHAPTER", BundleUtils.getInstance().build("PARAMS_KEY", chpStr))
                manageIntent.putExtra("NOVEL", BundleUtils.getInstance().build("PARAMS_KEY", novelStr))
                manageIntent.putExtra("IS_DRAFT", true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The screen is started with request code 1, so its result comes back to the host
            // activity.
            activity?.startActivityForResult(manageIntent, 1)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun requestStoragePermission(adapter: ListDraftsNewAdapter, chapter: Chapter, dialog: DialogInterface?, which: Int) {
        // When isNewStoragePermission is true, the user is sent to the file-access settings and
        // the editor is not opened here. Otherwise WRITE_EXTERNAL_STORAGE is requested, and the
        // editor opens on the emitted result without checking whether access was granted.
        if (KeyboardUtils.isNewStoragePermission()) {
            KeyboardUtils.openFileAccessSettings(adapter.activity!!)
        } else {
            RxPermissions(adapter.activity!!).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
                adapter.openEditor(chapter)
            }
        }
    }

    /**
     * chapterState 2, 3 or 5 shows the conflict label in error color and hides the time icon; 1
     * shows the unsynced label in brand color; any other value hides the state label. In the last
     * two cases, a non-empty publishTime with status 5 shows the icon and the publish time in bold
     * brand color; otherwise updateTime is shown in gray.
     */
    private fun bindStateView(chapter: Chapter, holder: ViewHolder?, tp: TextPaint?) {
        try {
            val status = chapter.chapterState
            if (status == 2 || status == 3 || status == 5) {
                // 显示"版本冲突"
                holder?.getStateView()?.text = "版本冲突"
                holder?.getTimeIcon()?.visibility = View.GONE
                holder?.getStateView()?.visibility = View.VISIBLE
                holder?.getStateView()?.setTextColor(activity?.resources!!.getColor(R.color.error_1))
                holder?.getUpdateTimeView()?.text = DateUtils.formatTime(chapter.updateTime)
                holder?.getUpdateTimeView()?.setTextColor(activity?.resources!!.getColor(R.color.gray_4_5))
                // Bold is reset here because the paint may belong to a recycled row that an
                // earlier bind made bold.
                tp?.isFakeBoldText = false
            } else if (status == 1) {
                // 未同步
                val showPublish = !StringUtils.isEmpty(chapter.publishTime) && chapter.status == 5
                holder?.getStateView()?.text = "未同步"
                holder?.getStateView()?.setTextColor(activity?.resources!!.getColor(R.color.brand_1_1))
                holder?.getTimeIcon()?.visibility = if (showPublish) View.VISIBLE else View.GONE
                holder?.getStateView()?.visibility = View.VISIBLE
                holder?.getUpdateTimeView()?.text = if (showPublish) DateUtils.formatPublishTime(chapter.publishTime) else DateUtils.formatTime(chapter.updateTime)
                holder?.getUpdateTimeView()?.setTextColor(if (showPublish) activity?.resources!!.getColor(R.color.brand_1_1) else activity?.resources!!.getColor(R.color.gray_4_5))
                tp?.isFakeBoldText = showPublish
            } else {
                // Example: chapterState 0, status 5 and a set publishTime give a hidden state
                // label, a visible icon and a bold publish time in brand color.
                val showPublish = !StringUtils.isEmpty(chapter.publishTime) && chapter.status == 5
                holder?.getStateView()?.visibility = View.GONE
                holder?.getTimeIcon()?.visibility = if (showPublish) View.VISIBLE else View.GONE
                holder?.getUpdateTimeView()?.text = if (showPublish) DateUtils.formatPublishTime(chapter.publishTime) else DateUtils.formatTime(chapter.updateTime)
                holder?.getUpdateTimeView()?.setTextColor(if (showPublish) activity?.resources!!.getColor(R.color.brand_1_1) else activity?.resources!!.getColor(R.color.gray_4_5))
                tp?.isFakeBoldText = showPublish
            }
        } catch (
                e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun onDeleteCancelled(dialog: MaterialDialog, which: DialogAction) {
        try {
            // The cancel event is reported before the dialog is dismissed.
            ReportUtils.report("ZJ_340_A13")
            dialog.dismiss()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }


    private fun onPermanentDeleteConfirmed(adapter: ListDraftsNewAdapter, chapter: Chapter, groupPosition: Int, childPosition: Int, dialog: MaterialDialog, which: DialogAction) {
        try {
            // Unlike the recycle path, no network check is made here. The deleted toast appears
            // right away, before the server replies, so deleteChapter is told not to show its own
            // toast.
            adapter.deleteChapter(chapter, false, groupPosition, childPosition)
            ToastHelper.showToast("已删除")
            ReportUtils.report("ZJ_340_A14")
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    private fun onMoveToRecycleConfirmed(adapter: ListDraftsNewAdapter, chapter: Chapter, groupPosition: Int, childPosition: Int, dialog: MaterialDialog, which: DialogAction) {
        // Moving to the recycle bin needs the network; without it, only a toast is shown and
        // nothing is removed.
        val isNetAvaliable: Boolean = NetworkUtils.isNetWorkAvailable(adapter.activity)
        if (isNetAvaliable) {
            adapter.deleteChapter(chapter, true, groupPosition, childPosition)
        } else {
            ToastHelper.showToast("网络不佳，请稍后再试")
        }
    }


    /**
     * The first handler removes the row and posts the event when a value arrives. ToastCallback
     * goes in as the second handler and shows whatever string it receives. No local change happens
     * until the server call reports back.
     */
    private fun deleteChapter(chapter: Chapter, toast: Boolean, groupPosition: Int, childPosition: Int) {
        if (novel != null) {
            App.getInstance().moduleRegistry.deleteChapterOnServer(chapter, object : ValueHandler<String>(App.getInstance()) {

                override fun onValue(result: String?) {
                    // Removes this chapter from its group by its current index, then posts event
                    // 36871 with the deleted chapter and isPublished false.
                    val currentIndex = childMap?.get(groupPosition)?.indexOfFirst { it === chapter } ?: -1
                    if (currentIndex >= 0) {
                        removeChild(groupPosition, currentIndex)
                    }
                    val params = HashMap<String, Any>()
                    params["isPublished"] = false
                    params["content"] = chapter
                    EventBus.getDefault().post(EventBusType(36871, params))
                    if (toast) {
                        ToastHelper.showToast("删除成功，可在回收站内找回")
                    }
                }
            }, ToastCallback(App.getInstance()))
        }
    }

    private fun buildDeleteDialog(chapter: Chapter, adapter: ListDraftsNewAdapter, groupPosition: Int, childPosition: Int, dialog: MaterialDialog?, itemView: View?, position: Int, text: CharSequence?) {

        // Chapters with a server id and chapterState 0 get a recycle-bin dialog. All others,
        // including new, unsynced or conflicted ones, get a permanent-delete dialog.
        if (chapter.chapterId != -1L && chapter.chapterState == 0) {
            try {
                MaterialDialog.Builder(adapter.activity!!)
                        .title("将此章移至回收站")
                        .content("回收站内的章节可以在30天内恢复，超过30天将被永久删除")
                        .positiveText(R.string.sure)
                        .onPositive { materialDialog, which ->
                            onMoveToRecycleConfirmed(adapter, chapter, groupPosition, childPosition, materialDialog, which)
                        }
                        .negativeText(R.string.cancel)

                        .show()
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
        } else {
            try {
                // Only conflicted chapters, with state 2, 3 or 5, report this event before the
                // permanent-delete dialog opens.
                if (chapter.chapterState == 3 || chapter.chapterState == 2 || chapter.chapterState == 5) {
                    ReportUtils.report("ZJ_340_A12")
                }
                MaterialDialog.Builder(adapter.activity!!)
                        .title("删除\"" + chapter.chapterTitle + "\"")
                        .content("彻底删除不可恢复")
                        .negativeText(R.string.cancel)
                        .positiveText("彻底删除")
                        .positiveColorRes(R.color.error_1)
                        .onPositive { materialDialog, which ->
                            onPermanentDeleteConfirmed(adapter, chapter, groupPosition, childPosition, materialDialog, which)
                        }
                        .onNegative { materialDialog, which ->
                            onDeleteCancelled(materialDialog, which)
                        }
                        .show()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows a menu with a single item, and choosing that item opens buildDeleteDialog for the
     * pressed chapter and its positions.
     */
    private fun showDeleteDialog(chapter: Chapter, groupPosition: Int, childPosition: Int) {
        try {
            MaterialDialog.Builder(activity!!)
                    .items("删除章节")
                    .itemsCallback { dialog, itemView, position, text ->
                        buildDeleteDialog(chapter, this, groupPosition, childPosition, dialog, itemView, position, text)
                    }
                    .show()
        } catch (
                e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Both references are stored as given, so removeChild and removeChapter change the caller's
     * lists in place. Call this before expecting any rows to appear.
     */
    fun setData(groupNames: List<String>?, childMap: Map<Int, MutableList<Chapter>>?) {
        this.childMap = childMap
        this.groupNames = groupNames
        notifyDataSetChanged()
    }

    /**
     * 移除child
     */
    fun removeChild(groupPosition: Int, childPosition: Int) {
        try {
            // An out-of-range index or a missing group is caught and printed, and no refresh
            // happens in that case.
            childMap!![groupPosition]!!.removeAt(childPosition)
            notifyDataSetChanged()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 移除章节
     */
    fun removeChapter(chapter: Chapter?) {
        // Matches chapters by id, not identity, and removes only the first match in childMap's
        // iteration order. With no match nothing changes, and a null chapter throws at the first
        // comparison and is caught.
        try {
            var isFound = false
            var groupPosition = -1
            var childPosition = -1
            for (entry in childMap!!.entries) {
                val index = entry.key
                val chapters = entry.value
                for (item in chapters) {
                    if (item.id == chapter!!.id) {
                        isFound = true
                        childPosition = chapters.indexOf(item)
                        groupPosition = index
                        break
                    }
                }
                if (isFound) {
                    break
                }
            }
            if (isFound) {
                childMap!![groupPosition]!!.removeAt(childPosition)
                notifyDataSetChanged()
            }


        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Caches each row's subviews so that recycled rows skip findViewById. rootLayout is stored but
     * has no getter.
     */
    class ViewHolder {
        /**
         * 分卷信息
         */
        private var attributeView: TextView? = null
        /**
         * 章节标题
         */
        private var infoView: TextView? = null

        /**
         * 更新时间
         */
        private var updateTimeView: TextView? = null
        private var timeIcon: ImageView? = null
        /**
         * 状态
         */
        private var stateView: TextView? = null
        private var rootLayout: LinearLayout? = null

        fun getAttributeView(): TextView? {
            return attributeView
        }

        fun getInfoView(): TextView? {
            return infoView
        }

        fun getTimeIcon(): ImageView? {
            return timeIcon
        }

        fun getUpdateTimeView(): TextView? {
            return updateTimeView
        }

        fun getStateView(): TextView? {
            return stateView
        }

        fun setRootLayout(rootLayout: LinearLayout?) {
            this.rootLayout = rootLayout
        }

        fun setAttributeView(tv: TextView?) {
            this.attributeView = tv
        }

        fun setInfoView(tv: TextView?) {
            this.infoView = tv
        }

        fun setTimeIcon(timeIcon: ImageView?) {
            this.timeIcon = timeIcon
        }

        fun setUpdateTimeView(updateTimeView: TextView?) {
            this.updateTimeView = updateTimeView
        }

        fun setStateView(stateView: TextView?) {
            this.stateView = stateView
        }

    }
}
