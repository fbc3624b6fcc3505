/*
 * Overlay that reports upload progress. showUploading shows a percentage bar, while
 * showUploadSuccess and showUploadFailed swap the bar for an icon and message and then hide the
 * content after 2000 ms. A new hide or a new upload cancels any pending hide, so an old timer
 * cannot hide a newer state. Visibility calls on this view act on the inner content layout.
 */
package com.app.activity.message.intermediatepages;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.view.base.CustomProgressBar;
import com.ixlefen.authorapp.R;

public class UploadIntermediatePageLoadingView extends RelativeLayout {

  private Context context;
  /**
   * One Runnable instance is reused so removeCallbacks can find and cancel the pending hide.
   */
  private final Runnable hideRunnable = this::hideContentNow;
  private Handler hideHandler;
  CustomProgressBar progressBar;
  ImageView iconView;
  TextView infoView;
  RelativeLayout contentLayout;

  public UploadIntermediatePageLoadingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initViews();
  }

  private void initViews() {
    RelativeLayout rl = (RelativeLayout) LayoutInflater.from(context)
        .inflate(R.layout.dialog_progress_for_publish, this);
    progressBar = rl.findViewById(R.id.custom_pb);
    iconView = rl.findViewById(R.id.iv_icon);
    infoView = rl.findViewById(R.id.tv_info);
    contentLayout = rl.findViewById(R.id.rl_layout);
  }

  private void hideContentNow() {
    contentLayout.setVisibility(GONE);
  }

  private void cancelPendingHide() {
    if (hideHandler != null) {
      hideHandler.removeCallbacks(hideRunnable);
    }
  }

  public void hideContentDelayed() {
    // new Handler() uses the calling thread's looper, so callers must be on a looper thread.
    // A pending hide is cancelled when a new hide is scheduled or uploading is shown again.
    final Handler handler = new Handler();
    cancelPendingHide();
    hideHandler = handler;
    handler.postDelayed(hideRunnable, 2000);
  }

  public void hideContent() {
    contentLayout.setVisibility(GONE);
  }

  public void resetProgress() {
    progressBar.setProgressAnimated(0, false);
  }

  public void showUploadFailed() {
    iconView.setVisibility(VISIBLE);
    progressBar.setVisibility(GONE);
    // Progress is reset to 0 without animation, so the next upload starts from an empty bar.
    resetProgress();
    iconView.setImageResource(R.drawable.ic_failed_vert);
    infoView.setText("上传失败，请重新提交内容后，再次上传");
    contentLayout.setVisibility(VISIBLE);
    hideContentDelayed();
  }

  public void showUploading() {
    cancelPendingHide();
    iconView.setVisibility(GONE);
    progressBar.setVisibility(VISIBLE);
    infoView.setText("彩蛋章上传中");
    progressBar.setCustomProgressBarTextGenerator(new CustomProgressBar.ProgressTextGenerator() {
      @Override
      public String generateText(CustomProgressBar progressBar, int progress, int max) {
        // Multiplying before dividing keeps integer math precise enough: 37 of 50 gives 74%, not
        // 0%.
        return (progress * 100 / max) + "%";
      }
    });
    contentLayout.setVisibility(VISIBLE);
  }

  public void showUploadSuccess() {
    iconView.setVisibility(VISIBLE);
    progressBar.setVisibility(GONE);
    resetProgress();
    iconView.setImageResource(R.drawable.ic_success_vert);
    infoView.setText("上传成功");
    contentLayout.setVisibility(VISIBLE);
    hideContentDelayed();
  }

  public void setProgress(int value) {
    progressBar.setProgress(value);
  }

  @Override
  public void setVisibility(int visibility) {
    // Only contentLayout changes; this method never sets the outer view's own visibility.
    contentLayout.setVisibility(visibility);
  }
}
