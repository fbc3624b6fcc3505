/*
 * Fills the audio activity's view fields by id when constructed and clears them again in unbind.
 * Every lookup is required, so a missing view or one of the wrong type fails at bind time, and the
 * error message names the field. unbind may run only once: a second call throws because the target
 * reference was already cleared.
 */
package com.app.main.common.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.app.view.base.CustomToolBar;
import com.app.view.write.AudioPlayerView;
import com.app.view.write.AudioView;
import com.ixlefen.authorapp.R;

import butterknife.internal.Utils;

public class SendRewardThankAudioActivity_ViewBinding implements Unbinder {
	private SendRewardThankAudioActivity target;

	@UiThread
	public SendRewardThankAudioActivity_ViewBinding(SendRewardThankAudioActivity target, View source) {
		this.target = target;

		// The quoted field name appears only in the error raised when the view is missing or has
		// the wrong type.
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
		target.mCoverLayout = Utils.findRequiredView(source, R.id.cover_layout, "field 'mCoverLayout'");
		target.mAudioPanel = Utils.findRequiredViewAsType(source, R.id.audio_panel, "field 'mAudioPanel'", AudioView.class);
		target.mAudioPlayerView = Utils.findRequiredViewAsType(source, R.id.audio_player, "field 'mAudioPlayerView'", AudioPlayerView.class);
		target.mThankTip = Utils.findRequiredViewAsType(source, R.id.reward_thank_tips, "field 'mThankTip'", TextView.class);
		target.mErrorView = Utils.findRequiredView(source, R.id.error_view, "field 'mErrorView'");
	}

	@Override
	@CallSuper
	public void unbind() {
		SendRewardThankAudioActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// The target reference is cleared before the fields, so the check above catches a repeated
		// unbind.
		this.target = null;

		target.mToolbar = null;
		target.mCoverLayout = null;
		target.mAudioPanel = null;
		target.mAudioPlayerView = null;
		target.mThankTip = null;
		target.mErrorView = null;
	}
}
