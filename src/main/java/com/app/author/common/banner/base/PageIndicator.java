package com.app.author.common.banner.base;

import androidx.viewpager.widget.ViewPager;

/**
 * 指示器
 *
 */

public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
