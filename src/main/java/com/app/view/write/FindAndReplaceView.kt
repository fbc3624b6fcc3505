/*
 * Runs a find-and-replace bar over text supplied by a FindAndReplaceListener. A search reads the
 * host's text, records the start offset of each non-overlapping occurrence of the find word, and
 * sends back a SpannableStringBuilder with every occurrence tinted and the current one in a
 * stronger color. Previous and next move the current index with wrap-around. Replace swaps one
 * occurrence and shifts later offsets, and replace-all rewrites the result text while keeping
 * earlier single replacements. Navigation and replacement depend on matchPositions,
 * currentMatchIndex, highlightEnd and spannableText, which a search fills in.
 */
package com.app.view.write

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.BackgroundColorSpan
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.app.beans.ReplacedBean
import com.app.beans.event.EventBusType
import com.app.beans.write.BackgroundTheme
import com.app.report.EventTracker
import com.app.utils.DrawableUtils
import com.app.utils.MiscUtils
import com.app.utils.ShapeUtils
import com.app.utils.prefs.PreferenceUtils
import com.app.view.ToastHelper
import com.tencent.bugly.crashreport.CrashReport
import com.ixlefen.authorapp.R

import app.ids.ViewIds

import de.greenrobot.event.EventBus

import java.util.Random


/**
 * The view is its own click, editor-action, text-watcher and focus listener for its child views,
 * so each callback below branches on which child fired or which field has focus.
 */
class FindAndReplaceView : LinearLayout, View.OnClickListener, TextView.OnEditorActionListener,
    TextWatcher,
    View.OnFocusChangeListener {

    /**
     * Set by both constructors before initViews, and used later for layout inflation, resources
     * and tinted drawables.
     */
    private lateinit var context: Context
    /**
     * Text read from the listener at the last search; match offsets are first computed against it.
     */
    private var originalText = ""
    /**
     * Text after the replacements made since the last search; replaceAll starts from this, not
     * from originalText.
     */
    private var resultText = ""
    /**
     * Set only by a successful search or by restoreSavedState, so editing the find field has no
     * effect on replacement until the next search.
     */
    private var findWords = ""
    /**
     * Kept equal to findWords.length and used to turn a start offset into a span end (start +
     * findWordLength).
     */
    private var findWordLength = 0
    /**
     * Updated from the replace field only while that field has focus (see afterTextChanged), or by
     * restoreSavedState.
     */
    private var replaceWords = ""
    private var replaceWordLength = 0
    /**
     * Cap on the number of characters in both input fields; afterTextChanged cuts longer input
     * down to this length.
     */
    private var maxInputLength = 15
    /**
     * Start offsets of the matches still left in resultText, in ascending order; replaceCurrent
     * removes entries and shifts later ones as the text length changes.
     */
    private val matchPositions = ArrayList<Int>() // 存储原始文本匹配结果的索引
    /**
     * Zero-based index into matchPositions of the current match, or -1 when nothing is current
     * (after replace-all or after the last single replacement).
     */
    private var currentMatchIndex = -1
    /**
     * The highlighted text last sent to the listener; navigation adds spans to this same builder,
     * so buildHighlightedText must have run after the latest text change.
     */
    private var spannableText: SpannableStringBuilder? = null
    /**
     * Exclusive end offset of the current match; replaceCurrent finds the match start as
     * highlightEnd - findWordLength, and the listener scrolls to this offset.
     */
    private var highlightEnd = 0
    /**
     * One entry per single replacement since the last search, holding the range the inserted text
     * occupies in resultText (last is the exclusive end) and the inserted words; replaceAll uses
     * these to protect that text.
     */
    private val replacedBeans = ArrayList<ReplacedBean>()

    /**
     * Empty until restoreSavedState loads the theme list, so setColor does nothing before then.
     */
    private var bgThemes: List<BackgroundTheme> = ArrayList()

    /**
     * Host that supplies and displays the text; several methods call it with !!, so it must be set
     * before a search.
     */
    private var listener: FindAndReplaceListener? = null
    /**
     * Color resource id for the current match; resources.getColor resolves it every time a span is
     * made.
     */
    private var currentHighlightColor = R.color.orange_1
    /**
     * Color resource id for every match other than the current one.
     */
    private var highlightColor = R.color.color_FFC300

    /**
     * Both constructors store the context and inflate the layout, so the child views exist as soon
     * as construction ends.
     */
    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        this.context = context
        initViews()
    }

    constructor(
        context: Context,
        attr: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attr, defStyleAttr) {
        this.context = context
        initViews()
    }

    /**
     * Scans left to right and continues after the end of each hit, so matches never overlap:
     * "aaaa" with "aa" gives [0, 2], not [0, 1, 2]. Returns an empty list when
     * MiscUtils.isEmptyOrNull reports either input as empty; that check also keeps an empty find
     * word from looping forever at the same index.
     */
    private fun findMatchPositions(text: String, findWords: String): List<Int> {
        if (MiscUtils.isEmptyOrNull(text) || MiscUtils.isEmptyOrNull(findWords)) {
            return ArrayList()
        }
        val positions = ArrayList<Int>()
        var startIndex = 0
        while (text.indexOf(findWords, startIndex) != -1) {
            val index = text.indexOf(findWords, startIndex)
            positions.add(index)
            // Jumping past the whole hit is what keeps the matches from overlapping.
            startIndex = index + findWords.length
        }
        return positions
    }

    /**
     * Builds a token of length characters, each picked uniformly from 62 letters and digits; a
     * length of zero or less gives an empty string. replaceAll uses it as a placeholder that is
     * unlikely to occur in normal text.
     */
    private fun randomString(length: Int): String {
        val random = Random()
        val sb = StringBuffer()
        var loopCount = 0
        if (length > 0) {
            do {
                val number = random.nextInt(62)
                val str = "zxcvbnmlkjhgfdsaqwertyuiopQWERTYUIOPASDFGHJKLZXCVBNM1234567890"
                sb.append(str[number])
                loopCount++
            } while (loopCount < length)
        }
        return sb.toString()
    }


    /**
     * Replaces the spannableText field with a fresh builder over text and also returns it. With no
     * matches or currentMatchIndex below zero, the text has no spans. Otherwise every match gets
     * the plain highlight and the current one gets the stronger color, and highlightEnd moves to
     * the end of the current match. Example: matches [3, 10], findWordLength 2, index 1 gives
     * spans 3..5 plain and 10..12 current, with highlightEnd 12.
     */
    private fun buildHighlightedText(text: String): SpannableStringBuilder? {
        spannableText = SpannableStringBuilder(text)
        if (matchPositions.isNotEmpty() && currentMatchIndex >= 0) {
            for (i in matchPositions.indices) {
                if (i == currentMatchIndex && currentMatchIndex < matchPositions.size) {
                    spannableText!!.setSpan(
                        BackgroundColorSpan(resources.getColor(currentHighlightColor)),
                        matchPositions[i],
                        matchPositions[i] + findWordLength,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
                    )
                    highlightEnd = matchPositions[i] + findWordLength
                } else {
                    spannableText!!.setSpan(
                        BackgroundColorSpan(resources.getColor(highlightColor)),
                        matchPositions[i],
                        matchPositions[i] + findWordLength,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
                    )
                }
            }
        }
        return spannableText
    }

    private fun initViews() {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.view_find_and_replace, this) as LinearLayout
        // Only tv_cancel is a TextView action outside the search and replace controls; each
        // registered view is dispatched by id in onClick.
        findViewById<TextView>(ViewIds.tv_cancel).setOnClickListener(this)
        findViewById<TextView>(ViewIds.tv_search).setOnClickListener(this)
        findViewById<TextView>(ViewIds.tv_replace_all).setOnClickListener(this)
        findViewById<TextView>(ViewIds.tv_replace).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.ll_previous).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.ll_next).setOnClickListener(this)
        // Both fields share one editor-action, one text-watcher and one focus listener (this
        // object), so those callbacks check focus or view id to tell the fields apart.
        findViewById<EditText>(ViewIds.et_find_words).setOnEditorActionListener(this)
        findViewById<EditText>(ViewIds.et_replace_words).setOnEditorActionListener(this)
        findViewById<EditText>(ViewIds.et_find_words).addTextChangedListener(this)
        findViewById<EditText>(ViewIds.et_replace_words).addTextChangedListener(this)
        findViewById<EditText>(ViewIds.et_find_words).onFocusChangeListener = this
        findViewById<EditText>(ViewIds.et_replace_words).onFocusChangeListener = this
    }

    /**
     * 高亮下一个匹配的文字
     */
    //下一个高亮位置->当前高亮位置
    //第一个位置->下一个高亮位置
    //前一高亮位置->当前高亮位置
    //最后一个高亮位置->第一个位置
    private fun highlightNextMatch() {
        try {
            // The wrap branch covers an empty list, the last match and an index already past the
            // end. With [0, 5, 9] and index 2 the current moves to 0, the span at 9 goes back to
            // the plain color, and the count shows 1/3. With one match, nothing changes.
            if (matchPositions.isEmpty() || currentMatchIndex == matchPositions.size - 1 || currentMatchIndex >= matchPositions.size) {
                if (matchPositions.size > 1) {
                    currentMatchIndex = 0
                    // highlightEnd is set before the spans so that the scroll below goes to the
                    // new current match.
                    highlightEnd = matchPositions[currentMatchIndex] + findWordLength
                    // A span is added over the old current match rather than removing the old one,
                    // so the newest color for that range is what shows.
                    spannableText!!.setSpan(
                        BackgroundColorSpan(resources.getColor(highlightColor)),
                        matchPositions[matchPositions.size - 1],
                        matchPositions[matchPositions.size - 1] + findWordLength,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
                    )
                    spannableText!!.setSpan(
                        BackgroundColorSpan(resources.getColor(currentHighlightColor)),
                        matchPositions[currentMatchIndex],
                        matchPositions[currentMatchIndex] + findWordLength,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
                    )
                    listener!!.setDisplayText(spannableText)
                    listener!!.scrollToOffset(highlightEnd)
                    // The count is one-based: index 0 shows as 1.
                    updateMatchCount(currentMatchIndex + 1, matchPositions.size)
                }
            } else {
                // Normal step: the current match goes back to the plain color and the next one
                // gets the strong color. Then the index goes up by one.
                spannableText!!.setSpan(
                    BackgroundColorSpan(resources.getColor(highlightColor)),
                    matchPositions[currentMatchIndex],
                    matchPositions[currentMatchIndex] + findWordLength,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
                )
                spannableText!!.setSpan(
                    BackgroundColorSpan(resources.getColor(currentHighlightColor)),
                    matchPositions[currentMatchIndex + 1],
                    matchPositions[currentMatchIndex + 1] + findWordLength,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
                )
                highlightEnd = matchPositions[currentMatchIndex + 1] + findWordLength
                listener!!.setDisplayText(spannableText)
                // The pre-increment updates currentMatchIndex before it is shown one-based: index
                // 0 becomes 1 and the count reads 2/n.
                updateMatchCount(++currentMatchIndex + 1, matchPositions.size)
                listener!!.scrollToOffset(highlightEnd)
            }
        } catch (e: Exception) {
            // Any failure, such as spannableText or listener being null before a search, is logged
            // and sent to CrashReport instead of being thrown to the click handler.
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Copies the listener's current text into originalText, or "" when it is null or empty. With
     * no listener, originalText keeps its previous value.
     */
    private fun getOriginalData() {
        if (listener != null) {
            val datas = listener?.getDisplayText()
            originalText = if (datas != null && datas.isNotEmpty()) listener?.getDisplayText().toString() else ""
        }
    }

    /**
     * 高亮上一个匹配的文字
     */
    private fun highlightPreviousMatch() {
        try {
            // Mirror of highlightNextMatch: from index 0 it wraps to the last match when there are
            // at least two. Example: [0, 5, 9] at index 0 moves to index 2, the span at 0 goes
            // back to plain, and the count shows 3/3.
            if (matchPositions.isEmpty() || currentMatchIndex == 0) {
                if (matchPositions.size > 1) {
                    currentMatchIndex = matchPositions.size - 1
                    if (currentMatchIndex < matchPositions.size) {
                        highlightEnd = matchPositions[currentMatchIndex] + findWordLength
                    }
                    spannableText!!.setSpan(
                        BackgroundColorSpan(resources.getColor(highlightColor)),
                        matchPositions[0],
                        matchPositions[0] + findWordLength,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
                    )
                    spannableText!!.setSpan(
                        BackgroundColorSpan(resources.getColor(currentHighlightColor)),
                        matchPositions[currentMatchIndex],
                        matchPositions[currentMatchIndex] + findWordLength,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
                    )
                    listener!!.setDisplayText(spannableText)
                    listener!!.scrollToOffset(highlightEnd)
                    updateMatchCount(currentMatchIndex + 1, matchPositions.size)
                }
            } else {
                // Normal step back: the current match goes back to plain, and the one before it
                // gets the strong color and becomes the scroll target.
                spannableText!!.setSpan(
                    BackgroundColorSpan(resources.getColor(highlightColor)),
                    matchPositions[currentMatchIndex],
                    matchPositions[currentMatchIndex] + findWordLength,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
                )
                spannableText!!.setSpan(
                    BackgroundColorSpan(resources.getColor(currentHighlightColor)),
                    matchPositions[currentMatchIndex - 1],
                    matchPositions[currentMatchIndex - 1] + findWordLength,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
                )
                highlightEnd = matchPositions[currentMatchIndex - 1] + findWordLength
                listener!!.setDisplayText(spannableText)
                // The pre-decrement moves the index before it is shown: index 2 becomes 1 and the
                // count reads 2/n.
                updateMatchCount(--currentMatchIndex + 1, matchPositions.size)
                listener!!.scrollToOffset(highlightEnd)
            }
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * 替换当前的文字
     */
    private fun replaceCurrent(shouldScrollToPosition: Boolean) {
        // Replaces the match ending at highlightEnd. First it shifts each recorded replacement
        // that starts after this match by replaceWordLength - findWordLength, then records the new
        // inserted range. Example: "abcab", find "ab", replace "xyz", matches [0, 3], index 0: the
        // text becomes "xyzcab", the bean range is 0..3, and the remaining match moves from 3 to
        // 4. Returns early when there is no find word or no match.
        try {
            // 检查findWords是否为空且匹配位置列表非空
            if (MiscUtils.isEmptyOrNull(this.findWords) || this.matchPositions.size <= 0) return

            // 更新替换记录
            for (replacedBean in this.replacedBeans) {
                // 检查replacedBean的范围起始点是否大于高亮结束位置减去查找词长度
                if (replacedBean.currentRange.first > this.highlightEnd - this.findWordLength) {
                    // 更新范围起始点和结束点
                    replacedBean.currentRange =
                        IntRange(
                            replacedBean.currentRange.first + this.replaceWordLength - this.findWordLength,
                            replacedBean.currentRange.last + this.replaceWordLength - this.findWordLength
                        )
                }
            }
            // 添加新的替换记录到列表中
            this.replacedBeans.add(
                ReplacedBean(
                    IntRange(
                        this.highlightEnd - this.findWordLength,
                        (this.highlightEnd - this.findWordLength) + this.replaceWordLength
                    ), this.replaceWords
                )
            )
            // replaceRange builds new text from spannableText, so old highlight spans do not carry
            // over; the highlight is rebuilt further down.
            val spannableText =
                this.spannableText!!.replaceRange(
                    this.highlightEnd - this.findWordLength,
                    this.highlightEnd,
                    this.replaceWords
                )
            // 更新结果文本
            this.resultText = spannableText.toString()
            // resultText is already updated here. Without a listener, the match list and display
            // stay as they were.
            if (this.listener == null) {
                return
            }

            // 移除当前匹配位置并更新匹配列表
            this.matchPositions.removeAt(this.currentMatchIndex)
            // Matches after the removed one move by the length difference. Those before it keep
            // their offsets, since the text before the match did not change.
            if (!this.matchPositions.isEmpty()) {
                // After removeAt, currentMatchIndex already points at the match that followed the
                // replaced one, so the loop starts there.
                val currentIndex = this.currentMatchIndex
                if (currentIndex < this.matchPositions.size) {
                    for (index in currentIndex until this.matchPositions.size) {
                        this.matchPositions[index] += (this.replaceWordLength - this.findWordLength)
                    }
                }
            }

            // 检查匹配列表大小并更新UI
            val matchPositions = this.matchPositions.size
            // matchPositions here is the local count of matches left. At zero, the replace
            // controls turn off and the listener shows the all-replaced message.
            if (matchPositions == 0) {
                updateMatchCount(0, 0)
                setReplaceEnabled(false, true)
                this.listener!!.showMessage(R.string.finish_replace_all)
                this.currentMatchIndex = -1
            } else if (matchPositions == 1) {
                updateMatchCount(1, matchPositions)
                setReplaceEnabled(true, true)
                this.currentMatchIndex = 0
            } else {
                // If the removed match was the last in the list, the index now equals the count,
                // so it wraps to the first match.
                val currentIndex = this.currentMatchIndex
                if (currentIndex + 1 > matchPositions) {
                    updateMatchCount(1, matchPositions)
                    setReplaceEnabled(true, true)
                    this.currentMatchIndex = 0
                } else if (currentIndex + 1 <= matchPositions) {
                    // Otherwise the index is kept, and the one-based count shows the match that
                    // moved into the removed one's slot.
                    updateMatchCount(currentIndex + 1, matchPositions)
                    setReplaceEnabled(true, true)
                }
            }

            // 刷新高亮并定位到当前匹配
            val currentIndex = this.currentMatchIndex
            // The new highlightEnd must be set before buildHighlightedText, which reads the same
            // current match to place the strong span.
            if (currentIndex >= 0) {
                this.highlightEnd = this.matchPositions[currentIndex] + this.findWordLength
                val buildHighlightedText = this.buildHighlightedText(spannableText.toString())
                this.listener!!.setDisplayText(buildHighlightedText)
                if (shouldScrollToPosition) {
                    // The replace button scrolls after a 200 ms post, not right away, which gives
                    // the host time to take the new text before it scrolls.
                    this.postDelayed({ this.scrollToCurrentMatch() }, 200L)
                } else {
                    this.listener!!.scrollToOffset(this.highlightEnd)
                }
            } else {
                // No matches are left, so the text is rebuilt without spans.
                val buildHighlightedText = this.buildHighlightedText(spannableText.toString())
                this.listener!!.setDisplayText(buildHighlightedText)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }
    }

    private fun scrollToCurrentMatch() {
        this.listener!!.scrollToOffset(this.highlightEnd)
    }

    /**
     * 替换所有的文字
     */
    private fun replaceAll() {
        // Without a find word from a search or restoreSavedState, replace-all does nothing.
        if (MiscUtils.isEmptyOrNull(findWords)) return
        try {
            // With no pending matches, every occurrence left in resultText is replaced directly.
            // This branch has no single replacements to protect.
            if (matchPositions.isEmpty()) {
                // The false argument makes the match case-sensitive, like findMatchPositions.
                var updateText = resultText.replace(
                    findWords,
                    replaceWords,
                    false
                )
                if (listener != null) {
                    currentMatchIndex = -1
                    listener?.setDisplayText(buildHighlightedText(updateText))
                    updateMatchCount(0, 0)
                    setReplaceEnabled(false, true)
                    ToastHelper.showResToastWithDuration(R.string.finish_replace_all, 0)
                }
            } else {
                // When single replacements exist, each inserted range is first swapped for the
                // same 16-character token. The find-and-replace then runs, and the tokens are
                // turned back into their inserted words, so text that a single replacement put in
                // is not matched again.
                val randomString = randomString(16)
                var randomResult = resultText
                val replacedBeansSize = replacedBeans.size
                for (index in replacedBeans.indices) {
                    val replacedBean = replacedBeans[index]
                    val current = replacedBean.currentRange
                    val start = current.first
                    val end = current.last
                    // minus is how much the text grows when this bean's inserted words are swapped
                    // for the token; ranges that start later are moved by that amount.
                    val minus = randomString.length - replacedBean.replacedWords.length
                    // The range's last value is used as the exclusive end, matching how
                    // replaceCurrent built it as start + replaceWordLength.
                    randomResult = randomResult.replaceRange(start, end, randomString).toString()
                    // Only beans later in the list are moved; each one that starts after this swap
                    // point is shifted by minus.
                    for (i in index + 1..<replacedBeansSize) {
                        val currentRange = replacedBeans[i].currentRange
                        if (currentRange.first > start) {
                            replacedBeans[i].currentRange =
                                IntRange(currentRange.first + minus, currentRange.last + minus)
                        }
                    }
                }
                // All remaining occurrences of findWords are replaced in one pass. The tokens are
                // letters and digits of fixed length and are expected not to contain the find
                // word.
                var updateText = randomResult.replace(findWords, replaceWords, false)
                // The tokens appear in the text in the same order as their range starts. Sorting
                // by start and calling replaceFirst therefore gives each token back the words of
                // the replacement it stands for.
                replacedBeans.sortedBy { it.currentRange.first }.forEach {
                    updateText = updateText.replaceFirst(randomString, it.replacedWords, false)
                }
                // -1 makes buildHighlightedText return unhighlighted text, and it also marks that
                // there is no current match.
                currentMatchIndex = -1
                listener!!.setDisplayText(buildHighlightedText(updateText))
                updateMatchCount(0, 0)
                setReplaceEnabled(false, true)
                ToastHelper.showResToastWithDuration(R.string.finish_replace_all, 0)
            }
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * 查找符合条件的文字(整个文章里的文字)
     */
    private fun searchWords() {
        try {
            // The field's text decides whether to search, so a blank field does nothing and leaves
            // the earlier match state unchanged.
            if (!MiscUtils.isEmptyOrNull(findViewById<EditText>(ViewIds.et_find_words).text.toString())) {
                // The search always runs on the host's current text, so edits made in the host
                // since the last search are included.
                getOriginalData()
                currentMatchIndex = 0
                matchPositions.clear()
                // Recorded replacements refer to the old result text, so a new search clears them
                // along with the old match list.
                replacedBeans.clear()
                matchPositions.addAll(
                    findMatchPositions(originalText, findViewById<EditText>(ViewIds.et_find_words).text.toString())
                )
                // With no result, the search button stays visible and the replace controls are
                // hidden. findWords keeps its previous value.
                if (matchPositions.isEmpty()) {
                    ToastHelper.showResToastWithDuration(R.string.search_no_result_hint_1, 0)
                    findViewById<TextView>(ViewIds.tv_search).visibility = VISIBLE
                    findViewById<LinearLayout>(ViewIds.ll_replace_layout).visibility = GONE
                    EventTracker.trackClick("ZJ_328_A21")
                } else {
                    // findWords and findWordLength change only when the search finds something,
                    // and they must change before the spans are built.
                    findWords = findViewById<EditText>(ViewIds.et_find_words).text?.toString() ?: ""
                    findWordLength =
                        findViewById<EditText>(ViewIds.et_find_words).text?.toString()?.length ?: 0
                    val matchCount = matchPositions.size
                    // The host is asked to prepare before it receives highlighted text or a scroll
                    // offset.
                    listener!!.prepareSearch()
                    // Both words are stored in the PERSISTENT_DATA_INFO preferences so that
                    // restoreSavedState can put them back in the fields later.
                    PreferenceUtils.putPreference(
                        "PERSISTENT_DATA_INFO",
                        "findWords", findWords
                    )
                    PreferenceUtils.putPreference(
                        "PERSISTENT_DATA_INFO",
                        "replaceWords", replaceWords
                    )
                    // The result text restarts from the freshly read text, which discards
                    // replacements that came before this search.
                    resultText = originalText
                    spannableText = buildHighlightedText(resultText)
                    // Search always starts on the first match, so highlightEnd is the end of
                    // matchPositions[0].
                    highlightEnd = matchPositions[0] + findWordLength
                    findViewById<TextView>(ViewIds.tv_search).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.ll_replace_layout).visibility = View.VISIBLE
                    setReplaceEnabled(true, true)
                    updateMatchCount(1, matchCount)
                    listener!!.setDisplayText(spannableText)
                    if (highlightEnd >= 0) {
                        listener!!.scrollToOffset(highlightEnd)
                    }
                }
            }
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Shows a one-based position over the total, capping each side at "999+": (5, 1200) gives
     * "5/999+". If either argument is zero, it shows "0".
     */
    private fun updateMatchCount(correctIndex: Int, totalSize: Int) {
        if (correctIndex != 0 && totalSize != 0) {
            findViewById<TextView>(ViewIds.tv_match_num).text =
                "${if (correctIndex > 999) "999+" else correctIndex.toString()}/${if (totalSize <= 999) totalSize.toString() else "999+"}"
        } else {
            // The text is never left empty here. restoreSavedState sets it to "", and the focus
            // and visibility code reads an empty value as meaning no search has happened yet.
            findViewById<TextView>(ViewIds.tv_match_num).text = "0"
        }
    }

    /**
     * enable turns replace, replace-all, previous and next on or off. When changeColor is true,
     * the same flag also sets their alpha to full or half, which dims them.
     */
    private fun setReplaceEnabled(enable: Boolean, changeColor: Boolean) {
        if (changeColor) {
            findViewById<TextView>(ViewIds.tv_replace_all).isEnabled = enable
            findViewById<TextView>(ViewIds.tv_replace).isEnabled = enable
            findViewById<LinearLayout>(ViewIds.ll_next).isEnabled = enable
            findViewById<LinearLayout>(ViewIds.ll_previous).isEnabled = enable
            findViewById<TextView>(ViewIds.tv_replace_all).alpha = if (enable) 1.0f else 0.5f
            findViewById<TextView>(ViewIds.tv_replace).alpha = if (enable) 1.0f else 0.5f
            findViewById<ImageView>(ViewIds.iv_next).alpha = if (enable) 1.0f else 0.5f
            findViewById<ImageView>(ViewIds.iv_previous).alpha = if (enable) 1.0f else 0.5f
        } else {
            findViewById<TextView>(ViewIds.tv_replace_all).isEnabled = enable
            findViewById<TextView>(ViewIds.tv_replace).isEnabled = enable
            findViewById<LinearLayout>(ViewIds.ll_next).isEnabled = enable
            findViewById<LinearLayout>(ViewIds.ll_previous).isEnabled = enable
        }
    }

    /**
     * Each action runs first and its click is then logged through EventTracker.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_cancel -> {
                EventTracker.trackClick("ZJ_328_A17")
                // Cancel does not change any local state. It only posts an EventBusType with a
                // fixed code on the default EventBus, and any handling is up to subscribers.
                EventBus.getDefault().post(EventBusType<Any>(28744))
            }

            R.id.tv_search -> {
                searchWords()
                EventTracker.trackClick("ZJ_328_A12")
            }

            R.id.tv_replace_all -> {
                replaceAll()
                EventTracker.trackClick("ZJ_328_A14")
            }

            R.id.tv_replace -> {
                replaceCurrent(true)
                EventTracker.trackClick("ZJ_328_A13")
            }

            R.id.ll_previous -> {
                highlightPreviousMatch()
                EventTracker.trackClick("ZJ_328_A15")
            }

            R.id.ll_next -> {
                highlightNextMatch()
                EventTracker.trackClick("ZJ_328_A16")
            }

            else -> {}
        }
    }

    /**
     * Search on the keyboard or an Enter key event starts a search only while the search button is
     * visible. The event is consumed either way, so Enter never reaches the field as input.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
            (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
            if(findViewById<TextView>(ViewIds.tv_search).visibility == View.VISIBLE){
                searchWords()
            }
            return true
        }
        return false
    }

    /**
     * Nothing happens unless one of the two fields still has focus. When focus leaves both fields,
     * the visible controls stay as they were, and updateVisibility can set them.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (findViewById<EditText>(ViewIds.et_find_words).isFocused || findViewById<EditText>(ViewIds.et_replace_words).isFocused) {
            when (v!!.id) {
                // Focus on the find field shows the search button and hides the replace controls.
                // Losing it while the replace field gains focus does the reverse.
                R.id.et_find_words -> {
                    findViewById<TextView>(ViewIds.tv_search).visibility =
                        if (hasFocus) VISIBLE else GONE
                    findViewById<LinearLayout>(ViewIds.ll_replace_layout).visibility =
                        if (hasFocus) GONE else VISIBLE
                }

                R.id.et_replace_words -> {
                    // The replace controls show for the replace field only if a search has set the
                    // match count text. Otherwise the search button stays up.
                    if (hasFocus && !MiscUtils.isEmptyOrNull(
                            findViewById<TextView>(
                                ViewIds.tv_match_num
                            ).text.toString()
                        )
                    ) {
                        findViewById<TextView>(ViewIds.tv_search).visibility = GONE
                        findViewById<LinearLayout>(ViewIds.ll_replace_layout).visibility = VISIBLE
                    } else {
                        findViewById<TextView>(ViewIds.tv_search).visibility = VISIBLE
                        findViewById<LinearLayout>(ViewIds.ll_replace_layout).visibility = GONE
                    }
                }

                else -> {}
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Runs for edits in either field. Input beyond maxInputLength is cut back to that length with
     * a hint. setText calls this watcher again, and the second call passes the length check.
     */
    override fun afterTextChanged(s: Editable?) {
        val isFindWords = findViewById<EditText>(ViewIds.et_find_words).hasFocus()
        if (isFindWords && findViewById<EditText>(ViewIds.et_find_words).text != null
            && findViewById<EditText>(ViewIds.et_find_words).text.toString().length > maxInputLength
        ) {
            ToastHelper.showResToastWithDuration(R.string.find_words_max_hint, 0)
            findViewById<EditText>(ViewIds.et_find_words).setText(
                findViewById<EditText>(
                    ViewIds.et_find_words
                ).text.subSequence(0, maxInputLength) as Editable
            )
            // After setText, the cursor is moved to the end of the cut text.
            findViewById<EditText>(ViewIds.et_find_words).setSelection(
                findViewById<EditText>(
                    ViewIds.et_find_words
                ).text.length
            )
            EventTracker.trackClick("ZJ_328_A20")
        }
        // replaceWords is read from the replace field only while it has focus, so the replacement
        // is whatever was typed there last.
        if (findViewById<EditText>(ViewIds.et_replace_words).hasFocus()) {
            if (findViewById<EditText>(ViewIds.et_replace_words).text != null
                && findViewById<EditText>(ViewIds.et_replace_words).text.toString().length > maxInputLength
            ) {
                ToastHelper.showResToastWithDuration(R.string.replace_words_max_hint, 0)
                findViewById<EditText>(ViewIds.et_replace_words).setText(
                    findViewById<EditText>(
                        ViewIds.et_replace_words
                    ).text.subSequence(0, maxInputLength) as Editable
                )
                findViewById<EditText>(ViewIds.et_replace_words).setSelection(
                    findViewById<EditText>(
                        ViewIds.et_replace_words
                    ).text.length
                )
                EventTracker.trackClick("ZJ_328_A20")
            }
            replaceWords = findViewById<EditText>(ViewIds.et_replace_words).text?.toString() ?: ""
            replaceWordLength =
                findViewById<EditText>(ViewIds.et_replace_words).text?.toString()?.length ?: 0
        }
        // After every edit, the search button is enabled and fully opaque only when the find field
        // has text; otherwise it is dimmed to half alpha.
        findViewById<TextView>(ViewIds.tv_search).isEnabled = findViewById<EditText>(
            ViewIds.et_find_words
        ).text != null && findViewById<EditText>(ViewIds.et_find_words).text.toString().length > 0
        findViewById<TextView>(ViewIds.tv_search).alpha =
            if (findViewById<TextView>(ViewIds.tv_search).isEnabled) 1.0f else 0.5f
    }

    /**
     * 恢复保存的值
     */
    fun restoreSavedState() {
        // Both values come from the PERSISTENT_DATA_INFO preferences written by searchWords, and
        // "" is the default. The cast assumes a String was stored.
        findWords = PreferenceUtils.getPreference(
            "PERSISTENT_DATA_INFO", "findWords",
            ""
        ) as String
        replaceWords = PreferenceUtils.getPreference(
            "PERSISTENT_DATA_INFO", "replaceWords",
            ""
        ) as String
        // setText calls afterTextChanged, which also updates the search button state.
        findViewById<EditText>(ViewIds.et_find_words).setText(findWords)
        findViewById<EditText>(ViewIds.et_replace_words).setText(replaceWords)
        findViewById<TextView>(ViewIds.tv_search).isEnabled = !MiscUtils.isEmptyOrNull(findWords)
        findViewById<TextView>(ViewIds.tv_search).alpha =
            if (!MiscUtils.isEmptyOrNull(findWords)) 1.0f else 0.5f
        findWordLength = findWords.length
        replaceWordLength = replaceWords.length
        // Loads the themes that setColor looks up, so setColor has an effect only after this call.
        bgThemes = BackgroundTheme.getInstance().getBgThemeList()
        findViewById<TextView>(ViewIds.tv_search).isEnabled = findViewById<EditText>(
            ViewIds.et_find_words
        ).text != null && findViewById<EditText>(ViewIds.et_find_words).text.toString().length > 0
        // Focus goes to the find field and the search button shows, so the first action is a new
        // search.
        findViewById<EditText>(ViewIds.et_find_words).requestFocus()
        findViewById<TextView>(ViewIds.tv_search).visibility = VISIBLE
        findViewById<LinearLayout>(ViewIds.ll_replace_layout).visibility = GONE
        // An empty count marks that no search has run since the restore; the focus handler and
        // updateVisibility check for it.
        findViewById<TextView>(ViewIds.tv_match_num).text = ""
    }

    /**
     * The search button shows when the caller reports focus and the find field is focused, or when
     * no search has run since restoreSavedState. The replace controls are always the opposite.
     */
    fun updateVisibility(isFoucs: Boolean) {
        findViewById<TextView>(ViewIds.tv_search).visibility =
            if ((isFoucs && findViewById<EditText>(ViewIds.et_find_words).isFocused) || MiscUtils.isEmptyOrNull(
                    findViewById<TextView>(
                        ViewIds.tv_match_num
                    ).text.toString()
                )
            ) VISIBLE else GONE
        findViewById<LinearLayout>(ViewIds.ll_replace_layout).visibility =
            if (findViewById<TextView>(ViewIds.tv_search).visibility != VISIBLE) VISIBLE else GONE
    }

    /**
     * Finds the theme whose themeId equals numColor and applies its colors. The background and
     * highlight values are hex strings with "#" put in front; titleTextColor is an Int turned into
     * hex.
     */
    fun setColor(numColor: Int) {
        // This early return also skips the hint and divider palette further down.
        if (bgThemes.isEmpty()) return
        for (index in bgThemes.indices) {
            // Only the first theme with a matching id is applied; the break stops the loop after
            // it.
            if (numColor == bgThemes[index].themeId) {
                findViewById<LinearLayout>(ViewIds.ll_main).setBackgroundColor(
                    Color.parseColor(
                        "#" + bgThemes[index].backgroundColor
                    )
                )
                ShapeUtils.setRoundRectBackgroundColor(
                    findViewById<TextView>(ViewIds.tv_search),
                    1f,
                    4f,
                    Color.TRANSPARENT,
                    Color.parseColor("#" + bgThemes[index].highlightColor)
                )
                findViewById<TextView>(ViewIds.tv_replace).setTextColor(Color.WHITE)
                findViewById<TextView>(ViewIds.tv_replace_all).setTextColor(
                    Color.parseColor(
                        "#" + bgThemes[index].highlightColor
                    )
                )
                ShapeUtils.setRoundRectBackgroundColor(
                    findViewById<TextView>(ViewIds.tv_replace_all),
                    1f,
                    4f,
                    Color.parseColor(
                        "#" + bgThemes[index].highlightColor
                    ),
                    Color.parseColor(
                        "#" + bgThemes[index].backgroundColor
                    )
                )
                ShapeUtils.setRoundRectBackgroundColor(
                    findViewById<TextView>(ViewIds.tv_replace),
                    1f,
                    4f,
                    Color.TRANSPARENT,
                    Color.parseColor("#" + bgThemes[index].highlightColor)
                )
                // Both input fields use the theme's titleTextColor for their text.
                findViewById<EditText>(ViewIds.et_find_words).setTextColor(
                    Color.parseColor(
                        "#" + Integer.toHexString(
                            bgThemes[index].titleTextColor
                        )
                    )
                )
                findViewById<EditText>(ViewIds.et_replace_words).setTextColor(
                    Color.parseColor(
                        "#" + Integer.toHexString(
                            bgThemes[index].titleTextColor
                        )
                    )
                )
                findViewById<ImageView>(ViewIds.iv_previous).setImageDrawable(
                    DrawableUtils.getTintedDrawableByColor(
                        context,
                        R.drawable.ic_arrow_left_blue,
                        Color.parseColor("#" + bgThemes[index].highlightColor)
                    )
                )
                findViewById<ImageView>(ViewIds.iv_next).setImageDrawable(
                    DrawableUtils.getTintedDrawableByColor(
                        context,
                        R.drawable.ic_arrow_right_blue,
                        Color.parseColor("#" + bgThemes[index].highlightColor)
                    )
                )

                break
            }
        }
        // One specific theme id picks the first of two fixed palettes for hints, cancel text, the
        // arrow, the input background, the divider and the match count. Every other id uses the
        // second palette, including ids with no entry in bgThemes.
        if (numColor == 69893) {
            findViewById<EditText>(ViewIds.et_find_words).setHintTextColor(context.resources.getColor(R.color.transparency40dark))
            findViewById<EditText>(ViewIds.et_replace_words).setHintTextColor(
                context.resources.getColor(
                    R.color.transparency40dark
                )
            )
            findViewById<TextView>(ViewIds.tv_cancel).setTextColor(context.resources.getColor(R.color.white_5))
            findViewById<ImageView>(ViewIds.iv_arrows).setImageResource(R.drawable.ic_point_arrows_black)
            findViewById<LinearLayout>(ViewIds.ll_input_layout).background =
                context.resources.getDrawable(R.drawable.bg_coner4_white_1)
            findViewById<View>(ViewIds.v_line).setBackgroundColor(context.resources.getColor(R.color.white_1))
            findViewById<TextView>(ViewIds.tv_match_num).setTextColor(context.resources.getColor(R.color.transparency40dark))
        } else {
            findViewById<EditText>(ViewIds.et_find_words).setHintTextColor(context.resources.getColor(R.color.platinum_6_52))
            findViewById<EditText>(ViewIds.et_replace_words).setHintTextColor(context.resources.getColor(R.color.platinum_6_52))
            findViewById<TextView>(ViewIds.tv_cancel).setTextColor(context.resources.getColor(R.color.platinum_5))
            findViewById<LinearLayout>(ViewIds.ll_input_layout).background =
                context.resources.getDrawable(R.drawable.bg_coner4_platinum_2_4)
            findViewById<View>(ViewIds.v_line).setBackgroundColor(context.resources.getColor(R.color.platinum_2_4))
            findViewById<ImageView>(ViewIds.iv_arrows).setImageResource(R.drawable.ic_point_arrows)
            findViewById<TextView>(ViewIds.tv_match_num).setTextColor(context.resources.getColor(R.color.platinum_6_52))
        }
    }

    /**
     * Must be called before a search, because searchWords and the navigation methods call the
     * listener with !!.
     */
    fun setFindAndReplaceListener(listener: FindAndReplaceListener?) {
        this.listener = listener
    }

    /**
     * Callbacks through which the host provides the text and shows the results.
     */
    interface FindAndReplaceListener {
        /**
         * Gives the text to search. getOriginalData treats null and empty the same way.
         */
        fun getDisplayText(): Editable?

        fun setDisplayText(text: SpannableStringBuilder?)

        /**
         * Called once for each successful search, before the first setDisplayText and scroll.
         */
        fun prepareSearch()

        /**
         * Receives the exclusive end offset of the current match (highlightEnd).
         */
        fun scrollToOffset(offset: Int)

        /**
         * Receives a string resource id; here it is called only when replaceCurrent replaces the
         * last remaining match.
         */
        fun showMessage(mesId: Int)
    }
}
