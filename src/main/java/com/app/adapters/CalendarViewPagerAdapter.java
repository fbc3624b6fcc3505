/*
 * Serves a prebuilt list of GridViews as ViewPager pages through the View-container overloads.
 * Each page's key object is the GridView itself, so isViewFromObject matches by identity. No state
 * is saved or restored.
 */
package com.app.adapters;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import java.util.List;

public class CalendarViewPagerAdapter extends PagerAdapter {

	private List<GridView> gridViews;

	public CalendarViewPagerAdapter(List<GridView> gridViews) {
		this.gridViews = gridViews;
	}

	@Override
	public int getCount() {
		// A null list yields zero pages rather than an exception.
		return gridViews != null ? gridViews.size() : 0;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(gridViews.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(gridViews.get(position), 0);
		return gridViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, which matches the empty restoreState.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

}
