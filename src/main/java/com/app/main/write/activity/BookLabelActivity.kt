/*
 * Lets the user choose tags for a book and submit them. The presenter loads the book's current
 * tags and the tag categories, and the result arrives in showLabels, which builds the screen.
 * Chosen tags appear as removable chips in labelFlowLayout, followed by a text field for custom
 * tags while the count is below the limit. Each category box adds chips through its select
 * callback, and each chip removes itself through its clear button. selectedCount, selectedTags,
 * tagViews and the chips in the flow layout are changed together at each of these points, and the
 * toolbar button sends selectedTags to the presenter.
 */
package com.app.main.write.activity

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
import com.app.application.App
import com.app.beans.main.BookLabelListBean
import com.app.beans.main.BookTag
import com.app.beans.main.SubTag
import com.app.beans.main.Tag
import com.app.commponent.PerManager
import com.app.activity.base.BaseWebViewActivity
import com.app.main.base.activity.KotlinBaseActivity
import app.main.booklabel.presenter.BookLabelPresenterImpl
import com.app.report.ReportUtils
import com.app.utils.KeyboardUtils
import com.app.utils.TextUtils2
import com.app.utils.ViewUtils
import com.app.utils.ViewBackgroundUtils
import com.app.view.ToastHelper
import com.app.view.customview.view.BoxSelectView
import com.app.view.customview.view.IntellectToolBar
import com.app.view.customview.viewgroup.LinearFlowLayout
import com.app.view.recyclerview.DefaultEmptyView
import com.ixlefen.authorapp.R
import app.main.booklabel.view.BookLabelPresenter
import app.main.booklabel.view.BookLabelView
import com.app.utils.DensityUtils
import com.app.utils.prefs.PreferenceUtils

/**
 * 书籍标签
 */
class BookLabelActivity : KotlinBaseActivity<BookLabelView>(), BookLabelPresenter {
    /**
     * Number of chosen tags. It changes by one each time a chip is added or removed, and is set to
     * the existing tag count in showLabels; the submit button is enabled only while it is above
     * zero.
     */
    private var selectedCount: Int = 0
    private var bookId: String = ""
    /**
     * Defaults to 8 until showLabels replaces it with the server's tagLimitNum; the input field
     * stays in the flow layout only while selectedCount is below it.
     */
    private var tagLimit = 8
    /**
     * Chip views; each view.tag holds its tagId as a Long so removeTag can find the chip from a
     * box callback.
     */
    private val tagViews = ArrayList<View>()
    /**
     * One box per category, kept so that clearing a chip can unselect its tag in every box.
     */
    private val boxSelectViews = ArrayList<BoxSelectView>()
    /**
     * The list that the toolbar button submits; addTagView is the only place that appends to it.
     */
    private val selectedTags = ArrayList<BookTag>()
    private lateinit var leftGuideImage: ImageView
    private lateinit var bottomGuideImage: ImageView
    private lateinit var inputView: View
    private lateinit var inputEditText: EditText
    private lateinit var bodyView: View
    private lateinit var labelHintView: TextView
    private lateinit var placeholderView: View
    private lateinit var requestView: View
    private lateinit var emptyView: DefaultEmptyView
    private lateinit var toolbarShadow: View
    private lateinit var toolbarDivider: View
    /**
     * 宿主view
     */
    private lateinit var bookLabelLayout: LinearLayout
    private lateinit var labelFlowLayout: LinearFlowLayout
    private lateinit var toolbar: IntellectToolBar
    private lateinit var labelSizeView: TextView

    /**
     * An 8dp spacer that initView puts at the top of bookLabelLayout, above the category boxes.
     */
    private val headerView: View by lazy { View(this) }

    /**
     * 将标签填充至标签列表
     */
    private fun addTagView(tag: BookTag) {
        val inflater = LayoutInflater.from(this)
        // Inflated with a null parent, so the flow layout decides the chip's layout params.
        val view: View = inflater.inflate(R.layout.view_book_label_btn, null)
        if(ViewUtils.isDarkMode()){
            ViewBackgroundUtils.setRoundBackground(view, 0f, 16f, R.color.transparent,R.color.book_label_select_dark )//设置背景
        }else{
            ViewBackgroundUtils.setRoundBackground(view, 0f, 16f, R.color.transparent,R.color.book_label_select_light )//设置背景
        }
        val tvTag: TextView = view.findViewById(R.id.tv_book_label_btn)
        tvTag.text = tag.tagName
        val ivClear: ImageView = view.findViewById(R.id.iv_book_label_clear)
        // Clearing a chip undoes its selection everywhere: count, label text, chip, selectedTags
        // and the checked state in each box. If the count falls back to limit-1, the input field
        // is appended again, because it was removed when the limit was reached. For example, with
        // a limit of 8 and 8 chips, clearing one gives 7, and the empty field reappears after the
        // last chip.
        ivClear.setOnClickListener {
            this.selectedCount -= 1
            this.setTagCount(this.selectedCount)
            this.updateLabelSizeText()
            this.labelFlowLayout.removeView(view)
            tagViews.remove(view)
            selectedTags.remove(tag)
            for (view in boxSelectViews) {
                view.setTagSelected(tag.tagId, false)
            }
            if (selectedCount == tagLimit - 1) {
                inputEditText.setText("")
                labelFlowLayout.addView(inputView)
            }
        }
        // Appends to selectedTags here, so callers must not add the tag themselves; showLabels
        // relies on this to seed the selection from the existing tags.
        selectedTags.add(tag)
        view.tag = tag.tagId
        labelFlowLayout.addView(view)
        tagViews.add(view)
    }

    /**
     * 加载标签列表
     */
    private fun loadBoxPage(boxSelectView: BoxSelectView, currentPage: Int, allTags: List<SubTag>) {
        // Pages hold 9 tags: page p shows indices p*9 up to min(p*9+9, size). With 20 sub-tags,
        // page 2 shows indices 18 and 19 only. The current selection is passed so the box can mark
        // chosen tags.
        boxSelectView.setTags(allTags.subList(currentPage * 9, if ((currentPage * 9 + 9) < allTags.size) currentPage * 9 + 9 else allTags.size), getSelectedTagIds())
    }

    /**
     * 获取selectedTags集合中的tagId建立新的list
     */
    private fun getSelectedTagIds(): List<Long> {
        // Builds a new list on each call, so each box gets the ids selected at that moment.
        val ids = ArrayList<Long>()
        for (tag in selectedTags) {
            ids.add(tag.tagId)
        }
        return ids
    }

    /**
     * 初始化标签类别
     */
    private fun initBoxViews(tags: List<Tag>) {
        // Builds one box per category, with 3 columns and at most 9 sub-tags on the first page;
        // the page-change entry appears only when a category has more than 9.
        for (index in tags.indices) {
            // Page index captured by this box's page-change callback, so each category pages on
            // its own.
            var currentPage = 0
            val boxSelectView = BoxSelectView(this, null)
            boxSelectView.setColumSize(3)
            boxSelectView.setTitle(tags[index].tagName.toString())
            val size = tags[index].subTags.size
            val pageCount = if (9 < size) 9 else size
            boxSelectView.setTags(tags[index].subTags.subList(0, pageCount), getSelectedTagIds())
            boxSelectView.setChangeEntryVisibility(size > 9)
            boxSelectView.setCallbacks({
                ReportUtils.report("ZJ_C155")
                currentPage += 1
                // Wraps to page 0 once the page start passes the last index. With 20 sub-tags,
                // pages 0, 1 and 2 are visited, then page 3 (27 > 19) becomes 0. With 18 sub-tags,
                // page 2 (18 > 17) wraps at once, so only pages 0 and 1 are shown.
                if ((currentPage * 9) > (size - 1)) {
                    currentPage = 0
                }
                loadBoxPage(boxSelectView, currentPage, tags[index].subTags)
            }, { tagId, tagName, isSelected ->
                hideGuides()
                // When selecting, the input field is removed before the chip is added and put back
                // after it, so the field stays last. It is put back only while the count is below
                // the limit. At the limit a toast is shown and nothing is added.
                if (isSelected) {
                    if (selectedCount < tagLimit) {
                        selectedCount += 1
                        setTagCount(selectedCount)
                        updateLabelSizeText()
                        labelFlowLayout.removeView(inputView)
                        addTagView(BookTag(tagId, tagName))
                        if (selectedCount < tagLimit) {
                            inputEditText.setText("")
                            labelFlowLayout.addView(inputView)
                        }
                    } else {
                        ToastHelper.showToast("最多选${tagLimit}个标签")
                    }
                } else {
                    // When deselecting, the input field comes back if the count has just dropped
                    // from the limit to one below it.
                    selectedCount -= 1
                    setTagCount(selectedCount)
                    updateLabelSizeText()
                    removeTag(tagId)
                    if (selectedCount == tagLimit - 1) {
                        inputEditText.setText("")
                        labelFlowLayout.addView(inputView)
                    }
                }
            }, { selectedCount }, { tagLimit })
            // Every box except the last shows a divider.
            boxSelectView.setDividerVisibility(index != (tags.size - 1))
            this.bookLabelLayout.addView(boxSelectView)
            this.boxSelectViews.add(boxSelectView)
        }
    }

    /**
     * 初始化用户自输入标签
     */
    private fun initInputView() {
        val inflater = LayoutInflater.from(this)
        inputView = inflater.inflate(R.layout.view_book_label_input, null)
        inputEditText = inputView.findViewById(R.id.et_input_label)
        // 32dp, the same item height that showGuides uses to estimate the height of the flow
        // layout.
        inputEditText.layoutParams.height = DensityUtils.dp2px(App.getAppContext(), 32f)
        inputEditText.addTextChangedListener(object : TextWatcher {
            // Holds the latest text from onTextChanged so that afterTextChanged can check its
            // length.
            private var changedText: CharSequence = ""

            override fun afterTextChanged(s: Editable?) {
                // An empty field shows a dashed outline; once it has text, it gets the filled
                // round background for the current theme.
                if (s.isNullOrEmpty()) {
                    inputEditText.setBackgroundResource(R.drawable.bg_coner16_dash)
                } else {
                    if(ViewUtils.isDarkMode()){
                        ViewBackgroundUtils.setRoundBackground(inputEditText, 0f, 16f, R.color.transparent,R.color.book_label_select_dark  )//设置背景
                    }else{
                        ViewBackgroundUtils.setRoundBackground(inputEditText, 0f, 16f, R.color.transparent,R.color.book_label_select_light  )//设置背景
                    }

                    // Past 5 characters, removes the span from one before the cursor to the
                    // selection end, then restores the cursor. For example, "abcdef" with the
                    // cursor at 6 deletes index 5, leaving "abcde".
                    if (changedText.length > 5) {
                        val selectStart = inputEditText.selectionStart - 1
                        s.delete(selectStart, inputEditText.selectionEnd)
                        val selectEnd = inputEditText.selectionEnd
                        inputEditText.setText(s)
                        inputEditText.setSelection(selectEnd)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                changedText = s!!
            }
        })
        inputEditText.setOnClickListener { ReportUtils.report("ZJ_C156") }
        // While the field has focus the submit button is disabled; on losing focus it is enabled
        // again only if at least one tag is chosen.
        inputEditText.setOnFocusChangeListener { _, hasFocus ->
            hideGuides()
            if (hasFocus) {
                toolbar.setRightText1TitleEnabled(false)
                inputEditText.setHintTextColor(this.resources.getColor(R.color.gray_4))
            } else {
                toolbar.setRightText1TitleEnabled(selectedCount > 0)
                inputEditText.setHintTextColor(this.resources.getColor(R.color.brand_1_1))
            }
        }
        // Done on the keyboard adds the text as a custom tag. One character shows a toast and
        // returns true, which consumes the action. Longer text becomes a chip, the field is moved
        // after it and the keyboard closes. Blank text just closes the keyboard and clears focus.
        // The length check uses the untrimmed text.
        inputEditText.setOnEditorActionListener { _, actionId, _ ->
            var handled = false
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val label = inputEditText.text
                if (!TextUtils.isEmpty(label.trim())) {
                    if (inputEditText.text.length == 1) {
                        ToastHelper.showToast("自定义标签2-5字")
                        handled = true
                    } else {
                        this.labelFlowLayout.removeView(inputView)
                        val text = inputEditText.text.toString()
                        // Custom tags are sent with tagId 0.
                        addTagView(BookTag(0, text))
                        selectedCount += 1
                        this.setTagCount(this.selectedCount)
                        this.updateLabelSizeText()
                        if (selectedCount < tagLimit) {
                            inputEditText.setText("")
                            this.labelFlowLayout.addView(inputView)
                        }
                        inputEditText.clearFocus()
                        KeyboardUtils.hideSoftInput(this)
                    }
                } else {
                    this.labelFlowLayout.isFocusableInTouchMode = true
                    KeyboardUtils.hideSoftInput(this)
                    inputEditText.clearFocus()
                }
            }
            handled
        }
        // 限制自定义标签的字数与可输入字符
        val filter = InputFilter { source, start, end, dest, dstart, dend ->
            if (end > 0 && (dest.length + 1 >= 5 || !TextUtils2.isInputValid(source.toString()))) {
                return@InputFilter if (dest.length + 1 >= 5 && TextUtils2.isInputValid(source.toString())) {
                    StringBuilder().append(dest.subSequence(dstart, dend)).append(source.subSequence(0, 5 - dest.length)).toString()
                } else {
                    dest.subSequence(dstart, dend)
                }
            }
            if (TextUtils2.isInputValid(source.toString())) null else dest.subSequence(dstart, dend)
        }
        inputEditText.filters = arrayOf(filter)
    }

    /**
     * Binds the views first, since every later step reads the lateinit view fields.
     */
    override fun initArguments() {
        bindViews()
    }

    override fun createPresenter(): BookLabelPresenterImpl = BookLabelPresenterImpl(this)


    /**
     * A missing CBID finishes the screen; if there is no intent at all, bookId stays empty.
     */
    override fun initListeners() {
        if (intent != null) {
            val cbid = intent.getStringExtra("CBID")
            if (cbid != null) {
                this.bookId = cbid
            } else {
                this.finish()
            }
        }
    }

    /**
     * Shows the loading view; showLabels hides it when the presenter answers.
     */
    override fun loadData() {
        requestView.visibility = View.VISIBLE
        presenter.loadLabels(this.bookId)
    }

    /**
     * 展示整个标签体，加载至界面
     */
    override fun showLabels(bookLabel: BookLabelListBean?) {
        // A null result means loading failed: submit is hidden and the empty view's retry loads
        // again.
        requestView.visibility = View.GONE
        if (bookLabel == null) {
            toolbar.setRightText1Visibility(false)
            emptyView.visibility = View.VISIBLE
            emptyView.setErrorClickListener {
                presenter.loadLabels(this.bookId)
            }
            return
        }
        toolbar.setRightText1Visibility(true)
        emptyView.visibility = View.GONE
        // The count is set from the existing tags, and the label text is updated only after
        // tagLimit is replaced, so it shows the server's limit, for example "3/10".
        this.setTagCount(bookLabel.bookTags.size)
        this.tagLimit = bookLabel.tagLimitNum
        this.updateLabelSizeText()
        for (index in bookLabel.bookTags.indices) {
            addTagView(bookLabel.bookTags[index])
        }
        // The input field is built after the chips so that it is appended after them, and only
        // when the existing tags are below the limit.
        initInputView()
        if (bookLabel.bookTags.size < tagLimit) {
            this.labelFlowLayout.addView(inputView)
        }
        // Boxes are built after the chips, so getSelectedTagIds marks the existing tags as
        // checked.
        this.initBoxViews(bookLabel.tagList)
        // Guides are placed from the measured chips, so this call must follow the chips being
        // added.
        showGuides()
        labelHintView.setOnClickListener {
            val i = Intent(this, BaseWebViewActivity::class.java)
            i.putExtra("url", bookLabel.tipsUrl)
            startActivity(i)
        }
    }

    override fun initView() {
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 8f))
        headerView.layoutParams = params
        headerView.setBackgroundColor(this.resources.getColor(R.color.backgroundColor))
        this.bookLabelLayout.addView(headerView)
        // Submits the current selection; the presenter's answer arrives through showTagCount.
        toolbar.setRightText1OnClickListener {
            presenter.loadTags(bookId, selectedTags)// 提交用户本次选中的标签
            ReportUtils.report("ZJ_C153")
            hideGuides()
        }
        ViewUtils.applyToolbarShadow(toolbarShadow, toolbarDivider)
    }

    /**
     * 隐藏指引
     */
    private fun hideGuides() {
        leftGuideImage.visibility = View.GONE
        bottomGuideImage.visibility = View.GONE
    }

    /**
     * 首次进入时显示指引
     */
    private fun showGuides() {
        // The flag is read and then set to true at once, so the guides show only the first time
        // labels load successfully, persisting across launches.
        val key = PerManager.Key.HAS_SHOW_BOOK_LABEL_GUIDE
        val hasShowGuide = PreferenceUtils.getPreference("PERSISTENT_DATA", key.toString(), false) as Boolean
        PreferenceUtils.putPreference("PERSISTENT_DATA", key.toString(), true)

        val marginLayoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Measuring with unspecified sizes gives sizes before layout. The estimated height is rows
        // times 32dp plus the gaps between rows; for example, 2 rows give 64dp plus one gap. The
        // label text height and 40dp are then added for the bottom guide's top margin.
        this.labelFlowLayout.measure(0, 0)
        val marginLeft = DensityUtils.dp2px(this, 20f)
        val itemHeight = DensityUtils.dp2px(this, 32f)
        val labelFlowHeight = itemHeight * labelFlowLayout.lines + labelFlowLayout.marginVertical * (labelFlowLayout.lines - 1)
        val marginTop = labelFlowHeight + labelSizeView.height + DensityUtils.dp2px(this, 40f)
        marginLayoutParams.setMargins(marginLeft, marginTop, 0, 0)
        val layoutParams = RelativeLayout.LayoutParams(marginLayoutParams)
        layoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar)
        bottomGuideImage.layoutParams = layoutParams

        val leftMarginParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val childAt = labelFlowLayout.getChildAt(0)
        childAt.measure(0, 0)
        // The left guide sits 20dp to the right of the first child's measured width and 18dp below
        // the toolbar.
        leftMarginParams.setMargins(childAt.measuredWidth + DensityUtils.dp2px(this, 20f), DensityUtils.dp2px(this, 18f), 0, 0)
        val leftLayoutParams = RelativeLayout.LayoutParams(leftMarginParams)
        leftLayoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar)
        leftGuideImage.layoutParams = leftLayoutParams

        leftGuideImage.visibility = if (hasShowGuide) View.GONE else View.VISIBLE
        bottomGuideImage.visibility = if (hasShowGuide) View.GONE else View.VISIBLE

        // Tapping the content root or the label layout dismisses both guides.
        var listener=View.OnClickListener { hideGuides() }
        val content = findViewById<FrameLayout>(android.R.id.content)
        content.setOnClickListener(listener)
        bookLabelLayout.setOnClickListener(listener)
    }

    /**
     * 初始化控件
     */
    private fun bindViews() {
        toolbar = findViewById(R.id.toolbar)
        labelFlowLayout = findViewById(R.id.lfl_book_label)
        leftGuideImage = findViewById(R.id.iv_guide_left)
        labelSizeView = findViewById(R.id.tv_label_size)
        bodyView = findViewById(R.id.view)
        labelHintView = findViewById(R.id.label_hint)
        placeholderView = findViewById(R.id.view1)
        bookLabelLayout = findViewById(R.id.ll_book_label)
        requestView = findViewById(R.id.view_request)
        bottomGuideImage = findViewById(R.id.iv_guide_bottom)
        emptyView = findViewById(R.id.empty_view)
        toolbarShadow = findViewById(R.id.toolbar_shadow)
        toolbarDivider = findViewById(R.id.toolbar_divider)
    }

    override fun getLayoutId(): Int = R.layout.activity_book_label


    /**
     * Finds the chip whose Long tag matches and removes the first matching entry from
     * selectedTags; the chip is removed only if one was found.
     */
    private fun removeTag(tagId: Long) {
        var tagView: View? = null
        for (view in tagViews) {
            if (view.tag is Long && tagId == view.tag) {
                tagView = view
                break
            }
        }
        for (i in selectedTags.indices) {
            if (tagId == selectedTags[i].tagId) {
                selectedTags.removeAt(i)
                break
            }
        }
        tagView?.let {
            labelFlowLayout.removeView(it)
            tagViews.remove(it)
        }
    }

    /**
     * Keeps selectedCount and the enabled state of the submit button in step.
     */
    private fun setTagCount(tagCount: Int) {
        this.selectedCount = tagCount
        toolbar.setRightText1TitleEnabled(this.selectedCount > 0)
    }

    /**
     * Returns RESULT_OK with label_count to the caller and closes the screen.
     */
    override fun showTagCount(tagCount: Int) {
        val intent = Intent()
        intent.putExtra("label_count", tagCount)
        this.setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun updateLabelSizeText() {
        // Renders as chosen/limit, for example "3/8".
        labelSizeView.text = "${this.selectedCount}/${this.tagLimit}"
    }

    override fun onResume() {
        super.onResume()
        ReportUtils.report("ZJ_P_tag_set")
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Reports after super, which handles the back press first.
        ReportUtils.report("ZJ_C154")
    }

    companion object
}
