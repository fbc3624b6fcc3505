/*
 * Makes a ViewPager cycle endlessly through a fixed list of image views by reporting a huge page
 * count and mapping each page number to an image by position modulo the list size. For example,
 * with three images, page 7 shows image 1. The list must be non-empty, since a size of zero makes
 * the modulo throw.
 */
package com.app.adapters.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter {
    private List<ImageView> images;

    public MyPagerAdapter(List<ImageView> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the image view itself, so each page's key object is its own
        // view.
        return view == object;
    }

    @Override
    /**
     * 释放被销毁的图片
     */
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView(images.get(position % images.size()));
    }

    @Override
    /**
     * 初始化图片资源
     */
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(images.get(position % images.size()));
        return images.get(position % images.size());
    }

}
