/*
 * Builds the fragment for a discover tab: type 5 (WEB) gets a DiscoverWebFragment and any other
 * type gets a DiscoverCommonFragment. Both get the banner list, the tab and the type as arguments
 * under fixed keys.
 */
package com.app.main.discover

import android.os.Bundle
import com.app.beans.discover.Banner
import com.app.beans.discover.DiscoverTabBean
import com.app.fragment.BaseFragment
import com.app.author.base.BaseLazyFragment
import com.app.main.discover.fragment.DiscoverCommonFragment
import com.app.main.discover.fragment.DiscoverWebFragment

class DiscoverFragmentFactory {
    companion object {

        fun createFragment(
            tab: DiscoverTabBean?,
            fragmentType: Int,
            bannerList: java.util.ArrayList<Banner>
        ): BaseFragment {
            // tab!! throws on null in both branches, so callers must pass a tab even though the
            // parameter is nullable.
            val fragment: BaseLazyFragment = if (fragmentType == FragmentType.WEB.type) {
                DiscoverWebFragment(tab!!)
            } else {
                DiscoverCommonFragment(tab!!)
            }
            val args = Bundle()
            args.putParcelableArrayList("TAB_CONFIG_BANNER", bannerList)
            args.run {
                putSerializable("TAB_CONFIG_KEY", tab)
                putInt("FRAGMENT_TYPE",fragmentType)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * These are the codes compared against fragmentType; only WEB changes which fragment class is
     * created.
     */
    enum class FragmentType(var type: Int) {
        CONCERN(1),
        RECOMMEND(2),
        OTHER(3),
        SCHOOL(4),
       WEB(5)
    }

}
