/*
 * Binds the views of an AudioViewNew layout into the target's fields with Butter Knife and routes
 * taps on four of them to the target's stopRecord, cancelRecord, confirmRecord and stopPlayAudio
 * methods. The constructor looks up each id under the source view and keeps the four clickable
 * views so that unbind can detach their listeners later. unbind must come after the constructor
 * and runs once: it nulls the target's fields, drops the listeners, and throws on a second call.
 */
package com.app.view.write;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.commponent.voice.RecordVoiceView;
import com.ixlefen.authorapp.R;

public class AudioViewNew_ViewBinding implements Unbinder {
  /**
   * Null after unbind, and that null is the marker the already-cleared check tests.
   */
  private AudioViewNew target;

  /**
   * Kept only so unbind can remove its listener; the same view is also stored in the target's
   * mRecordStopBtn.
   */
  private View recordStopView;

  private View cancelView;

  private View confirmView;

  private View previewStopView;

  @UiThread
  public AudioViewNew_ViewBinding(final AudioViewNew target, View source) {
    this.target = target;

    View view;
    // The required lookups throw IllegalStateException when the id is absent or the view has
    // another type, and the quoted description names the field in the message.
    target.mTipTextView = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTipTextView'", TextView.class);
    target.mRecordStartBtn = Utils.findRequiredViewAsType(source, R.id.ib_voice_input, "field 'mRecordStartBtn'", ImageButton.class);
    // One lookup serves both the field and the click handler, so the description names both for
    // the failure message.
    view = Utils.findRequiredView(source, R.id.rl_voice_stop, "field 'mRecordStopBtn' and method 'stopRecord'");
    target.mRecordStopBtn = Utils.castView(view, R.id.rl_voice_stop, "field 'mRecordStopBtn'", RelativeLayout.class);
    recordStopView = view;
    // The debouncing listener drops a tap that arrives before the previous debounced tap has been
    // re-enabled on the main thread, so a fast double tap calls stopRecord once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.stopRecord();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", RoundProgressBar.class);
    // Bound as a field only: this class sets no click handler on it.
    target.mVoicePreviewStart = Utils.findRequiredViewAsType(source, R.id.rl_voice_preview_start, "field 'mVoicePreviewStart'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mCancel' and method 'cancelRecord'");
    target.mCancel = Utils.castView(view, R.id.tv_cancel, "field 'mCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mConfirm' and method 'confirmRecord'");
    target.mConfirm = Utils.castView(view, R.id.tv_confirm, "field 'mConfirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirmRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_voice_preview_stop, "field 'mVoicePreviewStop' and method 'stopPlayAudio'");
    target.mVoicePreviewStop = Utils.castView(view, R.id.rl_voice_preview_stop, "field 'mVoicePreviewStop'", ImageView.class);
    previewStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.stopPlayAudio();
      }
    });
    target.mRecordWaveView = Utils.findRequiredViewAsType(source, R.id.audio_record_wave_view, "field 'mRecordWaveView'", RecordVoiceView.class);
    // This id comes from a different resource class than the other lookups.
    target.mContainer = Utils.findRequiredViewAsType(source, com.ixlefen.allavo.R.id.container, "field 'mContainer'", RelativeLayout.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioViewNew target = this.target;
    // A second unbind fails here instead of running on null fields.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the field resets, so even a call made while they run sees null and throws.
    this.target = null;

    target.mTipTextView = null;
    target.mRecordStartBtn = null;
    target.mRecordStopBtn = null;
    target.mProgressBar = null;
    target.mVoicePreviewStart = null;
    target.mCancel = null;
    target.mConfirm = null;
    target.mVoicePreviewStop = null;
    target.mRecordWaveView = null;
    target.mContainer = null;
    target.mTvStatus = null;

    // The anonymous listeners capture the target, so removing them is what lets the views stop
    // holding it.
    recordStopView.setOnClickListener(null);
    recordStopView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    previewStopView.setOnClickListener(null);
    previewStopView = null;
  }
}
