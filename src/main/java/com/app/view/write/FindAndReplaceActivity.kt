/*
 * Shows one chapter's title and content in a skinned editor so that FindAndReplaceView can search
 * and replace in the text through the FindAndReplaceListener callbacks this activity implements.
 * onCreate reads the chapter JSON and a scroll offset from the intent, loads preferences and the
 * skin, binds the chapter, and then wires up the view and the keyboard panel. The scrollY field is
 * shared by the intent, the scroll listener and scrollToOffset, and it is sent back with the
 * edited text when goBack posts EventBus event 28745 and finishes. A background image may be
 * downloaded on a worker thread and then applied on the UI thread.
 */
package com.app.view.write

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.Layout
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout

import com.app.activity.base.RxActivity
import com.app.application.App
import com.app.beans.event.EventBusType
import com.app.beans.me.UserInfo
import com.app.beans.write.BackgroundTheme
import com.app.beans.write.Chapter
import com.app.commponent.PerManager
import com.app.report.EventTracker
import com.app.utils.AppConstants
import com.app.utils.AppInfoUtils
import com.app.utils.ClipDrawableWrapper
import com.app.utils.DensityUtils
import com.app.utils.DensityUtils2
import com.app.utils.DrawableUtils
import com.app.utils.GsonUtil
import com.app.utils.MiscUtils
import com.app.utils.prefs.PreferenceUtils
import com.app.view.ListeningScrollView
import com.app.view.ToastHelper
import com.app.view.ToolbarForChapter
import com.tencent.bugly.crashreport.CrashReport
import com.ixlefen.authorapp.R

import de.greenrobot.event.EventBus

import app.discover.presenter.DiscoverPresenter
import app.ids.ViewIds

import java.io.IOException
import java.io.InputStream
import java.net.URL

/**
 * FindAndReplaceView reads and writes the editor text through getDisplayText and setDisplayText.
 * It asks for scrolling, keyboard hiding, toasts and transitions through the other listener
 * overrides.
 */
class FindAndReplaceActivity : RxActivity() , View.OnFocusChangeListener,FindAndReplaceView.FindAndReplaceListener {
    private var chapter: Chapter? = null
    private var activity: Activity? = null
    private var skinId: Int = 0
    /**
     * Vertical scroll offset of lsv_edit in pixels. It starts from the HEIGHT extra, follows user
     * scrolling, is recomputed by scrollToOffset, and is returned as "height" by goBack.
     */
    private var scrollY: Int = 0
    /**
     * Defaults to 1 when TYPE_KEY is missing. bindChapter uses it to choose which
     * chapter-attribute rules apply.
     */
    private var chapterMode: Int = 0
    /**
     * Set only in onFocusChange. Every other exit path through goBack sends whatever value it last
     * held, starting at 0.
     */
    private var selectionEnd = 0
    /**
     * Assigned in onCreate before loadPreferences, because loadPreferences calls applyTheme, which
     * reads it. Reading it earlier throws for an uninitialised lateinit.
     */
    private lateinit var backgroundThemes: List<BackgroundTheme>
    private var wordSize: Float = 0.toFloat()
    /**
     * Built on the main looper, so a message sent from any thread shows its toast on the main
     * thread.
     */
    private lateinit var hander: FindAndReplaceHandler
    private var keyboardShowing = false
    private var panelShown = false
    /**
     * KeyboardUtil calls this whenever keyboard visibility changes. It keeps panelShown in step
     * with the keyboard and tells the find view to update its visibility.
     */
    private var keyboardShowingListener = KeyboardUtil.OnKeyboardShowingListener { isShowing ->
        keyboardShowing = isShowing
        setPanelShown(isShowing)
        if (findViewById<View>(ViewIds.view_find_replace) != null) {
            findViewById<FindAndReplaceView>(ViewIds.view_find_replace).updateVisibility(isShowing)
        }
    }

    /**
     * Runs before onCreate; Looper.getMainLooper needs no context, so the handler can exist this
     * early.
     */
    init {
        val looper = Looper.getMainLooper()
        hander = FindAndReplaceHandler(looper)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_and_replace)

        // Registering is guarded so the same subscriber is not registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        activity = this

        val chapterString = intent.getStringExtra("ChapterFragment.CHAPTER_KEY")
        // Gson returns null for a null string, so a missing extra leaves chapter null. bindChapter
        // then only sets up the toolbar.
        this.chapter = GsonUtil.getGson().fromJson(chapterString, Chapter::class.java)
        intent.getStringExtra("ListChapterActivity.NOVEL_KEY")
        this.chapterMode = this.intent.getIntExtra(AppConstants.TYPE_KEY, 1)
        this.scrollY = this.intent.getIntExtra("HEIGHT", 0)
        // Order matters: the theme list must be loaded before loadPreferences, and loadPreferences
        // sets skinId before the view's setColor reads it.
        this.backgroundThemes = BackgroundTheme.getInstance().bgThemeList
        loadPreferences()
        bindChapter()
        findViewById<FindAndReplaceView>(ViewIds.view_find_replace).setFindAndReplaceListener(this)
        findViewById<FindAndReplaceView>(ViewIds.view_find_replace).restoreSavedState()
        findViewById<FindAndReplaceView>(ViewIds.view_find_replace).setColor(skinId)

        if (scrollY > 0) {
            // Posted so the scroll runs after the first layout pass, when the content has a height
            // to scroll within.
            findViewById<ListeningScrollView>(ViewIds.lsv_edit).post({ this.scrollToSavedPosition() })
        }
        KeyboardUtil.attach(this, findViewById<KPSwitchPanelLinearLayout>(ViewIds.panel_root), keyboardShowingListener)

    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * greenrobot EventBus delivers this on the main thread. Only event id 28744 acts; it closes
     * the screen without undo.
     */
    fun onEventMainThread(event: EventBusType<Any>) {
        when (event.id) {
            28744 -> goBack(false)
            else -> {
            }
        }
    }



    /**
     * In STATE_ONE, when volumeSort is 0 and volShowTitle is empty, the volume label gets a fixed
     * placeholder text. When vipFlag is not 1, the type label shows chapter_type_0 and chapterType
     * is forced to 0 on the in-memory chapter. STATE_TWO always shows chapterTypeName.
     */
    private fun bindChapter() {
        if (this.chapter != null) {
            findViewById<TextView>(ViewIds.tv_chapter_title).text = this.chapter!!.chapterTitle
            findViewById<SpanEditText>(ViewIds.set_chapter_content).setSpanText(this.chapter!!.chapterContent)
        }
        setupToolbar()
        if (this.chapter == null) return
        if (this.chapterMode == AppConstants.STATE_ONE) {
            if (chapter!!.volumeSort > 0) {
                findViewById<SelectChapterAttrView>(ViewIds.select_chapter_attr_view).setTvVolumeTitle(chapter!!.volShowTitle)
            } else {
                findViewById<SelectChapterAttrView>(ViewIds.select_chapter_attr_view).setTvVolumeTitle(if (MiscUtils.isEmptyOrNull(chapter!!.volShowTitle)) "暂无分卷信息" else chapter!!.volShowTitle)
            }
            if (this.chapter!!.vipFlag == 1) {
                findViewById<SelectChapterAttrView>(ViewIds.select_chapter_attr_view).setTvChapterType(chapter!!.chapterTypeName)
            } else {
                findViewById<SelectChapterAttrView>(ViewIds.select_chapter_attr_view).setTvChapterType(R.string.chapter_type_0)
                this.chapter!!.chapterType = 0
            }
        } else if (this.chapterMode == AppConstants.STATE_TWO) {
            if (this.chapter!!.volumeSort > 0) {
                findViewById<SelectChapterAttrView>(ViewIds.select_chapter_attr_view).setTvVolumeTitle(chapter!!.volShowTitle)
            } else {
                findViewById<SelectChapterAttrView>(ViewIds.select_chapter_attr_view).setTvVolumeTitle(if (MiscUtils.isEmptyOrNull(chapter!!.volShowTitle)) "暂无分卷信息" else chapter!!.volShowTitle)
            }
            findViewById<SelectChapterAttrView>(ViewIds.select_chapter_attr_view).setTvChapterType(chapter!!.chapterTypeName)
        }
    }

    /**
     * Redo is shown disabled with a no-op click. Undo returns to the caller with needUndo set to
     * true.
     */
    private fun setupToolbar() {
        findViewById<ToolbarForChapter>(ViewIds.toolbar_chapter).apply {
            setRedoAction(false, View.OnClickListener(this@FindAndReplaceActivity::ignoreClick))
            setUndoAction(true, View.OnClickListener{
                view ->
                EventTracker.trackClick("ZJ_328_A22")
                goBack(true);
            })
        }
    }

    private fun ignoreClick(v: View) {}

    private fun loadPreferences() {
        val chapterContentHint = (PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.CHAPTER_CONTENT_HINT.toString(), "") as String)
        if (!MiscUtils.isEmptyOrNull(chapterContentHint)) {
            findViewById<SpanEditText>(ViewIds.set_chapter_content).hint = chapterContentHint
        }

        // A stored brightness string is parsed with Integer.valueOf, so a non-numeric value throws
        // NumberFormatException. When nothing is stored, -1 is passed instead.
        var nightScreenLight = (PreferenceUtils.getPreference("test", "light", "") as String)
        if ("" != nightScreenLight) {
            nightScreenLight = PreferenceUtils.getPreference("test", "light", "") as String
            AppInfoUtils.setScreenBrightness(this, Integer.valueOf(nightScreenLight))
        } else {
            AppInfoUtils.setScreenBrightness(this, -1)
        }
        //皮肤id
        this.skinId = (PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", UserInfo.getAuthorid(App.getInstance()) + "skin", 69888) as Int)
        // Stored in pixels; the default is 20dp converted for this device. The editor uses
        // COMPLEX_UNIT_PX so the value is not scaled again.
        wordSize = (PreferenceUtils.getPreference("config", "wordSize", DensityUtils2.dpToPx(activity, 20f).toFloat()) as Float)
        findViewById<SpanEditText>(ViewIds.set_chapter_content).setTextSize(TypedValue.COMPLEX_UNIT_PX, wordSize)
        // Any focus change on the content editor, gained or lost, ends this screen through
        // onFocusChange.
        findViewById<SpanEditText>(ViewIds.set_chapter_content).onFocusChangeListener= this
        applyTheme(skinId)


        findViewById<ToolbarForChapter>(ViewIds.toolbar_chapter).setDoVisibility(View.VISIBLE)
        findViewById<ToolbarForChapter>(ViewIds.toolbar_chapter).setRightOptionShow(View.GONE)
        findViewById<ToolbarForChapter>(ViewIds.toolbar_chapter).setOnLeftClickListener(View.OnClickListener {
            view ->
            goBack(false)
            EventTracker.trackClick("ZJ_328_A19")
        })
        findViewById<ToolbarForChapter>(ViewIds.toolbar_chapter).setColor(skinId)
        findViewById<ToolbarForChapter>(ViewIds.toolbar_chapter).setTvTitle(activity!!.getString(R.string.find_and_replace))
        // Skin 69893 gets the close icon tinted with white_5; all other skins use the untinted
        // icon.
        if (skinId == 69893) {
            findViewById<ToolbarForChapter>(ViewIds.toolbar_chapter).setLeftImage1Drawable(DrawableUtils.getTintedDrawable(this.activity, R.drawable.ic_close_vert, R.color.white_5))
        } else {
            findViewById<ToolbarForChapter>(ViewIds.toolbar_chapter).setLeftImage1Drawable(ContextCompat.getDrawable(activity!!, R.drawable.ic_close_vert))
        }

        //滚动监听
        findViewById<ListeningScrollView>(ViewIds.lsv_edit).setmOnScrollListener(object : ListeningScrollView.OnScrollListener {
            override fun onScrollStateChanged(reachTop: Boolean, reachBottom: Boolean) {

            }

            // Keeps scrollY in sync so that goBack returns the position where the user left off.
            override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
                this@FindAndReplaceActivity.scrollY = y
            }
        })
    }

    /**
     * Looks up the theme whose themeId equals i and builds "#"-prefixed color strings. The two int
     * colors go through toHexString; for example, -657931 becomes "fff5f5f5", which parseColor
     * reads as ARGB. When no theme matches, only the attribute view's style is applied.
     */
    private fun applyTheme(i: Int) {
        for (index in 0 until backgroundThemes.size) {
            //遍历颜色主题数组，判断主题id
            if (i == backgroundThemes[index].themeId) {
                val contentBackgroundColor = "#" + Integer.toHexString(backgroundThemes[index].contentBackgroundColor)
                val titleTextColor = "#" + Integer.toHexString(backgroundThemes[index].titleTextColor)
                val highlightColor = "#" + backgroundThemes[index].highlightColor
                val backgroundColor = "#" + backgroundThemes[index].backgroundColor
                applyWindowTheme(contentBackgroundColor, titleTextColor, R.drawable.add_author_words_icon, highlightColor, i, backgroundColor)
            }
        }
        findViewById<SelectChapterAttrView>(ViewIds.select_chapter_attr_view).setStyle(i)
    }

    /**
     * The caller receives event 28745 with the editor's removeSpanText value, the scroll offset,
     * the undo flag and the selection end. It is posted before finish so the data goes out while
     * the views still exist.
     */
    private fun goBack(needUndo: Boolean) {
        val lsData = HashMap<String, Any>()
        lsData["text"] = findViewById<SpanEditText>(ViewIds.set_chapter_content).removeSpanText
        lsData["height"] = scrollY
        lsData["needUndo"] = needUndo
        lsData["selection"] = selectionEnd
        EventBus.getDefault().post(EventBusType(28745, lsData))
        finish()
    }

    /**
     * The selection end is recorded before goBack so that it is included in the posted payload.
     */
    override fun onFocusChange(view: View, b: Boolean) {
        selectionEnd = findViewById<SpanEditText>(ViewIds.set_chapter_content).selectionEnd
        EventTracker.trackClick("ZJ_328_A18")
        goBack(false)
    }

    /**
     * If the panel is open, Back only hides the panel and keyboard, then runs the keyboard
     * listener by hand to reset state and the find view. Otherwise it leaves the screen.
     */
    public override fun onBackPressed() {
        if (panelShown) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(findViewById<KPSwitchPanelLinearLayout>(ViewIds.panel_root))
            panelShown = false
            keyboardShowingListener.onKeyboardShowing(false)
        } else {
            goBack(false)
        }
    }

    //将应用界面的背景尽量适配皮肤
    private fun applyWindowTheme(contentBackgroundColor: String, titleTextColor: String, endWorkBackgrounDrawable: Int, highlightColor1: String, currentSkinId: Int, backgroundColor1: String) {
        // The light status-bar flag needs API 23. Skin 69893 uses the stable layout flag instead,
        // and the status bar takes the theme's backgroundColor.
        if (Build.VERSION.SDK_INT >= 23) {
            if (currentSkinId == 69893) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            } else {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            window.statusBarColor = Color.parseColor(backgroundColor1)
        }

        // Runs once per theme entry; with an empty list, no background is set. The first two
        // branches do not depend on index. Only the last branch handles one matching theme entry,
        // first from filesDir plus themeId plus ".jpg", and otherwise by download.
        for (index in 0 until backgroundThemes.size) {
            if (currentSkinId == 69888 || currentSkinId == 69889 || currentSkinId == 69890 || currentSkinId == 69891 || currentSkinId == 69892 || currentSkinId == 69893) {
                window.setBackgroundDrawable(ColorDrawable(Color.parseColor(contentBackgroundColor)))
            } else if (currentSkinId == 69894) { //背景图
                val bgImgUrl = (PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.WRITE_PAGE_BACKGROUND.toString(), "") as String)
                // createFromPath returns null for a missing or unreadable file. In that case the
                // background falls back to plain white.
                val background = if (!MiscUtils.isEmptyOrNull(bgImgUrl) && Drawable.createFromPath(bgImgUrl) != null) {
                    //更换本地图片作为皮肤
                    val drawable = Drawable.createFromPath(bgImgUrl)
                    ClipDrawableWrapper(drawable!!)
                } else {
                    ColorDrawable(Color.parseColor("#FFFFFF"))
                }
                window.setBackgroundDrawable(background)
            } else if (backgroundThemes[index].themeId == currentSkinId) {
                val filesDir = DiscoverPresenter.filesDir
                val skin = Drawable.createFromPath(filesDir + backgroundThemes[index].themeId + ".jpg")
                if (skin != null) {
                    //本地皮肤
                    window.setBackgroundDrawable(ClipDrawableWrapper(skin))
                } else {
                    //网络皮肤
                    loadBackgroundImage(backgroundThemes[index].backgroundUrl)
                }
            }
        }

        // The title and the body both take titleTextColor.
        findViewById<TextView>(ViewIds.tv_chapter_title).setTextColor(Color.parseColor(titleTextColor))
        findViewById<SpanEditText>(ViewIds.set_chapter_content).setTextColor(Color.parseColor(titleTextColor))
    }


    /**
     * The download runs off the main thread, because Android refuses network access on the main
     * thread.
     */
    private fun loadBackgroundImage(backgroundUrl: String) {
        Thread { deal(backgroundUrl, this@FindAndReplaceActivity) }.start()
    }


    /**
     * URL.content is cast to InputStream. Only IOException is caught; another content type fails
     * the cast and is not caught. The stream is closed in finally whether or not decoding
     * succeeded.
     */
    private fun deal(backgroundUrl: String, menuActivity: FindAndReplaceActivity) {
        var iStream: InputStream? = null
        try {
            iStream = URL(backgroundUrl).content as InputStream
            val drawable = Drawable.createFromStream(iStream, "src")
            menuActivity.runOnUiThread { setWindowBackground(drawable, menuActivity) }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                if (iStream != null)
                    iStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * A null drawable, such as a stream that failed to decode, falls back to the bg_white color.
     */
    private fun setWindowBackground(i: Drawable?, menuActivity: FindAndReplaceActivity) {
        if (i != null) {
            menuActivity.window.setBackgroundDrawable(i)
        } else {
            window.setBackgroundDrawable(ColorDrawable(menuActivity.resources.getColor(R.color.bg_white)))
        }
    }

    /**
     * Also called from the keyboard listener, so panelShown always mirrors the last reported
     * keyboard state.
     */
    fun setPanelShown(panelShown: Boolean) {
        this.panelShown = panelShown
    }

    private fun scrollToSavedPosition() {
        this.findViewById<ListeningScrollView>(ViewIds.lsv_edit).scrollTo(0, scrollY)
    }

    private fun smoothScrollToSavedPosition() {
        this.findViewById<ListeningScrollView>(ViewIds.lsv_edit).smoothScrollTo(0, scrollY)
    }

    /**
     * messageId is ignored. Every call sends what 1, which the handler turns into the
     * finish_replace_all toast on the main thread.
     */
    override fun showMessage(messageId: Int) {
        hander.sendEmptyMessage(1)
    }

    /**
     * A fade-in is set only when animate is false; otherwise the default transition stays.
     */
    override fun animateEnter(animate: Boolean) {
        if (!animate) {
            this.overridePendingTransition(R.anim.activity_alpha_in, 0)
        }
    }

    override fun setDisplayText(text: SpannableStringBuilder?) {
        if (this.findViewById<View>(ViewIds.set_chapter_content) != null) {
            this.findViewById<SpanEditText>(ViewIds.set_chapter_content).setText(text)
        }
    }

    /**
     * Hides the keyboard before a search so that the results are not covered.
     */
    override fun prepareSearch() {
        AppInfoUtils.hideSoftKeyboard(activity)
    }

    /**
     * A nested class rather than an inner one, so it holds no reference to the activity.
     */
    private class FindAndReplaceHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> ToastHelper.showResToastWithDuration(R.string.finish_replace_all, Toast.LENGTH_SHORT)
            }
        }
    }

    /**
     * Mirrors animateEnter: a fade-out is used only when animate is false.
     */
    override fun animateExit(animate: Boolean) {
        if (!animate) {
            this.overridePendingTransition(0, R.anim.activity_alpha_out)
        }
    }

    /**
     * Returns the editor's live Editable, so edits made by the caller show in the editor directly.
     */
    override fun getDisplayText(): Editable? {
        return this.findViewById<SpanEditText>(ViewIds.set_chapter_content).text
    }

    /**
     * Scrolls so the bottom of the line holding endIndex sits 100dp below the top of the view. For
     * example, a line bottom of 1500px at density 3 gives scrollY = 1500 − 300 = 1200. If the
     * editor has no layout yet, assigning it to the non-null Layout type throws, and the exception
     * is logged and reported through CrashReport.
     */
    override fun scrollToOffset(endIndex: Int) {
        try {
            if (this.findViewById<View>(ViewIds.set_chapter_content) == null || this.findViewById<View>(ViewIds.lsv_edit) == null) {
                return
            }
            val editorLayout: Layout = this.findViewById<SpanEditText>(ViewIds.set_chapter_content).layout
            val lsvRect = Rect()
            val endline = editorLayout.getLineForOffset(endIndex)
            editorLayout.getLineBounds(endline, lsvRect)
            //让匹配行底部位于可视区域顶部下方100dp处
            val magicPosition = DensityUtils.dpToPx(100.0f)
            this.scrollY = lsvRect.bottom - magicPosition
            // Posted so the smooth scroll runs after any pending layout of the newly set text.
            this.findViewById<ListeningScrollView>(ViewIds.lsv_edit).post({ this.smoothScrollToSavedPosition() })
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }

    }

}
