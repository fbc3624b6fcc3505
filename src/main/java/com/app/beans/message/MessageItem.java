/*
 * One entry of a message menu. Its ChildrenMenuBean entries can hold their own childrenMenu lists,
 * which forms a tree. Its GuidanceBean entries each carry their own unread count. Setters exist
 * only for type, hasLocalDatas, unreadCount, pushIsopen and top, plus type and unreadCount on
 * GuidanceBean.
 */
package com.app.beans.message;

import java.io.Serializable;
import java.util.List;

public class MessageItem implements Serializable {
    private String type;
    private String action;
    private boolean newMode;
    private String msgOrder;
    private String name;
    private String headItemImg;
    private String headItemIcon;
    private List<MessageItem.ChildrenMenuBean> childrenMenu;
    private boolean hasLocalDatas;
    private List<GuidanceBean> guidance;
    /**
     * The item's unreadCount is separate from each GuidanceBean's unreadCount. Setting one does
     * not update the other, so a caller that needs a total over the guidance entries must add them
     * up itself.
     */
    private int unreadCount;
    private String intro;
    /**
     * hasHistory, pushIsopen and canShare are ints rather than booleans, and this class gives
     * their values no meaning.
     */
    private int hasHistory;
    private int pushIsopen;
    private String historyUrl;
    private int canShare;
    private boolean top;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public boolean isNewMode() {
        return newMode;
    }

    public String getMsgOrder() {
        return msgOrder;
    }

    public String getName() {
        return name;
    }

    public String getHeadItemImg() {
        return headItemImg;
    }

    public String getHeadItemIcon() {
        return headItemIcon;
    }

    public List<MessageItem.ChildrenMenuBean> getChildrenMenu() {
        return childrenMenu;
    }

    public boolean isHasLocalDatas() {
        return hasLocalDatas;
    }

    public void setHasLocalDatas(boolean hasLocalDatas) {
        this.hasLocalDatas = hasLocalDatas;
    }

    public List<GuidanceBean> getGuidance() {
        return guidance;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getIntro() {
        return intro;
    }

    public int getHasHistory() {
        return hasHistory;
    }

    public int getPushIsopen() {
        return pushIsopen;
    }

    public void setPushIsopen(int pushIsopen) {
        this.pushIsopen = pushIsopen;
    }

    public String getHistoryUrl() {
        return historyUrl;
    }

    public int getCanShare() {
        return canShare;
    }

    /**
     * Named getTop rather than isTop even though it returns a boolean. JavaBeans introspection
     * also accepts get for a boolean, so the property is still top.
     */
    public boolean getTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public static class ChildrenMenuBean implements Serializable {
        private String name;
        /**
         * The list refers to the same class, so menus can nest to any depth. Code that walks the
         * tree must stop at null or empty lists, and a cycle of references would make such a walk
         * loop forever.
         */
        private List<MessageItem.ChildrenMenuBean> childrenMenu;
        private String action;
        private String menuid;

        public String getName() {
            return name;
        }

        public List<MessageItem.ChildrenMenuBean> getChildrenMenu() {
            return childrenMenu;
        }

        public String getAction() {
            return action;
        }

        public String getMenuid() {
            return menuid;
        }
    }

    /**
     * type and unreadCount are the only fields in this class with setters.
     */
    public static class GuidanceBean implements Serializable {
        private int unreadCount;
        private String menuid;
        private String action;
        private String type;
        private String icoimg;
        private String name;

        public int getUnreadCount() {
            return unreadCount;
        }

        public void setUnreadCount(int unreadCount) {
            this.unreadCount = unreadCount;
        }

        public String getMenuid() {
            return menuid;
        }

        public String getAction() {
            return action;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getIcoimg() {
            return icoimg;
        }

        public String getName() {
            return name;
        }
    }
}
