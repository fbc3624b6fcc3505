/*
 * Holds one user homepage reply as Gson parses it: objectFromData turns a JSON string into an
 * instance by matching JSON keys to the field names below. The reply's status fields (code, msg,
 * data) and the profile values sit side by side in this one flat object, so callers read both from
 * the same instance. The getters and setters only read and write fields, with no checks or
 * conversion. No method derives one field from another, so each field holds exactly what the JSON
 * or the last setter put there.
 */
package com.app.beans.me;

import com.app.beans.web.WebViewMenuBean;
import com.google.gson.Gson;

import java.io.Serializable;

public class UserHomepageInfo implements Serializable {

    /**
     * Gson fills code, data and msg from keys of the same names. When a key is missing from the
     * JSON, code stays 0 and data and msg stay null.
     */
    private int code;
    /**
     * Typed as Object, so Gson builds whatever the JSON holds here: a map for an object, a list
     * for an array, a String, a Boolean, or a Double for any number. Callers must check the
     * runtime type before casting. Java serialization of this instance also fails if the value
     * stored here is not serializable.
     */
    private Object data;
    private String msg;

    //	是否关注作者
    private boolean follow;
    /**
     * beFollowNum is a String and oriBeFollowNum is a long. Nothing in this class converts between
     * them or keeps them equal, so setting one leaves the other as it was.
     */
    private String beFollowNum;
    private long oriBeFollowNum;
    /**
     * 作者ID
     */
    private String cauthorId;

    /**
     * 是否关注
     */
    private String followFlag;
    /**
     * 作者名称
     */
    private String authorName;
    /**
     * authorIdentity
     */
    private String authorIdentity;
    /**
     * authorIdentityIcon
     */
    private String authorIdentityIcon;
    /**
     * collegeIdentity
     */
    private String collegeIdentity;
    /**
     * collegeVipIcon
     */
    private String collegeVipIcon;
    /**
     * rank
     */
    private String rank;
    /**
     * grade (int) and gradeLv (String) are filled from separate keys, and no link between them is
     * kept here.
     */
    private int grade;
    /**
     * 会员等级
     */
    private String gradeLv;
    /**
     * Stored apart from cauthorId; no code here compares them or copies one into the other.
     */
    private String onCauthorId;
    /**
     * Declared as int rather than boolean, so the JSON must send a number for this key. A JSON
     * true or false here makes fromJson throw.
     */
    private int isEditor;
    /**
     * 是否关注标识
     */
    private boolean flag;
    /**
     * guid
     */
    private String guid;
    private int turnAdoptContentLimit;
    /**
     * toFollowNum
     */
    private String toFollowNum;
    /**
     * isrealnamecert
     */
    private int isrealnamecert;
    /**
     * mainStatu
     */
    private int mainStatu;
    /**
     * portrait
     */
    private String portrait;

    /**
     * 分享信息
     */
    private WebViewMenuBean shareInfo;
    /**
     * purchaseUrl
     */
    private String purchaseUrl;
    /**
     * portraitDecoration
     */
    private String portraitDecoration;

    /**
     * Creates a new Gson on each call. A null string yields null and malformed JSON throws
     * JsonSyntaxException, so callers must handle both before reading fields.
     */
    public static UserHomepageInfo objectFromData(String str) {

        return new Gson().fromJson(str, UserHomepageInfo.class);
    }

    public String getAuthorIdentity() {
        return authorIdentity;
    }

    public void setAuthorIdentity(String authorIdentity) {
        this.authorIdentity = authorIdentity;
    }

    public String getAuthorIdentityIcon() {
        return authorIdentityIcon;
    }

    public void setAuthorIdentityIcon(String authorIdentityIcon) {
        this.authorIdentityIcon = authorIdentityIcon;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getBeFollowNum() {
        return beFollowNum;
    }

    public void setBeFollowNum(String beFollowNum) {
        this.beFollowNum = beFollowNum;
    }

    public String getCauthorId() {
        return cauthorId;
    }

    public void setCauthorId(String cauthorId) {
        this.cauthorId = cauthorId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * getCollegeIcon and setCollegeIcon read and write the collegeVipIcon field. Gson fills that
     * field from the JSON key collegeVipIcon, not collegeIcon, because it maps by field name and
     * ignores accessor names.
     */
    public String getCollegeIcon() {
        return collegeVipIcon;
    }

    public void setCollegeIcon(String collegeVipIcon) {
        this.collegeVipIcon = collegeVipIcon;
    }

    public String getCollegeIdentity() {
        return collegeIdentity;
    }

    public void setCollegeIdentity(String collegeIdentity) {
        this.collegeIdentity = collegeIdentity;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getFollowFlag() {
        return followFlag;
    }

    public void setFollowFlag(String followFlag) {
        this.followFlag = followFlag;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getGradeLv() {
        return gradeLv;
    }

    public void setGradeLv(String gradeLv) {
        this.gradeLv = gradeLv;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getIsEditor() {
        return isEditor;
    }

    public void setIsEditor(int isEditor) {
        this.isEditor = isEditor;
    }

    public int getIsrealnamecert() {
        return isrealnamecert;
    }

    public void setIsrealnamecert(int isrealnamecert) {
        this.isrealnamecert = isrealnamecert;
    }

    public int getMainStatu() {
        return mainStatu;
    }

    public void setMainStatu(int mainStatu) {
        this.mainStatu = mainStatu;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOnCauthorId() {
        return onCauthorId;
    }

    public void setOnCauthorId(String onCauthorId) {
        this.onCauthorId = onCauthorId;
    }

    public long getOriBeFollowNum() {
        return oriBeFollowNum;
    }

    public void setOriBeFollowNum(long oriBeFollowNum) {
        this.oriBeFollowNum = oriBeFollowNum;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getPortraitDecoration() {
        return portraitDecoration;
    }

    public void setPortraitDecoration(String portraitDecoration) {
        this.portraitDecoration = portraitDecoration;
    }

    public String getPurchaseUrl() {
        return purchaseUrl;
    }

    public void setPurchaseUrl(String purchaseUrl) {
        this.purchaseUrl = purchaseUrl;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    /**
     * Returns the nested WebViewMenuBean that Gson built from the shareInfo object, or null when
     * the JSON has no such key.
     */
    public WebViewMenuBean getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(WebViewMenuBean shareInfo) {
        this.shareInfo = shareInfo;
    }

    public String getToFollowNum() {
        return toFollowNum;
    }

    public void setToFollowNum(String toFollowNum) {
        this.toFollowNum = toFollowNum;
    }

    public int getTurnAdoptContentLimit() {
        return turnAdoptContentLimit;
    }

    public void setTurnAdoptContentLimit(int turnAdoptContentLimit) {
        this.turnAdoptContentLimit = turnAdoptContentLimit;
    }

    /**
     * flag, follow and followFlag are three separate follow indicators: two booleans and one
     * String. isFlag and isFollow each return only their own field, and nothing here keeps the
     * three in agreement.
     */
    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
