package com.app.beans.write;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BackgroundTheme implements Serializable {
    private int themeId;
    private int contentBackgroundColor;
    private int titleTextColor;
    private String highlightColor;
    private String backgroundColor;
    private String backgroundUrl;
    private boolean selected;
    private boolean localTheme;
    private boolean canUse;
    private String tips;
    private int localThemeIcon;
    private String iconUrl;
    private String tagiconUrl;
    private String authorWordsBgColor;

    public int getThemeId() {
        return themeId;
    }

    public int getContentBackgroundColor() {
        return contentBackgroundColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public String getHighlightColor() {
        return highlightColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    private static final InstanceBean INSTANCE = new InstanceBean();

    /** The one list of editor background themes that the editor screens share. */
    public static InstanceBean getInstance() {
        return INSTANCE;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isLocalTheme() {
        return localTheme;
    }

    public boolean isCanUse() {
        return canUse;
    }

    public String getTips() {
        return tips;
    }

    public int getLocalThemeIcon() {
        return localThemeIcon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTagiconUrl() {
        return tagiconUrl;
    }

    public String getAuthorWordsBgColor() {
        return authorWordsBgColor;
    }

    public static class InstanceBean implements Serializable {
        private List<BackgroundTheme> bgThemeList = new ArrayList<>();

        public List<BackgroundTheme> getBgThemeList() {
            return bgThemeList;
        }
    }
}
