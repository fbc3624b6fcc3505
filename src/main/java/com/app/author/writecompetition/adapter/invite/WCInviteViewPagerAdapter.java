/*
 * Feeds a FragmentPagerAdapter from a caller-given list of fragments and a parallel array of tab
 * titles, matched by index.
 */
package com.app.author.writecompetition.adapter.invite;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class WCInviteViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private String[] titles;

    /**
     * The list and array are kept as given. titles needs at least as many entries as fragments,
     * because getPageTitle indexes it by the same position.
     */
    public WCInviteViewPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragment, String[] title) {
        super(fm);
        this.fragments = fragment;
        this.titles = title;
    }

    @Override
    public int getCount() {
        // A null list reports zero pages, so no position is then requested.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

}
