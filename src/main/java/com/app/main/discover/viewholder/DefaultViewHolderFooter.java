/*
 * Holds the views of a list footer row and lets the owning adapter switch each part on or off. The
 * constructor looks up the progress area, progress bar, loading area, container and hint text
 * once; each setter then changes a single view right away, with no state kept between calls.
 */
package com.app.main.discover.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.main.discover.base.BaseDiscoverViewHolder;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.ixlefen.authorapp.R;

public class DefaultViewHolderFooter extends BaseDiscoverViewHolder {
    private LinearLayout bottomProgressLayout;
    private CircleProgressBar bottomProgressBar;
    private RelativeLayout container;
    private LinearLayout loadingLayout;
    private TextView hintText;
    private View rootView;

    /**
     * Each lookup runs once per holder, so every setter relies on its id being present in the
     * inflated footer layout.
     */
    public DefaultViewHolderFooter(@NonNull View itemView) {
        super(itemView);
        rootView = itemView;
        bottomProgressLayout = itemView.findViewById(R.id.ll_bottom_progress);
        bottomProgressBar = itemView.findViewById(R.id.bottomProgressBar);
        loadingLayout = itemView.findViewById(R.id.loadingLayout);
        // The container id is taken from the allavo R class, so the footer layout must carry that
        // id; otherwise container stays null and the container setters throw.
        container = itemView.findViewById(com.ixlefen.allavo.R.id.container);
        hintText = itemView.findViewById(R.id.tv_bottom_hint);
    }

    public void setContainerBackgroundColor(int color) {
        container.setBackgroundColor (color);
    }

    /**
     * A null or empty message is ignored, so the hint keeps whatever text it showed before rather
     * than being cleared.
     */
    public void setHintText(String msg) {
        if(!TextUtils.isEmpty (msg)){
            hintText.setText(msg);
        }
    }

    public void setContainerVisible(boolean show) {
        container.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setContainerPadding(int left, int top, int right, int bottom) {
        container.setPadding (left, top, right, bottom);
    }

    /**
     * INVISIBLE rather than GONE keeps the loading area's space, so hiding it does not change the
     * footer's height; the other visibility setters use GONE.
     */
    public void setLoadingLayoutVisible(boolean show) {
        loadingLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setBottomProgressLayoutVisible(boolean show) {
        bottomProgressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    public void setProgressBarVisible(boolean show){
        bottomProgressBar.setVisibility (show ? View.VISIBLE : View.GONE);
    }

}
