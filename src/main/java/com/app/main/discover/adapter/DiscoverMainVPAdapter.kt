package com.app.main.discover.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

import com.app.main.discover.fragment.DiscoverCommonFragment

/**
 * Discover page main ViewPager adapter
 */
class DiscoverMainVPAdapter(fm: FragmentManager?, var fragmentList: ArrayList<Fragment>?, private var titles: ArrayList<String>?) : FragmentPagerAdapter(fm!!) {
    /**
     * A null list counts as zero pages, so the pager shows nothing instead of failing.
     */
    override fun getCount() = fragmentList?.size ?: 0

    override fun getItem(position: Int) = fragmentList!![position]

    /**
     * Pages are keyed by tab id instead of position, so a fragment stays tied to its tab when tabs
     * are reordered. Every entry must be a DiscoverCommonFragment or the cast throws.
     */
    override fun getItemId(position: Int): Long {
        return fragmentList?.let { (it[position] as DiscoverCommonFragment).getTabId().toLong() } ?: 0L
    }

    /**
     * Fragments no longer in the list return POSITION_NONE, so notifyDataSetChanged removes their
     * pages.
     */
    override fun getItemPosition(itemView: Any): Int {
        return if (fragmentList!!.contains(itemView)) fragmentList!!.indexOf(itemView)
        else PagerAdapter.POSITION_NONE
    }

    /**
     * Titles must be indexed in step with fragmentList.
     */
    override fun getPageTitle(position: Int) = titles!![position]
}
