/*
 * Builds the main screen's tab list by pairing, index by index, the fragment classes, icon ids,
 * JSON file names, the TabKey constants and the menu-name string array. A lazily created singleton
 * keeps the first Context it gets. Each getTabs call builds a fresh list and reads the names
 * again.
 */
package com.app.main;

import android.content.Context;

import com.app.fragment.main.Income2Fragment;
import com.app.fragment.main.Message3Fragment;
import com.app.fragment.main.Write3Fragment;
import com.app.fragment.main.me.MeFragment;
import com.app.main.discover.fragment.DiscoverMainFragment;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class MainPageTabConfig {
	private Context context;
	private String[] menuNames;
	/**
	 * Created by the first getInstance call; contexts passed on later calls are ignored.
	 */
	private static MainPageTabConfig instance;
	private Class[] fragmentClasses = new Class[] { Message3Fragment.class, DiscoverMainFragment.class,
			Write3Fragment.class, Income2Fragment.class, MeFragment.class };
	private int[] iconResIds = new int[] { R.drawable.menu_message, R.drawable.menu_discover, R.drawable.menu_write,
			R.drawable.menu_income, R.drawable.menu_me };

	private String[] jsonFileNames = new String[] { "main_tab_message.json", "main_tab_discover.json",
			"main_tab_write.json", "main_tab_statis.json", "main_tab_me.json" };

	private MainPageTabConfig(Context context) {
		this.context = context;
	}

	private List<MainPageTab> buildTabs() {
		List<MainPageTab> list = new ArrayList<MainPageTab>();
		TabKey[] tabKeys = TabKey.values();
		menuNames = context.getResources().getStringArray(R.array.bottom_menu_names);
		MainPageTab tab = null;
		// Returns null instead of a partial list when the count of names, keys or icons differs
		// from the class count, e.g. four menu names against five classes.
		if (!isConfigValid()) {
			return null;
		}
		// Index i ties together the TabKey constant, name, icon, JSON file and class, so all five
		// sequences must keep the same order.
		for (int i = 0; i < fragmentClasses.length; i++) {
			tab = new MainPageTab();
			tab.setTabKey(tabKeys[i]);
			tab.setTitle(menuNames[i]);
			tab.setIconResId(iconResIds[i]);
			tab.setJsonFileName(jsonFileNames[i]);
			tab.setFragmentClass(fragmentClasses[i]);
			list.add(tab);
		}
		return list;
	}

	public static MainPageTabConfig getInstance(Context context) {
		if (instance == null) {
			instance = new MainPageTabConfig(context);
		}
		return instance;
	}

	private boolean isConfigValid() {
		boolean result = false;
		if (menuNames.length == fragmentClasses.length && TabKey.values().length == fragmentClasses.length
				&& iconResIds.length == fragmentClasses.length) {
			result = true;
		}
		return result;
	}

	public List<MainPageTab> getTabs() {
		return buildTabs();
	}

	public enum TabKey {
		Message3Fragment("Message3Fragment"), DiscoverMainFragment(
				"DiscoverMainFragment"), Write3Fragment("Write3Fragment"), Income2Fragment(
						"Income2Fragment"), MeFragment("MeFragment");

		private String key;

		TabKey(String key) {
			this.key = key;
		}

		/**
		 * Linear search by key string that returns null when nothing matches; a null key throws
		 * NullPointerException at equals.
		 */
		public static TabKey val(String key) {
			TabKey result = null;
			for (TabKey tabKey : values()) {
				if (key.equals(tabKey.getKey())) {
					result = tabKey;
					break;
				}
			}
			return result;
		}

		public String getKey() {
			return this.key;
		}
	}
}
