/*
 * Does ButterKnife's field and click wiring for AudioPlayerView by hand. It fills the six view
 * fields and sends clicks on the play, stop and delete views to startPlayAudio, stopPlayAudio and
 * deleteAudio. unbind reverses this and can run only once.
 */
package com.app.view.write;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class AudioPlayerView_ViewBinding implements Unbinder {
  private AudioPlayerView target;

  private View viewDelete;

  private View viewStopAudio;

  private View viewPlayAudio;

  @UiThread
  public AudioPlayerView_ViewBinding(final AudioPlayerView target, View source) {
    this.target = target;

    View view;
    target.mPlayTime = Utils.findRequiredViewAsType(source, R.id.tv_play_time, "field 'mPlayTime'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar_audio_player, "field 'mSeekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.iv_play_audio, "field 'mPlayAudio' and method 'startPlayAudio'");
    target.mPlayAudio = Utils.castView(view, R.id.iv_play_audio, "field 'mPlayAudio'", ImageView.class);
    // The clickable view is kept so unbind can remove its listener.
    viewPlayAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startPlayAudio();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_stop_audio, "field 'mStopAudio' and method 'stopPlayAudio'");
    target.mStopAudio = Utils.castView(view, R.id.iv_stop_audio, "field 'mStopAudio'", ImageView.class);
    viewStopAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stopPlayAudio();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'mDeleteAct' and method 'deleteAudio'");
    target.mDeleteAct = Utils.castView(view, R.id.iv_delete, "field 'mDeleteAct'", RelativeLayout.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteAudio();
      }
    });
    target.mLLAudio = Utils.findRequiredViewAsType(source, R.id.ll_audio, "field 'mLLAudio'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioPlayerView target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayTime = null;
    target.mSeekBar = null;
    target.mPlayAudio = null;
    target.mStopAudio = null;
    target.mDeleteAct = null;
    target.mLLAudio = null;

    // Removing the click listeners stops them from calling back into the target after unbinding.
    viewPlayAudio.setOnClickListener(null);
    viewPlayAudio = null;
    viewStopAudio.setOnClickListener(null);
    viewStopAudio = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
  }
}
