package listener;

import com.app.view.banner.BannerPageListener;

/**
 * Told which banner page of an AbSlidingPlayView is showing.
 */
public interface OnBannerPageChangeListener extends BannerPageListener {
}
