/*
 * Builds an editing toolbar from XML: a fixed top row of style icons (four heading levels,
 * background colour, foreshadowing) and a horizontal RecyclerView of shortcut keys (an image or
 * toggle key, punctuation marks, quotes). Nothing is populated until configure runs refresh, which
 * builds both bean lists, binds the icon listeners and attaches a fresh adapter. Top-row clicks go
 * through onClick into handleItemSelection. Recycler clicks go through the adapter listener and
 * are ignored while canClick is false. Both paths update isSelected on the beans and forward most
 * clicks to the EditCallback. updateSelectedKeys pushes outside state back onto the top row.
 */
package com.app.view.write

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.adapters.write.SettingShortCutKeyAdapter
import com.app.beans.write.ShortCutKeyIconBean
import com.app.main.discover.base.SpaceItemDecoration
import com.app.utils.DensityUtils
import com.app.utils.KeyboardUtils
import com.ixlefen.authorapp.R

/**
 * Has only AttributeSet constructors, so it can only be built from layout XML or with explicit
 * attributes; both constructors inflate the layout through findViews.
 */
class SettingsEditBarView : LinearLayout, View.OnClickListener {
    private var h1Icon: ImageView? = null
    private var h2Icon: ImageView? = null
    private var h3Icon: ImageView? = null
    private var h4Icon: ImageView? = null
    private var bgIcon: ImageView? = null
    private var foreshadowIcon: ImageView? = null
    private var topLayout: LinearLayout? = null
    private var mainLayout: LinearLayout? = null
    private var recyclerView: RecyclerView? = null
    private var keyboardDownIcon: ImageView? = null
    private var callback: EditCallback? = null
    /**
     * Once true, refresh hides the h3, h4 and foreshadow icons; handleCompactLayout only ever sets
     * GONE, never VISIBLE.
     */
    private var compactMode = false
    /**
     * Chooses the first recycler key's action and icon, and decides whether type 3 clicks reach
     * the callback.
     */
    private var imageEnabled = false
    /**
     * styleItems keeps a fixed order (h1, h2, h3, h4, colour, foreshadow) that onClick and
     * updateSelectedKeys index directly by position 0 to 5.
     */
    private var mainItems: MutableList<ShortCutKeyIconBean> = arrayListOf()
    private var styleItems: MutableList<ShortCutKeyIconBean> = arrayListOf()
    /**
     * Starts false, so recycler keys do nothing until setCanClick(true); top-row icon clicks in
     * onClick do not check it.
     */
    private var canClick = false

    /**
     * onClick and updateSelectedKeys cast this to Activity, so the view must be inflated with an
     * Activity context.
     */
    private var context: Context

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.context = context
        findViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.context = context
        findViews()
    }

    /**
     * buildItems runs before setupRecyclerView so the new adapter receives the filled mainItems,
     * and before listeners are bound so a click never indexes an empty styleItems.
     */
    private fun refresh() {
        handleCompactLayout()
        buildItems()
        bindClickListeners()
        setupRecyclerView()
    }

    private fun handleCompactLayout() {
        if (compactMode) {
            h3Icon?.visibility = GONE
            h4Icon?.visibility = GONE
            foreshadowIcon?.visibility = GONE
        }
    }

    private fun bindClickListeners() {
        keyboardDownIcon?.setOnClickListener(this)
        h1Icon?.setOnClickListener(this)
        h2Icon?.setOnClickListener(this)
        h3Icon?.setOnClickListener(this)
        h4Icon?.setOnClickListener(this)
        bgIcon?.setOnClickListener(this)
        foreshadowIcon?.setOnClickListener(this)
    }

    /**
     * Both lists are cleared first, so repeated configure calls rebuild them instead of appending
     * duplicates, and earlier selection flags are lost.
     */
    private fun buildItems() {
        mainItems.clear()
        styleItems.clear()

        // The heading beans carry mutual "0" and the colour and foreshadow beans carry "1", so
        // only headings exclude each other in handleItemSelection; the last argument links each
        // bean to its top-row ImageView.
        styleItems.add(
            ShortCutKeyIconBean(
                "keyboard_h1", "h1", "window.settingDetail.addHeading", 0,
                R.drawable.ic_title_one, false, "0", h1Icon
            )
        )
        styleItems.add(
            ShortCutKeyIconBean(
                "keyboard_h2", "h2", "window.settingDetail.addHeading", 0,
                R.drawable.ic_title_two, false, "0", h2Icon
            )
        )
        styleItems.add(
            ShortCutKeyIconBean(
                "keyboard_h3", "h3", "window.settingDetail.addHeading", 0,
                R.drawable.ic_title_three, false, "0", h3Icon
            )
        )
        styleItems.add(
            ShortCutKeyIconBean(
                "keyboard_h4", "h4", "window.settingDetail.addHeading", 0,
                R.drawable.ic_title_four, false, "0", h4Icon
            )
        )
        styleItems.add(
            ShortCutKeyIconBean(
                "keyboard_color", "", "window.settingDetail.setBackgroundColor", 0,
                R.drawable.ic_mark, false, "1", bgIcon
            )
        )
        styleItems.add(
            ShortCutKeyIconBean(
                "keyboard_foreshadowing", "", "window.settingDetail.setForeshadowing", 0,
                R.drawable.ic_icon_fubi, false, "1", foreshadowIcon
            )
        )


        // Without image mode this key has an empty action and the font_switch icon, and its clicks
        // only toggle the top row (see the type 3 branch).
        val imgBean = ShortCutKeyIconBean(
            "", "",
            if (imageEnabled) "window.settingDetail.clickImage" else "", 3,
            if (imageEnabled) R.drawable.ic_select_img else R.drawable.font_switch,
            false, ""
        )

        mainItems.add(imgBean)
        // The type 2 bean has only empty fields; its clicks are never forwarded to the callback.
        mainItems.add(ShortCutKeyIconBean("", "", "", 2, "", false, ""))
        mainItems.add(ShortCutKeyIconBean("", "，", "window.settingDetail.addPunctuationMark", 1, R.drawable.comma_2, false, ""))
        mainItems.add(ShortCutKeyIconBean("", "。", "window.settingDetail.addPunctuationMark", 1, R.drawable.fullstop_2, false, ""))
        mainItems.add(ShortCutKeyIconBean("", "！", "window.settingDetail.addPunctuationMark", 1,  R.drawable.exclamation_point, false, ""))
        mainItems.add(ShortCutKeyIconBean("", "？", "window.settingDetail.addPunctuationMark", 1, R.drawable.question_mark, false, ""))
        mainItems.add(ShortCutKeyIconBean("", "：", "window.settingDetail.addPunctuationMark", 1, R.drawable.colon_2, false, ""))
        mainItems.add(ShortCutKeyIconBean("", "", "window.settingDetail.addDoubleQuotes", 1, R.drawable.quotation_2, false, ""))
    }

    private var adapter: SettingShortCutKeyAdapter? = null
    private fun setupRecyclerView() {
        // A new adapter is created on every refresh, replacing the previous one and its click
        // listener.
        adapter = SettingShortCutKeyAdapter(mainItems).apply {
            setHasStableIds(true)
        }
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView?.layoutManager = layoutManager
        // The decoration stays on the RecyclerView across adapter swaps, so this check stops
        // repeated configure calls from stacking extra 2dp spacing.
        if (recyclerView!!.itemDecorationCount == 0) {
            recyclerView?.addItemDecoration(
                SpaceItemDecoration(
                    DensityUtils.dp2px(2f),
                    0
                )
            )
        }
        recyclerView?.adapter = adapter
        adapter?.setOnItemClickListener(object : SettingShortCutKeyAdapter.OnShortCutKeyClickListener {
            override fun onShortCutClick(bean: ShortCutKeyIconBean?, pos: Int) {
                if (!canClick) return
                // Toggles the clicked item and clears every other mutual "0" item, so at most one
                // such item stays selected.
                if (bean?.type == 0) {
                    for (i in mainItems.indices) {
                        if (i == pos) {
                            mainItems[i].isSelected = !bean.isSelected
                        } else {
                            if (bean.mutual == "0" && mainItems[i].mutual == "0") {
                                mainItems[i].isSelected = false
                            }
                        }
                    }
                    adapter?.setItems(mainItems)
                } else if(bean?.type == 3){
                    // For example, if topLayout is VISIBLE, one click marks the key selected and
                    // hides the row; a second click unselects it and shows the row again.
                    try {
                        // Without image mode, this key toggles the top style bar
                        if (!imageEnabled) {
                            mainItems[pos].isSelected = !bean.isSelected
                            if (topLayout!!.visibility == VISIBLE) {
                                topLayout?.visibility = GONE
                            } else {
                                topLayout?.visibility = VISIBLE
                            }
                            adapter?.setItems(mainItems)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                // Type 2 keys stay local and never reach the callback. Type 3 keys stay local
                // unless image mode is on, in which case they are forwarded.
                if (bean?.type == 2 || bean?.type== 3) {
                    if (!imageEnabled || bean?.type == 2)
                        return
                }
                // Reached by type 1 punctuation keys, type 3 in image mode and type 0; for
                // example, tapping "，" at pos 2 forwards mainItems[2].
                callback?.onItemClicked(mainItems[pos])
            }
        })
    }

    private fun findViews() {
        try {
            // Passing this as the root attaches the inflated layout to this LinearLayout; if
            // inflation throws, the exception is printed and every view field stays null.
            val root = LayoutInflater.from(context).inflate(R.layout.setting_shortcut_key, this)
            h1Icon = root.findViewById(R.id.iv_h1)
            h2Icon = root.findViewById(R.id.iv_h2)
            h3Icon = root.findViewById(R.id.iv_h3)
            h4Icon = root.findViewById(R.id.iv_h4)
            bgIcon = root.findViewById(R.id.iv_bg)
            foreshadowIcon = root.findViewById(R.id.iv_fu_bi)
            topLayout = root.findViewById(R.id.ll_top)
            mainLayout = root.findViewById(R.id.ll_main)
            recyclerView = root.findViewById(R.id.rv_data)
            keyboardDownIcon = root.findViewById(R.id.iv_keyboard_down)
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    /**
     * Example: with h1 selected, clicking h2 (position 1) selects h2, clears h1, h3 and h4, and
     * leaves colour and foreshadow as they were; each change is mirrored onto the ImageView's
     * selected state.
     */
    private fun handleItemSelection(bean: ShortCutKeyIconBean?, position: Int) {
        if (bean?.type == 0) {
            for (i in styleItems.indices) {
                if (i == position) {
                    styleItems[i].isSelected = !bean.isSelected
                    styleItems[i].imgView?.isSelected = styleItems[i].isSelected
                } else {
                    if (bean.mutual == "0" && styleItems[i].mutual == "0") {
                        styleItems[i].isSelected = false
                        styleItems[i].imgView?.isSelected = false
                    }
                }
            }
        }

        // The bean is forwarded after its flag is toggled, so the callback sees the new isSelected
        // value.
        if (bean?.type != 2) {
            callback?.onItemClicked(styleItems[position])
        }
    }

    /**
     * The public entry point; it must be called once before the bar shows any keys or responds to
     * icon clicks.
     */
    fun configure(compact: Boolean, imageOn: Boolean) {
        compactMode = compact
        imageEnabled = imageOn
        refresh()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_keyboard_down -> {
                // Hides the soft keyboard and also hides the bar itself; nothing in the code shown
                // here makes it visible again.
                KeyboardUtils.hideSoftInput(context as Activity)
                this.visibility = GONE
            }

            // These indices must match the order in which buildItems adds the style beans.
            R.id.iv_bg -> handleItemSelection(styleItems[4], 4)
            R.id.iv_fu_bi -> handleItemSelection(styleItems[5], 5)
            R.id.iv_h1 -> handleItemSelection(styleItems[0], 0)
            R.id.iv_h2 -> handleItemSelection(styleItems[1], 1)
            R.id.iv_h3 -> handleItemSelection(styleItems[2], 2)
            R.id.iv_h4 -> handleItemSelection(styleItems[3], 3)
            else -> {}
        }
    }

    fun setEditCallBack(callback: EditCallback) {
        this.callback = callback
    }


    /**
     * Mirrors a list of active key names onto both the bean flags and the icons, posting the work
     * through the Activity so callers may be off the UI thread. The heading exclusion is not
     * applied here, so ["keyboard_h1", "keyboard_h2"] marks both headings as selected.
     */
    fun updateSelectedKeys(selectedKeys: List<String>) {
        try {
            (context as Activity).runOnUiThread {
                styleItems[0].isSelected = selectedKeys.contains("keyboard_h1")
                styleItems[1].isSelected = selectedKeys.contains("keyboard_h2")
                styleItems[2].isSelected = selectedKeys.contains("keyboard_h3")
                styleItems[3].isSelected = selectedKeys.contains("keyboard_h4")
                styleItems[4].isSelected = selectedKeys.contains("keyboard_color")
                styleItems[5].isSelected = selectedKeys.contains("keyboard_foreshadowing")

                styleItems[0].imgView?.isSelected = selectedKeys.contains("keyboard_h1")
                styleItems[1].imgView?.isSelected = selectedKeys.contains("keyboard_h2")
                styleItems[2].imgView?.isSelected = selectedKeys.contains("keyboard_h3")
                styleItems[3].imgView?.isSelected = selectedKeys.contains("keyboard_h4")
                styleItems[4].imgView?.isSelected = selectedKeys.contains("keyboard_color")
                styleItems[5].imgView?.isSelected = selectedKeys.contains("keyboard_foreshadowing")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Receives beans from both the top row and the recycler keys, including the updated isSelected
     * flag.
     */
    interface EditCallback {
        fun onItemClicked(bean: ShortCutKeyIconBean)
    }

    /**
     * Only affects recycler key clicks; it has no effect on the top-row icons.
     */
    fun setCanClick(canClick: Boolean) {
        this.canClick = canClick
    }
}
