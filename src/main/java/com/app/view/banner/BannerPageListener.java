package com.app.view.banner;

/**
 * Told which banner page is showing.
 */
public interface BannerPageListener {
    void onPageSelected(int position);
}
