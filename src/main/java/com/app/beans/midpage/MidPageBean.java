package com.app.beans.midpage;

import java.io.Serializable;
import java.util.List;

public class MidPageBean implements Serializable {
    private List<MidPageBean.ListBean> list;
    private boolean isEnd;

    public List<MidPageBean.ListBean> getList() {
        return list;
    }

    public boolean isIsEnd() {
        return isEnd;
    }

    public static class ListBean implements Serializable {
        public static class PreviewInfoBean implements Serializable {
            private String tname;
            private String schemeUrl;

            public String getTname() {
                return tname;
            }

            public String getSchemeUrl() {
                return schemeUrl;
            }
        }

        private String id;
        private String text;
        private String braveLinImg;
        private int mediaType;
        private int status;
        private List<MidPageBean.ListBean.PreviewInfoBean> previewInfo;
        private String statusText;
        private String createtime;
        private String bookName;
        private String chaptertitle;

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public String getBraveLinImg() {
            return braveLinImg;
        }

        public int getMediaType() {
            return mediaType;
        }

        public int getStatus() {
            return status;
        }

        public List<MidPageBean.ListBean.PreviewInfoBean> getPreviewInfo() {
            return previewInfo;
        }

        public String getStatusText() {
            return statusText;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getBookName() {
            return bookName;
        }

        public String getChaptertitle() {
            return chaptertitle;
        }
    }
}
