/*
 * Holds the current voice list and a parallel list of per-voice download states for the TTS
 * player. setVoices replaces the list, notifyQueryVoicesDownloadState rebuilds the states from it
 * off the main thread, and the mark and update methods then change states in place by voice id.
 * findSelectedVoice and getCharDuration read the list to pick the active voice.
 */
package com.app.main.write.tts.voice.model

import android.content.Context
import com.app.application.App
import com.app.beans.me.UserInfo
import com.app.commponent.PerManager
import com.app.main.write.tts.TtsPlayManager
import com.ixlefen.tts.basic.entity.Genders
import com.ixlefen.tts.basic.entity.OfflineVoiceType
import com.ixlefen.tts.basic.platform.voice.VoiceType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.app.utils.prefs.PreferenceUtils

class VoicesData {
    // Prefers the voice saved for the current author, otherwise the first female voice
    fun findSelectedVoice(): VoiceType? {
        // An empty list gives null, which getCharDuration turns into 1.
        if (voiceTypes.isEmpty()) {
            return null
        }

        var firstFemaleVoice: VoiceType? = null
        // With no key set the loop is skipped and the result is null even when voices exist.
        if (currentKey != null) {
            // The saved id is read per author id and defaults to 0 when nothing was stored.
            val preSelectedTimbreId = PreferenceUtils.getPreference("config", "${PerManager.Key.TON_COLOUR_ARGUMENTS}${UserInfo.getAuthorid(App.getInstance())}", 0)

            // Iterates a copy of the list. An id match returns at once; otherwise the first female
            // voice in the whole list is kept, e.g. for [male 3, female 5, female 7] with saved id
            // 9 it returns 5.
            for (vt in voiceTypes.toList()) {
                val voiceTimbreId = vt.id
                if (preSelectedTimbreId is Int && voiceTimbreId == preSelectedTimbreId) {
                    return vt
                }

                if (firstFemaleVoice == null) {
                    val isFemale = vt.genders == Genders.FEMALE
                    if (isFemale) {
                        firstFemaleVoice = vt
                    }
                }
            }
        }

        return firstFemaleVoice
    }

    fun getCharDuration(): Int {
        val selected = findSelectedVoice() ?: return 1
        // Falls back to 220 when the voice reports 0, while no selection at all gives 1.
        return if (selected.characterDuration == 0) 220 else selected.characterDuration
    }

    private var currentKey: String? = null
    private val voiceTypes: MutableList<VoiceType> = mutableListOf()
    /**
     * Rebuilt as a whole by notifyQueryVoicesDownloadState, then edited in place; states are 0 not
     * downloaded, 1 queued or downloading, 2 ready.
     */
    private var voiceStates: MutableList<VoiceDownloadState> = mutableListOf()

    /**
     * Every entry with the same id is changed, and an unknown id changes nothing; the mark methods
     * below follow the same rule.
     */
    fun resetVoiceState(voiceType: OfflineVoiceType) {
        voiceStates.forEach {
            if (it.voiceType.id == voiceType.id) {
                it.progress = 0
                it.state = 0
            }
        }
    }

    fun markVoiceQueued(voiceType: OfflineVoiceType) {
        voiceStates.forEach {
            if (it.voiceType.id == voiceType.id) {
                it.progress = 0
                it.state = 1
            }
        }
    }

    fun markVoiceDownloaded(voiceType: OfflineVoiceType) {
        voiceStates.forEach {
            if (it.voiceType.id == voiceType.id) {
                it.progress = 0
                it.state = 2
            }
        }
    }

    /**
     * Keeps state 1 while bytes arrive and stores progress against total for display.
     */
    fun updateVoiceProgress(voiceType: OfflineVoiceType, progress: Long, total: Long) {
        voiceStates.forEach {
            if (it.voiceType.id == voiceType.id) {
                it.progress = progress
                it.total = total
                it.state = 1
            }
        }
    }

    /**
     * A null list leaves the voices empty. voiceStates is not touched, so it matches the new
     * voices only after notifyQueryVoicesDownloadState runs.
     */
    fun setVoices(key: String?, voices: List<VoiceType>?) {
        currentKey = key
        voiceTypes.clear()
        voices?.let { voiceTypes.addAll(it) }
    }

    /**
     * Returns a snapshot so callers cannot change the held list.
     */
    fun copyVoiceStates(): List<VoiceDownloadState> {
        return voiceStates.toList()
    }

    fun copyVoiceTypes(): List<VoiceType> {
        return voiceTypes.toList()
    }

    fun notifyQueryVoicesDownloadState(app: Context) {
        // The disk checks run on IO, and the swap of voiceStates happens back on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            // State 2 means ready to use, 0 means the offline voice still has to be downloaded
            val result = withContext(Dispatchers.IO) {
                voiceTypes.toList().map {
                    if (it is OfflineVoiceType) {
                        val downloaded =
                            TtsPlayManager.isVoiceDownloaded(app, it)
                        // An offline voice's total is its file length, with progress starting at
                        // 0.
                        VoiceDownloadState(
                            it,
                            if (downloaded) 2 else 0,
                            0,
                            it.fileLength
                        )
                    } else {
                        // Voices that are not offline need no download, so they are marked ready
                        // with no size.
                        VoiceDownloadState(it, 2, 0, 0)
                    }
                }
            }

            voiceStates.clear()
            voiceStates.addAll(result)
        }
    }
}
