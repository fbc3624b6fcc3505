/*
 * Describes which menu actions a web view offers, with one bean per action such as share, save
 * image, copy, refresh, report, delete and block. Most of these beans hold a show flag and a URL.
 * The convenience constructors fill only share, saveImage and authorTalk, so every other action
 * starts null, and a caller must check for null before calling isShow on it. Setters exist for
 * copy, saveImage and dynamic at the top level, and for a few fields of the nested beans.
 */
package com.app.beans.web;

import java.io.Serializable;

public class WebViewMenuBean implements Serializable {
    /**
     * Leaves every action null.
     */
    public WebViewMenuBean() {
    }

    /**
     * Share-only menu. saveImage, authorTalk and the rest stay null.
     */
    public WebViewMenuBean(ShareBean share) {
        this.share = share;
    }

    public WebViewMenuBean(ShareBean share, SaveImageBean saveImage) {
        this.share = share;
        this.saveImage = saveImage;
    }

    /**
     * Even this constructor leaves refresh, browser, copy, report, turnAdoptBean, delete, dynamic
     * and block null.
     */
    public WebViewMenuBean(ShareBean share, SaveImageBean saveImage, AuthorTalkBean authorTalk) {
        this.share = share;
        this.saveImage = saveImage;
        this.authorTalk = authorTalk;
    }

    private RefreshBean refresh;
    private BrowserBean browser;
    private ShareBean share;
    private CopyBean copy;
    private AuthorTalkBean authorTalk;
    private SaveImageBean saveImage;
    private ReportBean report;
    /**
     * Typed from the discover networkbean package rather than a nested class, and no constructor
     * sets it.
     */
    private com.app.main.discover.networkbean.TurnAdoptBean turnAdoptBean;
    private DeleteBean delete;
    /**
     * DynamicBean holds show, image, type and text, while ShareBean has its own dynamic,
     * dynamicImgae, dynamicType and dynamicText fields. Nothing here copies values between them,
     * so changing one does not change the other.
     */
    private DynamicBean dynamic;
    private BlockBean block;

    public RefreshBean getRefresh() {
        return refresh;
    }

    public BrowserBean getBrowser() {
        return browser;
    }

    public ShareBean getShare() {
        return share;
    }

    public CopyBean getCopy() {
        return copy;
    }

    public void setCopy(CopyBean copy) {
        this.copy = copy;
    }

    public AuthorTalkBean getAuthorTalk() {
        return authorTalk;
    }

    public SaveImageBean getSaveImage() {
        return saveImage;
    }

    public void setSaveImage(SaveImageBean saveImage) {
        this.saveImage = saveImage;
    }

    public ReportBean getReport() {
        return report;
    }

    public com.app.main.discover.networkbean.TurnAdoptBean getTurnAdoptBean() {
        return turnAdoptBean;
    }

    public DeleteBean getDelete() {
        return delete;
    }

    public DynamicBean getDynamic() {
        return dynamic;
    }

    public void setDynamic(DynamicBean dynamic) {
        this.dynamic = dynamic;
    }

    public BlockBean getBlock() {
        return block;
    }

    public static class ShareBean implements Serializable {
        public ShareBean() {
        }

        /**
         * Sets only shareType, show and url. title, desc and icon stay null, and shareCallBack
         * stays false.
         */
        public ShareBean(int shareType, boolean show, String url) {
            this.shareType = shareType;
            this.show = show;
            this.url = url;
        }

        /**
         * Leaves shareType at 0, and saveImage, dynamic and the dynamic strings at their defaults.
         */
        public ShareBean(boolean show, String title, String desc, String icon, String url, boolean shareCallBack, String eventid) {
            this.show = show;
            this.title = title;
            this.desc = desc;
            this.icon = icon;
            this.url = url;
            this.shareCallBack = shareCallBack;
            this.eventid = eventid;
        }

        private boolean show;
        private String title;
        private String desc;
        private String url;
        private String icon;
        private int shareType;
        private boolean shareCallBack;
        private String eventid;
        /**
         * A boolean flag separate from the outer SaveImageBean. Turning one on does not create or
         * change the other.
         */
        private boolean saveImage;
        private boolean dynamic;
        /**
         * Its getter, getDynamicImgae, uses this exact name, so name-based mapping sees the
         * property as dynamicImgae.
         */
        private String dynamicImgae;
        private String dynamicType;
        private String dynamicText;
        private String dataUrl;

        /**
         * url and show are the only ShareBean fields that can change after construction.
         */
        public void setUrl(String url) {
            this.url = url;
        }

        /** The image itself as a data URL (base64), when the page hands it over inline. */
        public String getDataUrl() {
            return dataUrl;
        }

        public boolean isSaveImage() {
            return saveImage;
        }

        public boolean isDynamic() {
            return dynamic;
        }

        public String getDynamicImgae() {
            return dynamicImgae;
        }

        public String getDynamicType() {
            return dynamicType;
        }

        public String getDynamicText() {
            return dynamicText;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getUrl() {
            return url;
        }

        public String getIcon() {
            return icon;
        }

        public int getShareType() {
            return shareType;
        }

        /**
         * Returns a boolean through a get prefix rather than is, which JavaBeans introspection
         * also accepts.
         */
        public boolean getShareCallBack() {
            return shareCallBack;
        }

        public String getEventid() {
            return eventid;
        }
    }

    /**
     * Save-image action made of a show flag and a URL. Only url can be rewritten after
     * construction.
     */
    public static class SaveImageBean implements Serializable {
        public SaveImageBean() {
        }

        public SaveImageBean(boolean show, String url) {
            this.show = show;
            this.url = url;
        }

        private boolean show;
        private String url;

        public boolean isShow() {
            return show;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Has no setters. Only the four-argument constructor sets fields, and the no-argument one
     * leaves show false and the strings null.
     */
    public static class DynamicBean implements Serializable {
        public DynamicBean() {
        }

        public DynamicBean(boolean show, String image, String type, String text) {
            this.show = show;
            this.image = image;
            this.type = type;
            this.text = text;
        }

        private boolean show;
        private String image;
        private String type;
        private String text;

        public String getImage() {
            return image;
        }

        public String getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public boolean isShow() {
            return show;
        }
    }

    public static class AuthorTalkBean implements Serializable {
        public AuthorTalkBean() {
        }

        /**
         * type is an int whose values this class does not interpret.
         */
        public AuthorTalkBean(boolean show, String url, int type) {
            this.show = show;
            this.url = url;
            this.type = type;
        }

        private int type;
        private boolean show;
        private String url;

        public int getType() {
            return type;
        }

        public boolean isShow() {
            return show;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Refresh, browser and report share one shape: a show flag and a URL, with no setters and only
     * the default constructor.
     */
    public static class RefreshBean implements Serializable {
        private boolean show;
        private String url;

        public boolean isShow() {
            return show;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class BrowserBean implements Serializable {
        private boolean show;
        private String url;

        public boolean isShow() {
            return show;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * The only nested bean with a setter for every field, so a copy action can be built in code
     * one field at a time, e.g. new CopyBean() followed by setShow(true) and setUrl(...).
     */
    public static class CopyBean implements Serializable {
        private boolean show;
        private String url;
        private String bussiness;
        private String toastText;

        public boolean isShow() {
            return show;
        }

        public String getUrl() {
            return url;
        }

        public String getBussiness() {
            return bussiness;
        }

        public String getToastText() {
            return toastText;
        }

        /**
         * The setters return void, so calls cannot be chained.
         */
        public void setShow(boolean show) {
            this.show = show;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setBussiness(String bussiness) {
            this.bussiness = bussiness;
        }

        public void setToastText(String toastText) {
            this.toastText = toastText;
        }
    }

    public static class ReportBean implements Serializable {
        private boolean show;
        private String url;

        public boolean isShow() {
            return show;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Delete action holding a callback String and a show flag, with no setters.
     */
    public static class DeleteBean implements Serializable {
        private String callback;
        private boolean show;

        public String getCallback() {
            return callback;
        }

        public boolean isShow() {
            return show;
        }
    }

    /**
     * blockStatus is the only field here with a setter, so the block state can be flipped in place
     * while show and text keep their values.
     */
    public static class BlockBean implements Serializable {
        private boolean blockStatus;
        private boolean show;
        private String text;

        public boolean isBlockStatus() {
            return blockStatus;
        }

        public void setBlockStatus(boolean blockStatus) {
            this.blockStatus = blockStatus;
        }

        public boolean isShow() {
            return show;
        }

        public String getText() {
            return text;
        }
    }
}
