/*
 * Lets the user choose labels for the book whose id arrives in the "CBID" extra. The presenter
 * loads the current labels and a catalogue of label groups. showLabels then draws the chosen
 * labels as removable chips in a flow layout, followed by a free-text input chip, plus one
 * BoxSelectView per group that pages its sub-tags nine at a time. The choice lives in three places
 * that every add and remove path updates together: bookTags, tagViewList and labelCount. The
 * toolbar's right action sends bookTags to the presenter, and showTagCount returns the resulting
 * count to the caller and finishes.
 */
package com.app.author.booklabel.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.main.booklabel.presenter.BookLabelPresenterImpl
import app.main.booklabel.view.BookLabelPresenter
import app.main.booklabel.view.BookLabelView
import com.app.activity.base.BaseWebViewActivity
import com.app.application.App
import com.app.author.base.KotlinBaseActivity
import com.app.beans.main.BookLabelListBean
import com.app.beans.main.BookTag
import com.app.beans.main.SubTag
import com.app.beans.main.Tag
import com.app.commponent.PerManager
import com.app.report.EventTracker
import com.app.utils.AppInfoUtils
import com.app.utils.ShapeUtils
import com.app.utils.TextUtils2
import com.app.utils.prefs.PreferenceUtils
import com.app.view.ToastHelper
import com.app.utils.DensityUtils
import com.app.view.customview.view.BoxSelectView
import com.ixlefen.authorapp.R
import com.app.view.customview.view.IntellectToolBar
import com.app.view.customview.viewgroup.LinearFlowLayout
import com.app.view.recyclerview.DefaultEmptyView

/**
 * The presenter is built with this activity in createPresenter, so the activity also receives the
 * presenter's results through showLabels and showTagCount.
 */
class BookLabelActivity : KotlinBaseActivity<BookLabelView>(), BookLabelPresenter {
    /**
     * Each of these getters calls findViewById on every access and caches nothing, so they only
     * work once getLayoutId's layout is in place.
     */
    private val view_request: View get() = findViewById(R.id.view_request)
    private val toolbar: IntellectToolBar get() = findViewById(R.id.toolbar)
    private val empty_view: DefaultEmptyView get() = findViewById(R.id.empty_view)
    private val ll_book_label: LinearLayout get() = findViewById(R.id.ll_book_label)
    private val lfl_book_label: LinearFlowLayout get() = findViewById(R.id.lfl_book_label)
    private val label_hint: TextView get() = findViewById(R.id.label_hint)
    private val tv_label_size: TextView get() = findViewById(R.id.tv_label_size)
    private val iv_guide_left: ImageView get() = findViewById(R.id.iv_guide_left)
    private val iv_guide_bottom: ImageView get() = findViewById(R.id.iv_guide_bottom)

    /**
     * Empty until initData copies the extra; it is passed unchanged to every presenter call.
     */
    private var cbId: String = ""
    /**
     * Defaults to 8 until showLabels replaces it with tagLimitNum; updateLabelCountText shows it
     * as the denominator, as in "3/8".
     */
    private var tagLimit = 8
    /**
     * Chip views in the order they were added; removeTag finds a chip by its view tag, which
     * addTagView sets to the tagId.
     */
    private val tagViewList = ArrayList<View>()
    /**
     * Kept by the callers: addTagView never changes it, so each path that adds or clears a chip
     * also adjusts this count.
     */
    private var labelCount: Int = 0
    /**
     * Kept so that clearing a chip can unselect the same tagId in every group box.
     */
    private val boxSelectViews = ArrayList<BoxSelectView>()
    /**
     * The selected tags sent as-is to loadTags; labels typed by hand are added with tagId 0.
     */
    private val bookTags = ArrayList<BookTag>()
    /**
     * Both lateinit fields are created only by initInputView, which runs only after a successful
     * load.
     */
    private lateinit var inputView: View
    private lateinit var inputEditText: EditText
    /**
     * A plain 8dp gray spacer added once, above the group boxes.
     */
    private val headerView by lazy { View(this) }

    override fun initParams() {
    }

    /**
     * A missing extra finishes the screen; a null intent leaves cbId empty.
     */
    override fun initData() {
        if (intent != null) {
            val cbId = intent.getStringExtra("CBID")
            if (cbId == null) {
                finish()
            } else {
                this.cbId = cbId
            }
        }
    }

    /**
     * Shows the loading cover and starts the first fetch; showLabels hides the cover again.
     */
    override fun initListener() {
        view_request.visibility = View.VISIBLE
        presenter.loadLabels(cbId)
    }

    override fun initView() {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            DensityUtils.dpToPxFloat(this, 8f)
        )
        headerView.layoutParams = layoutParams
        headerView.setBackgroundColor(resources.getColor(R.color.gray_2))
        ll_book_label.addView(headerView)
        // The submit action is enabled only while labelCount > 0 (see setLabelCount) and is
        // disabled while the input has focus.
        toolbar.setRightText1OnClickListener {
            presenter.loadTags(cbId, bookTags)
            EventTracker.trackClick("ZJ_C153")
            hideGuideViews()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_book_label
    }

    override fun showLabels(data: BookLabelListBean?) {
        view_request.visibility = View.GONE
        // A failed load hides the submit action and shows the empty view, whose retry repeats the
        // same fetch.
        if (data == null) {
            toolbar.setRightText1Visibility(false)
            empty_view.visibility = View.VISIBLE
            empty_view.setErrorClickListener {
                presenter
                    .loadLabels(cbId)
            }
            return
        }
        toolbar.setRightText1Visibility(true)
        empty_view.visibility = View.GONE
        // The count is set from the server list before the limit, and both are set before the
        // "n/limit" text is built.
        setLabelCount(data.bookTags.size)
        tagLimit = data.tagLimitNum
        updateLabelCountText()
        // Each addTagView call also appends the tag to bookTags, so after this loop bookTags holds
        // the loaded labels in the same order as the chips.
        for (i in 0..data.bookTags.size - 1) {
            addTagView(data.bookTags[i])
        }
        initInputView()
        // The input chip goes after the loaded chips only while there is room; for example, with 8
        // of 8 labels there is no input.
        if (data.bookTags.size < tagLimit) {
            lfl_book_label.addView(inputView)
        }
        // Built after the chips exist, so getSelectedTagIds already marks the loaded labels as
        // selected in each group.
        initBoxViews(data.tagList)
        showGuide()
        label_hint.setOnClickListener {
            val intent = Intent(this, BaseWebViewActivity::class.java)
            intent.putExtra("url", data.tipsUrl)
            startActivity(intent)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        EventTracker.trackClick("ZJ_C154")
    }

    override fun onResume() {
        super.onResume()
        EventTracker.trackClick("ZJ_P_tag_set")
    }

    override fun createPresenter(): BookLabelPresenterImpl {
        return BookLabelPresenterImpl(this)
    }

    /**
     * Returns the saved count to the calling screen under "label_count" and closes this one.
     */
    override fun showTagCount(tagCount: Int) {
        val intent = Intent()
        intent.putExtra("label_count", tagCount)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Inflates a chip for one tag. Its clear icon undoes every part of the add: count, chip, list
     * entry and box selection.
     */
    private fun addTagView(bookTag: BookTag) {
        val tagBtn = LayoutInflater.from(this).inflate(R.layout.view_book_label_btn, null)
        ShapeUtils.setRoundRectBackground(
            tagBtn,
            0f,
            16f,
            R.color.transparent,
            R.color.blue_1
        )
        tagBtn.findViewById<TextView>(R.id.tv_book_label_btn).text = bookTag.tagName
        tagBtn.findViewById<ImageView>(R.id.iv_book_label_clear).setOnClickListener {
            labelCount--
            setLabelCount(labelCount)
            updateLabelCountText()
            lfl_book_label.removeView(tagBtn)
            tagViewList.remove(tagBtn)
            bookTags.remove(bookTag)
            for (boxSelectView in boxSelectViews) {
                boxSelectView.setTagSelected(bookTag.tagId, false)
            }
            // The input chip is re-added only when the count falls from the limit to one below it,
            // because only then was it removed. With a limit of 8, going from 8 to 7 re-adds it,
            // while going from 5 to 4 leaves the existing one in place.
            if (labelCount == tagLimit - 1) {
                inputEditText.setText("")
                lfl_book_label.addView(inputView)
            }
        }
        bookTags.add(bookTag)
        tagBtn.tag = bookTag.tagId
        lfl_book_label.addView(tagBtn)
        tagViewList.add(tagBtn)
    }

    /**
     * Every count change goes through here so that the submit action's enabled state follows the
     * count.
     */
    private fun setLabelCount(labelCount: Int) {
        this.labelCount = labelCount
        toolbar.setRightText1TitleEnabled(this.labelCount > 0)
    }

    private fun updateLabelCountText() {
        tv_label_size.text = labelCount.toString() + "/" + tagLimit
    }

    /**
     * Removes the first chip and the first bookTags entry that match tagId; it is used when a box
     * tag is unselected, and the caller has already adjusted the count.
     */
    private fun removeTag(tagId: Long) {
        val tagBtn = tagViewList.firstOrNull { it.tag == tagId }
        bookTags.indexOfFirst { tagId == it.tagId }.takeIf {
            it >= 0
        }?.let {
            bookTags.removeAt(it)
        }
        tagBtn?.let {
            lfl_book_label.removeView(it)
            tagViewList.remove(it)
        }
    }

    private fun showGuide() {
        // The flag is read and then set to true at once, so the guide shows only on the first
        // successful load that reads it as false.
        val hasShowGuide = PreferenceUtils.getPreference(
            "PERSISTENT_DATA",
            PerManager.Key.HAS_SHOW_BOOK_LABEL_GUIDE.toString(), false
        ) as Boolean
        PreferenceUtils.putPreference(
            "PERSISTENT_DATA",
            PerManager.Key.HAS_SHOW_BOOK_LABEL_GUIDE.toString(), true
        )
        val layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The flow layout is measured with zero specs before its lines are read, because this runs
        // before the first layout pass.
        lfl_book_label.measure(0, 0)
        // The bottom guide's top offset below the toolbar is 32dp per line, plus marginVertical
        // between lines, plus the count text height, plus 40dp. For two lines that is 64dp + one
        // gap + height + 40dp.
        layoutParams.setMargins(
            DensityUtils.dpToPxFloat(this, 20f),
            (DensityUtils.dpToPxFloat(this, 32f) * lfl_book_label.lines
                    + lfl_book_label.marginVertical * (lfl_book_label.lines - 1)
                    + tv_label_size.height + DensityUtils.dpToPxFloat(this, 40f)), 0, 0
        )
        val guideLayoutParams = RelativeLayout.LayoutParams(layoutParams)
        guideLayoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar)
        iv_guide_bottom.layoutParams = guideLayoutParams
        val marginLayoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The left guide sits 18dp below the toolbar, placed to the right of the first child of
        // the flow layout (its measured width + 20dp).
        val firstTag = lfl_book_label.getChildAt(0)
        firstTag.measure(0, 0)
        marginLayoutParams.setMargins(
            firstTag.measuredWidth + DensityUtils.dpToPxFloat(this, 20f),
            DensityUtils.dpToPxFloat(this, 18f), 0, 0
        )
        val guidePadLayoutParams = RelativeLayout.LayoutParams(marginLayoutParams)
        guidePadLayoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar)
        iv_guide_left.layoutParams = guidePadLayoutParams
        iv_guide_left.visibility = if (hasShowGuide) View.GONE else View.VISIBLE
        iv_guide_bottom.visibility = if (hasShowGuide) View.GONE else View.VISIBLE
        val hideGuideViewsListener = View.OnClickListener {
            hideGuideViews()
        }
        // Taps on the content root or on the label list hide the guide.
        findViewById<FrameLayout>(android.R.id.content).setOnClickListener(hideGuideViewsListener)
        ll_book_label.setOnClickListener(hideGuideViewsListener)
    }

    private fun initInputView() {
        inputView = LayoutInflater.from(this).inflate(R.layout.view_book_label_input, null)
        inputEditText = inputView.findViewById(R.id.et_input_label)
        inputEditText.layoutParams.height = DensityUtils.dpToPxFloat(
            App.getAppContext(),
            32f
        )
        // The background is dashed while the input is empty and a filled round rect like the chips
        // otherwise. currentText holds the text last seen by onTextChanged.
        inputEditText.addTextChangedListener(object : TextWatcher {
            private var currentText: CharSequence = ""
            override fun afterTextChanged(s: Editable?) {
                if (null==s||s.isEmpty()) {
                    inputEditText.setBackgroundResource(R.drawable.bg_coner16_dash)
                } else {
                    ShapeUtils.setRoundRectBackground(
                        inputEditText, 0f, 16f,
                        R.color.transparent, R.color.blue_1
                    )
                    // Past 5 characters, the text from one before the selection start to the
                    // selection end is deleted, written back and the cursor restored. The return
                    // keeps the rest of this call from running after setText fires the watcher
                    // again.
                    if (currentText.length > 5){
                        val length = inputEditText.selectionStart - 1
                        s.delete(length,inputEditText.selectionEnd)
                        val position = inputEditText.selectionEnd
                        inputEditText.setText(s)
                        inputEditText.setSelection(position)
                        return
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?,start: Int,count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                currentText = s!!
            }

        })
        inputEditText.setOnClickListener {
            EventTracker.trackClick("ZJ_C156")
        }
        // While the user types, submitting is blocked; when focus leaves, the labelCount > 0 rule
        // applies again.
        inputEditText.setOnFocusChangeListener { v, hasFocus ->
            hideGuideViews()
            if (hasFocus) {
                toolbar.setRightText1TitleEnabled(false)
                inputEditText.setHintTextColor(resources.getColor(R.color.gray_4))
            } else {
                toolbar.setRightText1TitleEnabled(labelCount > 0)
                inputEditText.setHintTextColor(resources.getColor(R.color.global_blue))
            }
        }
        inputEditText.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    // Done on blank text only closes the keyboard. A single character shows a
                    // toast and returns true, so the keyboard stays open. Longer text becomes a
                    // custom tag with id 0.
                    if (TextUtils.isEmpty(inputEditText.text.trim())) {
                        lfl_book_label.isFocusableInTouchMode = true
                        AppInfoUtils.hideSoftKeyboard(this)
                        inputEditText.clearFocus()
                    } else if (inputEditText.text.length == 1) {
                        ToastHelper.showToast("自定义标签2-5字")
                        return@setOnEditorActionListener true
                    } else {
                        // The input is removed before the new chip is added, then added back so it
                        // stays last, but only if the count is still below the limit.
                        lfl_book_label.removeView(inputView)
                        addTagView(BookTag(0, inputEditText.text.toString()))
                        labelCount++
                        setLabelCount(labelCount)
                        updateLabelCountText()
                        if (labelCount < tagLimit) {
                            inputEditText.setText("")
                            lfl_book_label.addView(inputView)
                        }
                        inputEditText.clearFocus()
                        AppInfoUtils.hideSoftKeyboard(this)
                    }
                }
            }
            // Returning false leaves the default IME handling in place for these paths.
            return@setOnEditorActionListener false
        }
        // Returning null accepts the typed source, and returning dest's replaced range rejects it.
        // Valid text that would reach 5 characters is cut to 5 - dest.length characters: with
        // "abcd" in the field, typing "ef" keeps only "e". Text that TextUtils2.isInputValid
        // rejects is dropped.
        inputEditText.filters = arrayOf<InputFilter>(InputFilter { source, start, end, dest, dstart, dend ->
            if (end > 0 && (dest.length + 1 >= 5 || !TextUtils2.isInputValid(source.toString()))) {
                //输入字数太多 或者 输入非法字符
                if (dest.length + 1 >= 5 && TextUtils2.isInputValid(source.toString())) {
                    //字数太多的情况
                    return@InputFilter dest.subSequence(dstart, dend)
                        .toString() + source.subSequence(0, 5 - dest.length)
                } else {
                    //非法字符的情况
                    return@InputFilter dest.subSequence(dstart, dend)
                }
            }
            return@InputFilter if (TextUtils2.isInputValid(source.toString())) null else dest.subSequence(
                dstart,
                dend
            )
        })
    }

    /**
     * Each group becomes a 3-column box that shows its first page of up to 9 sub-tags. The
     * page-change entry appears only when the group has more than 9.
     */
    private fun initBoxViews(tagList: List<Tag>) {
        for (i in 0 until tagList.size) {
            val boxSelectView = BoxSelectView(this, null)
            boxSelectView.setColumSize(3)
            boxSelectView.setTitle(tagList[i].tagName.toString())
            // Captured by the page-change lambda, so each group keeps its own page index.
            var showIndex = 0
            val step = 9
            val end = if (step < tagList[i].subTags.size) step else tagList[i].subTags.size
            boxSelectView.setTags(
                tagList[i].subTags.subList(0, end),
                getSelectedTagIds()
            )
            boxSelectView.setChangeEntryVisibility(tagList[i].subTags.size > step)
            boxSelectView.setCallbacks(
                {
                    EventTracker.trackClick("ZJ_C155")
                    showIndex += 1
                    // Wraps to the first page once the next start index passes the end. With 20
                    // sub-tags the pages start at 0, 9 and 18; page 3 would start at 27 > 19, so
                    // the index resets to 0.
                    if (step * showIndex > tagList[i].subTags.size - 1) {
                        showIndex = 0
                    }
                    bindSubTagPage(boxSelectView, showIndex, tagList[i].subTags)
                },
                { id, name, isSelected ->
                    hideGuideViews()
                    if (isSelected) {
                        // Selecting at the limit shows a toast and adds nothing; below it, the tag
                        // is added as a chip ahead of the input.
                        if (labelCount < tagLimit) {
                            labelCount++
                            setLabelCount(labelCount)
                            updateLabelCountText()
                            lfl_book_label.removeView(inputView)
                            addTagView(BookTag(id, name))
                            if (labelCount < tagLimit) {
                                inputEditText.setText("")
                                lfl_book_label.addView(inputView)
                            }
                        } else {
                            ToastHelper.showToast("最多选${tagLimit}个标签")
                        }
                    } else {
                        // Unselecting lowers the count first, so the limit - 1 check below matches
                        // the same rule the chip's clear icon uses.
                        labelCount--
                        setLabelCount(labelCount)
                        updateLabelCountText()
                        removeTag(id)
                        if (labelCount == tagLimit - 1) {
                            inputEditText.setText("")
                            lfl_book_label.addView(inputView)
                        }
                    }
                },
                { labelCount },
                { tagLimit }
            )
            // Every group except the last draws a divider.
            boxSelectView.setDividerVisibility(i != tagList.size - 1)
            ll_book_label.addView(boxSelectView)
            boxSelectViews.add(boxSelectView)
        }
    }

    /**
     * Shows one page of nine: page 2 of 20 sub-tags covers indices 18 to 19, because end is
     * clamped to the list size.
     */
    private fun bindSubTagPage(
        boxSelectView: BoxSelectView,
        pageIndex: Int,
        subTags: List<SubTag>
    ) {
        val step = 9
        var start = pageIndex * step
        var end = start + step
        if (end >= subTags.size) {
            end = subTags.size
        }
        boxSelectView.setTags(subTags.subList(start, end), getSelectedTagIds())
    }

    /**
     * Returns a fresh copy of the selected ids, so the box receives a snapshot and not the live
     * list.
     */
    private fun getSelectedTagIds(): List<Long> {
        val list = ArrayList<Long>()
        for (mBookTag in bookTags) {
            list.add(mBookTag.tagId)
        }
        return list
    }

    /**
     * Only hides the guide views; the preference flag was already saved in showGuide.
     */
    private fun hideGuideViews() {
        iv_guide_left.visibility = View.GONE
        iv_guide_bottom.visibility = View.GONE
    }

}
