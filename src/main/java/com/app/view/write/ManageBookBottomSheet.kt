/*
 * Shows a bottom-anchored management sheet for one novel, with its cover, title, action tiles and
 * settings rows. Construction inflates the layout and looks up every view; setNovel must then be
 * called before the sheet is shown, because it stores the lateinit novel and binds every tile and
 * row to it. Each tap is handed to ActionListener together with the tapped view and the novel,
 * except the top switch, which calls the top-novel API itself. Requests are collected in one
 * CompositeDisposable that dismiss disposes, and a successful toggle writes the new top fields
 * back to the novel, saves it and posts an EventBus event.
 */
package com.app.view.write

import de.greenrobot.event.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.app.application.App
import com.app.beans.event.EventBusType
import com.app.beans.write.Novel
import com.app.network.exception.ErrorCallback
import com.app.report.ReportUtils
import com.app.utils.DrawableUtils
import com.app.utils.ImageLoader
import com.app.utils.JsonUtils
import com.app.utils.NetworkUtils
import com.app.utils.StringUtils
import com.app.utils.ViewBackgroundUtils
import com.app.utils.ViewUtils
import com.app.view.SettingConfig
import com.app.view.ToastHelper
import com.app.view.common.UpPicDowWordView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixlefen.authorapp.R

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import com.app.network.RetrofitClient

import org.json.JSONObject

class ManageBookBottomSheet(mActivity: Activity) : BottomSheetDialog(mActivity, R.style.MyDialog2) {

    /**
     * Root of the inflated layout; it is only read by initViews, which fills every view field
     * below from it.
     */
    private var contentView: View? = null

    private var manageLayout: LinearLayout? = null
    private var topLayout: LinearLayout? = null
    private var coverView: ImageView? = null
    private var titleView: TextView? = null
    private var settingsView: TextView? = null

    private var outlineItem: UpPicDowWordView? = null
    private var characterItem: UpPicDowWordView? = null
    private var bookSettingItem: UpPicDowWordView? = null
    private var posterItem: UpPicDowWordView? = null
    private var moreLayout: LinearLayout? = null
    private var commentItem: UpPicDowWordView? = null
    private var statisticsItem: UpPicDowWordView? = null

    /**
     * Settings rows; the publish-state, apply, hide and delete rows are shown, hidden and wired by
     * bindNovelDetails.
     */
    private var publishStateItem: SettingConfig? = null
    private var applyItem: SettingConfig? = null
    private var topSwitch: SwitchCompat? = null
    private var hideItem: SettingConfig? = null
    private var deleteItem: SettingConfig? = null


    /**
     * 小说信息
     */
    private lateinit var novel: Novel

    /**
     * 请求取消关闭集合
     */
    private var disposables: CompositeDisposable? = null

    /**
     * Every click handler reads this field when the tap happens, so setListener works before or
     * after setNovel; while it is null, taps do nothing.
     */
    private var listener: ActionListener? = null
    fun setListener(listener: ActionListener?) {
        this.listener = listener
    }

    interface ActionListener {
        /**
         * The view passed is the tapped slot, not the action it stands for: in some layouts the
         * poster slot carries the comment action, so the receiver cannot tell actions apart by
         * view id alone.
         */
        fun onActionClick(view: View, novel: Novel)
    }


    /**
     * Must run after contentView is inflated; each lookup gives null when an id is not in the
     * layout, and every later use goes through a safe call.
     */
    private fun initViews() {
        manageLayout = contentView?.findViewById(R.id.ll_manage)
        topLayout = contentView?.findViewById(R.id.rl_top)
        coverView = contentView?.findViewById(R.id.iv_book_cover)
        titleView = contentView?.findViewById(R.id.tv_book_title)
        settingsView = contentView?.findViewById(R.id.tv_novel_settings)
        outlineItem = contentView?.findViewById(R.id.up_one)
        characterItem = contentView?.findViewById(R.id.up_two)
        bookSettingItem = contentView?.findViewById(R.id.up_three)
        posterItem = contentView?.findViewById(R.id.up_four)
        moreLayout = contentView?.findViewById(R.id.ll_more)
        commentItem = contentView?.findViewById(R.id.up_five)
        statisticsItem = contentView?.findViewById(R.id.up_six)
        publishStateItem = contentView?.findViewById(R.id.sc_publish_state)
        applyItem = contentView?.findViewById(R.id.sc_item)
        topSwitch = contentView?.findViewById(R.id.switch_top)
        hideItem = contentView?.findViewById(R.id.sc_hide)
        deleteItem = contentView?.findViewById(R.id.sc_delete_book)
    }

    init {
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent, so the root's own layout params are not used; the window
        // attributes set below fix the width to match the parent and the height to wrap the
        // content.
        contentView = inflater.inflate(R.layout.dialog_manage_book, null)
        setContentView(contentView!!)
        initViews()
        window?.run {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.Tips_Dialog_Anim)
        }
        setCanceledOnTouchOutside(true)
        // The attributes are read, changed and then assigned back, because the width and height
        // only reach the window when the attributes are set again.
        window?.run{
            val params = attributes;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes = params
        }
    }

    /**
     * This is the entry point for binding; calling it again rebinds every item, so tiles and rows
     * for a new novel replace the earlier handlers.
     */
    fun setNovel(mActivity: Activity, novel: Novel) {
        this.novel = novel
        ImageLoader.loadImage("", coverView, R.drawable.ic_draft_novel_default_cover)
        // The stroke and fill colours of the settings button follow the dark-mode flag at the time
        // of binding, not later theme changes.
        if (ViewUtils.isDarkMode()) {
            ViewBackgroundUtils.setStrokeBackground(
                settingsView,
                1f,
                4f,
                Color.parseColor("#4E8AFE"),
                Color.parseColor("#14FFFFFF")
            )
        } else {
            ViewBackgroundUtils.setStrokeBackground(
                settingsView,
                1f,
                4f,
                Color.parseColor("#1E71EF"),
                Color.parseColor("#4DFFFFFF")
            )
        }
        settingsView?.setOnClickListener {
            listener?.onActionClick(it, this.novel)
        }
        bindActionItems(mActivity, this.novel)
        bindNovelDetails(mActivity, this.novel)
    }

    /**
     * Fills the tile rows from two flags. Poster on and statistics on: poster, comment and
     * statistics each show their own tile, and the more row is visible. Poster on and statistics
     * off: the more row is gone. Poster off and statistics on: the tiles shift left. Both off: the
     * poster slot turns invisible and the more row is gone.
     */
    private fun bindActionItems(activity: Activity, novel1: Novel) {
        try {
            outlineItem?.run {
                setIcon(
                    DrawableUtils.getTintedDrawable(
                        activity,
                        R.drawable.ic_icon_outline_new,
                        com.zhihu.matisse.R.color.gray_6
                    )
                )
                setText(activity.getString(R.string.outline))
                setOnClickListener {
                    listener?.onActionClick(it, novel1)
                }
            }
            characterItem?.run {
                setIcon(
                    DrawableUtils.getTintedDrawable(
                        activity,
                        R.drawable.icon_role,
                        com.zhihu.matisse.R.color.gray_6
                    )
                )
                setText(activity.getString(R.string.character))
                setOnClickListener {
                    listener?.onActionClick(it, novel1)
                }
            }

            bookSettingItem?.run {
                setIcon(
                    DrawableUtils.getTintedDrawable(
                        activity,
                        R.drawable.ic_book_setting,
                        com.zhihu.matisse.R.color.gray_6
                    )
                )
                setText(activity.getString(R.string.book_setting))
                setOnClickListener {
                    listener?.onActionClick(it, novel1)
                }
            }
            // The poster slot and the rest of the tile layout depend on isCanUsePoster.
            if (novel1.isCanUsePoster) {
                posterItem?.run {
                    setIcon(
                        DrawableUtils.getTintedDrawable(
                            activity,
                            R.drawable.ic_poster_new,
                            com.zhihu.matisse.R.color.gray_6
                        )
                    )
                    setText(activity.getString(R.string.share_poster))
                    setOnClickListener {
                        listener?.onActionClick(it, novel1)
                    }
                    visibility = View.VISIBLE
                }
                if (novel1.isShowStatisticsComment) {
                    commentItem?.run {
                        setIcon(
                            DrawableUtils.getTintedDrawable(
                                activity,
                                R.drawable.ic_comment_new,
                                com.zhihu.matisse.R.color.gray_6
                            )
                        )
                        setText(activity.getString(R.string.comment))
                        visibility = View.VISIBLE
                        setOnClickListener {
                            listener?.onActionClick(it, novel1)
                        }
                    }
                    statisticsItem?.run {
                        setIcon(
                            DrawableUtils.getTintedDrawable(
                                activity,
                                R.drawable.ic_statics_new,
                                com.zhihu.matisse.R.color.gray_6
                            )
                        )
                        setText(activity.getString(R.string.statistics))
                        visibility = View.VISIBLE
                        setOnClickListener {
                            listener?.onActionClick(it, novel1)
                        }
                    }
                    moreLayout?.visibility = View.VISIBLE
                } else {
                    moreLayout?.visibility = View.GONE
                }
            } else {
                // Without the poster, the poster slot shows the comment tile and the comment slot
                // shows the statistics tile, so the first row is not left with a gap.
                if (novel1.isShowStatisticsComment) {
                    posterItem?.run {
                        setIcon(
                            DrawableUtils.getTintedDrawable(
                                activity,
                                R.drawable.ic_comment_new,
                                com.zhihu.matisse.R.color.gray_6
                            )
                        )
                        setText(activity.getString(R.string.comment))
                        setOnClickListener {
                            listener?.onActionClick(it, novel1)
                        }
                    }
                    commentItem?.run {
                        setIcon(
                            DrawableUtils.getTintedDrawable(
                                activity,
                                R.drawable.ic_statics_new,
                                com.zhihu.matisse.R.color.gray_6
                            )
                        )
                        setText(activity.getString(R.string.statistics))
                        setOnClickListener {
                            listener?.onActionClick(it, novel1)
                        }
                    }
                    moreLayout?.visibility = View.VISIBLE
                    posterItem?.visibility = View.VISIBLE
                    commentItem?.visibility = View.VISIBLE
                    // Its listener is removed as well, so the hidden third slot cannot fire an
                    // action left over from an earlier binding.
                    statisticsItem?.visibility = View.GONE
                    statisticsItem?.setOnClickListener(null)
                } else {
                    // INVISIBLE rather than GONE, so the empty poster slot still takes its space
                    // and the other tiles keep their positions.
                    posterItem?.visibility = View.INVISIBLE
                    moreLayout?.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun bindNovelDetails(activity: Activity, novel1: Novel) {
        ImageLoader.loadImage(novel1.coverUrl, coverView, R.drawable.ic_draft_novel_default_cover)
        titleView?.text = novel1.title
        deleteItem?.setTitleColor(activity.resources.getColor(R.color.error_1))
        // hideItem.setDividerVisible below uses the same condition as this visibility check.
        deleteItem?.visibility =
            if (novel1.isCanDeleteNovel == 1 || novel1.isPersonalNovel) View.VISIBLE else View.GONE
        hideItem?.setDividerVisible(novel1.isCanDeleteNovel == 1 || novel1.isPersonalNovel)
        if (!novel1.isPersonalNovel) {
            // The extra status text is appended only when it is not empty; for example,
            // statusTextNew "A" with an empty extra gives "A".
            var statusTextNew: String = if (StringUtils.isEmpty(novel1.statusTextNewExp)) {
                novel1.statusTextNew
            } else {
                novel1.statusTextNew + novel1.statusTextNewExp
            }
            publishStateItem?.setText(
                if (novel1.bookHiden == 30) "读者不可见" else statusTextNew
            )
            // The arrow and the click share one condition, so the row looks tappable only when it
            // is tappable. For example, bookHiden 0 with statusNew 50 shows the text but has no
            // arrow and no handler.
            publishStateItem?.setArrowVisible(novel1.bookHiden != 30 && novel1.statusNew != 50)
            if (novel1.bookHiden != 30 && novel1.statusNew != 50) {
                publishStateItem?.setOnClickListener {
                    listener?.onActionClick(it, novel1)
                }
            } else {
                publishStateItem?.setOnClickListener(null)
            }
            deleteItem?.setTitle(activity.getString(R.string.novel_delete))
            deleteItem?.setOnClickListener {
                listener?.onActionClick(it, novel1)
            }
            // isSignOnline is checked first, so a signed novel gets the first apply label even
            // when auditstatus is -1.
            if (novel1.isSignOnline) {
                applyItem?.setTitle("申请管理")
                applyItem?.visibility = View.VISIBLE
                publishStateItem?.setDividerVisible(true)
                applyItem?.setOnClickListener {
                    listener?.onActionClick(it, novel1)
                }
            } else if (novel1.auditstatus == -1) {
                applyItem?.setTitle("作品解禁")
                applyItem?.visibility = View.VISIBLE
                publishStateItem?.setDividerVisible(true)
                applyItem?.setOnClickListener {
                    listener?.onActionClick(it, novel1)
                }
            } else {
                applyItem?.visibility = View.GONE
                // The divider under the publish row appears only while the apply row below it is
                // visible.
                publishStateItem?.setDividerVisible(false)
                applyItem?.setOnClickListener(null)
            }
        } else {
            // Personal novels always get a fixed status label, no apply row, and a delete row that
            // moves the novel to the recycle bin.
            publishStateItem?.setText("草稿书，去桌面端发布")
            publishStateItem?.setArrowVisible(false)
            publishStateItem?.setOnClickListener(null)
            applyItem?.visibility = View.GONE
            deleteItem?.visibility = View.VISIBLE
            deleteItem?.setTitle(activity.getString(R.string.move_recycle))
            deleteItem?.setOnClickListener {
                listener?.onActionClick(it, novel1)
            }
        }
        hideItem?.setOnClickListener {
            listener?.onActionClick(it, novel1)
        }
        // The listener is removed before isChecked is set, so setting the state in code does not
        // fire toggleTop and start a request.
        topSwitch?.setOnCheckedChangeListener(null)
        topSwitch?.isChecked = novel1.topSign == 1
        // A user toggle has already flipped the switch before the request runs; on failure,
        // restoreTopSwitch puts it back to match novel1.topSign.
        topSwitch?.setOnCheckedChangeListener { v, isChecked ->
            toggleTop(activity, novel1)
        }
    }

    /**
     * Sends the inverse of the current top state and updates the novel only when the response code
     * is 2000.
     */
    private fun toggleTop(activity: Activity, novel1: Novel) {
        // Offline, the toggle is undone at once and no request is sent.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastHelper.showToast("离线状态无法管理书籍")
            restoreTopSwitch(activity, novel1)
            return
        }
        ReportUtils.report("ZJ_384_A35")
        var params = HashMap<String, String>()
        params["CBID"] = novel1?.getNovelId().toString()
        // The requested status is the inverse of the stored state: topSign 1 sends "-1", and any
        // other value sends "1".
        params["status"] = (if (novel1?.getTopSign() == 1) -1 else 1).toString()
        // Personal novels are sent as novelType "2" and all other novels as "1".
        params["novelType"] = if (novel1.isPersonalNovel) "2" else "1"
        addDisposable(RetrofitClient.getInstance().getNovelApi().topNovel(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The toast text is chosen from the topSign held before the update below, so it
                // describes the change just made.
                if (it.code == 2000) {
                    ToastHelper.showToastOnView(
                        if (novel1.getTopSign() == 1) "已取消置顶" else "已置顶，最新置顶的作品将以大卡展示",
                        manageLayout
                    )
                    // results is turned into JSON through Gson and then read with defaults, so a
                    // missing topTime gives "" and a missing topSign or hideSign gives -1.
                    val jsonObject = JSONObject(JsonUtils.getGson().toJson(it.results))
                    val topTime = jsonObject.optString("topTime", "")
                    val topSign = jsonObject.optInt("topSign", -1)
                    val hideSign = jsonObject.optInt("hideSign", -1)
                    novel1?.setTopSign(topSign)
                    novel1?.setTopTime(topTime)
                    novel1?.setHideSign(hideSign)
                    // Saved only after all three fields are set, so the stored record and the
                    // posted event both carry the new values.
                    novel1?.saveOrUpdate(App.getComponent().novelDao, novel1)
                    EventBus.getDefault().post(EventBusType(90120, novel1))
                } else {
                    ToastHelper.showToastOnView(it.info, manageLayout)
                    restoreTopSwitch(activity, novel1)
                }
            }, ErrorCallback()))
    }

    /**
     * Uses the same detach, set and reattach order as bindNovelDetails, so the reset does not
     * start a new toggle.
     */
    private fun restoreTopSwitch(activity: Activity, novel1: Novel) {
        topSwitch?.setOnCheckedChangeListener(null)
        topSwitch?.isChecked = novel1.topSign == 1
        topSwitch?.setOnCheckedChangeListener { _, _ ->
            toggleTop(activity, novel1)
        }
    }

    /**
     * 销毁资源
     */
    fun clearDisposables() {
        // Disposing cancels every request still running, so no subscriber updates the views or the
        // novel after the sheet is gone.
        disposables?.dispose()
    }

    override fun dismiss() {
        super.dismiss()
        // Runs after the dialog is dismissed, so requests that were in flight are cut off at that
        // moment.
        clearDisposables()
    }

    /**
     * 添加一个请求
     *
     * @param disposable
     */
    fun addDisposable(disposable: Disposable) {
        // A disposed CompositeDisposable disposes at once anything added to it, so a new one is
        // made before adding when the sheet is used again after dismiss.
        if (disposables == null || disposables?.isDisposed == true) {
            disposables = CompositeDisposable()
        }
        disposables?.add(disposable)
    }

    override fun show() {
        // Any Throwable from showing the dialog is printed and swallowed, so show returns normally
        // even when the window could not be shown.
        try {
            super.show()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
