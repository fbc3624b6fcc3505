/*
 * Robolectric tests of the TtsPlayManager singleton reading a fixed three-sentence text through
 * Robolectric's TextToSpeech shadow. startReading copies the preview screen's start sequence: it
 * fires the engine's init callback by hand on first use and steps the main looper until reading
 * begins. The engine and tts helpers reach the manager's private player and its TextToSpeech by
 * reflection. The tests drive playback from the preview menu, the notification's actions,
 * media-button and noisy-audio broadcasts, the mini player, speed and voice changes, and stop,
 * checking what the engine spoke and when the foreground service stops. Because the manager is
 * shared, tearDown stops it, releases the player and clears its static fields, so each test starts
 * its own engine.
 */
package com.app.main.write.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import com.app.main.write.activity.PreviewActivity;
import com.app.main.write.tts.miniplayer.MiniPlayerWindow;
import com.app.main.write.tts.notification.TtsNotificationBroadcastReceiver;
import com.app.main.write.tts.voice.model.VoicesData;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;
import com.ixlefen.ting.tts.TtsInitListener;
import com.ixlefen.ting.tts.helper.MediaButtonReceiver;
import com.ixlefen.ting.tts.keepalive.TtsForegroundService;
import com.ixlefen.ting.tts.play.PlayManager;
import com.ixlefen.tts.basic.entity.Genders;
import com.ixlefen.tts.basic.platform.voice.VoiceType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import book.BookInfo;
import errors.TtsError;
import localserver.LocalServer;

/**
 * Read-aloud of a previewed chapter, started as PreviewActivity starts it (init listener, initTts,
 * then startPlay once the engine is ready), with Android's TextToSpeech as the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {
    /**
     * Three sentences ending in 。！。. The tests expect one utterance per sentence, split after each
     * of these marks.
     */
    private static final String TEXT = "天色已晚。他推开门！屋里没有人。";

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        WriteScreens.closeAll();
        TtsPlayManager.INSTANCE.stop();
        // The notification's close action sets this flag, so it is cleared to let the next test
        // play.
        TtsPlayManager.INSTANCE.setUserCancelled(false);
        idle();
        // The engine that a test started goes with it: the next test's screens start their own.
        PlayManager player = ReflectionHelpers.getStaticField(TtsPlayManager.class, "player");
        if (player != null) player.release();
        ReflectionHelpers.setStaticField(TtsPlayManager.class, "player", null);
        // With initialized false again, the next startReading goes through engine initialization.
        ReflectionHelpers.setStaticField(TtsPlayManager.class, "initialized", false);
    }

    /** Starts the engine as PreviewActivity does and plays from offset. */
    private void startReading(long offset) {
        BookInfo book = new BookInfo();
        book.setBookId(7L);
        book.setBookName("夜归人");
        TtsPlayManager manager = TtsPlayManager.INSTANCE;
        manager.init(app);
        TtsInitListener listener = new TtsInitListener() {
            @Override
            public void onSuccess() {
                // The listener removes itself before playing, so it acts once for this call of
                // startReading.
                manager.removeInitListener(this);
                manager.startPlay(book.getBookId(), 0L, offset);
            }

            @Override
            public void onFailure(TtsError error) {
            }
        };
        manager.addInitListener(listener);
        manager.setReadingBook(book);
        manager.initTts(book, "第一章", TEXT, null);
        // Only the first call in a test needs the manual init. A later call in the same test
        // reuses the ready engine.
        if (!manager.isInitialized()) {
            // The first time, the engine (here Robolectric's) reports that it is ready.
            engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        // At most ten main-looper tasks run, stopping as soon as reading starts. The engine has
        // then spoken only the first sentence, and the rest waits for idle().
        for (int i = 0; i < 10 && !manager.isReading(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextToSpeech textToSpeech() {
        // Both fields are private. This works only after init has created the player; before that
        // the static field is null.
        return ReflectionHelpers.getField(ReflectionHelpers.getStaticField(TtsPlayManager.class, "player"), "tts");
    }

    private static ShadowTextToSpeech engine() {
        return shadowOf(textToSpeech());
    }

    private Notification shownNotification() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TtsForegroundService.class.getName(), started.getComponent().getClassName());
        // The foreground notification is read after create() alone, so the service must post it
        // there.
        TtsForegroundService service = Robolectric.buildService(TtsForegroundService.class, started).create().get();
        return shadowOf(service).getLastForegroundNotification();
    }

    private void press(Notification notification, int action) {
        // The action's PendingIntent is unwrapped to its saved intent and delivered straight to
        // the receiver, bypassing the broadcast system.
        Intent sent = shadowOf(notification.actions[action].actionIntent).getSavedIntent();
        new TtsNotificationBroadcastReceiver().onReceive(app, sent);
    }

    @Test
    public void listenInThePreviewMenuReadsTheChapterFromItsFirstSentence() throws Exception {
        LocalServer.start();
        WriteScreens.signIn();
        // The device has a text-to-speech engine.
        ComponentName engineService = new ComponentName("com.example.tts", "com.example.tts.Engine");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(engineService);
        shadowOf(app.getPackageManager()).addIntentFilterForService(engineService,
                new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE));
        Intent preview = new Intent(app, PreviewActivity.class)
                .putExtra("CHAPTER_NAME", "第一章")
                .putExtra("CHAPTER_CONTENT_BY_IMG", TEXT)
                .putExtra("CHAPTER_CONTENT", TEXT)
                .putExtra("CBID", 7L);
        PreviewActivity activity = WriteScreens.open(PreviewActivity.class, preview);
        WriteScreens.layout(activity);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        boolean started = TtsPlayManager.INSTANCE.isInitialized();
        // If the engine already existed, its current list size is the index of the first sentence
        // the click will add. Otherwise the list starts empty at 0.
        int before = started ? engine().getSpokenTextList().size() : 0;
        activity.findViewById(R.id.layout_ting).performClick();
        ShadowLooper.runUiThreadTasks();
        // Here the click itself created the engine, so its init is fired by hand and one task lets
        // the listener start playback.
        if (!started) {
            engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        assertEquals("天色已晚。", engine().getSpokenTextList().get(before));
    }

    @Test
    public void playReadsTheChapterSentenceBySentenceToItsEnd() {
        startReading(0L);
        ShadowTextToSpeech engine = engine();
        int before = engine.getSpokenTextList().size();
        assertEquals("天色已晚。", engine.getLastSpokenText());
        assertTrue(TtsPlayManager.INSTANCE.isPlaying());

        idle();
        // before - 1 includes the first sentence already spoken inside startReading. idle() then
        // plays the other two.
        assertEquals(Arrays.asList("天色已晚。", "他推开门！", "屋里没有人。"),
                engine.getSpokenTextList().subList(before - 1, engine.getSpokenTextList().size()));
        assertFalse(TtsPlayManager.INSTANCE.isReading());
        // Reading to the end stops the foreground service.
        assertEquals(TtsForegroundService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void playFromAnOffsetStartsAtItsSentenceAndReportsWhereItReads() {
        // "天色已晚。" holds indexes 0–4, so "他" is at 5 and "推" at 6. Offset 6 falls inside the second
        // sentence, and reading starts at that sentence.
        startReading(TEXT.indexOf("推"));
        assertEquals("他推开门！", engine().getLastSpokenText());

        TtsPlayManager.INSTANCE.setNeedRestore(true);
        // The progress reports 5, the start of the sentence being read, not the offset 6 that was
        // passed.
        assertEquals(Long.valueOf(TEXT.indexOf("他")), TtsPlayManager.INSTANCE.getReadProgress().getOffset());
        // Asked once per restore.
        assertEquals(null, TtsPlayManager.INSTANCE.getReadProgress());
    }

    @Test
    public void theNotificationPausesResumesAndClosesPlayback() {
        startReading(0L);
        ShadowTextToSpeech engine = engine();
        // Building the service runs the main looper, which lets the engine read to the end.
        Notification notification = shownNotification();
        // The engine has run to the end by now, so reading starts over from the first sentence,
        // this time on the engine that is already initialized.
        startReading(0L);

        // Action 1 toggles. The first press pauses and stops the engine, and the second resumes
        // from the current sentence.
        press(notification, 1);
        assertTrue(TtsPlayManager.INSTANCE.isPaused());
        assertTrue(engine.isStopped());
        int spoken = engine.getSpokenTextList().size();
        idle();
        assertEquals("nothing is spoken while paused", spoken, engine.getSpokenTextList().size());

        press(notification, 1);
        assertTrue(TtsPlayManager.INSTANCE.isPlaying());
        assertEquals("天色已晚。", engine.getLastSpokenText());

        // Action 3 closes playback, which marks it as cancelled by the user and stops the service.
        press(notification, 3);
        assertTrue(TtsPlayManager.INSTANCE.isUserCancelled());
        assertFalse(TtsPlayManager.INSTANCE.isReading());
        assertEquals(TtsForegroundService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theHeadsetButtonAndUnpluggingPauseReading() {
        startReading(0L);
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        // The headset hook key in an ACTION_UP event pauses reading.
        new MediaButtonReceiver().onReceive(app, button);
        idle();
        assertTrue(TtsPlayManager.INSTANCE.isPaused());

        // A button event without its key is acted on every second time only: two of them pause
        // once (were each acted on, the second would resume).
        startReading(0L);
        Intent bare = new Intent(Intent.ACTION_MEDIA_BUTTON);
        new MediaButtonReceiver().onReceive(app, bare);
        new MediaButtonReceiver().onReceive(app, bare);
        idle();
        assertTrue(TtsPlayManager.INSTANCE.isPaused());

        startReading(0L);
        // This reaches the manager only through a receiver that is registered while reading, which
        // is why it goes through sendBroadcast.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle();
        assertTrue(TtsPlayManager.INSTANCE.isPaused());
    }

    @Test
    public void thePlayPauseKeyPausesAndResumesReading() {
        startReading(0L);
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        new MediaButtonReceiver().onReceive(app, button);
        idle();
        assertTrue(TtsPlayManager.INSTANCE.isPaused());
        int spoken = engine().getSpokenTextList().size();

        new MediaButtonReceiver().onReceive(app, button);
        idle();
        assertTrue("reading resumes", engine().getSpokenTextList().size() > spoken);
    }

    @Test
    public void theMiniPlayerShowsTheBookAndItsCloseButtonEndsReading() {
        startReading(0L);
        FrameLayout root = new FrameLayout(app);
        // -2 is WRAP_CONTENT. The manager adds its window as the root's first child.
        TtsPlayManager.INSTANCE.addMiniPlayView(root, new FrameLayout.LayoutParams(-2, -2));
        MiniPlayerWindow window = (MiniPlayerWindow) root.getChildAt(0);
        // In the window, child 1 shows the book's name and child 2 is the close button.
        assertEquals("夜归人", ((TextView) window.getChildAt(1)).getText().toString());

        window.getChildAt(2).performClick();
        assertFalse(TtsPlayManager.INSTANCE.isReading());
        // Once reading has ended, updating the mini player removes its window from the root.
        TtsPlayManager.INSTANCE.updateMiniPlayView(root);
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void aSpeedChangeReachesTheEngineAndRestartsTheSentence() {
        startReading(0L);
        ShadowTextToSpeech engine = engine();
        int spoken = engine.getSpokenTextList().size();

        TtsPlayManager.INSTANCE.setPlaySpeed(1.5f);

        // TextToSpeech keeps the rate it was given (as a percentage) for every later utterance.
        Bundle params = ReflectionHelpers.getField(textToSpeech(), "mParams");
        assertEquals(150, params.getInt("rate"));
        // The speed change restarts the current sentence: exactly one more utterance, and it is
        // the first sentence again.
        assertEquals(spoken + 1, engine.getSpokenTextList().size());
        assertEquals("天色已晚。", engine.getLastSpokenText());
        // The speed is set back because the manager, which keeps it, is shared by every test.
        TtsPlayManager.INSTANCE.setPlaySpeed(1.0f);
    }

    @Test
    public void aVoiceSwitchReachesTheEngineAndIsKeptAsTheAuthorsChoice() {
        startReading(0L);
        Voice engineVoice = new Voice("zh-cn-x-b", Locale.SIMPLIFIED_CHINESE, Voice.QUALITY_NORMAL,
                Voice.LATENCY_NORMAL, false, Collections.emptySet());
        ShadowTextToSpeech.addVoice(engineVoice);
        // The VoiceType's names match the engine voice's name, which is how the switch finds that
        // voice on the engine.
        VoiceType second = new VoiceType(2, "zh-cn-x-b", "zh-cn-x-b", Genders.UNKNOWN);

        TtsPlayManager.INSTANCE.switchVoice(second);

        assertEquals(engineVoice, engine().getCurrentVoice());
        VoicesData voices = new VoicesData();
        // A fresh VoicesData given book 7's two voices selects the switched one, so the choice is
        // kept beyond the manager call.
        voices.setVoices("7", Arrays.asList(new VoiceType(1, "zh-cn-x-a", "zh-cn-x-a", Genders.FEMALE), second));
        assertEquals(second, voices.findSelectedVoice());
    }

    @Test
    public void stopEndsPlaybackAndTheForegroundService() {
        startReading(0L);
        // The start intent is taken off the queue, leaving only the stop to check below.
        shadowOf(app).getNextStartedService();

        TtsPlayManager.INSTANCE.stop();

        assertTrue(engine().isStopped());
        assertFalse(TtsPlayManager.INSTANCE.isReading());
        assertEquals(TtsForegroundService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
