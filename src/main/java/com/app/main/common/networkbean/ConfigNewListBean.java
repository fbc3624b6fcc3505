/*
 * Holds app configuration read as one object: feature switches and links, a count cap, and plain
 * strings. Each feature group is its own nested Serializable class with an open flag and a url,
 * except Pinzi, which has only a url. There are only getters, so values arrive by direct field
 * writes, and a group absent from the input reads as null.
 */
package com.app.main.common.networkbean;

import java.io.Serializable;

public class ConfigNewListBean implements Serializable {
    /**
     * Its open flag is a boolean, while the other groups use an int open.
     */
    private AnonymousCtrlEnterBean anonymousCtrlEnter;
    private int nickNameCtrl;
    /**
     * Like any int field, it reads as 0 when absent.
     */
    private int createBookGuideMaxCount;
    private BookSetBean bookSet;
    private Pinzi pinzi;
    private BookDaGangBean bookDaGang;
    private QuickNamingBean quickNaming;
    private String pcDownloadUrl;
    private String editor;
    private String qqFansGroup;
    private String inviteUrl;
    private String qqBindUrl;

    public AnonymousCtrlEnterBean getAnonymousCtrlEnter() {
        return anonymousCtrlEnter;
    }

    public int getNickNameCtrl() {
        return nickNameCtrl;
    }

    public int getCreateBookGuideMaxCount() {
        return createBookGuideMaxCount;
    }

    public BookSetBean getBookSet() {
        return bookSet;
    }

    public Pinzi getPinzi() {
        return pinzi;
    }

    public BookDaGangBean getBookDaGang() {
        return bookDaGang;
    }

    public String getPcDownloadUrl() {
        return pcDownloadUrl;
    }

    public String getEditor() {
        return editor;
    }

    public String getQqFansGroup() {
        return qqFansGroup;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public String getQqBindUrl() {
        return qqBindUrl;
    }

    public QuickNamingBean getQuickNaming() {
        return quickNaming;
    }

    public static class AnonymousCtrlEnterBean implements Serializable {
        private boolean open;
        private String url;

        public boolean getOpen() {
            return open;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class BookSetBean implements Serializable {
        private int open;
        private String url;

        /**
         * Here open is an int; this class does not fix which values mean on.
         */
        public int getOpen() {
            return open;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class BookDaGangBean implements Serializable {
        private String url;
        private int open;

        public String getUrl() {
            return url;
        }

        public int getOpen() {
            return open;
        }
    }

    public static class QuickNamingBean implements Serializable {
        private int open;
        private String url;

        public int getOpen() {
            return open;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Unlike its sibling groups, Pinzi has no open flag.
     */
    public static class Pinzi implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
