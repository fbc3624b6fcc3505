/*
 * Shows the TTS voices in a bottom sheet and lets the user pick one. On view creation it builds a
 * VoiceTypeAdapter, keeps it only through a weak reference and fills it from
 * TtsPlayManager.voicesData. Taps go through selectVoice, which either starts a download for an
 * offline voice or switches the player to the chosen voice. Download progress reaches the adapter
 * through a callback that gets the same weak reference, and refreshVoices can be called again to
 * redraw from the latest states.
 */
package com.app.main.write.tts.voice.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.app.main.write.tts.TtsPlayManager
import com.app.main.write.tts.voice.VoiceTypeAdapter
import com.app.main.write.tts.voice.model.VoiceDownloadState
import com.app.report.ReportUtils
import com.app.utils.DensityUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixlefen.authorapp.R
import com.ixlefen.tts.basic.entity.OfflineVoiceType
import download.VoiceDownloadCallback
import drawable.RoundRectDrawable
import java.lang.ref.WeakReference
import java.util.HashMap

class VoiceTypeDialog(mActivity: Activity? = null) : DialogFragment() {
    private var activity: Activity? = mActivity
    private lateinit var recyclerView: RecyclerView
    private var adapterRef: WeakReference<VoiceTypeAdapter>? = null
    private var downIcon: ImageView? = null
    private lateinit var rootView: ViewGroup

    /**
     * Returns true only when the voice was switched, and false when the tap was ignored or started
     * a download.
     */
    private val clickListener: (VoiceDownloadState) -> Boolean = {
        selectVoice(it)
    }

    private fun selectVoice(voice: VoiceDownloadState?): Boolean {
        voice ?: return false

        // An offline voice that is still downloading or not yet downloaded cannot be selected
        if (voice.voiceType.offlineSpeaker) {
            // State 1 means a download is already running, so the tap does nothing.
            if (voice.state == 1) {
                return false
            }

            if (voice.state == 0) {
                val offlineVoice = voice.voiceType as OfflineVoiceType
                // The callback gets the same weak adapter reference as the dialog.
                val callback = VoiceDownloadCallback(offlineVoice, adapterRef)
                TtsPlayManager.downloadVoice(voice.voiceType, callback)
                // onStart is called right after the download is requested, and the false result
                // leaves the voice unselected until it is ready.
                callback.onStart()
                return false
            }
        }

        // Reporting errors are caught so they cannot stop the switch below.
        try {
            val params = HashMap<String, String>()
            params["timbre"] = voice.voiceType.name
            ReportUtils.reportEvent("ZJ_373_A20", params)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        TtsPlayManager.switchVoice(voice.voiceType)
        return true
    }

    fun refreshVoices() {
        val voices = TtsPlayManager.voicesData.copyVoiceStates()
        // The selected id lets the adapter mark the current voice; it is null when no voice is
        // chosen.
        val preSelectedId = TtsPlayManager.voicesData.findSelectedVoice()?.id

        // Does nothing before onViewCreated sets the reference or after the adapter has been
        // collected.
        adapterRef?.get()?.setVoices(voices, preSelectedId)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses a styled bottom sheet when a context is attached, otherwise the default dialog.
        return if (context != null) {
            BottomSheetDialog(requireContext(), R.style.bottom_sheet_dialog_style)
        } else {
            super.onCreateDialog(savedInstanceState)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.apply {
            decorView?.background = ColorDrawable(Color.TRANSPARENT)
            decorView?.setPadding(0, 0, 0, 0)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            // Assigning attributes back makes the window apply the width, height and gravity set
            // above.
            attributes = attributes
            attributes.dimAmount = 0.36f
        }
        return inflater.inflate(R.layout.dialog_voice_type, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        clearState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sheet container is made transparent so the rounded background on rootView shows at
        // the corners.
        val bottomSheet =
            dialog?.findViewById<View>(com.zhihu.matisse.R.id.design_bottom_sheet)
        bottomSheet?.background = ColorDrawable(Color.TRANSPARENT)

        downIcon = view.findViewById(R.id.iv_down)
        rootView = view.findViewById(R.id.root_view)

        // bug is the 16 dp corner radius converted to pixels.
        val bug = DensityUtils.dp2px(16f)
        val solidColor = resources.getColor(R.color.gray_1)
        // Only the top corners are rounded
        val drawable = RoundRectDrawable(solidColor, RoundRectDrawable.CornerRadii(bug, bug, 0, 0))
        rootView.background = drawable

        recyclerView = view.findViewById(R.id.rv_local_voice)
        // An activity passed to the constructor takes precedence over the host activity. The
        // RecyclerView holds the adapter strongly, so the weak reference stays valid while the
        // view exists.
        val voiceTypeAdapter = VoiceTypeAdapter(recyclerView, activity ?: requireActivity(), view, clickListener)
        adapterRef = WeakReference(voiceTypeAdapter)
        recyclerView.adapter = voiceTypeAdapter
        refreshVoices()

        // Cancel and the close icon both go through the companion helpers, and any dismiss also
        // reaches clearState through onDismiss.
        dialog?.setOnCancelListener { onDialogCancel(this, it) }
        downIcon?.setOnClickListener { onCloseClick(this, it) }
    }

    private fun clearState() {
    }

    /**
     * Errors from showing, such as after the host has saved its state, are printed instead of
     * thrown.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    companion object {
        private fun onCloseClick(dialog: VoiceTypeDialog, view: View) {
            dialog.dismiss()
        }

        private fun onDialogCancel(dialog: VoiceTypeDialog, di: DialogInterface) {
            // A cancel also leads to a dismiss, so clearState can run twice for one close.
            dialog.clearState()
        }
    }
}
