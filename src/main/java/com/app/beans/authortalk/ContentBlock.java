/*
 * The body of a talk post: its text, the image URLs and their count, the thumbnail URLs and an
 * optional linked activity held as the nested Act. Every field except thumbImgs has a setter, so a
 * caller can build a block piece by piece. thumbImgs can only be read.
 */
package com.app.beans.authortalk;

import java.io.Serializable;
import java.util.List;

public class ContentBlock implements Serializable {
    private String liveText;
    private List<String> imgs;
    /**
     * Stored apart from imgs, and nothing here keeps it equal to imgs.size(). A caller that
     * changes one has to set the other to keep them in step.
     */
    private int imgCount;
    private Act act;
    private List<String> thumbImgs;

    public String getLiveText() {
        return liveText;
    }

    public void setLiveText(String liveText) {
        this.liveText = liveText;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public int getImgCount() {
        return imgCount;
    }

    public void setImgCount(int imgCount) {
        this.imgCount = imgCount;
    }

    public Act getAct() {
        return act;
    }

    public void setAct(Act act) {
        this.act = act;
    }

    public List<String> getThumbImgs() {
        return thumbImgs;
    }

    public static class Act implements Serializable {
        /**
         * Leaves title, URL and icon null until their setters are called.
         */
        public Act() {
        }

        /**
         * Fills all three fields at once. These are the same fields as AuthorTalkActivity, without
         * its id.
         */
        public Act(String actTitle, String actUrl, String actIcon) {
            this.actTitle = actTitle;
            this.actUrl = actUrl;
            this.actIcon = actIcon;
        }

        private String actTitle;
        private String actUrl;
        private String actIcon;

        public String getActTitle() {
            return actTitle;
        }

        public void setActTitle(String actTitle) {
            this.actTitle = actTitle;
        }

        public String getActUrl() {
            return actUrl;
        }

        public void setActUrl(String actUrl) {
            this.actUrl = actUrl;
        }

        public String getActIcon() {
            return actIcon;
        }

        public void setActIcon(String actIcon) {
            this.actIcon = actIcon;
        }
    }
}
