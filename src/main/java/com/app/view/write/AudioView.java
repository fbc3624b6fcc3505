/*
 * Voice-recording panel that moves through three states: an idle start button; a recording phase
 * with a live volume wave, a countdown text and a progress ring; and a preview phase where the
 * finished file can be played, confirmed or discarded. Button clicks and the RecordCallback and
 * PlaybackListener inner classes drive the shared AudioRecordManager singleton and switch view
 * visibility between these states. filePath is shared state: it is set when a recording starts and
 * is then read by playback, duration lookups and the confirm listener. Rx subscriptions are
 * collected in one CompositeDisposable that is cleared when the view leaves the window.
 */
package com.app.view.write;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.beans.write.Chapter;
import com.app.commponent.voice.RecordVoiceView;
import com.app.utils.AudioRecordManager;
import com.app.utils.Logger;
import com.app.utils.cachedir.AudioCachePath;
import com.app.utils.cachedir.TaskListener;
import com.app.view.ToastHelper;
import com.app.utils.IntervalTimer;
import com.app.view.customtoast.ActivityToast;
import com.app.view.customtoast.CustomToast;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ixlefen.authorapp.R;
import app.calendar.DialogUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.UUID;

public class AudioView extends FrameLayout {

    @BindView(com.ixlefen.allavo.R.id.container)
    LinearLayout mContainer;

    @BindView(R.id.ib_voice_input)
    ImageButton mRecordStartBtn;

    @BindView(R.id.rl_voice_stop)
    RelativeLayout mRecordStopBtn;

    @BindView(R.id.tv_confirm)
    TextView mConfirm;

    @BindView(R.id.tv_cancel)
    TextView mCancel;

    @BindView(R.id.audio_record_wave_view)
    RecordVoiceView mRecordWaveView;

    @BindView(R.id.audio_wave_view)
    AudioWaveView mAudioWaveView;

    @BindView(R.id.tv_tips)
    TextView mTipTextView;

    @BindView(R.id.rl_voice_preview_start)
    ImageView mVoicePreviewStart;

    @BindView(R.id.rl_voice_preview_stop)
    ImageView mVoicePreviewStop;

    @BindView(R.id.progress_bar)
    RoundProgressBar mProgressBar;

    String filePath;
    Chapter chapter;

    /**
     * Both limits are kept in milliseconds. 60000 ms is a 60-second cap, and the countdown toast
     * appears once the remaining time drops to maxRecordTime minus countNotificationTime, which is
     * 9000 ms with these values. setMaxTime and setCountNotificationTime take seconds and multiply
     * by 1000.
     */
    private int maxRecordTime = 1000 * 60;
    private int countNotificationTime = 1000 * 51;
    /**
     * Resource id of the idle tip text. It is read from the layout attributes in initView and
     * shown again whenever the panel returns to idle.
     */
    private int tipResId;
    private CustomToast toast;
    Context context;
    /**
     * recordTimer drives the per-second recording text and toast, progressTimer drives the 33 ms
     * progress and wave updates, and previewTimer drives the per-second playback countdown. Each
     * is created anew for every recording or playback.
     */
    IntervalTimer recordTimer;
    IntervalTimer progressTimer;
    IntervalTimer previewTimer;

    /**
     * One callback instance and one playback listener instance are reused for every recording and
     * playback this view starts.
     */
    private RecordCallback recordCallback = new RecordCallback();
    private PlaybackListener playbackListener = new PlaybackListener();
    Visualizer visualizer;

    StartRecordListener startRecordListener;
    ConfirmListener confirmListener;
    CancelListener cancelListener;
    private StartPlayListener startPlayListener;
    private OnViewClickListener viewClickListener;

    public AudioView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public AudioView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Attributes are read by index (0 for background, 1 for tip text), so the order of entries
        // in R.styleable.AudioView must stay as it is. The default color -1 is opaque white.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AudioView);
        int backgroundColor = typedArray.getColor(0, -1);
        tipResId = typedArray.getResourceId(1, R.string.start_audio_record);
        typedArray.recycle();
        // The layout must be inflated into this view before ButterKnife.bind, so the @BindView
        // fields can be found and used on the next lines.
        LayoutInflater.from(context).inflate(R.layout.voice_panel_layout, this, true);
        ButterKnife.bind(this);
        mContainer.setBackgroundColor(backgroundColor);
        mTipTextView.setText(getResources().getText(tipResId));

        this.context = context;

        // The start button is wired here by id rather than through @OnClick. A click goes through
        // the permission check in onRecordButtonClick.
        findViewById(R.id.ib_voice_input).setOnClickListener(view -> {
            this.onRecordButtonClick(view);
        });
    }

    private void onRecordButtonClick(View view) {
        // 已有录音与存储权限时直接开始录音，否则先说明再申请权限
        if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (this.startRecordListener != null) {
                this.startRecordListener.onStartRecord();
            }
            this.mRecordStartBtn.setVisibility(View.GONE);
            this.mRecordStopBtn.setVisibility(VISIBLE);
            // generateFilePath() runs before filePath.lastIndexOf, because Java evaluates the
            // receiver before the arguments, so the substring is cut from the new path. Only the
            // part after the last separator reaches the manager; for example, a path ending in
            // /12_ followed by the UUID and .amr yields that final name alone.
            String fileName = generateFilePath().substring(filePath.lastIndexOf(File.separator) + 1, filePath.length());
            Logger.info("VoiceView", "file name =" + fileName);
            // The same recordCallback and permissionListener go to every recording, and
            // maxRecordTime is passed in milliseconds.
            AudioRecordManager.getInstance().startRecord(fileName, recordCallback, permissionListener, maxRecordTime);
        } else {
            // Shown when either permission is missing. The dialog cannot be cancelled, so its one
            // button, which triggers the system request, is the only way out.
            new AlertDialog.Builder(this.context)
                    .setTitle("开启麦克风、存储权限")
                    .setCancelable(false)
                    .setMessage("为了使用语音转文字、大神说发语音及打赏感谢发语音功能，我们将征求你的同意来获取系统权限")
                    .setPositiveButton("知道了", (dialog, which) -> {
                        this.requestPermissions(dialog, which);
                    }).show();
        }
    }

    /**
     * Receives the combined permission result. True runs the same start sequence as
     * onRecordButtonClick; false points the user to the system settings instead.
     */
    private void onPermissionResult(Boolean it) throws Exception {
        if (it) {
            if (this.startRecordListener != null) {
                this.startRecordListener.onStartRecord();
            }
            this.mRecordStartBtn.setVisibility(View.GONE);
            this.mRecordStopBtn.setVisibility(VISIBLE);

            String fileName = this.generateFilePath().substring(this.filePath.lastIndexOf(File.separator) + 1, this.filePath.length());
            Logger.info("VoiceView", "file name =" + fileName);

            AudioRecordManager.getInstance().startRecord(fileName, recordCallback, this.permissionListener, this.maxRecordTime);
        } else {
            DialogUtil.showGoSettingDialog(this.context, "请前往设置打开麦克风、存储权限，否则将无法使用录制语音功能。");
        }
    }

    /**
     * The context is cast to Activity, so this view must live inside an Activity. RxPermissions
     * emits true only when both requested permissions are granted.
     */
    private void requestPermissions(DialogInterface dialog, int which) {
        new RxPermissions((Activity) this.context).request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(it -> {
            this.onPermissionResult(it);
        });
    }

    /**
     * Called by AudioRecordManager when recording cannot start. The view changes are posted with
     * runOnUiThread so they run on the UI thread whichever thread the manager calls from; they
     * notify cancelListener and return the panel to the start button.
     */
    private AudioRecordManager.RecordErrorListener permissionListener = new AudioRecordManager.RecordErrorListener() {
        @Override
        public void onRecordError() {
            // 在UI线程中更新View
            ((Activity) AudioView.this.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.info("VoiceView", "permission error");
                    AudioView.this.cancelListener.onCancel();
                    AudioView.this.mRecordStartBtn.setVisibility(View.VISIBLE);
                    AudioView.this.mRecordStopBtn.setVisibility(View.GONE);
                    ToastHelper.showToast("录音权限获取失败");
                }
            });
        }
    };

    /**
     * Hands the current filePath to the confirm listener and then returns the panel to idle.
     * Unlike resetView, it neither cancels the recorder nor clears filePath, so the file is left
     * for the listener to use.
     */
    @OnClick(R.id.tv_confirm)
    void confirmRecord() {
        if (this.confirmListener != null) {
            this.confirmListener.onConfirm(this.filePath);
        }
        this.mAudioWaveView.reset();
        this.mVoicePreviewStop.setVisibility(View.GONE);
        this.mVoicePreviewStart.setVisibility(View.GONE);
        this.mConfirm.setVisibility(GONE);
        this.mCancel.setVisibility(GONE);
        mTipTextView.setText(tipResId);
        this.mRecordStartBtn.setVisibility(View.VISIBLE);
        this.mRecordStopBtn.setVisibility(View.GONE);
    }

    /**
     * 放弃录制音频文件
     */
    @OnClick(R.id.tv_cancel)
    public void cancelRecord() {
        // Playback is stopped before the dialog opens, so audio and the wave do not keep running
        // behind it. Choosing the negative button only closes the dialog and leaves the preview
        // state as it is.
        this.stopPreview();
        new MaterialDialog.Builder(this.context)
                .content("是否放弃该条录音")
                .positiveText(R.string.abandon_register)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        AudioView.this.resetView();
                    }
                })
                .negativeText(R.string.cancel)
                .show();
    }

    /**
     * Full return to idle: the recorder is cancelled, cancelListener is notified, filePath is
     * emptied, and every record and preview control is hidden except the start button.
     */
    public void resetView() {
        AudioRecordManager.getInstance().cancelRecording();
        this.cancelListener.onCancel();
        this.filePath = "";
        mRecordStopBtn.setVisibility(GONE);
        mConfirm.setVisibility(GONE);
        mCancel.setVisibility(GONE);
        mVoicePreviewStop.setVisibility(GONE);
        mVoicePreviewStart.setVisibility(GONE);
        mRecordWaveView.setVisibility(INVISIBLE);
        mAudioWaveView.reset();
        mRecordStartBtn.setVisibility(VISIBLE);
        mTipTextView.setText(tipResId);
    }

    /**
     * 停止音频播放
     */
    public void stopPreview() {
        // Re-enables confirm and cancel, which startPlayAudio disabled and dimmed to half alpha
        // during playback.
        mCancel.setEnabled(true);
        mCancel.setAlpha(1.0f);
        mConfirm.setEnabled(true);
        mConfirm.setAlpha(1.0f);
        AudioRecordManager.getInstance().stopPlayer();
        mVoicePreviewStart.setVisibility(VISIBLE);
        mVoicePreviewStop.setVisibility(GONE);
        mAudioWaveView.reset();
        // The visualizer created in PlaybackListener.onPrepared is disabled, released and cleared
        // here, so the next playback builds a fresh one.
        if (this.visualizer != null) {
            this.visualizer.setEnabled(false);
            this.visualizer.release();
            this.visualizer = null;
        }

        // Cancelling the preview timer stops its per-second text updates, which would otherwise
        // overwrite the total duration shown below.
        if (this.previewTimer != null) {
            this.previewTimer.cancel();
            this.previewTimer = null;
        }
        // Looks up the file's duration text off the main thread and shows it as 00:ss, so after
        // playback the tip shows the full length again. An error is shown as a toast.
        this.addDisposable(
                AudioRecordManager.getInstance()
                        .observeDurationText(this.filePath)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> mTipTextView.setText(String.format("00:%s", s)), e -> ToastHelper.showToast(e.getMessage())));
    }

    @OnClick(R.id.rl_voice_preview_stop)
    void stopPlayAudio() {
        this.stopPreview();
    }

    /**
     * 结束录音
     */
    @OnClick(R.id.rl_voice_stop)
    void stopRecord() {
        Logger.info("VoiceView", "click stop!");
        this.stopRecording();
    }

    /**
     * Completes the recording only when the manager reports one in progress. This method changes
     * no views itself.
     */
    public void stopRecording() {
        Logger.info("VoiceView", "is recording =" + AudioRecordManager.getInstance().isRecording());
        if (AudioRecordManager.getInstance().isRecording()) {
            AudioRecordManager.getInstance().completeRecording();
        } else {
            Logger.info("VoiceView", "not recording");
        }
    }

    /**
     * Puts the start button back and resets the recorder, without notifying any listener or
     * clearing filePath.
     */
    public void abortRecord() {
        this.mRecordStartBtn.setVisibility(VISIBLE);
        this.mRecordStopBtn.setVisibility(GONE);
        AudioRecordManager.getInstance().resetRecorder();
    }

    /**
     * 开始播放录音文件
     */
    @OnClick(R.id.rl_voice_preview_start)
    void startPlayAudio() {
        // Confirm and cancel are dimmed and disabled while audio plays, so the user must stop the
        // preview, or let it finish, before keeping or discarding the file.
        if (this.startPlayListener != null) {
            this.startPlayListener.onStartPlay();
        }
        mCancel.setAlpha(0.5f);
        mCancel.setEnabled(false);
        mConfirm.setAlpha(0.5f);
        mConfirm.setEnabled(false);
        mVoicePreviewStart.setVisibility(GONE);
        mVoicePreviewStop.setVisibility(VISIBLE);
        mAudioWaveView.setVisibility(VISIBLE);
        // Playback events come back through playbackListener: onPrepared sets up the wave and
        // countdown, and onComplete calls stopPreview.
        AudioRecordManager.getInstance().playAudio(this.filePath, playbackListener);
    }


    /**
     * Cancels and forgets the countdown toast, so the next call to showCountdownToast creates a
     * new one.
     */
    public void dismissToast() {
        if (this.toast != null) {
            this.toast.cancel();
            this.toast = null;
        }
    }

    public void setOnStartRecordListener(StartRecordListener onStartRecordListener) {
        startRecordListener = onStartRecordListener;
    }

    public void setOnConfirmListener(ConfirmListener onConfirmListener) {
        confirmListener = onConfirmListener;
    }

    public void setOnCancelListener(CancelListener onCancelListener) {
        this.cancelListener = onCancelListener;
    }


    public void setOnStartPlayListener(AudioView.StartPlayListener startPlayListener) {
        this.startPlayListener = startPlayListener;
    }

    /**
     * Builds and stores a new path in the audio cache dir from the novel id, an underscore, a
     * random UUID and .amr. With no chapter the name starts with the underscore. Each call
     * replaces filePath.
     */
    private String generateFilePath() {
        Chapter currentChapter = this.chapter;
        this.filePath = AudioCachePath.getAudioCacheDir() + (currentChapter == null ? "" : currentChapter.getNovelId()) + "_" + UUID.randomUUID() + ".amr";
        Logger.info("VoiceView", "file path=" + this.filePath);
        return this.filePath;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }

    /**
     * Takes seconds and stores milliseconds; for example, 60 gives a max of 60000, matching the
     * millisecond values progressTimer writes into the bar.
     */
    public void setMaxRoundProgressBar(int maxRoundProgressBarTime) {
        this.mProgressBar.setMax(maxRoundProgressBarTime * 1000);
    }

    /**
     * Takes seconds and stores milliseconds; for example, 30 gives 30000. The timers and the
     * recorder read this field when a recording starts, so a change applies to the next recording.
     */
    public void setMaxTime(int maxTime) {
        this.maxRecordTime = maxTime * 1000;
    }

    /**
     * Takes seconds and stores milliseconds. The toast starts at maxRecordTime minus this value,
     * so with 30 and 25 it appears in the last 5000 ms.
     */
    public void setCountNotificationTime(int countNotificationTime) {
        this.countNotificationTime = countNotificationTime * 1000;
    }


    public void setmOnViewClickListener(AudioView.OnViewClickListener onViewClickListener) {
        this.viewClickListener = onViewClickListener;
    }


    public AudioView.OnViewClickListener getmOnViewClickListener() {
        return this.viewClickListener;
    }

    /**
     * Each of the three checks is tested on its own, so more than one step can run: an active
     * recording is completed, a started one is aborted, and running playback is stopped.
     */
    public void restoreState() {
        if (AudioRecordManager.getInstance().isRecordingActive()) {
            this.stopRecording();
        }
        if (AudioRecordManager.getInstance().isRecordingStarted()) {
            this.abortRecord();
        }
        if (AudioRecordManager.getInstance().isPlaying()) {
            this.stopPreview();
        }
    }

    /**
     * Creates the toast once and only updates its text on later ticks, so one toast stays on
     * screen through the countdown. recordTipsLastSeconds receives maxRecordTime minus
     * countNotificationTime in milliseconds and becomes the toast duration.
     */
    public void showCountdownToast(int recordTipsMaxSeconds, int recordTipsLastSeconds, String remainSeconds, Activity activity) {
        CustomToast toast = this.toast;
        if (toast == null) {

            CustomToast builder = new ActivityToast(activity);
            // The message puts the remaining seconds first and the max length into %d; for
            // example, a remainSeconds of 5 and a max of 60 give a text starting with 5 and
            // containing 60.
            builder.setMessage(remainSeconds + String.format("秒后结束录音，单条录音最长%d秒", recordTipsMaxSeconds));
            builder.setDuration(recordTipsLastSeconds);
            builder.setGravity(Gravity.CENTER, 0, 0);
            this.toast = builder;
            builder.show();
        } else {
            toast.updateMessage(remainSeconds + String.format("秒后结束录音，单条录音最长%d秒", recordTipsMaxSeconds));
        }
    }

    /**
     * The composite is created lazily on first use. Every subscription the view starts is added
     * here, so all of them can be cleared together.
     */
    protected void addDisposable(Disposable d) {
        if (this.disposable == null) {
            this.disposable = new CompositeDisposable();
        }
        this.disposable.add(d);
    }

    protected CompositeDisposable disposable;

    @Override
    protected void onDetachedFromWindow() {
        // clear() disposes the pending subscriptions but keeps the composite usable, so
        // subscriptions added after the view is attached again are still tracked.
        if (this.disposable != null) {
            this.disposable.clear();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Receives recording lifecycle events from AudioRecordManager. onStart begins the timers and
     * wave, onStop moves the panel to preview or back to idle, and onComplete reports a failure.
     */
    public class RecordCallback implements TaskListener {

        @Override
        public void onStart() {
            Logger.info("VoiceView", "record on startRecord!");
            ((Activity) AudioView.this.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAudioWaveView.setVisibility(GONE);
                    mRecordWaveView.setVisibility(VISIBLE);
                    mRecordWaveView.startWave();

                    // Ticks once per second over maxRecordTime. Each tick shows the remaining time
                    // and, late in the recording, the countdown toast.
                    AudioView.this.recordTimer = new IntervalTimer(maxRecordTime, 1000L) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            Logger.info("VoiceView", "record on tick!");
                            String seconds;
                            //当一位数字时 前面补零
                            if (millisUntilFinished < 1000 * 10) {
                                // For example, 7400 ms left gives 7400/1000 = 7 and the text
                                // 00:07, while 23000 ms gives 23 with no padding.
                                seconds = "0" + (millisUntilFinished / 1000);
                            } else {
                                seconds = String.valueOf(millisUntilFinished / 1000);
                            }

                            mTipTextView.setText(String.format("正在录音 00:%s", seconds));
                            long remainSeconds = millisUntilFinished / 1000;
                            // With the defaults (60000 and 51000) this holds only in the last
                            // 9 seconds of the recording. The number shown is the seconds left,
                            // so a reading of 5 shows "5".
                            if (millisUntilFinished <= AudioView.this.maxRecordTime - AudioView.this.countNotificationTime) {
                                showCountdownToast(maxRecordTime / 1000,
                                        (AudioView.this.maxRecordTime - AudioView.this.countNotificationTime),
                                        String.valueOf(remainSeconds),
                                        ((Activity) AudioView.this.context));
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Runs when the full maxRecordTime has elapsed and tells the user the
                            // recording hit its length limit.
                            ToastHelper.showToast(AudioView.this.getContext().getString(R.string.record_audio_too_long_hint));
                        }
                    };

                    recordTimer.start();

                    // Ticks every 33 ms, about 30 times a second, so the ring and wave move
                    // smoothly. The bar receives the remaining milliseconds, so it counts down
                    // toward zero when its max matches maxRecordTime.
                    progressTimer = new IntervalTimer(maxRecordTime, 33L) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            mProgressBar.setProgress((int) millisUntilFinished);
                            double volumeDb = AudioRecordManager.getInstance().getVolumeDb();
                            // A reading of exactly 0.0 is skipped, so the wave keeps its last
                            // offset. Other readings are capped at 80; for example, 92.5 becomes
                            // 80.0.
                            if (volumeDb != 0.0) {
                                mRecordWaveView.setOffset(Math.min(volumeDb, 80.0));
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
        public void onStop() {
            // The countdown toast and both timers are stopped first, so no late tick rewrites the
            // text or progress after the panel switches state.
            dismissToast();
            if (recordTimer != null) {
                recordTimer.cancel();
            }
            if (progressTimer != null) {
                progressTimer.cancel();
            }
            mProgressBar.setProgress(0);
            mRecordWaveView.reset();
            mRecordWaveView.stopWave();
            mRecordWaveView.setVisibility(GONE);
            mRecordStopBtn.setVisibility(View.GONE);
            mConfirm.setVisibility(VISIBLE);
            mCancel.setVisibility(VISIBLE);
            mVoicePreviewStart.setVisibility(VISIBLE);
            mVoicePreviewStop.setVisibility(GONE);
            mAudioWaveView.setVisibility(VISIBLE);
            mAudioWaveView.reset();
            // Recordings shorter than 1000 ms are discarded through resetView, which also cancels
            // the recorder and clears filePath. Longer ones keep the preview controls and show
            // their length.
            if (AudioRecordManager.getInstance().getRecordDuration() < 1000) {
                resetView();
                ToastHelper.showToast(getContext().getString(R.string.record_audio_too_short_hint));
            } else {
                addDisposable(
                        AudioRecordManager.getInstance()
                                .observeDurationText(filePath)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(s -> {
                                    updateTipText(s);
                                }, e -> {
                                    ToastHelper.showToast(e.getMessage());
                                }));
            }
        }

        /**
         * Shows the duration text as 00:ss; for example, 42 gives 00:42. It is declared to throw
         * Exception, which the Rx consumer lambda that calls it allows.
         */
        private void updateTipText(String s) throws Exception {
            mTipTextView.setText(String.format("00:%s", s));
        }

        /**
         * Posted to the UI thread because the toast touches views; it reports record_audio_fail to
         * the user.
         */
        @Override
        public void onComplete() {
            ((Activity) AudioView.this.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showResToast(R.string.record_audio_fail);
                }
            });
        }
    }

    /**
     * Handles playback events from AudioRecordManager. onPrepared attaches a waveform visualizer
     * and a countdown, and onComplete tears both down through stopPreview.
     */
    private class PlaybackListener implements AudioRecordManager.PlayerListener {

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // The visualizer is bound to the player's audio session, so it sees only this
            // playback's audio. stopPreview releases it.
            AudioView.this.visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
            // 使用支持的最大捕获大小
            AudioView.this.visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            // Only waveform capture is requested through the true and false flags, so
            // onFftDataCapture is not expected to fire. Each waveform buffer goes to
            // mAudioWaveView.
            AudioView.this.visualizer.setDataCaptureListener(
                    new Visualizer.OnDataCaptureListener() {
                        @Override
                        public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
                            Logger.info("onWaveFormDataCapture", "调用了！");
                            mAudioWaveView.setWaveData(waveform);
                        }

                        @Override
                        public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int i) {
                            Logger.info("onFftDataCapture", "调用了！");
                        }
                    },
                    // 捕获频率为最大值的一半
                    Visualizer.getMaxCaptureRate() / 2, true, false);
            AudioView.this.visualizer.setEnabled(true);
            {
                // The file duration is read off the main thread and then drives a per-second
                // previewTimer on the main thread. The timer shows the remaining playback time as
                // 00:ss, padded like the recording countdown.
                AudioView.this.addDisposable(
                        AudioRecordManager.getInstance()
                                .observeDuration(filePath)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(s -> {
                                    // The duration value is the timer's total, in the same unit as
                                    // the maxRecordTime value the recording timer uses.
                                    previewTimer = new IntervalTimer(s, 1000L) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            String seconds;
                                            //当一位数字时 前面补零
                                            if (millisUntilFinished < 1000 * 10) {
                                                seconds = "0" + (millisUntilFinished / 1000);
                                            } else {
                                                seconds = String.valueOf(millisUntilFinished / 1000);
                                            }
                                            mTipTextView.setText(String.format("00:%s", seconds));
                                        }

                                        @Override
                                        public void onFinish() {
                                        }
                                    };

                                    previewTimer.start();
                                }, e -> {
                                    ToastHelper.showToast(e.getMessage());
                                }));
            }
        }

        /**
         * Reaching the end of playback goes through stopPreview, the same path as the stop button,
         * so the controls, visualizer and timer are all reset.
         */
        @Override
        public void onComplete() {
            AudioView.this.stopPreview();
        }
    }

    /**
     * Has no methods. The view only stores and returns a reference through setmOnViewClickListener
     * and getmOnViewClickListener.
     */
    public interface OnViewClickListener {
    }

    /**
     * Called at the start of startPlayAudio, before the controls are dimmed and playback begins.
     */
    public interface StartPlayListener {
        void onStartPlay();
    }

    /**
     * A listener must be set before resetView or the record-error path runs, because both call it
     * directly.
     */
    public interface CancelListener {
        void onCancel();
    }

    /**
     * Receives the recorded file's full path when the user confirms.
     */
    public interface ConfirmListener {
        void onConfirm(String path);
    }

    /**
     * Called just before recording starts, on both the direct path and the permission-request
     * path.
     */
    public interface StartRecordListener {
        void onStartRecord();
    }

}
