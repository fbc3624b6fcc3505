package com.app.main.common.other;

import android.content.Context;

import com.app.fragment.main.Income2Fragment;
import com.app.main.message.fragment.Message3Fragment;
import com.app.main.write.fragment.Write3Fragment;
import com.app.main.write.fragment.WriteFragment;
import com.app.commponent.PerManager;
import com.app.utils.prefs.PreferenceUtils;
import com.app.main.me.fragment.MeFragment;
import com.app.main.discover.fragment.DiscoverMainFragment;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The main page's bottom tabs. This is a lazy singleton; the context from the first
 * getInstance call is kept. The arrays run in parallel with TabKey.values() and
 * bottom_menu_names, and their order is the tab order.
 */
public class MainPageTabConfig {
    private static MainPageTabConfig instance;
    private Context context;

    private Class[] fragmentClasses = new Class[]{Message3Fragment.class, DiscoverMainFragment.class,
            Write3Fragment.class, Income2Fragment.class, MeFragment.class};
    private int[] lightAnimations = new int[]{R.raw.main_tab_message, R.raw.main_tab_discover,
            R.raw.main_tab_write, R.raw.main_tab_statis, R.raw.main_tab_me};
    private int[] darkAnimations = lightAnimations;

    private MainPageTabConfig(Context context) {
        this.context = context;
    }

    public static MainPageTabConfig getInstance(Context context) {
        if (instance == null) {
            instance = new MainPageTabConfig(context);
        }
        return instance;
    }

    /**
     * Builds a new list on every call.
     */
    public List<TabItemConfig> getTabs() {
        List<TabItemConfig> list = new ArrayList<>();
        String[] menuNames = context.getResources().getStringArray(R.array.bottom_menu_names);
        TabKey[] tabKeys = TabKey.values();
        for (int i = 0; i < fragmentClasses.length; i++) {
            TabItemConfig tab = new TabItemConfig();
            tab.setTabKey(tabKeys[i]);
            tab.setTitle(menuNames[i]);
            // Write-tab mode 1 (IS_NEW_WRITE_TAB_MODE) gives the new Write tab; any other the older one.
            boolean newWriteTab = tabKeys[i] == TabKey.WriteFragment && (int) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.IS_NEW_WRITE_TAB_MODE.toString(), -1) == 1;
            tab.setFragmentClass(newWriteTab ? WriteFragment.class : fragmentClasses[i]);
            tab.setLightAnimation(lightAnimations[i]);
            tab.setDarkAnimation(darkAnimations[i]);
            list.add(tab);
        }
        return list;
    }

    public enum TabKey {
        Message3Fragment("Message3Fragment"), DiscoverMainFragment("DiscoverMainFragment"),
        WriteFragment("WriteFragment"), Income2Fragment("Income2Fragment"), MeFragment("MeFragment");

        private String key;

        TabKey(String key) {
            this.key = key;
        }

        /**
         * Returns null when no constant has the key.
         */
        public static TabKey val(String key) {
            for (TabKey tabKey : values()) {
                if (tabKey.getKey().equals(key)) {
                    return tabKey;
                }
            }
            return null;
        }

        public String getKey() {
            return key;
        }
    }
}
