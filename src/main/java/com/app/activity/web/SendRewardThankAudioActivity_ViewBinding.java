/*
 * Binds the six view fields of SendRewardThankAudioActivity from the inflated layout, and clears
 * them again. The constructor looks up each id and casts the typed fields to their declared class;
 * a missing view makes Utils throw, naming the quoted field. unbind nulls every field and the
 * target, so calling it a second time throws IllegalStateException.
 */
package com.app.activity.web;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.app.view.write.AudioPlayerView;
import com.app.view.write.AudioView;
import com.ixlefen.authorapp.R;

public class SendRewardThankAudioActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind.
   */
  private SendRewardThankAudioActivity target;

  @UiThread
  public SendRewardThankAudioActivity_ViewBinding(SendRewardThankAudioActivity target, View source) {
    this.target = target;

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
    // Checking and clearing target first makes unbind work only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mCoverLayout = null;
    target.mAudioPanel = null;
    target.mAudioPlayerView = null;
    target.mThankTip = null;
    target.mErrorView = null;
  }
}
