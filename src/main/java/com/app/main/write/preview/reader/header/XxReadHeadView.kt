/*
 * Draws a simpler reader page header that has only a back arrow and a header text line. The theme
 * is applied once at construction and again on each visible `refresh`. `updateFooter` picks
 * visibility and text for a page and then always calls `refresh`, except when the book info or the
 * page is null. The header text comes from `mChapterManager.getChapterTitle(0L)`, or from the
 * page's chapter title when that is empty after cleaning.
 */
package com.app.main.write.preview.reader.header

import android.content.Context
import android.graphics.drawable.Drawable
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

class XxReadHeadView(
    context: Context, attrs: AttributeSet?, val mBookInfo: YWReadBookInfo?,
    val mChapterManager: BookInfo,
    val readConfig: ReadConfig
) :
    FrameLayout(context, attrs),
    HeaderFooterView{

    var rlReadPageHead: RelativeLayout? = null
    var chapterNameTextView: TextView? = null
    var ivArrow: ImageView? = null

    var chapterName: String? = null
    var bookName: String? = null

    /**
     * Null until `setOnBackClickListener` is called; until then the arrow's click handler does
     * nothing.
     */
    private var backClickListener: PageHeader.OnBackClickListener? = null

    init {

        LayoutInflater.from(getContext())
            .inflate(R.layout.xx_view_read_page_head, this, true)

        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        initViews()
        // Must follow `initViews`, since it tints the views that method looks up.
        applyTheme()


    }

    private fun initViews() {
        rlReadPageHead = findViewById(R.id.rlReadPageHead)
        chapterNameTextView = findViewById(R.id.tvChapterName)
        ivArrow = findViewById(R.id.ivArrow)
        // Moves the header row down by `PageHeader.extraPaddingTop` and sets the edited params
        // back on the row.
        val layoutParams = rlReadPageHead?.getLayoutParams()
        if (layoutParams != null) {
            (layoutParams as MarginLayoutParams).topMargin = PageHeader.extraPaddingTop
            rlReadPageHead?.setLayoutParams(layoutParams)
        }
        ivArrow?.setOnClickListener {
            backClickListener?.onBackClick()
        }
    }

    /**
     * The header text is drawn at 0.48 alpha of the theme color, and the back arrow at 0.36 alpha.
     */
    private fun applyTheme() {
        val paddingLeft = readConfig.pageLayout().margins().horizontal()

        setPadding(paddingLeft, 0, paddingLeft, 0)


        val mainColor = readConfig.theme().textColor()
        var transparentColor48 = ColorUtil.withAlpha(mainColor, 0.48f)

        chapterNameTextView?.setTextColor(transparentColor48)

        val arrowDrawable = ResourcesCompat.getDrawable(
            context.resources,
            R.drawable.vector_arrow_left, null
        )
        val colorBack: Int = ColorUtil.withAlpha(mainColor, 0.36f)
        val list: Array<Drawable?>? = ColorUtil.tint(colorBack, arrowDrawable)
        if (list != null && list.isNotEmpty()) {
            ivArrow?.setImageDrawable(list[0])
        }
    }

    override fun applyTheme(theme: FlipRenderEvent) {
        // Only queues a redraw on the view's message loop; it does not reread `readConfig`, so new
        // colors appear on the next `refresh`.
        post { invalidate() }
    }

    /**
     * The early return sets `mShow` false without calling `refresh`, so the view keeps its current
     * visibility until the next refresh.
     */
    override fun updateFooter(page: ReadPage<*>?) {
        if (mBookInfo == null || page == null) {
            mShow = false
            return
        }
        mShow = true
        // A hidden header still reaches `refresh`, which then makes the view `INVISIBLE`.
        if (page.isHeaderHidden()) {
            mShow = false
        } else if (isChapterHead(page)) {
            var chapterInfo = mChapterManager.getChapterTitle(0L)
            setHeaderInfo(chapterInfo)
            if (TextUtils.isEmpty(mHeaderInfo)) {
                setHeaderInfo(page.getChapter().getTitle())
            }
        } else if (page.pageContent() is SpecialPage2) {
            mShow = false
        } else {
            var bookInfo = mBookInfo.getBookName()
            setHeaderInfo(bookInfo)

        }
        refresh()
    }


    var mShow = true

    protected var mHeaderInfo: String = ""

    /**
     * `INVISIBLE` rather than `GONE`, so the header keeps its layout space while hidden.
     */
    fun refresh() {
        if (mShow) {
            visibility = VISIBLE
            applyTheme()
            chapterNameTextView?.setText(mHeaderInfo)
        } else {
            visibility = INVISIBLE
        }
    }

    /**
     * Null becomes "" and any other text goes through `StringUtil2.clean`, so `mHeaderInfo` is
     * never null.
     */
    fun setHeaderInfo(headerInfo: String?) {
        if (headerInfo == null) {
            this.mHeaderInfo = ""
        } else {
            this.mHeaderInfo = StringUtil2.clean(headerInfo)
        }
    }

    fun setOnBackClickListener(listener: PageHeader.OnBackClickListener) {
        this.backClickListener = listener
    }

    override fun getView(): View {
        return this
    }

    private fun isChapterHead(page: ReadPage<*>): Boolean {
        // Every page is handled as a chapter head
        return true
    }

}
