/*
 * Pages a list of fragments and takes each page's title from the titles array at the same
 * position.
 */
package com.app.author.jallabex.adapter.roomlist;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.app.author.jallabex.fragment.JallaBexFragment;

import java.util.List;

public class JallaBexViewPagerAdapter extends FragmentPagerAdapter {

    private List<JallaBexFragment> fragments;
    private String[] titles;

    public JallaBexViewPagerAdapter(FragmentManager fm, Context context, List<JallaBexFragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }


    @Override
    public int getCount() {
        // A null fragment list gives zero pages, so getItem is never asked for one.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // titles must have at least as many entries as there are fragments, or this index goes out
        // of range.
        return titles[position];
    }
}
