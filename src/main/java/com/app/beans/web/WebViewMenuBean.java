package com.app.beans.web;

import java.io.Serializable;

public class WebViewMenuBean implements Serializable {
    private RefreshBean refresh;
    private BrowserBean browser;
    private ShareBean share;
    private CopyBean copy;
    private AuthorTalkBean authorTalk;
    private SaveImageBean saveImage;
    private ReportBean report;
    private TurnAdoptBean turnAdoptBean;
    private DeleteBean delete;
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

    public AuthorTalkBean getAuthorTalk() {
        return authorTalk;
    }

    public SaveImageBean getSaveImage() {
        return saveImage;
    }

    public ReportBean getReport() {
        return report;
    }

    public TurnAdoptBean getTurnAdoptBean() {
        return turnAdoptBean;
    }

    public DeleteBean getDelete() {
        return delete;
    }

    public DynamicBean getDynamic() {
        return dynamic;
    }

    public BlockBean getBlock() {
        return block;
    }

    public static class ShareBean implements Serializable {
    }

    public static class SaveImageBean implements Serializable {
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

    public static class DynamicBean implements Serializable {
        private boolean show;

        public boolean isShow() {
            return show;
        }
    }

    public static class AuthorTalkBean implements Serializable {
        private int type;
        private boolean show;
        private String url;

        public int getType() {
            return type;
        }

        public boolean isShow() {
            return show;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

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

    public static class TurnAdoptBean implements Serializable {
    }
}
