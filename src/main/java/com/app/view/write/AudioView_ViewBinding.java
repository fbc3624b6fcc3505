/*
 * Binds an AudioView layout's views into the target's fields with Butter Knife and routes taps on
 * five of them to the target's stopRecord, startPlayAudio, cancelRecord, confirmRecord and
 * stopPlayAudio. Each lookup resolves an id under the source view, and the five clickable views
 * are kept privately so unbind can take their listeners off. The constructor must run first;
 * unbind then nulls the eleven target fields and the listeners once, and throws if called again.
 */
package com.app.view.write;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.commponent.voice.RecordVoiceView;
import com.ixlefen.authorapp.R;

public class AudioView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; the guard there treats null as already cleared.
   */
  private AudioView target;

  /**
   * These five view fields exist only so unbind can reach the views whose listeners it must
   * remove.
   */
  private View recordStopView;

  private View previewStartView;

  private View cancelView;

  private View confirmView;

  private View previewStopView;

  @UiThread
  public AudioView_ViewBinding(final AudioView target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong class throws IllegalStateException, quoting the
    // description string.
    target.mTipTextView = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTipTextView'", TextView.class);
    target.mRecordStartBtn = Utils.findRequiredViewAsType(source, R.id.ib_voice_input, "field 'mRecordStartBtn'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.rl_voice_stop, "field 'mRecordStopBtn' and method 'stopRecord'");
    target.mRecordStopBtn = Utils.castView(view, R.id.rl_voice_stop, "field 'mRecordStopBtn'", RelativeLayout.class);
    recordStopView = view;
    // Debounced: a tap arriving before the last debounced tap is re-enabled on the main thread is
    // ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.stopRecord();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", RoundProgressBar.class);
    // Unlike the other plain ImageView lookups, this one also wires a click handler, so it keeps
    // the raw view for unbind.
    view = Utils.findRequiredView(source, R.id.rl_voice_preview_start, "field 'mVoicePreviewStart' and method 'startPlayAudio'");
    target.mVoicePreviewStart = Utils.castView(view, R.id.rl_voice_preview_start, "field 'mVoicePreviewStart'", ImageView.class);
    previewStartView = view;
    // startPlayAudio and stopPlayAudio sit on separate views, so each has its own debounced
    // listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startPlayAudio();
      }
    });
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
    // Needs an AudioWaveView in the layout; any other class at this id throws during the cast
    // check.
    target.mAudioWaveView = Utils.findRequiredViewAsType(source, R.id.audio_wave_view, "field 'mAudioWaveView'", AudioWaveView.class);
    target.mRecordWaveView = Utils.findRequiredViewAsType(source, R.id.audio_record_wave_view, "field 'mRecordWaveView'", RecordVoiceView.class);
    // Resolved from a separate resource class and expected to be a LinearLayout here.
    target.mContainer = Utils.findRequiredViewAsType(source, com.ixlefen.allavo.R.id.container, "field 'mContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioView target = this.target;
    // Calling unbind twice ends here with an exception.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first so the target reference is gone before any field is reset.
    this.target = null;

    target.mTipTextView = null;
    target.mRecordStartBtn = null;
    target.mRecordStopBtn = null;
    target.mProgressBar = null;
    target.mVoicePreviewStart = null;
    target.mCancel = null;
    target.mConfirm = null;
    target.mVoicePreviewStop = null;
    target.mAudioWaveView = null;
    target.mRecordWaveView = null;
    target.mContainer = null;

    // Each anonymous listener holds the target, so clearing them breaks the views' path back to
    // it.
    recordStopView.setOnClickListener(null);
    recordStopView = null;
    previewStartView.setOnClickListener(null);
    previewStartView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    previewStopView.setOnClickListener(null);
    previewStopView = null;
  }
}
