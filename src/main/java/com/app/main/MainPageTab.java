/*
 * Holds one bottom tab's key, title, JSON file name and fragment class, filled in by
 * MainPageTabConfig.
 */
package com.app.main;

public class MainPageTab {
	private String jsonFileName;

	private Class fragmentClass;

	private String title;
	private MainPageTabConfig.TabKey tabKey;

	public String getJsonFileName() {
		return jsonFileName;
	}

	public Class getFragmentClass() {
		return fragmentClass;
	}

	public MainPageTabConfig.TabKey getTabKey() {
		return tabKey;
	}

	public String getTitle() {
		return title;
	}

	public void setJsonFileName(String jsonFileName) {
		this.jsonFileName = jsonFileName;
	}

	public void setFragmentClass(Class fragmentClass) {
		this.fragmentClass = fragmentClass;
	}

	/**
	 * The argument is ignored, and no getter returns an icon.
	 */
	public void setIconResId(int iconResId) {
		// 图标资源不保存
	}

	public void setTabKey(MainPageTabConfig.TabKey tabKey) {
		this.tabKey = tabKey;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
