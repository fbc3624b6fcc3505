/*
 * Lets the user record a voice thank-you, review it, and upload it as a multipart form together
 * with its duration in seconds. The audio panel reports when recording starts, is cancelled, plays
 * back and is confirmed. A confirmed take stores its path, swaps the panel for a player and
 * enables send. Deleting from the player clears the path and restores the panel. audioPath is the
 * shared state read by back navigation, the delete flow and sending. The server config sets the
 * recording limit, and a failed config load shows the error view.
 */
package com.app.main.common.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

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
import com.app.beans.event.EventBusType;
import com.app.beans.web.RewardThankConfig;
import com.app.beans.web.RewardThankInfo;
import com.app.activity.base.BASEActivity;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.ReportUtils;
import com.app.utils.AppManager;
import com.app.utils.JsonUtils;
import com.app.utils.Logger;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.write.AudioPlayerView;
import com.app.view.write.AudioView;
import com.ixlefen.authorapp.R;

import app.api.MeApi;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;

import jp.wasabeef.richeditor.util.StringUtil;

import de.greenrobot.event.EventBus;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.app.network.ApiResult;
import http.MimeUtils;

public class SendRewardThankAudioActivity extends BASEActivity {

	/**
	 * A null or empty value means there is no confirmed recording. onAudioConfirmed sets it, and
	 * the delete dialog clears it.
	 */
	private String audioPath;
	@BindView(R.id.toolbar)
	CustomToolBar mToolbar;
	@BindView(R.id.cover_layout)
	View mCoverLayout;
	@BindView(R.id.audio_panel)
	AudioView mAudioPanel;
	@BindView(R.id.audio_player)
	AudioPlayerView mAudioPlayerView;
	@BindView(R.id.reward_thank_tips)
	TextView mThankTip;
	@BindView(R.id.error_view)
	View mErrorView;
	MeApi rewardApi;
	private void setupAudioListeners() {
		mAudioPanel.setOnConfirmListener(this::onAudioConfirmed);
		mAudioPanel.setOnStartPlayListener(SendRewardThankAudioActivity::onAudioStartPlay);
		mAudioPanel.setOnStartRecordListener(this::onAudioStartRecord);
		mAudioPanel.setOnCancelListener(this::onAudioCancel);
		mAudioPlayerView.setDeleteListener(new AudioPlayerView.DeleteListener() {
			@Override
			public void onDelete() {
				try
				{
					if (!isFinishing())
					{
						new MaterialDialog.Builder(SendRewardThankAudioActivity.this)
								.content("是否确认删除？")
								.negativeText(R.string.cancel)
								.positiveText(R.string.sure)
								.onPositive(this::confirmSend)
								.show();
					}
				} catch (RuntimeException e)
				{
					// failures while showing the dialog are ignored
				}
			}

			// Runs when deletion is confirmed. It clears the path, hides and stops the player,
			// disables send, and brings back the tip and the recording panel.
			private void confirmSend(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
			{
				// Delete audio
				audioPath = "";
				mAudioPlayerView.setVisibility(View.GONE);
				mAudioPlayerView.stopPlay();
				mToolbar.setRightText1Clickable(false, SendRewardThankAudioActivity.this::confirmSend);
				mThankTip.setVisibility(View.VISIBLE);
				mAudioPanel.setVisibility(View.VISIBLE);
			}
		});
	}
	private static void onAudioStartPlay() {
		ReportUtils.trackEvent("ZJ_38");
	}

	/**
	 * The cover layout stays visible from record start until cancel or confirm, and onBackPressed
	 * ignores back presses while it shows.
	 */
	private void onAudioStartRecord() {
		ReportUtils.trackEvent("ZJ_36");
		mCoverLayout.setVisibility(View.VISIBLE);
	}

	private void onAudioCancel() {
		ReportUtils.trackEvent("ZJ_37");
		mCoverLayout.setVisibility(View.GONE);
	}
	private void loadRewardConfig() {
		addDisposable(rewardApi.getRewardThankConfig().subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::applyRewardConfig, new ErrorCallback() {

					@Override
					public void onNetError(ExceptionHandler.NetException msg) {
						super.onNetError(msg);
						mErrorView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onServerError(ServerException exception){
						ToastHelper.showToast(exception.getMessage());
						mErrorView.setVisibility(View.VISIBLE);
					}
				}));
	}

	private void onAudioConfirmed(String path) {
		ReportUtils.trackEvent("ZJ_39");
		audioPath = path;
		mAudioPanel.setVisibility(View.INVISIBLE);
		mAudioPlayerView.setVisibility(View.VISIBLE);
		mAudioPlayerView.setAudioPath(path);
		mThankTip.setVisibility(View.INVISIBLE);
		mCoverLayout.setVisibility(View.GONE);
		mToolbar.setRightText1Clickable(true, this::onConfirmClick);
	}

	/**
	 * With a limit of 60, the max time and the progress maximum become 60 and the countdown notice
	 * is set at 56, four units before the end.
	 */
	private void applyRewardConfig(RewardThankConfig cfg) throws Exception {
		int voiceMaxLength = cfg.getVoiceTimeLimit();
		mAudioPanel.setMaxTime(voiceMaxLength);
		mAudioPanel.setCountNotificationTime(voiceMaxLength - 4);
		mAudioPanel.setMaxRoundProgressBar(voiceMaxLength);
	}

	/**
	 * 发送成功
	 */
	private void onRewardSent(ApiResult result) throws Exception {
		// Calls the inherited onBackPressedDisposeAudio before posting the bus events and
		// finishing; the error paths below make the same call.
		onBackPressedDisposeAudio();
		AppManager.getInstance().reset();
		EventBus.getDefault().post(new EventBusType<>(393218));
		EventBus.getDefault().post(new EventBusType<>(393217));
		finish();
	}

	/**
	 * Expects a path to a recorded file; send is enabled only after onAudioConfirmed stores one.
	 */
	private void sendRewardThank(final String path) {
		ReportUtils.trackEvent("ZJ_40");
		this.showLoading(false);
		this.mAudioPlayerView.stopPlay();
		String rewardThankInfo = this.getIntent().getStringExtra("RewardThankInfo");
		RewardThankInfo thankInfo= JsonUtils.getInstance().fromJson(rewardThankInfo,RewardThankInfo.class);
		MultipartBody.Builder builder = new MultipartBody.Builder();
		File audio = new File(path);
		RequestBody audioBody = RequestBody.create(MediaType.parse(MimeUtils.getMimeType(audio)), audio);
		builder.addFormDataPart("thankVoice", audio.getName(), audioBody);
		builder.addFormDataPart("thankType",getIntent().getStringExtra("MENU_INDEX"));
		// The duration is read from the file itself, and the retriever is released in finally even
		// when setDataSource throws.
		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		String thankVoiceTime;
		try {
			mediaMetadataRetriever.setDataSource(path);
			thankVoiceTime = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		} finally {
			try {
				mediaMetadataRetriever.release();
			} catch (Exception e) {
				// failures while releasing are ignored
			}
		}
		// The metadata duration is in milliseconds, and integer division truncates it to whole
		// seconds: 61500 becomes 61.
		builder.addFormDataPart("thankVoiceTime",String.valueOf(Integer.parseInt(thankVoiceTime)/1000));
		// If the extra is missing or parses to null, the indexes part is skipped and only a log
		// line records it.
		if(thankInfo!=null)
		{
			builder.addFormDataPart("thankMsgIdxs",thankInfo.getThankMsgIdxs().toString());
		}else
		{
			Logger.log("Audio","thankIdxs = null");
		}
		builder.setType(MultipartBody.FORM);
		MultipartBody body = builder.build();
		addDisposable(rewardApi.uploadMeFile(body).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onRewardSent, new ErrorCallback() {

					@Override
					public void onNetError(ExceptionHandler.NetException msg) {
						super.onNetError(msg);
						onBackPressedDisposeAudio();

					}

					@Override
					public void onServerError(ServerException exception) {
						ToastHelper.showToast(exception.getMessage());
						onBackPressedDisposeAudio();
					}
				}));
	}

	protected CompositeDisposable disposables;
	protected void addDisposable(Disposable disposable) {
		if (disposables == null) {
			disposables = new CompositeDisposable();
		}
		disposables.add(disposable);
	}
	/**
	 * 销毁所有请求
	 */
	public void disposeRequests() {
		if (disposables != null) {
			disposables.dispose();
		}
	}
	@Override
	public void onBackPressed() {
		// Back does nothing while the cover layout shows, which is between record start and cancel
		// or confirm.
		if(this.mCoverLayout.getVisibility()==View.VISIBLE)
		{
			return;
		}
		// With no recording the page closes at once; with one it asks first. Both paths log the
		// same event, and only the confirmed exit posts the bus event.
		if (StringUtil.isEmpty(audioPath)) {
			ReportUtils.trackEvent("ZJ_35");
			finish();
		} else {
			try
			{
				ReportUtils.trackEvent("ZJ_35");
				new MaterialDialog.Builder(this)
						.content("是否确认退出？")
						.positiveText(R.string.sure)
						.onPositive(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
								EventBus.getDefault().post(new EventBusType<>(393217));
								finish();
							}
						})
						.negativeText(R.string.cancel)
						.show();

			} catch (RuntimeException e)
			{
				// failures while showing the dialog are ignored
			}
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_reward_audio);
		ButterKnife.bind(this);
		mToolbar.setTitle(R.string.send_reward_title);
		mToolbar.setRightText1Title(getResources().getString(R.string.send));
		// Send starts disabled and is enabled only once a recording is confirmed.
		mToolbar.setRightText1Clickable(false, this::confirmSend);
		mToolbar.setLeftButtonIcon(com.zhihu.matisse.R.drawable.ic_close_vert);
		mToolbar.setBackButtonOnClickListener(this::onBackClick);
		rewardApi=new MeApi();
		loadRewardConfig();
		// The listeners are wired after ButterKnife.bind because they use the bound views.
		setupAudioListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		disposeRequests();
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(0, R.anim.activity_bottom_out);
		// Going to the background stops any recording or playback in progress.
		mAudioPanel.stopRecord();
		mAudioPlayerView.stopPlay();
	}

	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.activity_bottom_in, 0);
	}

	private void confirmSend(View view) {
		sendRewardThank(audioPath);
	}

	private void onConfirmClick(View view) {
		sendRewardThank(audioPath);
	}

	private void onBackClick(View view) {
		onBackPressed();
	}

}
