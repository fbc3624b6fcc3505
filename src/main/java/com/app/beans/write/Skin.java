/*
 * Holds a list of skins, each with background, highlight and icon settings, a usable flag and
 * tips. Only the background image address and the id can be read here.
 */
package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

public class Skin implements Serializable {
    private List<SkinBean> skinList;

    public List<SkinBean> getSkinList() {
        return skinList;
    }

    /**
     * One skin. Most fields have no getter in this class and are only carried along with the
     * object.
     */
    public static class SkinBean implements Serializable {
        private String backgroundUrl;
        private String id;
        // kept in the stored list for the editor's themes (BackgroundTheme)
        private String backgroundColor;
        private String highlightColor;
        private String iconUrl;
        private String tagiconUrl;
        private boolean canUse;
        private String tips;
        /**
         * The color fields mix types: contentBackgroundColor and titleTextColor are ints, while
         * the other colors are strings.
         */
        private int contentBackgroundColor;
        private int titleTextColor;
        private String authorWordsBgColor;

        public String getBackgroundUrl() {
            return backgroundUrl;
        }

        public String getId() {
            return id;
        }
    }
}
