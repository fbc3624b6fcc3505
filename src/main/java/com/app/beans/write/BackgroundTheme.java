/*
 * Describes editor background themes and holds the shared list of them. The static InstanceBean
 * builds the editor's own themes once, through the private constructor. Its getBgThemeList joins
 * them with server skins, parsed from preferences on every call under a key built from the
 * logged-in author id. Local themes come from the constructor with localTheme and canUse set,
 * while skins take their fields from the stored JSON. Selection lives in the selected flag of each
 * theme object, the only field with a setter.
 */
package com.app.beans.write;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.utils.GsonUtil;
import com.app.utils.prefs.PreferenceUtils;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.ixlefen.authorapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BackgroundTheme implements Serializable {
    /**
     * Gson maps the JSON key "id" onto themeId, so stored skins and local themes share one id
     * field.
     */
    @SerializedName("id")
    private int themeId;
    /**
     * For local themes the constructor sets the int colour fields; skins get them only if the
     * stored JSON carries them, and otherwise they read 0.
     */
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

    /**
     * Built when the class is first loaded, so the local theme list exists before any screen asks
     * for it.
     */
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

    /** One of the editor's own themes: solid colours, shown in the picker as a swatch. */
    private BackgroundTheme(int themeId, int contentBackgroundColor, int titleTextColor, String highlightColor,
                            String backgroundColor, String authorWordsBgColor, int localThemeIcon) {
        this.themeId = themeId;
        this.contentBackgroundColor = contentBackgroundColor;
        this.titleTextColor = titleTextColor;
        this.highlightColor = highlightColor;
        this.backgroundColor = backgroundColor;
        this.authorWordsBgColor = authorWordsBgColor;
        // Local themes are always usable. For skins, canUse and localTheme come from the JSON and
        // read false when absent there.
        this.localTheme = true;
        this.canUse = true;
        this.localThemeIcon = localThemeIcon;
    }

    public static class InstanceBean implements Serializable {
        /**
         * Holds only the local themes. Skins are never added here, so they are parsed afresh on
         * each getBgThemeList call.
         */
        private List<BackgroundTheme> bgThemeList = new ArrayList<>();

        /**
         * The editor's own themes: 69888 (the default) to 69892 light pages, 69893 night, 69894 a
         * picture of the author's own over a white page.
         */
        InstanceBean() {
            bgThemeList.add(new BackgroundTheme(69888, 0xFFFFFFFF, 0xFF222222, "3981E6", "FFFFFF", "F2F4F7", R.drawable.theme_white));
            bgThemeList.add(new BackgroundTheme(69889, 0xFFF6EEDC, 0xFF3B3024, "B7791F", "F6EEDC", "ECE0C4", R.drawable.theme_paper));
            bgThemeList.add(new BackgroundTheme(69890, 0xFFE3EDCD, 0xFF2B3A22, "3C8D40", "E3EDCD", "D3E0B8", R.drawable.theme_green));
            bgThemeList.add(new BackgroundTheme(69891, 0xFFFBE9EC, 0xFF3D2A2E, "D0506A", "FBE9EC", "F2D5DA", R.drawable.theme_pink));
            bgThemeList.add(new BackgroundTheme(69892, 0xFFE4EEF8, 0xFF22303D, "3981E6", "E4EEF8", "D0DFEE", R.drawable.theme_blue));
            bgThemeList.add(new BackgroundTheme(69893, 0xFF1E1F22, 0xFFB0B5BF, "5E8FD6", "1E1F22", "2C2E33", R.drawable.theme_night));
            bgThemeList.add(new BackgroundTheme(69894, 0xFFFFFFFF, 0xFF222222, "3981E6", "FFFFFF", "F2F4F7", R.drawable.theme_picture));
        }

        /** The editor's own themes, then the server's skins that the main page stored for the author. */
        public List<BackgroundTheme> getBgThemeList() {
            // Copying into a new list keeps the added skins, and any caller change to the returned
            // list, out of bgThemeList. The local theme objects themselves are shared, so
            // setSelected on one of them persists across calls, while a flag set on a skin is lost
            // on the next call.
            List<BackgroundTheme> themes = new ArrayList<>(bgThemeList);
            // The preference is read under the author id plus "skinList", with "[]" as the
            // default, so an author with no stored skins gets an empty list and sees only the
            // local themes.
            List<BackgroundTheme> skins = GsonUtil.getGson().fromJson((String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
                    UserInfo.getAuthorid(App.getInstance()) + "skinList", "[]"), new TypeToken<List<BackgroundTheme>>() {
            }.getType());
            // Gson returns null rather than a list when the stored text is empty or is the JSON
            // literal null.
            if (skins != null) {
                themes.addAll(skins);
            }
            // Local themes always come first, so their positions stay the same whatever skins
            // follow.
            return themes;
        }
    }
}
