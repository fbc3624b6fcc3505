package com.app.beans.me;

import java.io.Serializable;
import java.util.List;

/**
 * The decoration centre's content: the author as the profile shows them, the portrait decorations
 * on offer, and where the college membership that some of them need is bought.
 */
public class DecorateInfo implements Serializable {
    private PersonInfo personInfo;
    private List<DecorateBean> decorateList;
    private String purchaseUrl;

    public PersonInfo getPersonInfo() {
        return personInfo;
    }

    public List<DecorateBean> getDecorateList() {
        return decorateList;
    }

    public String getPurchaseUrl() {
        return purchaseUrl;
    }

    /** The author's avatar, pen name and the decoration in use. */
    public static class PersonInfo implements Serializable {
        private String authorName;
        private String avatar;
        private int decoId;
        private String decoName;
        private String decoUrl;
        private boolean isDecorate;
        private boolean isDefaultAvatar;
        private boolean isVipCollege;
        private int useNickName;

        public String getAuthorName() {
            return authorName;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getDecoId() {
            return decoId;
        }

        public String getDecoName() {
            return decoName;
        }

        public String getDecoUrl() {
            return decoUrl;
        }

        public boolean isDecorate() {
            return isDecorate;
        }

        public boolean isDefaultAvatar() {
            return isDefaultAvatar;
        }

        public boolean isVipCollege() {
            return isVipCollege;
        }

        public int getUseNickName() {
            return useNickName;
        }
    }

    /** One decoration: id, name, picture, its flag text, whether the author may use it. */
    public static class DecorateBean implements Serializable {
        private int decoId;
        private String decoName;
        private String decoUrl;
        private String decoFlag;
        private boolean canUse;
        private boolean isSelected;

        public int getDecoId() {
            return decoId;
        }

        public String getDecoName() {
            return decoName;
        }

        public String getDecoUrl() {
            return decoUrl;
        }

        public String getDecoFlag() {
            return decoFlag;
        }

        public boolean getCanUse() {
            return canUse;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
