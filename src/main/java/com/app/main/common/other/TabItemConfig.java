/*
 * A plain mutable holder that MainPageTabConfig.getTabs creates once per tab and fills through the
 * setters with the title, key, fragment class and both animations. The icon URLs and text colours
 * have getters but no setters, so nothing in this class assigns them.
 */
package com.app.main.common.other;

/**
 * One bottom tab of the main page, filled by MainPageTabConfig.
 * The icon URLs and text colours stay empty for the built-in tabs, which animate
 * their raw Lottie icons instead.
 */
public class TabItemConfig {
    private String title;
    private MainPageTabConfig.TabKey tabKey;
    /**
     * Either the class from MainPageTabConfig's array or, for the Write tab in the new mode,
     * WriteFragment.class. It is a raw Class so any fragment type fits.
     */
    private Class fragmentClass;
    private int lightAnimation;
    /**
     * getTabs fills this from darkAnimations, which is the same array as lightAnimations, so both
     * values match.
     */
    private int darkAnimation;
    private String normalIconUrl;
    private String selectedIconUrl;
    private String normalTextColor;
    private String selectedTextColor;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public MainPageTabConfig.TabKey getTabKey() {
        return tabKey;
    }

    public void setTabKey(MainPageTabConfig.TabKey tabKey) {
        this.tabKey = tabKey;
    }

    public Class getFragmentClass() {
        return fragmentClass;
    }

    public void setFragmentClass(Class fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public int getLightAnimation() {
        return lightAnimation;
    }

    public void setLightAnimation(int lightAnimation) {
        this.lightAnimation = lightAnimation;
    }

    public int getDarkAnimation() {
        return darkAnimation;
    }

    public void setDarkAnimation(int darkAnimation) {
        this.darkAnimation = darkAnimation;
    }

    public String getNormalIconUrl() {
        return normalIconUrl;
    }

    public String getSelectedIconUrl() {
        return selectedIconUrl;
    }

    public String getNormalTextColor() {
        return normalTextColor;
    }

    public String getSelectedTextColor() {
        return selectedTextColor;
    }
}
