/*
 * Shows upload status in an inflated overlay that switches between a progress bar with a
 * percentage label while uploading and an icon with a message after success or failure. The
 * success and failure paths reset the bar, show the overlay and schedule it to hide after two
 * seconds. That hide runs through a handler shared with showUploading, which cancels any pending
 * hide so a new upload stays visible. Visibility calls act on the inner layout, not on this view.
 */
package com.app.main.message.other;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.utils.StringUtils;
import com.app.view.base.CustomProgressBar;
import com.ixlefen.authorapp.R;

public class UploadIntermediatePageLoadingView extends RelativeLayout {

    private Context context;
    /**
     * Holds only the delayed hide posted by hideLayoutDelayed, so clearing all its callbacks
     * cancels that hide.
     */
    private final Handler hideHandler = new Handler();
    CustomProgressBar progressBar;
    ImageView icon;
    TextView infoText;
    RelativeLayout layout;

    public UploadIntermediatePageLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initViews();
    }

    private void initViews() {
        // Inflates into this view itself, so the returned root is this layout and the lookups
        // below search its new children.
        RelativeLayout rl = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_progress_for_publish, this);
        progressBar = rl.findViewById(R.id.custom_pb);
        icon = rl.findViewById(R.id.iv_icon);
        infoText = rl.findViewById(R.id.tv_info);
        layout = rl.findViewById(R.id.rl_layout);
    }

    public void showFailure(String msg) {
        try {
            icon.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            resetProgress();
            icon.setImageResource(R.drawable.ic_failed_vert);
            // An empty message falls back to a fixed full sentence; otherwise the given message is
            // appended after the failure prefix.
            infoText.setText(StringUtils.isEmpty(msg) ? "上传失败，请重新提交内容后，再次上传" : "上传失败，" + msg);
            layout.setVisibility(View.VISIBLE);
            hideLayoutDelayed();
        } catch (RuntimeException e) {
        }
    }

    public void showUploading() {
        try {
            hideHandler.removeCallbacksAndMessages(null);
            icon.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            infoText.setText("彩蛋章上传中");
            progressBar.setCustomProgressBarTextGenerator(new CustomProgressBar.ProgressTextGenerator() {
                @Override
                public String generateText(CustomProgressBar progressBar, int progress, int max) {
                    // Integer arithmetic: progress 37 of max 50 gives 3700 / 50 = 74%, truncated
                    // toward zero.
                    return progress * 100 / max + "%";
                }
            });
            layout.setVisibility(View.VISIBLE);
        } catch (RuntimeException e) {
        }
    }

    public void showSuccess() {
        try {
            icon.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            resetProgress();
            icon.setImageResource(R.drawable.ic_success_vert);
            infoText.setText("上传成功");
            layout.setVisibility(View.VISIBLE);
            hideLayoutDelayed();
        } catch (RuntimeException e) {
        }
    }

    public void hideLayoutDelayed() {
        // An earlier pending hide is cancelled here and when uploading is shown again.
        hideHandler.removeCallbacksAndMessages(null);
        hideHandler.postDelayed(() -> hideLayout(), 2000);
    }

    private void hideLayout() {
        layout.setVisibility(View.GONE);
    }

    public void hide() {
        layout.setVisibility(View.GONE);
    }

    public void resetProgress() {
        // Set to zero without animation so the bar starts empty when uploading is shown again.
        progressBar.setProgressAnimated(0, false);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * Redirects visibility to the inner layout and leaves this container as it was; hide and the
     * delayed hide act on the same inner layout.
     */
    @Override
    public void setVisibility(int visibility) {
        layout.setVisibility(visibility);
    }
}
