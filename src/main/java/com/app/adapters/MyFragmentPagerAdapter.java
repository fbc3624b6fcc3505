/*
 * Gives a FragmentPagerAdapter one page per fragment in the supplied list, in list order.
 */
package com.app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments; // 每个Fragment对应一个Page

    /**
     * @param fragments       需要切换的Fragment 列表
     */
    public MyFragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        // The list is kept as given and must not be null, since getCount reads its size.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) { // 得到相应位置的Fragment
        return fragments.get(position);
    }

    @Override
    public int getCount() { // 返回Fragment的个数
        return fragments.size();
    }
}
