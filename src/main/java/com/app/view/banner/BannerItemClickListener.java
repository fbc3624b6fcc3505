package com.app.view.banner;

/**
 * Told which banner page was tapped.
 */
public interface BannerItemClickListener {
    void onItemClick(int position);
}
