/*
 * Shows a bottom-anchored audio recording dialog that hosts an AudioViewNew panel and keeps it
 * from closing during a recording or while a take is unsaved. The panel reports confirm, delete
 * and cancel-permission changes back here. Confirm and delete close the dialog and forward the
 * result to an AudioDialogListener. Touches outside the window go through onTouchEvent, which
 * reads the panel's static recording, cancelled and playing flags and the AudioHelper singleton's
 * file path. From these it decides whether an outside touch may close the dialog, must be blocked,
 * or needs a discard prompt.
 */
package com.app.view.customview.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.utils.AudioHelper;
import com.app.utils.DensityUtils;
import com.app.view.write.AudioViewNew;
import com.ixlefen.authorapp.R;

public class AudioRecordDialog extends Dialog {
    private Context context;
    private String localUrl;
    /**
     * Default limit in seconds. It reaches the panel only inside show(), so setMaxTime must be
     * called before show() to take effect.
     */
    private int maxTime = 60;
    private AudioDialogListener listener;
    private AudioViewNew audioPanel;

    public AudioRecordDialog(Context context) {
        super(context, R.style.MyDialog2);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.dialog_item_audio, null);
        audioPanel = dialogLayout.findViewById(R.id.audio_panel);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        // The content spans the full screen width, and its height wraps the panel.
        setContentView(dialogLayout, new ViewGroup.LayoutParams(DensityUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT));
        initListeners();
        dialogLayout.measure(0, 0);
        int height = dialogLayout.getMeasuredHeight();
    }

    private void initListeners() {
        audioPanel.setOnConfirmListener(new AudioViewNew.OnConfirmListener() {

            @Override
            public void onConfirm(String audioUrl) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closed.
                dismiss();
                if (listener != null) {
                    listener.onConfirm(audioUrl);
                }
            }

            @Override
            public void onDelete() {
                // When a listener is attached, a delete ends as a cancel and resets the shared
                // AudioHelper path, so a later outside touch finds no unsaved file.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                    AudioHelper.getInstance().setFilePath("");
                }
            }

            @Override
            public void onCancel(boolean cancel) {
                // The panel itself decides whether outside touches may close the dialog.
                setCanceledOnTouchOutside(cancel);
            }
        });

        audioPanel.setOnStartPlayListener(() -> onPlayStarted());
        audioPanel.setOnStartRecordListener(() -> onRecordStarted());

        audioPanel.setOnCancelListener(() -> {

        });


    }

    private void onPlayStarted() {
        // Both outside touches and the back key are blocked while audio plays, so the take cannot
        // be lost.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void onRecordStarted() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Marks an already saved recording. onTouchEvent treats a path equal to this value as
     * unchanged.
     */
    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
        this.audioPanel.setLocalUrl(localUrl);
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public void setListener(AudioDialogListener listener) {
        this.listener = listener;
    }

    /**
     * A touch outside a dialog's window arrives here. Because the window sits at the bottom, a y
     * below 0 means the touch landed above it. Each branch sets the outside-touch flag before
     * super runs, so super's decision to cancel uses the flag chosen here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            if (event.getY() < 0) {
                if (!AudioViewNew.recording && !AudioViewNew.cancelled) { //录音未在录制，也未取消
                    // Without setLocalUrl, any existing file path counts as a new recording.
                    if (TextUtils.isEmpty(AudioHelper.getInstance().getFilePath()) || AudioHelper.getInstance().getFilePath().equals(localUrl) || AudioViewNew.playing) {//未录制、未修改已有录音或正在播放
                        // During playback this check fails, so the flag is left as set when
                        // playback started and the dialog stays open.
                        if (!AudioViewNew.recording && !AudioViewNew.cancelled && !AudioViewNew.playing) { //播放中无法退出
                            setCanceledOnTouchOutside(true);
                            // The path is cleared before super closes the dialog, so the next
                            // session starts empty.
                            AudioHelper.getInstance().setFilePath("");
                        }
                    } else {
                        // An unsaved take: the prompt lets the user discard it or stay. The
                        // outside-touch flag is not changed here.
                        MaterialDialog.Builder builder = null;
                        builder = new MaterialDialog.Builder(context);
                        builder.title("音频未保存");
                        builder.negativeColor(context.getResources().getColor(com.zhihu.matisse.R.color.global_red));
                        builder.negativeText("退出");
                        builder.positiveText("留下");
                        builder.positiveColor(context.getResources().getColor(com.zhihu.matisse.R.color.global_blue));
                        builder.onNegative((dialog, which) -> onDiscardClicked(dialog, which));
                        builder.onPositive((dialog, which) -> onKeepClicked(dialog, which));
                        MaterialDialog dialog = builder.build();
                        dialog.setContent("音频未保存，退出后无法恢复，是否继续退出当前页？");
                        dialog.show();

                    }
                } else {
                    // Recording in progress or cancelled: the outside touch is refused and a toast
                    // explains it.
                    setCanceledOnTouchOutside(false);
                    Toast.makeText(context, "录音中无法退出", Toast.LENGTH_SHORT).show();
                }
            }

        }
        return super.onTouchEvent(event);
    }

    /**
     * Discard closes this dialog, stops any playback and forgets the file path. The listener is
     * not notified.
     */
    private void onDiscardClicked(MaterialDialog dialog, DialogAction which) {
        dismiss();
        AudioHelper.getInstance().stopPlaying();
        AudioHelper.getInstance().setFilePath("");
    }

    /**
     * Keep closes only the prompt, and outside touches stay disabled on this dialog.
     */
    private void onKeepClicked(MaterialDialog dialog, DialogAction which) {
        setCanceledOnTouchOutside(false);
        dialog.dismiss();
    }


    @Override
    public void show() {
        super.show();
        // Applied after super.show(). With the default 60 the countdown notice is set to 56 and
        // the progress bar maximum to 60.
        audioPanel.setMaxTime(maxTime);
        audioPanel.setCountNotificationTime(maxTime - 4);
        audioPanel.setMaxRoundProgressBar(maxTime);
    }

    /**
     * onConfirm receives the confirmed audio URL. onCancel follows a delete.
     */
    public interface AudioDialogListener {

        void onConfirm(String audioUrl);

        void onCancel();
    }
}
