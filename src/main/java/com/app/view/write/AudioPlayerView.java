/*
 * A playback widget for one audio clip. It takes either a local path through setAudioPath, or a
 * remote path through loadAudio, which stores the file in an "AudioCache" folder and downloads it
 * with DownloadManager when no cached copy exists. A background thread polls that download and
 * shows the bytes received as the seek bar's secondary progress. After the clip's duration arrives
 * from AudioRecordManager, the play button is enabled. Play prepares a MediaPlayer asynchronously,
 * and a Runnable posted every 33 ms moves the seek bar. The seek bar only accepts touches while a
 * clip is playing, and resetPlayer returns the view to its idle look.
 */
package com.app.view.write;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.utils.Logger;
import com.app.utils.NetworkUtils2;
import com.app.utils.AudioRecordManager;
import com.app.utils.MiscUtils;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class AudioPlayerView extends FrameLayout
{
    @BindView(R.id.tv_play_time)
    TextView mPlayTime;
    @BindView(R.id.seekbar_audio_player)
    SeekBar mSeekBar;
    @BindView(R.id.iv_play_audio)
    ImageView mPlayAudio;
    @BindView(R.id.iv_stop_audio)
    ImageView mStopAudio;
    @BindView(R.id.iv_delete)
    RelativeLayout mDeleteAct;
    @BindView(R.id.ll_audio)
    LinearLayout mLLAudio;
    /**
     * Set to null by releasePlayer; startPlayAudio creates a new one before playing.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Held as one instance, so every post schedules the same Runnable. The Runnable keeps only a
     * weak reference back to this view.
     */
    private final ProgressUpdater progressUpdater = new ProgressUpdater(this);
    /**
     * Set true only when prepared playback starts. resetPlayer calls into the MediaPlayer only
     * while this is true.
     */
    private boolean playing = false;
    /**
     * True while the user drags the thumb. It pauses the progress updater and stops completion or
     * error from resetting the player mid-drag.
     */
    private boolean seeking = false;
    private String audioPath;
    /**
     * Both paths always get the same value. audioPath is what gets checked for emptiness and an
     * "http" prefix, while playPath is handed to the MediaPlayer and the duration lookup.
     */
    private String playPath;
    private Context context;
    DownloadManager downloadManager;
    /**
     * Stays 0 until the first enqueue, so deleteAudio only clears the download flag once a
     * download has been queued.
     */
    long downloadId;
    /**
     * Volatile because the UI thread and DownloadProgressThread both read and write it. Setting it
     * false ends the polling loop.
     */
    volatile boolean downloading;
    private DeleteListener deleteListener;
    protected CompositeDisposable disposables;
    /**
     * Clip length in milliseconds, also used as the seek bar maximum.
     */
    private int duration;

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Progress is in milliseconds. 7500 gives "07" and shows 00:07, while 15000 gives "15"
            // and shows 00:15. The minutes field is always the literal 00.
            String second = (progress < 10000)? "0"+ (progress/1000) : String.valueOf(progress/1000);
            mPlayTime.setText(String.format("00:%s", second));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seeking = false;
            Logger.info("AudioPlayerView", "media player is play =" + mediaPlayer.isPlaying());
            // Dragging can follow a completion, so the player is restarted before the seek.
            if(!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
            try {
                mediaPlayer.seekTo(seekBar.getProgress());
            } catch (IllegalStateException e) {}
            // The updater stops re-posting itself while seeking is true, so it has to be posted
            // again here.
            post(progressUpdater);
            Logger.info("AudioPlayerView", "is audio playing =" + mediaPlayer.isPlaying());
        }
    };

    public AudioPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AudioPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Attaching to this view makes the inflated layout its child, so ButterKnife.bind(this)
        // can find the bound ids in it.
        LayoutInflater.from(context).inflate(R.layout.layout_audio_player, this, true);
        // Looks up AudioPlayerView_ViewBinding, which fills the @BindView fields and wires the
        // three click handlers.
        ButterKnife.bind(this);
        initMediaPlayer();
        mSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // The thumb stays hidden (alpha 0) until onPlayerPrepared sets 255. mutate() keeps the alpha
        // off any drawable shared with other seek bars.
        mSeekBar.getThumb().mutate().setAlpha(0);
        // Seeking is disabled until playback starts
        mSeekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @OnClick(R.id.iv_delete)
    void deleteAudio() {

        // Only stops the polling thread. A download already enqueued stays with DownloadManager.
        if(downloadId != 0) {
            downloading = false;
        }
        resetPlayer();
        if(deleteListener != null) {
            deleteListener.onDelete();
        }
    }

    @OnClick(R.id.iv_play_audio)
    void startPlayAudio() {
        // Nothing to play until setAudioPath or loadAudio has given a path.
        if(MiscUtils.isEmptyOrNull(audioPath)) {
            return;
        }
        // The player is null after a detach has released it.
        if(mediaPlayer == null) {
            initMediaPlayer();
        }
        playAudio();
    }

    @OnClick(R.id.iv_stop_audio)
    void stopPlayAudio() {
        resetPlayer();
    }

    protected void addDisposable(Disposable disposable) {
        if(disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(player -> onPlayerPrepared(player));
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Logger.info("AudioPlayerView", "onComplete");
                // When the clip ends during a drag, the reset is skipped so onStopTrackingTouch
                // can restart playback at the new position.
                if (!seeking) {
                    resetPlayer();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                ToastHelper.showResToast(R.string.audio_play_fail);
                Logger.info("AudioPlayerView", "onError");
                if (!seeking) {
                    resetPlayer();
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });

        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                Logger.info("AudioPlayerView", "audio percent = " + i);
                // Scales the buffered percentage to the seek bar range. With max 30000 and i = 40,
                // the secondary progress is 12000.
                mSeekBar.setSecondaryProgress((i*mSeekBar.getMax()) / 100);
            }
        });
    }

    private void onPlayerPrepared(MediaPlayer player) {
        Logger.info("AudioPlayerView", "media player onPrepared()");
        // Playback was stopped before preparation finished
        if(mPlayAudio.getVisibility() == View.VISIBLE) {
            Logger.info("AudioPlayerView", "media player reset()");
            // The stop button was pressed while preparing, so the prepared clip is dropped without
            // playing.
            mediaPlayer.reset();
        } else {
            playing = true;
            mediaPlayer.start();
            post(progressUpdater);
            mSeekBar.getThumb().mutate().setAlpha(255);
            mSeekBar.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The listener returns the result of the container's onTouchEvent. The seek
                    // bar handles the touch itself only when that call returns false.
                    return AudioPlayerView.super.onTouchEvent(event);
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.info("AudioPlayerView", "detach from window");
        // Runs before releasePlayer, because resetPlayer may call seekTo and stop on the
        // still-live player.
        resetPlayer();
        releasePlayer();
        clearDisposables();
    }

    public void releasePlayer() {
        Logger.info("AudioPlayerView", "release video view");
        if (mediaPlayer != null) {
            // Sets the field to null afterwards so later code can tell the player was released.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setAudioPath(String audioPath) {
        Logger.info("AudioPlayerView", "audio path =" + audioPath);
        this.audioPath = audioPath;
        this.playPath = audioPath;
        // Clears the old duration so resetPlayer shows 00:00 until the new value arrives.
        this.duration = 0;
        mPlayTime.setText("00:00");
        // The button stays disabled until the duration lookup succeeds. On error it stays disabled
        // and only a toast is shown.
        mPlayAudio.setEnabled(false);
        mSeekBar.setSecondaryProgress(0);
        clearDisposables();
        // Clearing first drops any pending lookup for an earlier path, so a late result cannot
        // overwrite this one. The lookup runs on the io scheduler and delivers its result on the
        // main thread.
        addDisposable(AudioRecordManager.getInstance().observeDuration(this.audioPath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        Logger.info("AudioPlayerView", "set audio path duration =" + integer);
                        mPlayAudio.setEnabled(true);
                        duration = integer;
                        mSeekBar.setMax(duration);
                        // Same formatting as the seek listener. A 42000 ms clip shows 00:42.
                        String second = (duration < 10000)? "0" + duration/1000 : String.valueOf(duration/1000);
                        mPlayTime.setText(String.format("00:%s", second));
                    }
                }, err -> {
                    ToastHelper.showToast(err.getMessage());
                }));
    }

    public void loadAudio(String path, String fileName) {
        Logger.info("AudioPlayerView", "audio path =" + path);
        downloading = false;
        duration = 0;
        mPlayTime.setText("00:00");
        mPlayAudio.setEnabled(false);
        clearDisposables();
        // The app's external files folder, created on first use. Downloads go to the same folder
        // through setDestinationInExternalFilesDir.
        File file = context.getExternalFilesDir("AudioCache");
        if(!file.exists()) {
            file.mkdirs();
        }
        // Colons are removed from the name, so the cache file and the download destination use the
        // same name.
        String name = fileName.replaceAll(":", "");
        audioPath = playPath = context.getExternalFilesDir("AudioCache") + File.separator + name;
        mSeekBar.setSecondaryProgress(0);
        File audioFile = new File(file, name);
        // An uncached file is downloaded unless there is no network and the path is remote. A
        // local path is still passed to downloadAudio when offline.
        if (!audioFile.exists()) {
            if(!NetworkUtils2.isNetworkConnected(context) && path.startsWith("http"))
                ToastHelper.showToast("无网络连接");
            else downloadAudio(context, path, name);
        } else {
            addDisposable(AudioRecordManager.getInstance().observeDuration(playPath)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            mPlayAudio.setEnabled(true);
                            duration = integer;
                            mSeekBar.setMax(duration);
                            // A cached file is fully present, so the secondary bar is filled to
                            // the end.
                            mSeekBar.setSecondaryProgress(duration);
                            String second = (duration < 10000)? "0" + duration/1000 : String.valueOf(duration/1000);
                            mPlayTime.setText(String.format("00:%s", second));
                        }
                    }, err -> {
                        // A cached file whose duration cannot be read is deleted and fetched
                        // again.
                        retryDownload(audioFile, path, name, err);
                    }));
        }
    }

    public void hideDeleteButton() {
        mDeleteAct.setVisibility(GONE);
        // This cast assumes the audio row sits in a RelativeLayout. Zeroing its margins lets it
        // take the room the delete button leaves.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLLAudio.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        mLLAudio.setLayoutParams(params);
    }

    // The cached file could not be read: delete it and download again
    private void retryDownload(File file, String path, String name, Throwable err) throws Exception {
        file.delete();
        downloadAudio(context, path, name);
    }

    protected void clearDisposables() {
        if(disposables != null) {
            // clear() disposes the current subscriptions but keeps the composite usable, so
            // addDisposable can reuse it.
            disposables.clear();
        }
    }

    public void downloadAudio(Context context, String path, String name) {
        Logger.info("AudioPlayerView", "download path =" + path);
        if(downloadManager == null) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(path));
        request.setDestinationInExternalFilesDir(context, "AudioCache", name);
        // The download runs with no system notification; the seek bar's secondary progress is the
        // only sign of it.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        // Each call queues a new request and replaces downloadId, so the new polling thread
        // follows the latest download.
        downloadId = downloadManager.enqueue(request);
        Logger.info("AudioPlayerView", "receive download " + downloadId);
        downloading = true;
        // The thread loops while downloading is true, which is set just before it starts.
        new DownloadProgressThread(this).start();
    }

    public interface DeleteListener
    {
        void onDelete();
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    /**
     * Icons switch before preparing so onPlayerPrepared can detect a stop pressed meanwhile. reset()
     * returns the player to the Idle state, the only state in which setDataSource is allowed.
     */
    public void playAudio() {
        if(!NetworkUtils2.isNetworkConnected(context) && audioPath.startsWith("http")) {
            ToastHelper.showToast("无网络连接");
            return;
        }
        mPlayAudio.setVisibility(View.GONE);
        mStopAudio.setVisibility(View.VISIBLE);
        try {
            Logger.info("AudioPlayerView", "play audio new");
            // After a stop or an earlier clip, reset() is needed before setDataSource. An
            // exception leaves the stop icon shown.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(playPath);
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException | IOException e) {
            Logger.info("AudioPlayerView", "video source error");
            ToastHelper.showResToast(R.string.audio_play_fail);
        }
    }

    public void resetPlayer() {
        mPlayAudio.setVisibility(View.VISIBLE);
        mStopAudio.setVisibility(View.GONE);
        mSeekBar.getThumb().mutate().setAlpha(0);
        // Swallows every touch again, so the seek bar is inert while idle.
        mSeekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mSeekBar.setProgress(0);
        String second;
        // When nothing is playing, the player may still be idle or preparing, so it is left alone.
        if (playing) {
            try {
                mediaPlayer.seekTo(0);
                Logger.info("AudioPlayerView", "media player stop video");
                // After stop() the player must be reset and prepared again, which playAudio does
                // on the next play.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                Logger.info("AudioPlayerView", "media player stop video illegal");
            }
            second = duration < 10000 ? "0" + duration/1000 : String.valueOf(duration/1000);
            mPlayTime.setText(String.format("00:%s", second));
            playing = false;
        }
    }

    /**
     * Moves the seek bar along with playback while the view is alive.
     */
    private static class ProgressUpdater implements Runnable {

        private final WeakReference<AudioPlayerView> viewRef;

        ProgressUpdater(AudioPlayerView playerView) {
            viewRef = new WeakReference<>(playerView);
        }

        @Override
        public void run() {
            AudioPlayerView player = viewRef.get();
            if(player != null) {
                // Any of these ends the chain. onPlayerPrepared and onStopTrackingTouch post it
                // again.
                if(!player.playing || player.mediaPlayer == null || player.seeking) {
                    return;
                }
                Logger.error("AudioPlayerView", "video player time =" + player.mediaPlayer.getCurrentPosition());
                Logger.error("AudioPlayerView", "video player max =" + player.mSeekBar.getMax());
                int currentPosition = player.mediaPlayer.getCurrentPosition();
                player.mSeekBar.setProgress(currentPosition);
                // Re-posts itself about 30 times a second.
                player.postDelayed(this, 33);
            } else {
                Logger.info("AudioPlayerView", "video player = null");
            }
        }
    }

    /**
     * Reads the DownloadManager status of downloadId in a loop, off the UI thread.
     */
    private static class DownloadProgressThread extends Thread {

        private final WeakReference<AudioPlayerView> viewRef;

        DownloadProgressThread(AudioPlayerView playerView) {
            viewRef = new WeakReference<>(playerView);
        }

        // Polls the DownloadManager until the download succeeds, fails or is cancelled
        @Override
        public void run() {
            super.run();
            if(viewRef == null) return;
            // The loop ends once the view has been collected or the downloading flag is cleared by
            // this thread, deleteAudio, loadAudio or setDownloading.
            while(viewRef.get() != null && viewRef.get().downloading) {
                try {
                    DownloadManager.Query query = new DownloadManager.Query();
                    Logger.info("AudioPlayerView", "id =" + viewRef.get().downloadId);
                    query.setFilterById(viewRef.get().downloadId);
                    // Filtered by one id, the cursor holds at most one row.
                    Cursor cursor = viewRef.get().downloadManager.query(query);
                    try {
                    cursor.moveToFirst();
                    if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) ==
                            DownloadManager.STATUS_SUCCESSFUL) {
                        Logger.info("AudioPlayerView", "download progress successful");
                        // Cleared before the duration lookup so the loop exits after this pass.
                        viewRef.get().downloading = false;
                        AudioRecordManager.getInstance().observeDuration(viewRef.get().playPath)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(integer -> onDurationLoaded(integer), err -> ToastHelper.showToast(err.getMessage()));
                    }  else if(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) ==
                            DownloadManager.STATUS_FAILED) {
                        viewRef.get().downloading = false;
                        Logger.info("AudioPlayerView", "download progress false");
                        ((Activity)viewRef.get().context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else if(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) ==
                            DownloadManager.STATUS_RUNNING) {
                        Logger.info("AudioPlayerView", "download progress running");
                        // While running, the seek bar range switches to bytes. The duration later
                        // sets it back to milliseconds.
                        int mBytesDownloadSoFar = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int mBytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        viewRef.get().mSeekBar.setMax(mBytesTotal);
                        Logger.error("AudioPlayerView", "download progress download=" + mBytesDownloadSoFar);
                        Logger.error("AudioPlayerView", "download progress total=" + mBytesTotal);
                        ((Activity)viewRef.get().context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Secondary progress is applied on the UI thread. The max above is
                                // set from this polling thread.
                                viewRef.get().mSeekBar.setSecondaryProgress(mBytesDownloadSoFar);
                            }
                        });
                    }
                    } finally {
                        cursor.close();
                    }
                } catch (Exception e) {
                  e.printStackTrace();
                  AudioPlayerView view = viewRef.get();
                  if (view != null) view.downloading = false;
                }
            }
        }

        /**
         * Delivered on the main thread. It enables play and shows the downloaded clip's length in
         * full.
         */
        private void onDurationLoaded(Integer integer) throws Exception {
            Logger.info("AudioPlayerView", "get download duration =" + integer);
            viewRef.get().mPlayAudio.setEnabled(true);
            viewRef.get().duration = integer;
            viewRef.get().mSeekBar.setMax(viewRef.get().duration);
            viewRef.get().mSeekBar.setSecondaryProgress(viewRef.get().duration);
            String second = (viewRef.get().duration < 10000) ? "0" + viewRef.get().duration/1000 : String.valueOf(viewRef.get().duration/1000);
            viewRef.get().mPlayTime.setText(String.format("00:%s", second));
        }
    }
}
