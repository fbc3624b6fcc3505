/*
 * One row of a message list. It extends MultiTypeModel so it can sit among rows of different
 * kinds. The fields of many row layouts sit in one flat class, all Strings except contentType,
 * voteInfo and datalist. The String constructor builds a row with only temptype set and every
 * other field null or 0. Only status and statusText have setters, so they are the only values that
 * can change after a row is built.
 */
package com.app.beans.message;

import java.io.Serializable;
import java.util.List;

public class MessageContentBean extends com.app.beans.me.MultiTypeModel implements Serializable {
    /**
     * Leaves every field at its default: null for references and 0 for contentType.
     */
    public MessageContentBean() {
    }

    /**
     * A placeholder row of the message list, known by its template type (1000 guide, 1001
     * banner, 1002 empty list).
     */
    public MessageContentBean(String temptype) {
        // temptype is a String, so callers comparing it with the codes above must use equals, not
        // ==.
        this.temptype = temptype;
    }

    private String createtime;
    private String headurl;
    private String action;
    private String nickname;
    private String booktitle;
    private String iconimg;
    /**
     * qty_str and qty are separate Strings, and nothing here keeps them consistent.
     */
    private String qty_str;
    private String qty;
    private String unit;
    private String title;
    private String showdesc;
    private String showclick;
    /**
     * Each entry pairs a label with a count held as text.
     */
    private List<MessageTypeArray> datalist;
    private String content;
    private String contentLine;
    private String temptype;
    private String userAction;
    private String avatar1;
    private String avatar2;
    private String pic;
    private String liveContent;
    private String parentComment;
    private String status;
    private String statusText;
    private String questionId;
    private String rightid;
    private String date;
    private String dataName;
    private String dataId;
    private String ruleType;
    private String commentId;
    /**
     * Its getter, getIDX, maps to the bean property IDX, because JavaBeans naming keeps a name
     * unchanged when its first two letters are capitals.
     */
    private String IDX;
    private String comment;
    private String operate;
    private String price;
    private String quoteLine;
    private String rightText;
    private String from_str;
    private String collegeVipIcon;
    /**
     * The only int field. It reads 0 when never set, so 0 cannot be told apart from an unset
     * value.
     */
    private int contentType;
    private com.app.beans.discover.VoteInfoBean voteInfo;
    private String messid;

    public String getCreatetime() {
        return createtime;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getAction() {
        return action;
    }

    public String getNickname() {
        return nickname;
    }

    public String getBooktitle() {
        return booktitle;
    }

    public String getIconimg() {
        return iconimg;
    }

    public String getQty_str() {
        return qty_str;
    }

    public String getQty() {
        return qty;
    }

    public String getUnit() {
        return unit;
    }

    public String getTitle() {
        return title;
    }

    public String getShowdesc() {
        return showdesc;
    }

    public String getShowclick() {
        return showclick;
    }

    public List<MessageTypeArray> getDatalist() {
        return datalist;
    }

    public String getContent() {
        return content;
    }

    public String getContentLine() {
        return contentLine;
    }

    public String getTemptype() {
        return temptype;
    }

    public String getUserAction() {
        return userAction;
    }

    public String getAvatar1() {
        return avatar1;
    }

    public String getAvatar2() {
        return avatar2;
    }

    public String getPic() {
        return pic;
    }

    public String getLiveContent() {
        return liveContent;
    }

    public String getParentComment() {
        return parentComment;
    }

    public String getStatus() {
        return status;
    }

    /**
     * status and statusText are set independently, and nothing keeps the two consistent.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getRightid() {
        return rightid;
    }

    public String getDate() {
        return date;
    }

    public String getDataName() {
        return dataName;
    }

    public String getDataId() {
        return dataId;
    }

    public String getRuleType() {
        return ruleType;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getIDX() {
        return IDX;
    }

    public String getComment() {
        return comment;
    }

    public String getOperate() {
        return operate;
    }

    public String getPrice() {
        return price;
    }

    public String getQuoteLine() {
        return quoteLine;
    }

    public String getRightText() {
        return rightText;
    }

    public String getFrom_str() {
        return from_str;
    }

    public String getCollegeVipIcon() {
        return collegeVipIcon;
    }

    public int getContentType() {
        return contentType;
    }

    public com.app.beans.discover.VoteInfoBean getVoteInfo() {
        return voteInfo;
    }

    public String getMessid() {
        return messid;
    }
}
