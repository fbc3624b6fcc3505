/*
 * Footer row with a container, a loading view and a bottom progress area, each shown or hidden
 * through its own setter; view references are found once in the constructor, and the setters act
 * on them directly.
 */
package com.app.main.discover.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.main.discover.base.BaseDiscoverViewHolder;
import com.ixlefen.authorapp.R;

public class ViewHolderFooterNew extends BaseDiscoverViewHolder {
    private LinearLayout bottomProgressLayout;
    private RelativeLayout container;
    private LinearLayout loadingView;
    private TextView hintText;

    public ViewHolderFooterNew(@NonNull View itemView) {
        super(itemView);
        bottomProgressLayout = itemView.findViewById(R.id.ll_bottom_progress);
        loadingView = itemView.findViewById(R.id.loading_view);
        // As in DefaultViewHolderFooter, the container id comes from the allavo R class and must
        // exist in this layout.
        container = itemView.findViewById(com.ixlefen.allavo.R.id.container);
        hintText = itemView.findViewById(R.id.tv_bottom_hint);
    }

    public void setContainerVisible(boolean show) {
        container.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    /**
     * Uses INVISIBLE so the loading view keeps its space when hidden, while the other two setters
     * remove their views from layout with GONE.
     */
    public void setLoadingViewVisible(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
    public void setBottomProgressLayoutVisible(boolean show) {
        bottomProgressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
