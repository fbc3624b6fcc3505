/*
 * Lets the user record a voice thank-you for a reward and upload it as a multipart form. On
 * creation it fetches the reward-thank config, which sizes the recorder's time limit, and then
 * wires the callbacks of the recorder panel and the player. Confirming a recording stores its path
 * in audioPath, swaps the recorder for the player and enables the toolbar send button. Sending
 * builds a form from the file, its length in seconds and the intent's RewardThankInfo and
 * MENU_INDEX extras; on success it deletes the local recording, posts two bus events and closes.
 * audioPath also tells onBackPressed whether a recording exists, and Rx subscriptions go into one
 * CompositeDisposable that is disposed in onDestroy.
 */
package com.app.activity.web;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.BASEActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.web.RewardThankConfig;
import com.app.beans.web.RewardThankInfo;
import com.app.network.ApiResult;
import com.app.network.MultipartBodies;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.EventTracker;
import com.app.utils.AudioRecordManager;
import com.app.utils.GsonUtil;
import com.app.utils.Logger;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.LoadingDialog;
import com.app.view.ToastHelper;
import com.app.view.write.AudioPlayerView;
import com.app.view.write.AudioView;
import com.ixlefen.authorapp.R;

import app.api.MeApi;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

import jp.wasabeef.richeditor.util.StringUtil;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SendRewardThankAudioActivity extends BASEActivity {

  @BindView(R.id.toolbar) CustomToolBar mToolbar;
  @BindView(R.id.cover_layout) View mCoverLayout;
  @BindView(R.id.audio_panel) AudioView mAudioPanel;
  @BindView(R.id.audio_player) AudioPlayerView mAudioPlayerView;
  @BindView(R.id.reward_thank_tips) TextView mThankTip;
  @BindView(R.id.error_view) View mErrorView;
  MeApi rewardApi;
  /**
   * Created lazily by addDisposable and disposed in onDestroy; in RxJava a disposed composite
   * disposes anything added to it later straight away.
   */
  protected CompositeDisposable disposables;
  /**
   * Path of the confirmed recording, set to an empty string by a delete; onBackPressed tests it
   * with StringUtil.isEmpty to choose between closing at once and asking first.
   */
  private String audioPath;
  /**
   * Shown when an upload starts and dismissed on success or on either error; it is created at the
   * end of onCreate.
   */
  private LoadingDialog loadingDialog;

  /**
   * Routes the recorder panel's confirm, play, record-start and cancel callbacks to handlers here,
   * and makes the player's delete ask for confirmation before it drops the recording.
   */
  private void initListeners() {
    mAudioPanel.setOnConfirmListener(this::onAudioConfirmed);
    mAudioPanel.setOnStartPlayListener(() -> EventTracker.trackClick("ZJ_38"));
    mAudioPanel.setOnStartRecordListener(this::onRecordStart);
    mAudioPanel.setOnCancelListener(this::onRecordCancel);
    mAudioPlayerView.setDeleteListener(new AudioPlayerView.DeleteListener() {
      @Override public void onDelete() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(SendRewardThankAudioActivity.this);
        builder.content("是否确认删除？");
        builder.negativeText(R.string.cancel);
        builder.positiveText(R.string.sure);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
          // Uploads whatever audioPath holds when it runs; it is registered together with the
          // non-clickable send state below.
          private void onRetryClick(View view) {
            SendRewardThankAudioActivity.this
                .uploadThank(audioPath);
          }

          // Dropping the recording disables sending and brings the recorder back.
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
            audioPath = "";
            mAudioPlayerView.setVisibility(View.GONE);
            mAudioPlayerView.resetPlayer();
            // Passes false for clickable; onAudioConfirmed passes true again, with
            // onRightSendClick, once a new recording is confirmed.
            mToolbar.setRightText1Clickable(false, this::onRetryClick);
            mThankTip.setVisibility(View.VISIBLE);
            mAudioPanel.setVisibility(View.VISIBLE);
          }
        });
        builder.show();
      }
    });
  }

  /**
   * Fetches the config on an IO thread and applies it on the main thread; a network or server
   * error shows mErrorView, and a server error also toasts its message.
   */
  private void loadRewardConfig() {
    addDisposable(rewardApi.getRewardThankConfig().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(this::applyRewardConfig, new ApiErrorCallback() {
          @Override public void onNetError(ExceptionHandler.NetException e) {
            // Runs the base class's network-error handling before it shows the error view.
            super.onNetError(e);
            mErrorView.setVisibility(View.VISIBLE);
          }

          @Override public void onServerError(ServerException e) {
            ToastHelper.showToast(e.getMessage());
            mErrorView.setVisibility(View.VISIBLE);
          }
        }));
  }

  /**
   * Called by the recorder panel with the path of the finished file.
   */
  private void onAudioConfirmed(String path) {
    EventTracker.trackClick("ZJ_39");
    audioPath = path;
    // INVISIBLE rather than GONE keeps the panel's space in the layout while the player is shown.
    mAudioPanel.setVisibility(View.INVISIBLE);
    mAudioPlayerView.setVisibility(View.VISIBLE);
    mAudioPlayerView.setAudioPath(path);
    mThankTip.setVisibility(View.INVISIBLE);
    // Recording is over, so the cover that makes onBackPressed ignore back is removed.
    mCoverLayout.setVisibility(View.GONE);
    // Send becomes clickable only now that a file exists to upload.
    mToolbar.setRightText1Clickable(true, this::onRightSendClick);
  }

  /**
   * The cover shown while recording also makes onBackPressed return without doing anything.
   */
  private void onRecordStart() {
    EventTracker.trackClick("ZJ_36");
    mCoverLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Hides the cover again so that back works.
   */
  private void onRecordCancel() {
    EventTracker.trackClick("ZJ_37");
    mCoverLayout.setVisibility(View.GONE);
  }

  /**
   * Uses the server's voice time limit as the recorder's maximum and progress range, and sets the
   * countdown notice 4 below it; a limit of 60 gives a notice at 56.
   */
  private void applyRewardConfig(RewardThankConfig config) throws Exception {
    int voiceTimeLimit = config.getVoiceTimeLimit();
    mAudioPanel.setMaxTime(voiceTimeLimit);
    mAudioPanel.setCountNotificationTime(voiceTimeLimit - 4);
    mAudioPanel.setMaxRoundProgressBar(voiceTimeLimit);
  }

  private void onRightSendClick(View view) {
    uploadThank(audioPath);
  }

  private void onSendClick(View view) {
    uploadThank(audioPath);
  }

  private void onBackClick(View view) {
    onBackPressed();
  }

  /**
   * Dismisses the loading dialog, deletes the local recording through AudioRecordManager, then
   * posts 393218 and 393217 in that order before it closes; the exit path in onBackPressed posts
   * only 393217.
   */
  private void onUploadSuccess(ApiResult result) throws Exception {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
    AudioRecordManager.getInstance().deleteRecording();
    de.greenrobot.event.EventBus.getDefault()
        .post(new EventBusType<String>(393218));
    de.greenrobot.event.EventBus.getDefault()
        .post(new EventBusType<String>(393217));
    finish();
  }

  /**
   * Sends the form fields thankVoice (the file), thankType (the MENU_INDEX extra), thankVoiceTime
   * in whole seconds and, when the RewardThankInfo extra parses, thankMsgIdxs.
   */
  private void uploadThank(String path) {
    EventTracker.trackClick("ZJ_40");
    loadingDialog.show();
    // Stops playback before the upload starts.
    mAudioPlayerView.resetPlayer();

    final String stringExtra = getIntent().getStringExtra("RewardThankInfo");
    // Gson returns null for a null JSON string; the info check further down then skips
    // thankMsgIdxs and only logs.
    RewardThankInfo info = GsonUtil.getGson().fromJson(stringExtra, RewardThankInfo.class);
    MultipartBody.Builder builder = new MultipartBody.Builder();
    File file = new File(path);
    okhttp3.RequestBody bodyFile =
        okhttp3.RequestBody.create(MediaType.parse(MultipartBodies.getMimeType(file)), file);
    builder.addFormDataPart("thankVoice", file.getName(), bodyFile);
    builder.addFormDataPart("thankType", getIntent().getStringExtra("MENU_INDEX"));

    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    int duration;
    try {
      retriever.setDataSource(path);
      // The metadata duration is in milliseconds, and integer division truncates it to whole
      // seconds, so 12850 ms is sent as 12.
      duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))/1000;
    } finally {
      try {
        retriever.release();
      } catch (Exception e) {
        Logger.info("Audio", "retriever release failed");
      }
    }

    builder.addFormDataPart("thankVoiceTime", String.valueOf(duration));
    if (info != null) {
      // The value sent is the toString of whatever getThankMsgIdxs returns.
      builder.addFormDataPart("thankMsgIdxs", info.getThankMsgIdxs().toString());
    } else {
      Logger.info("Audio", "thankIdxs = null");
    }
    builder.setType(MultipartBody.FORM);
    MultipartBody body = builder.build();

    // The upload runs on IO and reports on the main thread; both error paths only close the
    // loading dialog and leave the recording and the send button as they were.
    addDisposable(rewardApi.uploadMeFile(body).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(this::onUploadSuccess, new ApiErrorCallback() {
          @Override public void onNetError(ExceptionHandler.NetException e) {
            super.onNetError(e);
            if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
          }

          @Override public void onServerError(ServerException e) {
            ToastHelper.showToast(e.getMessage());
            if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
          }
        }));
  }

  /**
   * Creates the composite on first use, so subscriptions started from onCreate are tracked.
   */
  protected void addDisposable(io.reactivex.disposables.Disposable disposable) {
    if (disposables == null) {
      disposables = new CompositeDisposable();
    }
    disposables.add(disposable);
  }

  /**
   * Disposing cancels a pending config fetch or upload, so their callbacks do not run after the
   * activity is destroyed.
   */
  public void clearDisposables() {
    if (disposables != null) {
      disposables.dispose();
    }
  }

  /**
   * Back does nothing while the recording cover is visible.
   */
  @Override public void onBackPressed() {
    if (mCoverLayout.getVisibility() == View.VISIBLE) {
      return;
    }
    // With no confirmed recording the screen closes at once; otherwise the user must confirm, and
    // a 393217 event is posted before it closes.
    if (StringUtil.isEmpty(audioPath)) {
      EventTracker.trackClick("ZJ_35");
      finish();
    } else {
      EventTracker.trackClick("ZJ_35");
      MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
      builder.content("是否确认退出？");
      builder.positiveText(R.string.sure);
      builder.onPositive(new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
          de.greenrobot.event.EventBus.getDefault().post(new EventBusType<String>(393217));
          finish();
        }
      });
      builder.negativeText(R.string.cancel);
      builder.show();
    }
  }

  /**
   * Binding has to come before any view access; loadingDialog is created last and is used only by
   * uploadThank, which runs from a user's tap.
   */
  @Override
  protected void onCreate(@Nullable Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_send_reward_audio);
    ButterKnife.bind(this);
    mToolbar.setTitle(R.string.send_reward_title);
    mToolbar.setRightText1Title(getResources().getString(R.string.send));
    // Send stays non-clickable until onAudioConfirmed enables it.
    mToolbar.setRightText1Clickable(false, this::onSendClick);
    mToolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
    mToolbar.setBackButtonOnClickListener(this::onBackClick);

    rewardApi = new MeApi();
    loadRewardConfig();
    initListeners();

    loadingDialog = new LoadingDialog(this);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    clearDisposables();
  }

  /**
   * Leaving the screen resets the recorder panel, stops the player and sets the slide-out exit
   * animation.
   */
  @Override protected void onPause() {
    super.onPause();
    overridePendingTransition(0, R.anim.activity_bottom_out);
    mAudioPanel.restoreState();
    mAudioPlayerView.resetPlayer();
  }

  @Override protected void onResume() {
    super.onResume();
    overridePendingTransition(R.anim.activity_bottom_in, 0);
  }
}
