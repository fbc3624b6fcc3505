package com.app.main.write.tts

import android.app.Application
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.speech.tts.TextToSpeech
import android.widget.FrameLayout
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import book.BookInfo
import com.app.application.App
import com.app.beans.me.UserInfo
import com.app.commponent.PerManager
import com.app.main.write.tts.voice.model.VoicesData
import com.app.utils.prefs.PreferenceUtils
import bookdata.BookData
import bookreader.BookReader
import com.app.main.write.tts.model.ReadProgressInfo
import com.app.main.write.tts.notification.TtsNotificationBroadcastReceiver
import com.ixlefen.authorapp.R
import com.ixlefen.reader.engine.QTextPosition
import com.ixlefen.ting.tts.TtsInitListener
import com.ixlefen.ting.tts.extension.SpeakListener
import com.ixlefen.ting.tts.helper.BecomingNoisyReceiver
import com.ixlefen.ting.tts.helper.TtsMediaButtonReceiver
import com.ixlefen.ting.tts.keepalive.KeepAliveConfig
import com.ixlefen.ting.tts.keepalive.KeepAliveController
import com.ixlefen.ting.tts.play.PlayListener
import com.ixlefen.ting.tts.play.PlayManager
import com.ixlefen.ting.tts.play.PlayState2
import com.ixlefen.tts.basic.entity.Genders
import com.ixlefen.tts.basic.entity.OfflineVoiceType
import com.ixlefen.tts.basic.platform.voice.VoiceType
import com.ixlefen.tts.basic.resouce.ResourceProgressListener
import com.xx.reader.ttsplay.miniplayer.MiniPlayerController
import errors.TtsError
import app.reporter.log.Logger2

/**
 * The app's entry to read-aloud: it holds the chapter being previewed, plays it through the
 * engine's [PlayManager] (Android's own TextToSpeech, sentence by sentence), keeps playback alive
 * in the foreground service with a notification whose buttons reach
 * [TtsNotificationBroadcastReceiver], and tells the screens its state and where it reads.
 */
object TtsPlayManager {
    private const val TAG = "TtsPlayManager"
    private const val NOTIFICATION_ID = 28601
    private const val CHANNEL_ID = "tts_play"

    val instance: TtsPlayManager
        get() = this

    private var app: Application? = null
    private var player: PlayManager? = null
    private var initialized = false
    private var initializing = false
    private var userCancelled = false
    private var needRestore = false
    private var curBookId = ""
    private var readingBook: BookInfo? = null
    private var playingBook: BookInfo? = null
    private var playSpeed = 1.0f
    private var chapterId = 0L
    // Offset of the sentence being spoken in the chapter's content; -1 when nothing was spoken.
    private var sentenceOffset = -1L
    private var state = YwTtsState.UNINITIALIZED
    private val initListeners = LinkedHashSet<TtsInitListener>()
    private val stateListeners = LinkedHashSet<TtsStateListener>()
    private var keepAlive: KeepAliveController? = null
    private val mediaButtonReceiver = TtsMediaButtonReceiver()
    private val noisyReceiver = BecomingNoisyReceiver()
    val voicesData = VoicesData()
    private var boundReader: BookReader? = null
    private val bookData = BookData()

    private val engineInitListener = object : TtsInitListener {
        override fun onSuccess() {
            initializing = false
            initialized = true
            setState(YwTtsState.STOPPED)
            loadVoices()
            initListeners.toList().forEach { it.onSuccess() }
        }

        override fun onFailure(error: TtsError) {
            initializing = false
            player?.release()
            player = null
            initListeners.toList().forEach { it.onFailure(error) }
        }
    }

    private val speakListener = object : SpeakListener {
        override fun onSentenceStart(ttsContentId: Int, offset: Int, length: Int) {
            sentenceOffset = offset.toLong()
        }

        override fun onComplete(ttsContentId: Int) {
            onPlayEnded()
        }
    }

    private val playListener = object : PlayListener {
        override fun onError(error: TtsError) {
            Logger2.warn(TAG, "play error $error")
            onPlayEnded()
        }

        override fun onStateChanged(old: Int, new: Int) {
            setState(
                when (new) {
                    PlayState2.PREPARING -> YwTtsState.PREPARING
                    PlayState2.PLAYING -> YwTtsState.PLAYING
                    PlayState2.PAUSED -> YwTtsState.PAUSED
                    else -> YwTtsState.STOPPED
                }
            )
        }
    }

    fun init(app: Application) {
        this.app = app
    }

    // Android's own engine needs no voice pack to be downloaded first.
    fun isTtsResReady(): Boolean = true

    fun getResourceSize(): Long = 0L

    fun setCurBookId(bookId: String) {
        curBookId = bookId
    }

    /**
     * Takes the chapter to read and starts the engine; the init listeners are told when it is
     * ready (at once when it already is).
     */
    fun initTts(bookInfo: BookInfo?, chapterName: String, content: String, listener: ResourceProgressListener?) {
        bookInfo?.let { readingBook = it }
        bookData.setChapterName(chapterName)
        bookData.setChapterContent(content)
        if (initialized) {
            initListeners.toList().forEach { it.onSuccess() }
            return
        }
        val context = app ?: return
        if (initializing) {
            return
        }
        initializing = true
        player = PlayManager(context, speakListener, playListener, engineInitListener)
        player?.setSpeed(playSpeed)
    }

    fun isInitialized(): Boolean = initialized

    /**
     * Reads the chapter from the sentence that holds [offset].
     */
    fun startPlay(bookId: Long?, chapterId: Long, offset: Long) {
        val p = player ?: return
        if (!initialized) {
            return
        }
        Logger2.info(TAG, "startPlay bookId:$bookId chapterId:$chapterId offset:$offset")
        playingBook = readingBook
        this.chapterId = chapterId
        p.playChapter(bookId?.toString() ?: curBookId, chapterId.toString(), bookData.getChapterContent() ?: "", offset.toInt())
        if (p.getPlayState() != PlayState2.IDLE) {
            startKeepAlive(p)
        }
    }

    fun playFromPosition(bookId: Long?, chapterId: Long?, offset: Long?) {
        startPlay(bookId, chapterId ?: 0L, offset ?: 0L)
    }

    fun playOrResume() {
        if (isPaused()) {
            player?.resume()
        } else if (!isPlaying()) {
            startPlay(playingBook?.getBookId(), chapterId, sentenceOffset.coerceAtLeast(0L))
        }
    }

    fun togglePause() {
        if (isPaused()) {
            player?.resume()
        } else if (isReading()) {
            player?.pause()
        }
    }

    // The preview reads a single chapter: there is none before or after it to move to.
    fun prev() {
        Logger2.info(TAG, "prev: no chapter before $chapterId")
    }

    fun next() {
        Logger2.info(TAG, "next: no chapter after $chapterId")
    }

    // Closing from the notification is a cancel by the user.
    fun cancel() {
        userCancelled = true
        stop()
    }

    fun stop() {
        player?.stop()
        playingBook = null
        onPlayEnded()
    }

    fun setPlaySpeed(speed: Float) {
        playSpeed = speed
        player?.setSpeed(speed)
    }

    fun getPlaySpeed(): Float = playSpeed

    /**
     * Speaks with [voiceType] from now on, and keeps it as the author's choice.
     */
    fun switchVoice(voiceType: VoiceType) {
        PreferenceUtils.putPreference(
            "config", "${PerManager.Key.TON_COLOUR_ARGUMENTS}${UserInfo.getAuthorid(App.getInstance())}", voiceType.id
        )
        player?.setVoice(voiceType.identifier)
    }

    // Whether the engine has the voice's data on the device.
    fun isVoiceDownloaded(context: Context, voiceType: OfflineVoiceType): Boolean {
        return player?.getVoices()?.any {
            it.name == voiceType.identifier && TextToSpeech.Engine.KEY_FEATURE_NOT_INSTALLED !in it.features
        } ?: false
    }

    // The engine's voices, numbered from 1; the author's saved choice is spoken with.
    private fun loadVoices() {
        val p = player ?: return
        val voices = p.getVoices().mapIndexed { i, voice ->
            VoiceType(i + 1, voice.name, voice.name, Genders.UNKNOWN)
        }
        voicesData.setVoices(curBookId, voices)
        app?.let { voicesData.notifyQueryVoicesDownloadState(it) }
        voicesData.findSelectedVoice()?.let { p.setVoice(it.identifier) }
    }

    fun isPlaying(): Boolean = state == YwTtsState.PLAYING

    fun isPaused(): Boolean = state == YwTtsState.PAUSED

    fun isReading(): Boolean = state == YwTtsState.PLAYING || state == YwTtsState.PAUSED || state == YwTtsState.PREPARING

    fun isBusy(): Boolean = state == YwTtsState.PREPARING

    fun getPlayState(): YwTtsState = state

    fun isUserCancelled(): Boolean = userCancelled

    fun setUserCancelled(cancelled: Boolean) {
        userCancelled = cancelled
    }

    fun setReadingBook(bookInfo: BookInfo?) {
        readingBook = bookInfo
    }

    fun getPlayingBook(): BookInfo? = playingBook

    fun currentBookInfo(): BookInfo? = if (isReading()) playingBook else null

    fun getBookInfo(): BookInfo? = playingBook

    fun setNeedRestore(needRestore: Boolean) {
        this.needRestore = needRestore
    }

    /**
     * Where reading has got to, once after each [setNeedRestore] (true), so that the page can be
     * turned to the sentence being spoken; null when nothing is read.
     */
    fun getReadProgress(): ReadProgressInfo? {
        if (!needRestore || !isReading() || sentenceOffset < 0) {
            return null
        }
        needRestore = false
        return ReadProgressInfo().apply {
            ccid = chapterId
            offset = sentenceOffset
        }
    }

    /**
     * The sentence being spoken, as a position in the chapter; null when nothing is read.
     */
    fun getCurrentPosition(): QTextPosition? {
        if (!isReading() || sentenceOffset < 0) {
            return null
        }
        return QTextPosition().apply { setChapterPosition(chapterId, sentenceOffset) }
    }

    // The chapter read aloud (title, text and paragraph table), which the reader screen fills from its own.
    fun getBookData(): BookData = bookData

    fun bindReader(reader: BookReader) {
        boundReader = reader
    }

    fun unbindReader(reader: BookReader) {
        if (boundReader === reader) {
            boundReader = null
        }
    }

    fun getBoundReader(): BookReader? = boundReader

    fun addMiniPlayView(rootView: FrameLayout, params: FrameLayout.LayoutParams) {
        MiniPlayerController.INSTANCE.addMiniPlayerView(rootView, params)
    }

    fun updateMiniPlayView(rootView: FrameLayout) {
        MiniPlayerController.INSTANCE.updatePlayerStatus(rootView)
    }

    // The page follows the spoken sentence only when the screen asks (getReadProgress), so a
    // touch has nothing to stop.
    fun onReadPageTouched() {
    }

    fun addInitListener(listener: TtsInitListener) {
        initListeners.add(listener)
    }

    fun removeInitListener(listener: TtsInitListener) {
        initListeners.remove(listener)
    }

    fun addStateListener(listener: TtsStateListener) {
        stateListeners.add(listener)
    }

    fun removeStateListener(listener: TtsStateListener) {
        stateListeners.remove(listener)
    }

    private fun setState(newState: YwTtsState) {
        val old = state
        state = newState
        if (old != newState) {
            stateListeners.toList().forEach { it.onStateChanged(old, newState) }
        }
    }

    private fun onPlayEnded() {
        sentenceOffset = -1L
        keepAlive?.stop()
        keepAlive = null
        mediaButtonReceiver.unregister()
        noisyReceiver.unregister()
    }

    // Headset buttons and unplugging reach the engine's player while it reads.
    private fun startKeepAlive(p: PlayManager) {
        val context = app ?: return
        mediaButtonReceiver.register(context)
        mediaButtonReceiver.setPlayManager(p)
        noisyReceiver.register(context, p)
        if (keepAlive == null) {
            keepAlive = KeepAliveController(context, KeepAliveConfig(NOTIFICATION_ID, ::buildNotification))
            keepAlive?.start()
        }
    }

    private fun buildNotification(context: Context): Notification {
        val manager = NotificationManagerCompat.from(context)
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName("听书")
                .build()
        )
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.app_icon)
            .setContentTitle(bookData.getChapterName())
            .setContentText(playingBook?.getBookName() ?: "")
            .addAction(android.R.drawable.ic_media_previous, "上一章", action(context, "com.ixlefen.authorapp.ACTION_SERVICE_PREVIOUS", 1))
            .addAction(android.R.drawable.ic_media_pause, "播放/暂停", action(context, "com.ixlefen.authorapp.ACTION_SERVICE_TOGGLEPAUSE", 2))
            .addAction(android.R.drawable.ic_media_next, "下一章", action(context, "com.ixlefen.authorapp.ACTION_SERVICE_NEXT", 3))
            .addAction(android.R.drawable.ic_menu_close_clear_cancel, "关闭", action(context, "com.ixlefen.authorapp.ACTION_SERVICE_BY_CMD", 4))
            .setOngoing(true)
            .build()
    }

    private fun action(context: Context, action: String, requestCode: Int): PendingIntent {
        val intent = Intent(context, TtsNotificationBroadcastReceiver::class.java).setAction(action)
        return PendingIntent.getBroadcast(
            context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
