/*
 * Handles microphone recording and audio playback through a shared instance that getInstance
 * creates on first use. startRecord starts a RecordThread, which tests the microphone with its own
 * AudioRecord. After enough non-empty reads it releases that recorder and starts the library
 * RecordManager in startRecordInternal; the constructor sets RecordManager to 16 kHz 16-bit WAV.
 * The library's result and sound-size callbacks fill in filePath and volume, and onRecordComplete
 * clears recording and notifies the TaskListener. play feeds a local path or an http URL to a new
 * MediaPlayer, and the duration methods read length metadata, sending a Referer header for http
 * sources.
 */
package com.app.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.text.TextUtils;

import com.app.application.App;
import com.app.utils.cachedir.AudioCachePath;
import com.app.utils.cachedir.TaskListener;
import com.app.view.ToastHelper;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AudioHelper {

    /**
     * True from a successful library start until onRecordComplete; the RecordThread constructor
     * also resets it to false.
     */
    private boolean recording;

    /**
     * Latest level from the library's sound-size callback; nothing is averaged or accumulated.
     */
    private int volume;

    /**
     * Loop flag for the probe thread: the RecordThread constructor sets it and releaseRecorder
     * clears it.
     */
    private boolean running;

    /**
     * Probe recorder opened by the current RecordThread; null when none is open.
     */
    private AudioRecord audioRecord;

    /**
     * Current player; null before the first play, after stopPlaying and after a failed prepare.
     */
    private MediaPlayer mediaPlayer = null;

    private TaskListener recordListener = null;

    private PlayListener playListener = null;

    Thread recordThread;

    private static AudioHelper instance;
    /**
     * Holds the cache directory right after a start, the recorded file once onResult arrives, or
     * whatever setFilePath stored; getDuration and deleteRecord read it.
     */
    private String filePath;

    /**
     * These settings apply to the real recording only, not to the 44.1 kHz stereo probe in
     * RecordThread, and each new AudioHelper applies them again.
     */
    public AudioHelper() {
        RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.WAV);
        RecordManager.getInstance().getRecordConfig().setSampleRate(16000);
        RecordManager.getInstance().getRecordConfig().setEncodingConfig(android.media.AudioFormat.ENCODING_PCM_16BIT);
    }

    /**
     * Runs on the probe thread once it has seen enough samples. On success the listener gets
     * onStart before recording turns true. On any start failure recording is false and the
     * listener gets onComplete then onStop, in that order.
     */
    private void startRecordInternal(String fileName, final TaskListener listener, int duration) {
        // Stored in the field so onRecordComplete can reach the listener when the library reports
        // a result later.
        recordListener = listener;
        File file = new File(AudioCachePath.getAudioCacheDir());
        // A plain file at the cache path would stop mkdirs from creating the directory, so it is
        // removed first.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
        if (!file.exists()) {
            file.mkdirs();
        }

        String file_name = file.getAbsolutePath();
        // Until onResult arrives, filePath names this directory rather than a recording.
        this.filePath = file_name;

        try {
            RecordManager.getInstance().changeRecordDir(file_name);
            RecordManager.getInstance().setRecordResultListener(new RecordResultListener() {
                @Override
                public void onResult(File file) {
                    Logger.info("Maximum Duration Reached", "Maximum Duration Reached");
                    // Replaces the directory path with the finished file, so getDuration and
                    // deleteRecord then act on the recording.
                    AudioHelper.this.filePath = file.getAbsolutePath();

                    onRecordComplete();
                }
            });
            RecordManager.getInstance().setRecordSoundSizeListener(new RecordSoundSizeListener() {
                @Override
                public void onSoundSize(int i) {
                    AudioHelper.this.volume = i;
                }
            });
            // onStart and recording = true follow only if start() returns without throwing.
            RecordManager.getInstance().start();

            if (recordListener != null) {
                recordListener.onStart();
            }

            recording = true;
            Logger.info("AudioLib2", "record startRecord success");

        } catch (IllegalStateException e) {
            Logger.debug("AudioLib2", "IllegalStateException" + e);
            recording = false;

            recordListener.onComplete();
            recordListener.onStop();
        } catch (IllegalArgumentException e) {
            Logger.debug("AudioLib2", "IllegalArgumentException" + e);
            recording = false;

            recordListener.onComplete();
            recordListener.onStop();
        } catch (Exception e) {
            Logger.debug("AudioLib2", "Exception" + e);

            recordListener.onComplete();
            recordListener.onStop();

            recording = false;

        }

    }

    /**
     * The first call creates the instance; later calls return the same object.
     */
    public static AudioHelper getInstance() {
        if (instance == null) {
            instance = new AudioHelper();
        }

        return instance;
    }

    /**
     * Only tells the library to stop; the recording flag and the listener change in
     * onRecordComplete, which the code reaches from the onResult callback.
     */
    public synchronized void stopRecording() {
        RecordManager.getInstance().stop();
    }

    /**
     * Reached from onResult; it reports onStop but not onComplete, unlike the start-failure path.
     */
    public synchronized void onRecordComplete() {
        Logger.warn("AudioLib2", "complete recording");
        recording = false;
        if (recordListener != null) {
            recordListener.onStop();
        }
    }

    /**
     * Returns true when there is no path. Otherwise it returns true only if the file existed and
     * was removed. While filePath is still the cache directory, java.io.File deletes it only if
     * the directory is empty.
     */
    public synchronized boolean deleteRecord() {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            return file.exists() && file.delete();
        }
        return true;
    }

    /**
     * Returns milliseconds parsed from the metadata, for example a stored "3500" gives 3500. It
     * returns 0 when offline with an http path, when the source can't be opened, or when the value
     * can't be parsed.
     */
    public int getDuration() {
        Logger.info("AudioLib2", "record path =" + filePath);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        int duration = 0;
        // The offline check blocks only http sources; local paths are read without the network.
        if (!NetworkUtils2.isNetworkAvailable(App.getInstance()) && filePath.startsWith("http")) {
            ToastHelper.showToast("无网络连接，语音长度获取失败");
        } else {
            try {
                if (filePath.startsWith("http")) {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Referer", "https://www.novelsite.example/");
                    mediaMetadataRetriever.setDataSource(filePath, headers);
                } else {
                    // Local paths use the plain overload; only remote sources get the Referer
                    // header.
                    mediaMetadataRetriever.setDataSource(filePath);
                }
                Logger.info("AudioLib2", "get duration =" + mediaMetadataRetriever.extractMetadata(mediaMetadataRetriever.METADATA_KEY_DURATION));
                duration = Integer.parseInt(mediaMetadataRetriever.extractMetadata(mediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception e) {
                Logger.debug("AudioLib2", "get duration error");
            } finally {
                try {
                    // Release runs on every path through the try, including after a parse failure.
                    mediaMetadataRetriever.release();
                } catch (Exception e1) {
                    Logger.debug("AudioLib2", "get duration error");
                }
            }
        }
        return duration;
    }

    /**
     * Reads the parameter, which shadows the filePath field. Nothing runs until subscription; then
     * it emits one millisecond value and completes, or signals an error. The work runs on
     * whichever scheduler the subscriber picks.
     */
    public Observable<Integer> getDurationMillisObservable(final String filePath) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                if (!NetworkUtils2.isNetworkAvailable(App.getInstance()) && filePath.startsWith("http")) {
                    emitter.onError(new Throwable("无网络连接，语音长度获取失败"));
                } else {
                    try {
                        if (filePath.startsWith("http")) {
                            Map<String, String> headers = new HashMap<>();
                            headers.put("Referer", "https://www.novelsite.example/");
                            mediaMetadataRetriever.setDataSource(filePath, headers);
                        } else {
                            mediaMetadataRetriever.setDataSource(filePath);
                        }
                        Logger.info("AudioLib2", "duration =" + mediaMetadataRetriever.extractMetadata(mediaMetadataRetriever.METADATA_KEY_DURATION));
                        // A null or non-numeric duration makes parseInt throw, which becomes the
                        // onError below.
                        emitter.onNext(Integer.parseInt(mediaMetadataRetriever.extractMetadata(mediaMetadataRetriever.METADATA_KEY_DURATION)));
                        emitter.onComplete();
                    } catch (Exception e) {
                        Logger.debug("AudioLib2", "get duration error");
                        emitter.onError(new Throwable("语音长度获取失败"));
                    } finally {
                        try {
                            mediaMetadataRetriever.release();
                        } catch (RuntimeException e1) {
                            emitter.onError(new Throwable("语音长度获取失败"));
                        }

                    }
                }
            }
        });
    }

    /**
     * Same flow as getDurationMillisObservable, but it emits whole seconds as text.
     */
    public Observable<String> getDurationSecondsObservable(final String filePath) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                if (!NetworkUtils2.isNetworkAvailable(App.getInstance()) && filePath.startsWith("http")) {
                    emitter.onError(new Throwable("无网络连接，语音长度获取失败"));
                } else {
                    try {
                        if (filePath.startsWith("http")) {
                            Map<String, String> headers = new HashMap<>();
                            headers.put("Referer", "https://www.novelsite.example/");
                            mediaMetadataRetriever.setDataSource(filePath, headers);
                        } else {
                            mediaMetadataRetriever.setDataSource(filePath);
                        }
                        int duration = Integer.parseInt(mediaMetadataRetriever.extractMetadata(mediaMetadataRetriever.METADATA_KEY_DURATION));
                        Logger.info("AudioLib2", "duration =" + duration);
                        // Integer division truncates: 3500 ms becomes "3", and anything under 1000
                        // ms becomes "0".
                        emitter.onNext(String.valueOf(duration / 1000));
                        emitter.onComplete();
                    } catch (Exception e) {
                        Logger.debug("AudioLib2", "get duration error");
                        emitter.onError(new Throwable("语音长度获取失败"));
                    } finally {
                        try {
                            mediaMetadataRetriever.release();
                        } catch (RuntimeException e1) {
                            emitter.onError(new Throwable("语音长度获取失败"));
                            Logger.debug("AudioLib2", "get duration error");
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the last sound-size value widened to double.
     */
    public double getVolume() {
        return volume;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public boolean isPlaying() {
        // False when no player exists, or when it exists but is not currently playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return true;
        }
        return false;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * onPrepared fires after playback has started. onComplete fires on normal end, on a player
     * error and on a failed prepare.
     */
    public interface PlayListener {
        void onPrepared(MediaPlayer mediaPlayer);

        void onComplete();
    }

    /**
     * Replaces any current player, then loads fileName with the blocking prepare() on the calling
     * thread; playback itself starts in the prepared callback. When offline with an http source,
     * only a toast appears: no player is created and the listener gets no call.
     */
    public synchronized void play(String fileName, PlayListener listener) {
        // The callbacks read this field when they fire, so they always reach the newest listener.
        this.playListener = listener;

        if (mediaPlayer != null) {
            stopPlaying();
        }

        if (!NetworkUtils2.isNetworkAvailable(App.getInstance()) && fileName.startsWith("http")) {
            ToastHelper.showToast("无网络连接");
        } else {

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (playListener != null) {
                        playListener.onComplete();
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.info("AudioLib2", "play audio on error");
                    if (playListener != null) {
                        playListener.onComplete();
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener; the listener gets one onComplete per error.
                    return true;
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Logger.info("AudioLib2", "play audio start");
                    mediaPlayer.start();
                    if (playListener != null) {
                        playListener.onPrepared(mediaPlayer);
                    }
                }
            });
            try {
                if (fileName.startsWith("http")) {
                    Uri uri = Uri.parse(fileName);
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Referer", "https://www.novelsite.example/");
                    mediaPlayer.setDataSource(App.getAppContext(), uri, headers);
                } else {
                    mediaPlayer.setDataSource(fileName);
                }
                mediaPlayer.prepare();
            } catch (IOException e) {
                Logger.info("AudioLib2", "play audio error");
                // The failed player is released and cleared, so isPlaying and stopPlaying later
                // see no player.
                mediaPlayer.release();
                mediaPlayer = null;
                if (playListener != null) {
                    playListener.onComplete();
                }
                ToastHelper.showResToast(com.ixlefen.authorapp.R.string.audio_play_fail);
            }
        }
    }

    /**
     * Lets getDuration and deleteRecord work on a path that recording did not produce.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }


    /**
     * Microphone check before real recording. It opens a separate 44.1 kHz stereo AudioRecord and
     * counts reads. The counters are never reset, so they are totals, not runs. The 11th positive
     * read hands off to startRecordInternal. The 11th empty or negative read reports onError
     * instead.
     */
    private class RecordThread extends Thread {
        String fileName;

        int duration;
        private int readCount;
        private int emptyReadCount;
        TaskListener listener;

        RecordErrorListener errorListener;

        /**
         * Runs on the caller's thread before start(). Because it sets running back to true, a
         * previous probe thread that is still looping stops only through its interrupt.
         */
        public RecordThread(String fileName, TaskListener listener, RecordErrorListener errorListener
                , int duration) {
            recording = false;
            running = true;
            this.fileName = fileName;
            this.listener = listener;
            this.duration = duration;
            this.errorListener = errorListener;

        }

        @Override
        public void run() {

            // Urgent audio priority so reads keep pace with the microphone.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

            int sampleRateInHz = 44100;
            int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
            int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

            // The smallest buffer the platform accepts for this format; each read asks for this
            // many bytes.
            int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);

            // Create a new AudioRecord object to record the audio.
            audioRecord = null;
            // A configuration the device can't use can make the constructor throw
            // IllegalArgumentException. That case and a non-initialized state both leave
            // audioRecord null and lead to the onError branch.
            try {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz,
                        channelConfig, audioFormat, bufferSize);
                if(audioRecord.getState() != AudioRecord.STATE_INITIALIZED){
                    audioRecord.release();
                    audioRecord = null;
                }
            } catch (IllegalArgumentException e) {
                Logger.info("AudioLib2", "audio thread error");
                audioRecord = null;
            }

            if (audioRecord != null) {
                try {
                    audioRecord.startRecording();

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    errorListener.onError();
                    Logger.info("AudioLib2", "no audio permission, error start record");
                    releaseRecorder();
                    return;
                }
                // startRecording can return without throwing yet leave the recorder idle; that
                // case is reported the same way as the exception.
                if (audioRecord != null && audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    Logger.info("AudioLib2", "no audio permission, record state");
                    errorListener.onError();
                    releaseRecorder();
                    return;
                }

                // Stops when releaseRecorder clears running or when startRecord interrupts this
                // thread.
                while (running && !isInterrupted()) {
                    byte[] buffer = new byte[bufferSize];
                    // Zero and negative results (error codes) both count as empty reads.
                    int bytesRead = audioRecord.read(buffer, 0, bufferSize);
                    Logger.error("AudioLib2", "audio permission read Bytes =" + bytesRead);
                    if (bytesRead > 0) {
                        // 连续读到有效数据后，释放此AudioRecord并开始正式录音
                        if(readCount >= 10 ){
                            // releaseRecorder clears running before the library starts, so the
                            // continue leaves the loop and this thread ends after the hand-off.
                            releaseRecorder();
                            startRecordInternal(fileName, listener, duration);
                            continue;
                        }
                        readCount++;
                    } else {
                        Logger.info("AudioLib2", "record audio sample < 0");
                        // Good reads do not offset empty ones: for example, 5 positive reads
                        // followed by 11 empty reads still end in onError on the 11th.
                        if (emptyReadCount >= 10) {
                            Logger.info("AudioLib2", "no audio permission, invalid samples");
                            errorListener.onError();
                            releaseRecorder();
                            break;
                        }
                        emptyReadCount++;
                    }
                }
            } else {
                // Reached when the constructor threw or the state check failed; here
                // releaseRecorder only clears running and the thread reference.
                Logger.debug("AudioLib2", "failed to initialize AudioRecord");
                errorListener.onError();
                releaseRecorder();
            }
        }
    }

    /**
     * Interrupts any previous probe thread and starts a new one without waiting for the old one to
     * finish.
     */
    public synchronized void startRecord(String fileName, TaskListener listener,
                                         RecordErrorListener errorListener, int duration) {

        Logger.info("AudioLib2", "startRecord recording");
        if (recordThread != null) {
            recordThread.interrupt();
            recordThread = null;
        }
        recordThread = new RecordThread(fileName, listener, errorListener, duration);
        recordThread.start();
    }


    /**
     * Called by the probe thread when the microphone can't be opened, started or read.
     */
    public interface RecordErrorListener {
        void onError();
    }

    /**
     * Not synchronized, and mostly called from the probe thread. Clearing running ends the probe
     * loop, and clearing recordThread leaves a later startRecord nothing to interrupt. The probe
     * recorder is stopped before it is released.
     */
    public void releaseRecorder() {
        if (recordThread != null) {
            recordThread = null;
        }
        if (running) {
            running = false;
        }
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * Stops and releases the player and clears the field; the next play creates a new one.
     */
    public synchronized void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
