/*
 * Shows voice packs in a two-column grid with full-width section headers, marks the selected
 * voice, and mirrors each pack's download state. setVoices rebuilds the rows and resets selection.
 * A tap goes to selectPosition, which applies a voice only if selectFilter accepts it. The
 * download callbacks find rows by voice id, update downloadState and sizes in place, and refresh
 * that row, while clickedPosition lets onDownloadComplete retry selecting the last tapped row.
 */
package com.app.main.write.tts.voice

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.main.write.tts.adapter.BaseMultiItemQuickAdapter
import com.app.main.write.tts.adapter.BaseViewHolder
import com.app.main.write.tts.voice.model.VoiceDownloadState
import com.app.main.write.tts.voice.model.VoiceListItem
import com.app.utils.DensityUtils
import com.app.view.ToastHelper
import com.ixlefen.authorapp.R
import com.ixlefen.tts.basic.entity.OfflineVoiceType
import kotlin.math.min
import section.SectionHeaderItem
import shape.ColorUtil

class VoiceTypeAdapter(
    recyclerView: RecyclerView,
    private var activity: Activity?,
    private var anchorView: View?,
    private val selectFilter: ((VoiceDownloadState) -> Boolean)?
) :
    BaseMultiItemQuickAdapter<VoiceListItem, BaseViewHolder>(null) {

    /**
     * Row list handed to setNewData; the span lookup indexes into it, so header positions here
     * must match adapter positions.
     */
    private val items = mutableListOf<VoiceListItem>()
    private var gridLayoutManager: GridLayoutManager

    /**
     * Voice id drawn with the active background, text color and check mark; it is compared against
     * each item's voiceType id.
     */
    private var selectedVoiceId: Int? = null
    /**
     * Position last accepted by selectFilter; tapping it again does nothing.
     */
    private var appliedPosition: Int? = null
    /**
     * Position last tapped, set even when selectFilter rejects it, so a finished download at this
     * row can retry selection.
     */
    private var clickedPosition: Int? = null

    /**
     * View type 0 is the header row and 2 the downloadable voice row; the grid has two spans, and
     * every item click goes to selectPosition.
     */
    init {
        this.addItemType(0, R.layout.item_voice_type_tip)
        this.addItemType(2, R.layout.item_voice_type_offline)

        this.gridLayoutManager = GridLayoutManager(this.mContext, 2, RecyclerView.VERTICAL, false)
        recyclerView.setLayoutManager(gridLayoutManager)
        this.setOnItemClickListener { _, _, position -> selectPosition(position) }
    }

    /**
     * Voice rows are cast to VoiceDownloadState, so only such items may carry types 1 or 2; header
     * rows just hide item_voice_tip.
     */
    override fun convert(helper: BaseViewHolder, item: VoiceListItem) {
        when(helper.getItemViewType()) {
            0 -> helper.setVisible(
                R.id.item_voice_tip, false
            )
            1 -> bindVoiceItem(helper, item as VoiceDownloadState)
            2 -> bindDownloadItem(helper, item as VoiceDownloadState)
        }
    }

    private fun bindDownloadItem(helper: BaseViewHolder, item: VoiceDownloadState) {
        helper.setText(R.id.item_voice_name, item.voiceType.getName())

        val downloadSizeView = helper.getView(R.id.item_voice_size) as TextView
        val progressBar = helper.getView(R.id.item_voice_dl_progress) as ProgressBar
        // States 0 and 3 show the total size with an empty bar, 1 shows the downloading label with
        // a percentage, and any other state, such as 2 set on completion, shows nothing.
        when(item.downloadState) {
            0 -> {
                downloadSizeView.text = formatFileSize(item.totalSize)
                progressBar.progress = 0
            }
            1 -> {
                downloadSizeView.text = mContext.getString(R.string.tts_res_download_ing)
                // Example: 512 of 2048 bytes gives 51200 / 2048 = 25 percent, and overshoot is
                // capped at 100. A totalSize of 0 yields Infinity, capped to 100, or NaN for 0/0,
                // which toInt turns into 0.
                progressBar.progress = min(((item.downloadedSize * 100).toFloat() / item.totalSize).toInt(), 100)
            }
            3 -> {
                downloadSizeView.text = formatFileSize(item.totalSize)
                progressBar.progress = 0
            }
            else -> {
                downloadSizeView.text = ""
                progressBar.progress = 0
            }
        }

        // A row looks active only when its voice id equals selectedVoiceId, whatever its download
        // state.
        val isPlaying = selectedVoiceId == item.voiceType.getId()
        helper.setTextColor(R.id.item_voice_name, resolveTextColor(isPlaying))

        helper.getView(R.id.item_voice_root)?.background = createItemBackground(isPlaying)
        helper.setVisible(R.id.item_voice_check, isPlaying)
    }

    private fun bindVoiceItem(
        helper: BaseViewHolder,
        item: VoiceDownloadState
    ) {
        val title = helper.getView(R.id.item_voice_name) as TextView
        title.text = item.voiceType.getName()
        val isPlaying = selectedVoiceId == item.voiceType.getId()
        helper.setTextColor(R.id.item_voice_name, resolveTextColor(isPlaying))

        helper.getView(R.id.item_voice_root)?.background = createItemBackground(isPlaying)
        helper.setVisible(R.id.item_voice_check, isPlaying)
    }

    /**
     * Active rows get the brand fill with 8dp corners and a zero-width stroke, inactive rows a
     * gray fill; activity must be non-null or the !! throws.
     */
    private fun createItemBackground(active: Boolean): GradientDrawable {
        return if (active) {
            ColorUtil.ShapeBuilder()
                .setSolidColor(activity!!.resources!!.getColor(R.color.brand_1_23))
                .setCornerRadius(DensityUtils.dp2px(8f))
                .setStrokeColor(Color.parseColor("#ff6768e4"))
                .setStrokeWidth(DensityUtils.dp2px(0f))
                .build()!!
        } else {
            ColorUtil.ShapeBuilder()
                .setSolidColor(activity!!.resources!!.getColor(R.color.gray_2))
                .setCornerRadius(DensityUtils.dp2px(8f))
                .build()!!
        }
    }

    private fun resolveTextColor(active: Boolean): Int {
        return if (active) {
            activity!!.resources!!.getColor(R.color.brand_1_1)
        } else {
            activity!!.resources!!.getColor(com.zhihu.matisse.R.color.gray_6)
        }
    }

    /**
     * Uses the largest unit the size reaches, with one decimal in the default locale: 1536 gives
     * 1.5K and 5242880 gives 5.0M, while zero or negative sizes give an empty string.
     */
    private fun formatFileSize(fileSize: Long): String {
        var fileSizeString = ""
        if (fileSize > 0) {
            fileSizeString = if (fileSize < 1024) {
                java.lang.String.format("%.1f", fileSize.toFloat()) + "B"
            } else if (fileSize < 1024 * 1024) {
                java.lang.String.format("%.1f", fileSize.toFloat() / 1024) + "K"
            } else if (fileSize < 1024 * 1024 * 1024) {
                java.lang.String.format(
                    "%.1f",
                    fileSize.toFloat() / (1024 * 1024).toFloat()
                ) + "M"
            } else {
                java.lang.String.format(
                    "%.1f",
                    fileSize.toFloat() / (1024 * 1024 * 1024).toFloat()
                ) + "G"
            }
        }
        return fileSizeString
    }

    /**
     * Null voices leave an empty list; otherwise voices whose getOfflineSpeaker is true are listed
     * after a header, which is added only when that group is non-empty.
     */
    fun setVoices(
        voices: List<VoiceDownloadState>?,
        curVoiceId: Int?,
    ) {
        items.clear()
        // Old positions mean nothing for the new list, so both are cleared before rebuilding.
        appliedPosition = null
        clickedPosition = null
        this.selectedVoiceId = curVoiceId
        if (voices != null) {
            val first = mutableListOf<VoiceDownloadState>()
            val second = mutableListOf<VoiceDownloadState>()
            voices.forEach { voiceType ->
                if (voiceType.voiceType.getOfflineSpeaker()) {
                    second.add(voiceType)
                } else {
                    first.add(voiceType)
                }
            }

            if (second.isNotEmpty()) {
                items.add(SectionHeaderItem("本地语音包，播放免流量"))
                items.addAll(second)
            }
        }

        // Header rows span both columns, and all other or out-of-range positions take one; the
        // lookup is replaced on every call and reads items live.
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (position >= 0 && position < items.size && items[position].isHeader) {
                    2
                } else {
                    1
                }
            }
        })

        this.setNewData(items)
    }

    /**
     * @return true | 选中单元有变化
     */
    private fun selectPosition(position: Int): Boolean {
        var success = false
        // Out-of-range positions and a repeat tap on the applied row report no change.
        if (position in 0 until data.size) {
            if (appliedPosition == position) {
                success = false
            } else {
                // Recorded before filtering so a later onDownloadComplete can retry this row.
                clickedPosition = position
                val item = data[position]
                if (item is VoiceDownloadState) {
                    // A missing selectFilter counts as a rejection, leaving selection unchanged.
                    val result = selectFilter?.invoke(item) ?: false
                    if (result) {
                        success = true
                        appliedPosition = position
                        selectedVoiceId = item.voiceType.getId()
                        // The whole list is redrawn because the previously active row must also
                        // lose its highlight.
                        notifyDataSetChanged()
                    }
                }
            }
        }
        return success
    }

    fun onDownloadStarted(target: OfflineVoiceType) {
        var anchorPosition: Int? = null
        data.forEachIndexed { index, any ->
            if (any is VoiceDownloadState
                && any.voiceType.getId() == target.getId()
            ) {
                any.downloadedSize = 0L
                any.downloadState = 1
                anchorPosition = index
            }
        }
        if (anchorPosition != null) {
            notifyItemChanged(anchorPosition!!)
        }
    }

    fun onDownloadComplete(target: OfflineVoiceType) {
        var anchorPosition: Int? = null
        data.forEachIndexed { index, any ->
            if (any is VoiceDownloadState
                && any.voiceType.getId() == target.getId()
            ) {
                any.downloadedSize = 0L
                any.downloadState = 2
                anchorPosition = index
            }
        }

        if (anchorPosition != null) {
            val position = anchorPosition!!
            // Rows other than the last tapped one are just refreshed. For the tapped row,
            // selection is retried; if that applies, notifyDataSetChanged has already redrawn it,
            // otherwise the row is refreshed here.
            if (clickedPosition == null || position != clickedPosition) {
                notifyItemChanged(position)
            } else if (!selectPosition(position)) {
                notifyItemChanged(position)
            }
        }
    }

    fun onDownloadFailed(target: OfflineVoiceType) {
        // Without a context the method returns before the toast, so the row keeps its downloading
        // state.
        val context = mContext ?: return
        ToastHelper.showToastOnView(
            context.getString(R.string.tts_res_download_failure),
            anchorView
        )

        var anchorPosition: Int? = null
        val list = data
        list.forEachIndexed { index, any ->
            if (any is VoiceDownloadState
                && any.voiceType.getId() == target.getId()
            ) {
                any.downloadedSize = 0L
                any.downloadState = 0
                anchorPosition = index
            }
        }
        if (anchorPosition != null) {
            this.notifyItemChanged(anchorPosition!!)
        }

    }

    fun updateDownloadProgress(target: OfflineVoiceType, downloadedSize: Long, totalSize: Long) {
        var anchorPosition: Int? = null
        val list = data
        list.forEachIndexed { index, any ->
            if (any is VoiceDownloadState
                && any.voiceType.getId() == target.getId()
            ) {
                any.downloadedSize = downloadedSize
                any.totalSize = totalSize
                // Progress also forces state 1, so a row shows as downloading even if
                // onDownloadStarted was not called.
                any.downloadState = 1
                anchorPosition = index
            }
        }
        if (anchorPosition != null) {
            this.notifyItemChanged(anchorPosition!!)
        }
    }

    companion object
}
