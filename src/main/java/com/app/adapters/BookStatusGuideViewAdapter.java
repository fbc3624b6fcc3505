/*
 * Shows a fixed list of ready-made views as the pages of a ViewPager. Each page's object is the
 * view itself: instantiateItem adds it to the container, isViewFromObject matches it by identity,
 * and destroyItem removes it. After each refresh, getItemPosition reports POSITION_NONE for as
 * many calls as there are pages, so the pager drops and re-adds every page it holds. saveState
 * returns null and restoreState does nothing, so no page state is kept.
 */
package com.app.adapters;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class BookStatusGuideViewAdapter extends PagerAdapter {
    private List<View> views;
    /**
     * Number of getItemPosition calls still owed POSITION_NONE; it is reset to the page count by
     * the constructor, setViews and notifyDataSetChanged.
     */
    private int cachedCount;

    public BookStatusGuideViewAdapter(List<View> views) {
        this.views = views;
        cachedCount = getCount();
    }

    public void setViews(List<View> views) {
        this.views = views;
        cachedCount = getCount();
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return views == null ? 0 : views.size();
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // With 3 views, the first 3 calls after a refresh return POSITION_NONE, so each live page
        // is rebuilt; later calls fall back to the base result of POSITION_UNCHANGED.
        if (cachedCount > 0) {
            cachedCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The same view object is returned, so isViewFromObject can match the page by identity.
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public void notifyDataSetChanged() {
        cachedCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
