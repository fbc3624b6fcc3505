/*
 * Shows the reading-page header: a back arrow and one line of title text, both coloured from the
 * theme in readConfig. updateFooter decides from the given ReadPage whether the header shows and
 * which text it holds, storing these in mShow and mHeaderInfo. refreshHeader then applies them to
 * the views. isChapterHeader returns true, so the title is taken from mChapterManager's chapter
 * title, with the page's own chapter title as fallback. Arrow clicks go to a listener set through
 * setOnBackClickListener.
 */
package com.app.main.write.preview.reader.header

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.ixlefen.authorapp.R
import com.ixlefen.reader.framework.entity.YWReadBookInfo
import text.StringUtil2
import page.ReadPage
import color.ColorUtil
import specialpage.SpecialPage2
import render.FlipRenderEvent
import book.BookInfo
import headerfooter.HeaderFooterView
import config.ReadConfig

/**
 * A null mBookInfo makes updateFooter mark the header as not shown.
 */
class ReadHeadView(
    context: Context, attrs: AttributeSet?, val mBookInfo: YWReadBookInfo?, val mChapterManager: BookInfo, val readConfig: ReadConfig): FrameLayout(context, attrs),
    HeaderFooterView {
    var bookName: String? = null

    var chapterName: String? = null

    /** 章节名 */
    var chapterNameTextView: TextView? = null

    /** 头部布局 */
    var rlReadPageHead: RelativeLayout? = null

    var ivArrow: ImageView? = null

    /**
     * Stays null until setOnBackClickListener is called; arrow clicks before that are ignored.
     */
    private var onBackClickListener: PageHeader.OnBackClickListener? = null

    var mShow: Boolean = true

    /**
     * Never null: setHeaderInfo stores "" for null input and otherwise the StringUtil2.clean
     * result.
     */
    protected var mHeaderInfo: String = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.view_read_page_head, this, true)
        layoutParams = LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
        )
        initViews()
        applyReadStyle()
    }


    private fun initViews(){
        rlReadPageHead = findViewById(R.id.rlReadPageHead)
        chapterNameTextView = findViewById(R.id.tvChapterName)
        ivArrow = findViewById(R.id.ivArrow)

        // Pushes the header row down by PageHeader.extraPaddingTop; reassigning the params is what
        // makes the new margin take effect.
        val layoutParams = rlReadPageHead?.layoutParams
        if(layoutParams != null){
            (layoutParams as MarginLayoutParams).topMargin = PageHeader.extraPaddingTop
            rlReadPageHead?.layoutParams = layoutParams
        }

        ivArrow?.setOnClickListener {
            onBackClickListener?.onBackClick()
        }
    }

    override fun applyTheme(event: FlipRenderEvent) {
        // Posting runs the redraw from the view's message queue rather than inside the caller.
        post {
            invalidate()
        }
    }

    override fun updateFooter(readPage: ReadPage<*>?) {
        if(mBookInfo == null || readPage == null){
            mShow = false
            return
        }else{
            mShow = true
        }
        if(readPage.isHeaderHidden()){
            mShow = false
        }else{
            if (isChapterHeader(readPage)) {
                val bookInfo = mChapterManager
                // When the chapter title looked up with 0L is empty after cleaning, the page's own
                // chapter title is used instead.
                setHeaderInfo(bookInfo.getChapterTitle(0L))
                if (TextUtils.isEmpty(mHeaderInfo)) {
                    setHeaderInfo(readPage.getChapter().getTitle())
                }
            }else if (readPage.pageContent() is SpecialPage2) {
                mShow = false
            } else {
                setHeaderInfo(mBookInfo.getBookName())
            }
        }
        refreshHeader()
    }

    fun refreshHeader(){
        // The style is reapplied on every visible refresh, so the current theme colours and
        // padding are read again each time.
        if(mShow){
            visibility = View.VISIBLE
            applyReadStyle()
            chapterNameTextView?.text = mHeaderInfo
        }else{
            visibility = View.INVISIBLE
        }
    }

    fun setHeaderInfo(headerInfo: String?){
        if(headerInfo == null){
            mHeaderInfo = ""
        }else{
            mHeaderInfo = StringUtil2.clean(headerInfo)
        }
    }

    fun setOnBackClickListener(onBackClickListener: PageHeader.OnBackClickListener) {
        this.onBackClickListener = onBackClickListener
    }

    override fun getView(): View {
        return this
    }

    // 所有页面都按章节页眉处理
    private fun isChapterHeader(page: ReadPage<*>?): Boolean {
        // Because this returns true, the SpecialPage2 and book-name branches in updateFooter are
        // never taken.
        return true
    }

    /**
     * The horizontal padding matches the page text. The title uses the theme text colour at 70%
     * alpha and the arrow at 36%. The arrow drawable is reloaded and tinted on each call, and only
     * the first tinted result is used.
     */
    private fun applyReadStyle() {
        // 页面左右间距
        val pagePadding = readConfig.pageLayout().padding().horizontal()
        setPadding(pagePadding, 0, pagePadding, 0)

        val textColor70 = readConfig.theme().textColor()
        val color70 = ColorUtil.withAlpha(textColor70, 0.7f)
        chapterNameTextView?.setTextColor(color70)

        val drawable = ResourcesCompat.getDrawable(context.resources, R.drawable.vector_arrow_left, null)
        val color = ColorUtil.withAlpha(textColor70, 0.36f)
        val drawableList = ColorUtil.tint(color, drawable)
        if (null != drawableList && drawableList.isNotEmpty()) {
            ivArrow?.setImageDrawable(drawableList[0])
        }
    }
}
