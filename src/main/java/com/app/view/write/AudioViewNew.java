/*
 * Provides a voice-recording panel that records a clip through the shared AudioHelper singleton,
 * counts the remaining time down while recording, then lets the user preview, confirm, delete or
 * re-record the clip. Taps on the record and preview buttons pass a permission check, with an
 * RxPermissions request as fallback, before recording or playback starts. AudioHelper then reports
 * back through RecordListener, AudioPlaybackListener and permissionCallback, which drive the
 * timers and swap button visibility. The static recording and playing flags, together with
 * AudioHelper's own state, guard the tap and permission paths so one recording or playback runs at
 * a time. The clip's location lives in AudioHelper's file path, which confirm, reset and
 * setLocalUrl read or clear, and callers learn the outcome through the listener interfaces.
 */
package com.app.view.write;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.beans.write.Chapter;
import com.app.commponent.voice.RecordVoiceView;
import com.app.utils.AudioHelper;
import com.app.utils.Logger;
import com.app.utils.SnackbarUtils;
import com.app.utils.cachedir.TaskListener;
import com.app.utils.IntervalTimer;
import com.app.view.customtoast.CustomToast;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ixlefen.authorapp.R;

import app.calendar.DialogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * Must be hosted in an Activity context, because permission requests and the UI-thread hops in the
 * listeners cast context to Activity.
 */
public class AudioViewNew extends FrameLayout {

    @BindView(R.id.tv_tips)
    TextView mTipTextView;

    @BindView(R.id.tv_cancel)
    TextView mCancel;
    @BindView(R.id.tv_confirm)
    TextView mConfirm;
    @BindView(R.id.progress_bar)
    RoundProgressBar mProgressBar;
    @BindView(R.id.audio_record_wave_view)
    RecordVoiceView mRecordWaveView;
    @BindView(R.id.tv_status)
    TextView mTvStatus;
    @BindView(R.id.rl_voice_preview_start)
    ImageView mVoicePreviewStart;
    @BindView(R.id.rl_voice_preview_stop)
    ImageView mVoicePreviewStop;
    @BindView(R.id.rl_voice_stop)
    RelativeLayout mRecordStopBtn;
    @BindView(R.id.ib_voice_input)
    ImageButton mRecordStartBtn;

    @BindView(com.ixlefen.allavo.R.id.container)
    RelativeLayout mContainer;

    /**
     * Created lazily by addDisposable; collects the duration lookups started after a recording
     * stops, when playback is prepared and by loadPreviewDuration.
     */
    protected CompositeDisposable disposables;

    /**
     * Recording limit in milliseconds. It also sets the length of both recording timers;
     * setMaxTime takes seconds, so setMaxTime(30) gives 30000.
     */
    private int maxTime = 60 * 1000;

    Context context;
    Visualizer visualizer;
    IntervalTimer recordCountdown;
    IntervalTimer progressTimer;

    /**
     * These flags are static, so they are shared by every instance in the process: a recording in
     * one panel blocks recording or preview in another.
     */
    public static boolean recording = false;
    public static boolean playing = false;
    /**
     * True only after setLocalUrl accepts an existing clip; confirmRecord then deletes instead of
     * submitting. Starting a recording sets it back to false.
     */
    boolean hasRecordedAudio;
    /**
     * Set by cancelRecord and cleared again in RecordListener.onStop.
     */
    public static boolean cancelled = false;
    /**
     * Elapsed milliseconds after which the time-limit warning appears. With the defaults of 51 s
     * out of 60 s, it shows during the last 9 seconds.
     */
    private int countNotificationTime = 51 * 1000;

    OnConfirmListener confirmListener;
    OnCancelListener cancelListener;
    OnStartRecordListener startRecordListener;
    private OnViewClickListener viewClickListener;
    private OnStartPlayListener startPlayListener;
    /**
     * At most one preview timer exists at a time; releaseResources cancels it and sets it to null.
     */
    IntervalTimer previewCountdown;
    private CustomToast toast;

    public AudioViewNew(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public AudioViewNew(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    /**
     * Reads the first attribute of the AudioView styleable as the background colour, defaulting to
     * opaque white, and recycles the TypedArray before inflating. ButterKnife.bind must follow the
     * inflate, or the bound views would be missing.
     */
    private void initView(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AudioView);
        int bgColor = a.getColor(0, 0xffffffff);
        a.recycle();
        LayoutInflater.from(context).inflate(R.layout.voice_panel_layout_new, this, true);
        ButterKnife.bind(this);
        mContainer.setBackgroundColor(bgColor);
        this.context = context;
        // These two buttons get plain listeners instead of @OnClick so that the permission checks
        // run first.
        mRecordStartBtn.setOnClickListener(view -> onRecordClick(view));
        mVoicePreviewStart.setOnClickListener(view -> onPreviewClick(view));
    }

    /**
     * Needs both microphone and storage permission. With both granted it starts recording at once;
     * otherwise it shows an explanation dialog first.
     */
    private void onRecordClick(View view) {
        //权限请求
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Ignores the tap while AudioHelper or this panel is already recording or playing.
            if (!AudioHelper.getInstance().isRecording() && !AudioHelper.getInstance().isPlaying() && !playing
                    && !recording) {
                // The flag is raised before AudioHelper starts, so a second tap during start-up is
                // ignored.
                recording = true;
                if (startRecordListener != null) {
                    startRecordListener.onStartRecord();
                }
                // A fresh recording makes confirm submit the file rather than delete it.
                hasRecordedAudio = false;
                mRecordStartBtn.setVisibility(View.GONE);
                mRecordStopBtn.setVisibility(View.VISIBLE);
                // Progress comes back through recordListener, and a recorder error comes back
                // through permissionCallback.
                AudioHelper.getInstance().startRecord("", recordListener, permissionCallback, maxTime);
            }
        } else {
            // The dialog cannot be dismissed; its only button goes on to the system permission
            // request.
            new AlertDialog.Builder(context).setTitle("开启麦克风、存储权限")
                    .setCancelable(false)
                    .setMessage("为了使用语音转文字、大神说发语音及打赏感谢发语音功能，我们将征求你的同意来获取系统权限")
                    .setPositiveButton("知道了", (dialogInterface, i) -> {
                        requestRecordPermission(dialogInterface, i);
                    }).show();
        }
    }

    /**
     * Preview needs RECORD_AUDIO because playback attaches a Visualizer, which Android gates
     * behind that permission.
     */
    private void onPreviewClick(View view) {
        //权限请求
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            startPlay();
        } else {
            new AlertDialog.Builder(context).setTitle("开启麦克风权限")
                    .setCancelable(false)
                    .setMessage("为了使用语音转文字、大神说发语音及打赏感谢发语音功能，我们将征求你的同意来获取系统权限")
                    .setPositiveButton("知道了", (dialogInterface, i) -> {
                        requestPlayPermission(dialogInterface, i);
                    }).show();
        }
    }

    /**
     * RxPermissions emits true only if both permissions are granted.
     */
    private void requestRecordPermission(DialogInterface dialogInterface, int i) {
        new RxPermissions((Activity) context)
                .request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(r -> startRecord(r));
    }

    /**
     * Repeats the start logic of onRecordClick once the permissions are granted; on denial it
     * points the user to system settings.
     */
    private void startRecord(Boolean r) {
        if (r) {
            if (!AudioHelper.getInstance().isRecording() && !AudioHelper.getInstance().isPlaying() && !playing
                    && !recording) {
                recording = true;
                if (startRecordListener != null) {
                    startRecordListener.onStartRecord();
                }
                hasRecordedAudio = false;
                mRecordStartBtn.setVisibility(View.GONE);
                mRecordStopBtn.setVisibility(View.VISIBLE);
                AudioHelper.getInstance().startRecord("", recordListener, permissionCallback, maxTime);
            }
        } else {
            DialogUtil.showTipDialog(context, "请前往设置打开麦克风、存储权限，否则将无法使用录制语音功能。");
        }
    }

    private void requestPlayPermission(DialogInterface dialogInterface, int i) {
        new RxPermissions((Activity) context)
                .request(Manifest.permission.RECORD_AUDIO)
                .subscribe(r -> startPlay(r));
    }

    private void startPlay(Boolean r) {
        if (r) {
            startPlay();
        } else {
            DialogUtil.showTipDialog(context, "请前往设置打开麦克风权限，否则将无法使用语音播放功能。");
        }
    }

    /**
     * Lazily creates the container so subscriptions can be added before anything else touches it.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Discards the current clip and immediately starts a new recording. confirmListener and
     * cancelListener must both be set, since they are called without a null check.
     */
    @OnClick(R.id.tv_cancel)
    public void cancelRecord() {
        hasRecordedAudio = false;
        cancelled = true;
        confirmListener.onCancel(false);
        mTipTextView.setText("");
        mTvStatus.setText(R.string.audio_status);
        // resetViews notifies cancelListener, stops any preview and clears the file path. The
        // visibility changes that follow then override its idle layout with the recording layout.
        resetViews();
        mRecordStartBtn.setVisibility(View.GONE);
        mVoicePreviewStart.setVisibility(View.GONE);
        mVoicePreviewStop.setVisibility(View.GONE);
        mRecordStopBtn.setVisibility(View.VISIBLE);
        AudioHelper.getInstance().setFilePath("");
        AudioHelper.getInstance().startRecord("", recordListener, permissionCallback, maxTime);
    }

    /**
     * The confirm button has two roles. For a clip loaded by setLocalUrl (label "delete") it
     * deletes the file and calls onDelete; for a new recording it passes the file path to
     * onConfirm. Either way the panel returns to its idle layout.
     */
    @OnClick(R.id.tv_confirm)
    void confirmRecord() {
        if (confirmListener != null) {
            if (hasRecordedAudio) {
                AudioHelper.getInstance().deleteRecord();
                mTipTextView.setText("");
                confirmListener.onDelete();
            } else {
                confirmListener.onConfirm(AudioHelper.getInstance().getFilePath());
                // Clears the path after handing it over, so a later reset or preview does not
                // reuse the submitted clip.
                AudioHelper.getInstance().setFilePath("");
            }
        }
        mVoicePreviewStop.setVisibility(View.GONE);
        mVoicePreviewStart.setVisibility(View.GONE);
        mConfirm.setVisibility(View.GONE);
        mCancel.setVisibility(View.GONE);
        mRecordStartBtn.setVisibility(View.VISIBLE);
        mRecordStopBtn.setVisibility(View.GONE);
    }

    /**
     * Setting the field to null makes repeated calls do nothing.
     */
    public void dismissToast() {
        if (toast != null) {
            toast.dismiss();
            toast = null;
        }
    }

    /**
     * cancelListener must be set, since it is called first without a null check. reset() then also
     * stops preview and clears the file path.
     */
    public void resetViews() {
        cancelListener.onCancel();
        mRecordStopBtn.setVisibility(View.GONE);
        mConfirm.setVisibility(View.GONE);
        mCancel.setVisibility(View.GONE);
        mVoicePreviewStop.setVisibility(View.GONE);
        mVoicePreviewStart.setVisibility(View.GONE);
        mRecordWaveView.setVisibility(View.INVISIBLE);
        mRecordStartBtn.setVisibility(View.VISIBLE);
        reset();
    }

    public OnViewClickListener getmOnViewClickListener() {
        return viewClickListener;
    }

    /**
     * Does nothing while anything is recording or playing. Otherwise it marks playback as started
     * and plays AudioHelper's current file, with playerListener receiving the callbacks.
     */
    void startPlay() {
        if (recording || playing || AudioHelper.getInstance().isPlaying() || AudioHelper.getInstance().isRecording()) {
            return;
        }
        playing = true;
        if (startPlayListener != null) {
            startPlayListener.onStartPlay();
        }
        // Dims and disables cancel and confirm for the length of playback; releaseResources
        // restores them.
        mCancel.setAlpha(0.5f);
        mCancel.setEnabled(false);
        mConfirm.setAlpha(0.5f);
        mConfirm.setEnabled(false);
        mVoicePreviewStart.setVisibility(GONE);
        mVoicePreviewStop.setVisibility(VISIBLE);
        AudioHelper.getInstance().play(AudioHelper.getInstance().getFilePath(), playerListener);
    }

    public void setChapter(Chapter chapter) {
    }

    /**
     * Takes seconds and stores milliseconds, for example 51 becomes 51000.
     */
    public void setCountNotificationTime(int time) {
        countNotificationTime = time * 1000;
    }

    /**
     * Accepts a path starting with "http" without checking it, or a local path only if the file
     * exists; anything else, including null or empty, leaves the panel ready to record.
     */
    public void setLocalUrl(String localUrl) {
        if (!TextUtils.isEmpty(localUrl) && (localUrl.startsWith("http") || new File(localUrl).exists())) {
            AudioHelper.getInstance().setFilePath(localUrl);
            hasRecordedAudio = true;
            // loadPreviewDuration resets playback state and fills in the clip's length in seconds.
            loadPreviewDuration();
            mConfirm.setVisibility(VISIBLE);
            mCancel.setVisibility(VISIBLE);
            mConfirm.setText(R.string.audio_delete);
            mRecordStartBtn.setVisibility(View.GONE);
            mVoicePreviewStart.setVisibility(View.VISIBLE);
            return;
        }
        mRecordStartBtn.setVisibility(View.VISIBLE);
        mVoicePreviewStart.setVisibility(View.GONE);
    }

    /**
     * The maximum is in milliseconds because progressTimer passes the remaining milliseconds as
     * progress.
     */
    public void setMaxRoundProgressBar(int seconds) {
        mProgressBar.setMax(seconds * 1000);
    }

    public void setMaxTime(int time) {
        this.maxTime = time * 1000;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setOnStartPlayListener(OnStartPlayListener listener) {
        this.startPlayListener = listener;
    }

    public void setOnStartRecordListener(OnStartRecordListener listener) {
        this.startRecordListener = listener;
    }

    public void setmOnViewClickListener(OnViewClickListener listener) {
        this.viewClickListener = listener;
    }

    /**
     * Acts only while previewing. loadPreviewDuration stops playback through releaseResources and
     * shows the full duration again.
     */
    @OnClick(R.id.rl_voice_preview_stop)
    void stopPlayAudio() {
        if (playing) {
            loadPreviewDuration();
        }
    }

    /**
     * Only asks AudioHelper to stop; the panel's UI is updated in RecordListener.onStop, not here.
     */
    @OnClick(R.id.rl_voice_stop)
    void stopRecord() {
        Logger.info("VoiceView", "click stop!");
        AudioHelper.getInstance().stopRecording();
    }

    /**
     * Stops any preview and also forgets the clip's path.
     */
    public void reset() {
        releaseResources();
        AudioHelper.getInstance().setFilePath("");
    }

    /**
     * Undoes everything startPlay and onPrepared set up. Each step is null-guarded, so calling it
     * when nothing is playing is harmless.
     */
    public void releaseResources() {
        // Re-enables the buttons that startPlay dimmed.
        mCancel.setEnabled(true);
        mCancel.setAlpha(1.0f);
        mConfirm.setEnabled(true);
        mConfirm.setAlpha(1.0f);
        AudioHelper.getInstance().stopPlaying();
        mVoicePreviewStart.setVisibility(View.VISIBLE);
        mVoicePreviewStop.setVisibility(View.GONE);
        // The Visualizer is disabled and released before being set to null, so the audio session
        // is not held after playback.
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
        // It is nulled so the guard in onPrepared lets the next preview build a fresh timer.
        if (previewCountdown != null) {
            previewCountdown.cancel();
            previewCountdown = null;
        }
    }

    /**
     * Shows the remaining seconds and the overall limit in a snackbar. Because onTick calls it
     * each second, it appears again on every tick of the warning window.
     */
    public void showRecordLimitWarning(int recordTimeLimit, int limitWarningCountTime, String leftSeconds, Activity activity) {
        SnackbarUtils.showSnackbar(AudioViewNew.this, leftSeconds + String.format("秒后结束录音，单条录音最长%d秒", recordTimeLimit), -1, -1);
    }


    /**
     * Receives recorder lifecycle callbacks from AudioHelper and drives the countdown, the
     * progress ring and the wave view.
     */
    public class RecordListener implements TaskListener {

        @Override
        public void onStart() {
            Logger.info("VoiceView", "record on startRecord!");
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // These lines run inside runOnUiThread because they touch views and create the
                    // timers that update them.
                    mRecordWaveView.setVisibility(VISIBLE);
                    mRecordWaveView.startWave();
                    // Ticks once per second over maxTime. Whole seconds come from integer
                    // division, so 8500 ms remaining displays as "8 s".
                    recordCountdown = new IntervalTimer(maxTime, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            long seconds = millisUntilFinished / 1000;
                            String countdownText = String.valueOf(seconds);
                            Logger.info("VoiceView", "record on tick!");
                            mTipTextView.setText(String.format("%s s", countdownText));
                            mTvStatus.setText(R.string.audio_status);
                            // With maxTime 60000 and countNotificationTime 51000, 60 minus seconds
                            // is at least 51 once seconds is 9 or less, so the warning repeats for
                            // the last 9 seconds. The second test skips a tick that still reports
                            // the full time.
                            if ((maxTime / 1000) - seconds >= (countNotificationTime / 1000) && millisUntilFinished < maxTime) {
                                showRecordLimitWarning(maxTime / 1000, maxTime - countNotificationTime, String.valueOf(seconds), (Activity) context);
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Reaching the limit stops the recorder itself; the stop callback then
                            // moves the panel to its preview layout.
                            SnackbarUtils.showSnackbar(AudioViewNew.this, AudioViewNew.this.getContext().getString(R.string.record_audio_too_long_hint), -1, -1);
                            AudioHelper.getInstance().stopRecording();
                        }
                    };
                    recordCountdown.start();

                    // A 33 ms interval gives about 30 updates a second, so the progress ring
                    // drains smoothly from maxTime toward zero.
                    progressTimer = new IntervalTimer(maxTime, 33) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            mProgressBar.setProgress((int) millisUntilFinished);
                            // The wave offset is capped at 80. A zero reading is skipped, so the
                            // wave keeps its last offset.
                            double rmsDb = AudioHelper.getInstance().getVolume();
                            if (rmsDb != 0.0) {
                                mRecordWaveView.setOffset(Math.min(rmsDb, 80.0));
                            }
                        }

                        @Override
                        public void onFinish() {
                        }
                    };
                    progressTimer.start();
                }
            });
        }

        @Override
        public void onComplete() {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the record_audio_fail message; the panel's layout and flags are left
                    // unchanged here.
                    SnackbarUtils.showSnackbar(AudioViewNew.this, AudioViewNew.this.getContext().getString(R.string.record_audio_fail), -1, -1);
                }
            });
        }
        
        @Override
        public void onStop() {
            // Clears the shared flags first so that preview or a new recording can start. Both
            // timers are cancelled before the views are reset.
            cancelled = false;
            recording = false;
            dismissToast();
            if (recordCountdown != null) {
                recordCountdown.cancel();
            }
            if (progressTimer != null) {
                progressTimer.cancel();
            }
            mProgressBar.setProgress(0);
            mRecordWaveView.reset();
            mRecordWaveView.stopWave();
            mRecordWaveView.setVisibility(GONE);
            mRecordStopBtn.setVisibility(View.GONE);
            mConfirm.setText(R.string.audio_finish);
            mConfirm.setVisibility(VISIBLE);
            mCancel.setVisibility(VISIBLE);
            mVoicePreviewStart.setVisibility(VISIBLE);
            mVoicePreviewStop.setVisibility(GONE);
            // Clips under 3000 ms are thrown away; for example, a 2500 ms clip resets the panel
            // and shows the too-short hint instead of the preview layout.
            if (AudioHelper.getInstance().getDuration() < 1000 * 3) {
                // resetViews leaves the idle layout; the lines that follow clear the countdown
                // text and set the start status.
                resetViews();
                mTipTextView.setText("");
                mVoicePreviewStart.setVisibility(GONE);
                mVoicePreviewStop.setVisibility(GONE);
                mRecordStartBtn.setVisibility(View.VISIBLE);
                mRecordStopBtn.setVisibility(View.GONE);
                mTvStatus.setText(R.string.audio_start);
                SnackbarUtils.showSnackbar(AudioViewNew.this, getContext().getString(R.string.record_audio_too_short_hint), -1, -1);
            } else {
                // Duration lookup runs on the io scheduler and shows the result on the main
                // thread; any error message is shown as a snackbar.
                addDisposable(AudioHelper.getInstance().getDurationSecondsObservable(AudioHelper.getInstance().getFilePath())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(text -> updateTimeText(text), new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                SnackbarUtils.showSnackbar(AudioViewNew.this, throwable.getMessage(), -1, -1);
                            }
                        }));
            }
        }

        /**
         * Switches the status label to the listening text and shows the clip length in seconds.
         */
        private void updateTimeText(String text) throws Exception {
            mTvStatus.setText(R.string.audio_listen);
            mTipTextView.setText(String.format("%s s", text));
        }
    }

    /**
     * Attaches a Visualizer and starts the preview countdown once playback is prepared, and
     * restores the preview state when playback completes.
     */
    private class AudioPlaybackListener implements AudioHelper.PlayListener {

        @Override
        public void onPrepared(MediaPlayer player) {
            // Tied to the player's audio session and kept in the field so releaseResources can
            // disable and release it.
            visualizer = new Visualizer(player.getAudioSessionId());
            // Uses the largest capture size in the range Android reports.
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            // Both callbacks only log. Capture runs at half the maximum rate, with waveform data
            // on and FFT data off.
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
                    Logger.info("onWaveFormDataCapture", "调用了！");
                }

                @Override
                public void onFftDataCapture(Visualizer visualizer, byte[] fftData, int samplingRate) {
                    Logger.info("onFftDataCapture", "调用了！");

                }
            }, Visualizer.getMaxCaptureRate() / 2, true, false);
            // 启用 Visualizer 开始捕获数据
            visualizer.setEnabled(true);

            // Fetches the clip length in milliseconds off the main thread and uses it as the
            // length of the preview countdown.
            addDisposable(AudioHelper.getInstance().getDurationMillisObservable(AudioHelper.getInstance().getFilePath())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer dur) throws Exception {
                            // Keeps one countdown per preview; releaseResources clears the field
                            // so the next preview can create a new one.
                            if (previewCountdown != null) {
                                return;
                            }
                            previewCountdown = new IntervalTimer(dur, 1000) {

                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onTick(long millisUntilFinished) {
                                    String countdownText = String.valueOf(millisUntilFinished / 1000);
                                    // The text is updated only while both this panel and
                                    // AudioHelper report playback, so a late tick after stopping
                                    // does not overwrite the duration shown.
                                    if (playing && AudioHelper.getInstance().isPlaying()) {
                                        mTipTextView.setText(String.format("%s s", countdownText));
                                        mTvStatus.setText(R.string.audio_listen);
                                    }
                                }
                            };
                            previewCountdown.start();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            SnackbarUtils.showSnackbar(AudioViewNew.this, throwable.getMessage(), -1, -1);
                        }
                    }));
        }


        @Override
        public void onComplete() {
            // At the natural end of playback, restores the preview button and the full duration
            // text.
            loadPreviewDuration();
        }
    }

    /**
     * Field initialisers run before the constructor body, so these listeners exist by the time
     * initView wires up the buttons.
     */
    private AudioHelper.PlayListener playerListener = new AudioPlaybackListener();
    private RecordListener recordListener = new RecordListener();
    /**
     * Called when AudioHelper cannot record. It hops to the UI thread, notifies cancelListener
     * (which must be set) and returns the panel to its start button.
     */
    private AudioHelper.RecordErrorListener permissionCallback = new AudioHelper.RecordErrorListener() {
        @Override
        public void onError() {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.info("VoiceView", "permission error");
                    cancelListener.onCancel();
                    mRecordStartBtn.setVisibility(View.VISIBLE);
                    mRecordStopBtn.setVisibility(View.GONE);
                    SnackbarUtils.showSnackbar(AudioViewNew.this, "录音权限获取失败", -1, -1);
                }
            });
        }
    };

    /**
     * Marks playback as stopped, undoes preview state, then fetches the clip length in seconds on
     * the computation scheduler and shows it with the listening status.
     */
    public void loadPreviewDuration() {
        playing = false;
        releaseResources();
        addDisposable(AudioHelper.getInstance().getDurationSecondsObservable(AudioHelper.getInstance().getFilePath())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String text) throws Exception {
                        mTipTextView.setText(String.format("%s s", text));
                        mTvStatus.setText(R.string.audio_listen);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        SnackbarUtils.showSnackbar(AudioViewNew.this, throwable.getMessage(), -1, -1);
                    }
                }));

    }

    /**
     * Receives the panel's final outcome: a new clip, deletion of a loaded clip, or a cancelled
     * recording.
     */
    public interface OnConfirmListener {

        /**
         * Receives the recorded file's path from AudioHelper.
         */
        void onConfirm(String str);

        /**
         * Called after a loaded clip is deleted through the confirm button.
         */
        void onDelete();

        /**
         * cancelRecord calls this with false.
         */
        void onCancel(boolean cancelled);
    }

    /**
     * Called whenever the panel resets or the recorder reports an error.
     */
    public interface OnCancelListener {

        void onCancel();
    }

    /**
     * Called just before AudioHelper is asked to record, from the tap and permission paths.
     */
    public interface OnStartRecordListener {
        void onStartRecord();
    }

    /**
     * Called after the busy checks pass, before playback begins.
     */
    public interface OnStartPlayListener {

        void onStartPlay();
    }

    public interface OnViewClickListener {
    }
}
