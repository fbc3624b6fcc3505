/*
 * Manages one app-wide microphone recording and one audio player, plus helpers that read a clip's
 * length. Recording starts in two stages. startRecord launches a RecordThread that opens a raw
 * AudioRecord to check that the microphone really delivers samples. That thread then closes it and
 * hands over to a MediaRecorder, which writes an AMR narrow-band file into the audio cache
 * directory. completeRecording or cancelRecording later stop that recorder, and the shared
 * recordPath names the file whose duration is read or which is deleted. Playback uses a single
 * MediaPlayer, and duration lookups accept local paths or, when the network is up, http URLs.
 */
package com.app.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.app.application.App;
import com.app.utils.cachedir.AudioCachePath;
import com.app.utils.cachedir.TaskListener;
import com.app.view.ToastHelper;
import com.app.view.write.AudioView;
import com.ixlefen.authorapp.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class AudioRecordManager {
    /**
     * Created lazily by getInstance; every caller then shares the recorder, player and callback
     * fields below.
     */
    private static AudioRecordManager instance;
    private MediaPlayer player = null;
    /**
     * Set on each startSliceRecording and used by the error and info listeners and by
     * completeRecording to report onStart, onStop and onComplete.
     */
    private TaskListener recordCallback = null;
    private PlayerListener playCallback = null;
    private MediaRecorder recorder;
    /**
     * Kept after recording ends so completeRecording, deleteRecording and getRecordDuration can
     * find the file; it is null until a slice file has first been created.
     */
    private String recordPath;
    private boolean recording;

    /**
     * stop() may throw, but the finally block still releases and clears the recorder, so callers
     * that catch the exception never see a half-released recorder.
     */
    private synchronized void releaseRecorder() {
        try {
            recorder.stop();
        } finally {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Used after prepare() or start() failed, where calling stop() would be invalid, so the
     * recorder is only released.
     */
    private synchronized void releaseFailedRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * 调起系统录音
     *
     * @param maxDuration 最长录制时长
     */
    private void startSliceRecording(String fileName, TaskListener callback, int maxDuration) {
        recordCallback = callback;
        File dir = new File(AudioCachePath.getAudioCacheDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File cacheFile = new File(dir.getAbsolutePath(), fileName);
        // A leftover file with the same name is removed so the new recording starts from an empty
        // file.
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        try {
            cacheFile.createNewFile();
            Logger.warn("AudioLib", "new slice file at:" + cacheFile.getAbsolutePath());
            // Only updated when the file could be created; on IOException the previous path is
            // kept.
            recordPath = dir.getAbsolutePath() + File.separator + fileName;
        } catch (IOException e) {
            e.printStackTrace();

        }


        try {
            recorder = new MediaRecorder();
            recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mediaRecorder, int what, int extra) {
                    Logger.info("AudioLib", "record on error");

                    // On a recorder error the listener hears onComplete() and then onStop(), the
                    // same pair as a failed start below.
                    recordCallback.onComplete();
                    recordCallback.onStop();
                }
            });
            // MediaRecorder needs this order: source, then output format, then encoder and output
            // file. A wrong order throws IllegalStateException, which the catch below handles.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 12200 bit/s is the 12.2 kbps mode, the highest rate of AMR narrow-band.
            recorder.setAudioEncodingBitRate(12200);//码流，单位：位/秒
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(cacheFile.getAbsolutePath());
            // The limit is in milliseconds; when it is reached the info listener below ends the
            // recording.
            recorder.setMaxDuration(maxDuration);
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {

                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        Logger.info("Maximum Duration Reached", "Maximum Duration Reached");
                        // Stops and releases the recorder and sends onStop; the duration it
                        // returns is discarded here.
                        completeRecording();

                    }
                }
            });
            // prepare() can throw IOException and start() IllegalStateException; both land in the
            // catches below.
            recorder.prepare();
            recorder.start();//开始录音
            if (null != recordCallback) {
                recordCallback.onStart();
            }
            // The flag is set only once start() has succeeded.
            recording = true;
            Logger.info("AudioLib", "record startRecord success");
        } catch (IllegalStateException e) {

            // Each failure path releases without stopping, clears the flag, and sends the listener
            // onComplete then onStop.
            Logger.debug("AudioLib", "IllegalStateException" + e);
            releaseFailedRecorder();
            recording = false;
            recordCallback.onComplete();
            recordCallback.onStop();
        } catch (IllegalArgumentException e) {

            Logger.debug("AudioLib", "IllegalArgumentException" + e);
            releaseFailedRecorder();
            recording = false;
            recordCallback.onComplete();
            recordCallback.onStop();
        } catch (IOException e) {
            Logger.debug("AudioLib", "IOException" + e);
            releaseFailedRecorder();
            recordCallback.onComplete();
            recordCallback.onStop();
            recording = false;
        }
    }

    /**
     * Creates the shared instance on the first call; later calls return the same object.
     */
    public static AudioRecordManager getInstance() {
        if (instance == null) {
            instance = new AudioRecordManager();
        }
        return instance;
    }

    public synchronized void stopPlayer() {
        if (null != player) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Stops the recorder, ignoring an invalid-state stop, then deletes the current file. Returns
     * true only when the file existed and was deleted, and false when no recording has ever set a
     * path.
     */
    public synchronized boolean cancelRecording() {
        Logger.info("AudioLib", "cancel recording");

        try {
            if (recorder != null) {
                releaseRecorder();
            }
        } catch (IllegalStateException e) {
            Logger.debug("AudioLib", "illegal state happened when cancel" + e);
        }
        if (MiscUtils.isEmptyOrNull(recordPath)) {
            return false;
        } else {
            File recordFile = new File(recordPath);
            return recordFile.exists() && recordFile.delete();
        }

    }

    /**
     * 完成录音
     *
     * @return 录音时长，失败返回 -1
     */
    public synchronized int completeRecording() {
        Logger.warn("AudioLib", "complete recording");

        // The flag is cleared and onStop is sent before the null check, so listeners hear onStop
        // even when no recorder is active.
        recording = false;
        if (recordCallback != null) {
            recordCallback.onStop();
        }

        // Returns -1 when nothing is recording, for example when the max-duration listener has
        // already completed this recording.
        if (recorder == null) {
            Logger.debug("AudioLib", "recorder is null ");
            return -1;
        }
        try {
            releaseRecorder();
        } catch (IllegalStateException e) {
            ToastHelper.showResToast(R.string.record_audio_fail);
            Logger.debug("AudioLib", "illegal state happened when complete" + e);
            return -1;
        }
        // Duration in milliseconds read back from the finished file, or 0 if its metadata can't be
        // read.
        return getFileDuration(recordPath);
    }

    /**
     * 删除录音文件
     */
    public synchronized boolean deleteRecording() {
        // Needs recordPath to have been set by an earlier recording; new File(null) would throw.
        File recordFile = new File(recordPath);
        return recordFile.exists() && recordFile.delete();

    }

    /**
     * Reads the length in milliseconds of the file at recordPath; it uses the same steps as
     * getFileDuration.
     */
    public int getRecordDuration() {
        Logger.info("AudioLib", "record path =" + recordPath);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        int duration = 0;
        // Local paths always go ahead; http URLs only with a network. Otherwise a toast is shown
        // and 0 is returned.
        if (NetworkUtils2.isNetworkAvailable(App.getInstance()) || !recordPath.startsWith("http")) {
            try {
                if (recordPath.startsWith("http")) {
                    // Remote sources go through the header-map overload, here with no extra
                    // headers.
                    mediaMetadataRetriever.setDataSource(recordPath, new HashMap<String, String>());

                } else {
                    mediaMetadataRetriever.setDataSource(recordPath);
                }
                Logger.info("AudioLib", "get duration =" + mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                // The duration key holds milliseconds as a string; a missing value or a parse
                // failure is caught and leaves 0.
                duration = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception e) {
                Logger.debug("AudioLib", "get duration error");
            } finally {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception ex) {
                    Logger.debug("AudioLib", "get duration error");
                }
            }
        } else {
            ToastHelper.showToast("无网络连接，语音长度获取失败");
        }
        return duration;

    }

    /**
     * Returns the length in milliseconds of any local file or http URL, or 0 when it can't be read
     * or the network is down for a URL.
     */
    public int getFileDuration(String filePath) {
        Logger.info("AudioLib", "record path =" + filePath);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        int duration = 0;
        if (NetworkUtils2.isNetworkAvailable(App.getInstance()) || !filePath.startsWith("http")) {
            try {
                if (filePath.startsWith("http")) {
                    mediaMetadataRetriever.setDataSource(filePath, new HashMap<String, String>());

                } else {
                    mediaMetadataRetriever.setDataSource(filePath);
                }
                Logger.info("AudioLib", "get duration =" + mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                duration = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception e) {
                Logger.debug("AudioLib", "get duration error");
            } finally {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception ex) {
                    Logger.debug("AudioLib", "get duration error");
                }
            }
        } else {
            ToastHelper.showToast("无网络连接，语音长度获取失败");
        }
        return duration;

    }

    /**
     * Returns a cold Observable. Each subscription reads the metadata again on the subscribing
     * thread, then emits one duration in milliseconds and completes, or emits an error.
     */
    public Observable<Integer> observeDuration(final String filePath) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                if (NetworkUtils2.isNetworkAvailable(App.getInstance()) || !filePath.startsWith("http")) {
                    try {
                        if (filePath.startsWith("http")) {
                            // Remote URLs that contain "vod" are fetched with a Referer header;
                            // other URLs get no headers.
                            if (filePath.contains("vod")) {
                                Map<String, String> parameter = new HashMap<>();
                                parameter.put("Referer", "https://www.reader.example/");
                                mediaMetadataRetriever.setDataSource(filePath, parameter);
                            } else {
                                mediaMetadataRetriever.setDataSource(filePath, new HashMap<String, String>());
                            }
                        } else {
                            mediaMetadataRetriever.setDataSource(filePath);
                        }
                        Logger.info("AudioLib", "duration =" + mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        emitter.onNext(Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                        emitter.onComplete();
                    } catch (Exception e) {
                        Logger.debug("AudioLib", "get duration error");
                        emitter.onError(new Throwable("语音长度获取失败"));
                    } finally {
                        try {
                            mediaMetadataRetriever.release();
                        } catch (RuntimeException ex) {
                            emitter.onError(new Throwable("语音长度获取失败"));
                        }
                    }
                } else {
                    // Without a network only local paths are read, so a URL ends in an error here,
                    // and no value is emitted.
                    emitter.onError(new Throwable("无网络连接，语音长度获取失败"));
                }
            }
        });
    }

    /**
     * Same lookup as observeDuration, but it emits whole seconds as text for display.
     */
    public Observable<String> observeDurationText(final String filePath) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                if (NetworkUtils2.isNetworkAvailable(App.getInstance()) || !filePath.startsWith("http")) {
                    try {
                        if (filePath.startsWith("http")) {
                            if (filePath.contains("vod")) {
                                Map<String, String> parameter = new HashMap<>();
                                parameter.put("Referer", "https://www.reader.example/");
                                mediaMetadataRetriever.setDataSource(filePath, parameter);
                            } else {
                                mediaMetadataRetriever.setDataSource(filePath, new HashMap<String, String>());
                            }
                        } else {
                            mediaMetadataRetriever.setDataSource(filePath);
                        }
                        int duration = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        Logger.info("AudioLib", "duration =" + duration);
                        // Seconds are truncated and padded to two digits below ten seconds. For
                        // example, 7450 ms gives "07", 23400 ms gives "23" and 125000 ms gives
                        // "125".
                        emitter.onNext(duration < 10000 ? "0" + duration / 1000 : String.valueOf(duration / 1000));
                        emitter.onComplete();
                    } catch (Exception e) {
                        Logger.debug("AudioLib", "get duration error");
                        emitter.onError(new Throwable("语音长度获取失败"));
                    } finally {
                        try {
                            mediaMetadataRetriever.release();
                        } catch (RuntimeException ex) {
                            emitter.onError(new Throwable("语音长度获取失败"));
                            Logger.debug("AudioLib", "get duration error");
                        }
                    }
                } else {
                    emitter.onError(new Throwable("无网络连接，语音长度获取失败"));
                }
            }
        });
    }

    public boolean isRecording() {
        return recording;
    }


    /**
     * Opened only by RecordThread to probe the microphone, and released by resetRecorder before
     * the MediaRecorder takes over.
     */
    private AudioRecord audioRecord;
    Thread recordThread;
    /**
     * True from RecordThread construction until resetRecorder clears it; the probe loop runs while
     * it is true.
     */
    private boolean recordRunning;

    /**
     * 获取当前录音的分贝值
     */
    public double getVolumeDb() {
        double db = 0;
        if (recorder == null)
            return 0;
        // getMaxAmplitude reports the peak since its previous call, so each reading covers the
        // interval between calls.
        double ratio = (double) recorder.getMaxAmplitude(); //振幅
        if (ratio > 1) {
            // Decibels relative to an amplitude of 1. For example, a peak of 1000 gives 20·3 = 60
            // dB and 32767 gives about 90.3 dB; peaks of 1 or less stay 0, which avoids log10(0).
            db = 20 * Math.log10(ratio);//公式
        }
        Logger.info("AudioLib", "分贝值：" + db);
        return db;
    }

    public boolean isRecordingStarted() {
        return recordRunning;
    }


    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        if (null == player) {
            return false;
        } else {
            return player.isPlaying();
        }
    }

    public boolean isRecordingActive() {
        return recording;
    }

    /**
     * 播放操作
     */
    public synchronized void playAudio(String filePath, final PlayerListener listener) {
        // Stored in a field, so a listener from an earlier call is replaced and no longer hears
        // events.
        playCallback = listener;
        if (null != player) {
            stopPlayer();
        }
        // Without a network a remote URL shows a toast and returns without creating a player or
        // calling the listener.
        if (!NetworkUtils2.isNetworkAvailable(App.getInstance()) && filePath.startsWith("http")) {
            ToastHelper.showToast("无网络连接");
            return;
        }
        player = new MediaPlayer();

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (playCallback != null)
                    playCallback.onComplete();
            }
        });

        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.info("AudioLib", "play audio on error");
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener; the listener hears onComplete once.
                if (playCallback != null)
                    playCallback.onComplete();
                return true;
            }
        });
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Logger.info("AudioLib", "play audio start");
                // Playback starts before the listener is told, so onPrepared receives a player
                // that is already playing.
                player.start();
                if (playCallback != null)
                    playCallback.onPrepared(player);
            }
        });
        try {
            player.setDataSource(filePath);
            // Starting playback is left to the prepared listener above.
            player.prepare();

        } catch (IOException e) {
            // On a failed load the player is released and cleared, and the listener gets
            // onComplete as if playback had ended.
            Logger.info("AudioLib", "play audio error");
            player.release();
            player = null;
            if (null != playCallback)
                playCallback.onComplete();
            ToastHelper.showResToast(R.string.audio_play_fail);
            return;
        }

    }

    /**
     * Returns at once. The microphone probe and the later MediaRecorder start both run on the new
     * thread, so the listener's callbacks arrive off the calling thread.
     */
    public synchronized void startRecord(String fileName, final AudioView.RecordCallback listener, RecordErrorListener errorListener, int maxDuration) {
        Logger.info("AudioLib", "startRecord recording");
        recordThread = new RecordThread(fileName, listener, errorListener, maxDuration);
        recordThread.start();
    }

    /**
     * 停止录音检测并释放 AudioRecord
     */
    public void resetRecorder() {
        // Clears recordRunning so the probe loop exits after its current read, then stops and
        // releases the AudioRecord, freeing the microphone.
        if (recordThread != null) {
            recordThread = null;
        }

        if (recordRunning) {
            recordRunning = false;
        }

        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * Told when the microphone can't be opened, won't enter the recording state, or keeps
     * returning no data.
     */
    public interface RecordErrorListener {
        void onRecordError();
    }


    private class RecordThread extends Thread {
        /**
         * Separate tallies of reads with data and reads with none; neither resets the other.
         */
        private int nonEmptyReadCount;
        private int zeroReadCount;
        String filePath;
        AudioView.RecordCallback listener;
        private int maxDuration;
        RecordErrorListener errorListener;

        public RecordThread(String filePath, AudioView.RecordCallback listener, RecordErrorListener errorListener, int maxDuration) {
            // Runs on the caller's thread inside startRecord, so isRecordingStarted is true before
            // the thread even begins.
            recording = false;
            recordRunning = true;
            this.filePath = filePath;
            this.listener = listener;
            this.maxDuration = maxDuration;
            this.errorListener = errorListener;
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            final int frequency = 44100;
            final int channelConfiguration = AudioFormat.CHANNEL_IN_STEREO;
            final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
            // 44100 Hz stereo 16-bit PCM. If the device rejects this format, getMinBufferSize
            // returns a negative error code and the constructor's IllegalArgumentException is
            // caught below.
            final int bufferSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding);
            audioRecord = null;
            try {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, channelConfiguration, audioEncoding, bufferSize);
                // A constructed AudioRecord that did not initialize is released and treated like a
                // constructor failure.
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    audioRecord.release();
                    audioRecord = null;
                }
            } catch (IllegalArgumentException e) {
                Logger.info("AudioLib", "audio thread error");
                audioRecord = null;
            }
            if (audioRecord != null) {
                try {
                    audioRecord.startRecording();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    errorListener.onRecordError();
                    Logger.info("AudioLib", "no audio permission, error start record");
                    resetRecorder();
                    return;
                }
                // startRecording can return without throwing yet leave the recorder stopped; that
                // is reported as a recording error.
                if (audioRecord != null && audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    Logger.info("AudioLib", "no audio permission, record state");
                    errorListener.onRecordError();
                    resetRecorder();

                    return;
                }
                while (recordRunning) {
                    // The samples are thrown away; only whether a read returned data matters.
                    byte[] buffer = new byte[bufferSize];
                    int readBytes = audioRecord.read(buffer, 0, bufferSize);
                    Logger.error("AudioLib","audio permission read Bytes =" + readBytes);
                    // After ten reads with data the count is 10, so the eleventh read with data
                    // hands over. Zero or negative error results are counted apart, and the
                    // eleventh of those reports an error.
                    if (readBytes > 0) {
                        //开始录制 需要滤掉前十帧
                        if (nonEmptyReadCount >= 10) {
                            // Releasing the AudioRecord first frees the microphone for
                            // MediaRecorder. The cleared recordRunning also ends this loop once
                            // startSliceRecording returns.
                            resetRecorder();
                            startSliceRecording(filePath, listener, maxDuration);
                        } else {
                            ++nonEmptyReadCount;
                        }
                    } else {
                        Logger.info("AudioLib", "record audio sample < 0");
                        if (zeroReadCount >= 10) {
                            Logger.info("AudioLib", "no audio permission, invalid samples");
                            errorListener.onRecordError();
                            resetRecorder();
                            return;
                        } else {
                            ++zeroReadCount;
                        }
                    }
                }
            } else {
                Logger.debug("AudioLib", "failed to initialize AudioRecord");
                errorListener.onRecordError();
                resetRecorder();
            }
        }

    }

    /**
     * onComplete is sent when playback finishes, on a player error, or when loading fails;
     * onPrepared is sent once playback has started.
     */
    public interface PlayerListener {
        //播放完成的回调
        void onComplete();

        void onPrepared(MediaPlayer player);
    }

}
