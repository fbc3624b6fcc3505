/*
 * Feeds a ViewPager from a fixed list of fragments, giving each page the fragment and the title at
 * the same index. The page count follows the fragment list, so titles needs at least as many
 * entries or getPageTitle throws for the later pages.
 */
package com.app.adapters.message;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class BraveLinChapterViewPagerAdapter extends FragmentPagerAdapter {
    private String titles[];
    private List<Fragment> fragments;

    public BraveLinChapterViewPagerAdapter(FragmentManager fm, Context context, List<Fragment> data, String[] titles) {
        super(fm);
        fragments = data;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list yields no pages.
        return fragments == null ? 0: fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
