package com.app.main.write.tts.voice.model

import com.ixlefen.tts.basic.platform.voice.VoiceType

/**
 * A voice and how far it is on the device: state 0 not downloaded, 1 downloading, 2 ready.
 */
class VoiceDownloadState(val voiceType: VoiceType, var state: Int, var progress: Long, var total: Long)
