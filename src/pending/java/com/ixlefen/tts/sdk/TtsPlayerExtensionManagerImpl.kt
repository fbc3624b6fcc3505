/*
 * Keeps a registry of extension players keyed by engine type and sends each request out to them,
 * merging their asynchronous replies into one caller callback. The basic-resource download keeps
 * only the targeted players that report themselves not yet downloaded, passes their combined size
 * to onStart, forwards per-engine progress, success and error, and calls onComplete once every
 * pending engine has answered. The voice lookup asks every registered player and delivers the
 * merged list on the YwTtsScope scope. Voice download and availability checks go to the one player
 * whose key equals the voice's sdkType. Players only take part once they have been registered
 * through addPlayer.
 */
package com.ixlefen.tts.sdk

import com.ixlefen.tts.basic.coroutine.YwTtsScope
import com.ixlefen.tts.basic.exception.ErrorType
import com.ixlefen.tts.basic.platform.BasicResListener
import com.ixlefen.tts.basic.platform.ExtensionPlayer
import com.ixlefen.tts.basic.platform.voice.VoiceType
import basicres.DownloadSize
import errors.TtsError
import rescallback.BasicResCallback
import voicecallback.VoiceDownloadListener
import voicecallback.VoicesCallback
import app.reporter.log.Logger2
import kotlinx.coroutines.launch

class TtsPlayerExtensionManagerImpl {

    companion object {
        private const val TAG = "TtsPlayerExtensionManager"
    }

    /**
     * Keyed by engine type, so adding a player under an existing key replaces the earlier one.
     */
    private val players = mutableMapOf<String, ExtensionPlayer>()

    fun addPlayer(enginType: String,player: ExtensionPlayer) {
        players[enginType] = player
    }

    /**
     * Returns the live mutable map behind a read-only type, so later addPlayer calls are visible
     * to anyone holding it.
     */
    fun getPlayers(): Map<String,ExtensionPlayer> = players

    fun downloadBasicRes(enginType: String, callback: BasicResCallback) {
        val targetPlayers = HashMap<String, ExtensionPlayer>()
        // The literal "ALL_ENGINE_TYPE" selects every player. An unregistered type leaves the
        // target set empty, which ends in onComplete(true) with nothing downloaded.
        if (enginType == "ALL_ENGINE_TYPE") {
            targetPlayers.putAll(getPlayers())
        } else {
            getPlayers()[enginType]?.let { player ->
                targetPlayers[enginType] = player
            }
        }

        Logger2.i(TAG,"check need download basic res")
        val needDownloadPlayers = mutableMapOf<String, ExtensionPlayer>()
        var totalDownloadSize = 0L
        targetPlayers.entries.forEach {
            val l = it.value.getDownloadSize()
            // Only undownloaded players count toward the total. For example, sizes 10 and 20 where
            // the second is already downloaded give onStart(10).
            if (!l.isDownloaded) {
                totalDownloadSize += l.size()
                needDownloadPlayers[it.key] = it.value
            }
        }
        // Engines still pending; the overall result is reported once the last one finishes
        var completeCount = needDownloadPlayers.size
        if (needDownloadPlayers.isNotEmpty()) {
            callback.onStart(totalDownloadSize)
            Logger2.i(TAG,"find need download engine basic res ${needDownloadPlayers.size}")
            var successCount = 0
            needDownloadPlayers.entries.forEach { entry ->
                val engineType = entry.key
                val player = entry.value
                Logger2.i(TAG,"start download basic res : $engineType ")
                player.downloadBasicRes(object : BasicResListener {
                    override fun onError(error: TtsError) {
                        Logger2.i(TAG,"fail download basic res : $engineType ")
                        callback.onError(engineType,error)
                        // completeCount and successCount are locals captured by every listener,
                        // and both onError and onSuccess update them.
                        completeCount--
                        if (completeCount == 0) {
                            // Reports true if at least one engine succeeded, so two engines with
                            // one failure still complete with true.
                            callback.onComplete(successCount > 0)
                        }
                    }

                    override fun onSuccess() {
                        Logger2.i(TAG,"success download basic res : $engineType ")
                        callback.onSuccess(engineType)
                        completeCount--
                        successCount++
                        if (completeCount == 0) {
                            callback.onComplete(successCount > 0)
                        }
                    }

                    override fun onProgress(cur: Long, total: Long) {
                        callback.onProgress(engineType, cur, total)
                    }
                })
            }
        } else {
            Logger2.i(TAG,"all extension basic res has download")
            // Having nothing to fetch is reported as a successful completion, and onStart is not
            // called.
            callback.onComplete(true)
        }
    }

    fun downloadVoice(voice: VoiceType,callback: VoiceDownloadListener) {
        val key = voice.sdkType
        // With no player registered for the voice's sdkType, the call is skipped and the callback
        // never fires.
        val player = getPlayers()[key]
        // The wrapper forwards onStart, onProgress and onError unchanged to the caller's listener.
        player?.downloadVoice(voice, object : VoiceDownloadListener {
            override fun onStart(type: VoiceType) {
                callback.onStart(type)
            }

            override fun onProgress(type: VoiceType, cur: Long, total: Long) {
                callback.onProgress(type, cur, total)
            }

            override fun onError(type: VoiceType, error: TtsError) {
                callback.onError(type, error)
            }
        })
    }

    fun getBasicResSize(enginType: String): DownloadSize {
        val targetPlayers = HashMap<String, ExtensionPlayer>()
        if (enginType == "ALL_ENGINE_TYPE") {
            targetPlayers.putAll(getPlayers())
        } else {
            getPlayers()[enginType]?.let { player ->
                targetPlayers[enginType] = player
            }
        }

        var totalDownloadSize = 0L
        // Unlike downloadBasicRes, this sums every targeted player's size whatever its downloaded
        // flag.
        targetPlayers.entries.forEach {
            val l = it.value.getDownloadSize()
            totalDownloadSize += l.size()
        }
        Logger2.i(TAG,"need download basic length = $totalDownloadSize")
        // Counts as downloaded only when the total is zero or less, and the total fills both
        // remaining fields.
        return DownloadSize(totalDownloadSize <= 0, totalDownloadSize, totalDownloadSize)
    }

    fun getVoices(bookId: String,
                  chapterId: String,
                  callback: VoicesCallback) {
        val totalVoice = ArrayList<VoiceType>()
        // Starts at the number of registered players. Each reply decrements it under totalVoice's
        // monitor, so only the last reply sends the result.
        var completeCount = players.size
        // An empty merged list, whether from errors or from empty replies, becomes a SERVER_ERROR
        // TtsError with code -11.
        fun notifyGetVoiceResult() {
            YwTtsScope.getScope().launch {
                if (totalVoice.isNotEmpty()) {
                    callback.onSuccess(totalVoice)
                } else {
                    callback.onError(
                        TtsError(
                            ErrorType.SERVER_ERROR,
                            -11
                        )
                    )
                }
            }
        }
        // With no players there would be no reply to reach zero, so the result, an error because
        // the list is empty, is sent at once.
        if (completeCount == 0) {
            notifyGetVoiceResult()
        }
        players.entries.forEach {
            val key = it.key
            val player = it.value
            player.getVoices(bookId,chapterId, object : VoicesCallback {
                override fun onError(exception: TtsError) {
                    Logger2.i(TAG, "get voices fail, $key, bid = $bookId , cid = \$0 , exception = $exception")
                    if (synchronized(totalVoice) { --completeCount == 0 }) {
                        notifyGetVoiceResult()
                    }
                }

                override fun onSuccess(voices: List<VoiceType>) {
                    Logger2.i(TAG, "get voices success ${voices.size}, bid = $bookId , cid = \$0 et=$key")
                    synchronized(totalVoice) {
                        try {
                            // Adding under the same lock keeps concurrent replies from
                            // interleaving their writes to the list.
                            totalVoice.addAll(voices)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    if (synchronized(totalVoice) { --completeCount == 0 }) {
                        notifyGetVoiceResult()
                    }
                }
            })
        }
    }

    fun isVoiceAvailable(voice: VoiceType): Boolean {
        val key = voice.sdkType
        // Returns false both when no player matches sdkType and when the player rejects the voice.
        return players[key]?.isVoiceAvailable(voice) == true
    }
}
