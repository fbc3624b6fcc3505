/*
 * Holds one sentence of a dialogue chapter, in the form stored in DialogChapterBean.contentListStr
 * and sent as dialogList. Gson builds it through the no-argument constructor, so keys missing from
 * the JSON keep the empty-string and zero defaults. CSTID and idx identify the sentence when
 * DialogChapterBean.replace puts an uploaded picture in place. opType decides whether a "del"
 * entry is sent at all.
 */
package com.app.beans.write;

import androidx.annotation.Keep;

@Keep
public class DialogChapterSentenceBean {
    private String CBID = "";
    private String CCID = "";
    private String CRID = "";
    private String sort = "";
    /**
     * If empty, a "del" sentence is left out of every request, and replace matches this sentence
     * by idx instead.
     */
    private String CSTID = "";
    private String content = ""; // 正文
    private String role = ""; // 角色
    private String nickname = "";
    private String contentPic = ""; // 正文图片地址
    private String cfmportrait = "";
    /**
     * The "" default keeps the equals("del") checks in the parameter builders working for
     * Gson-built sentences that lack this key.
     */
    private String opType = ""; // 区分对话novel编辑操作类型（add/del/modify）
    private int contentType;
    /**
     * The fallback key that replace compares for sentences without a CSTID.
     */
    private int idx = 0;

    public DialogChapterSentenceBean() {
    }

    /**
     * Neither constructor sets CBID, so it stays "". This one also leaves contentPic at "".
     */
    public DialogChapterSentenceBean(String CCID, String CRID, String sort, String CSTID,
                                     String content, String role, String nickname, String cfmportrait, String opType, int contentType, int idx) {
        this.CCID = CCID;
        this.CRID = CRID;
        this.sort = sort;
        this.CSTID = CSTID;
        this.content = content;
        this.role = role;
        this.nickname = nickname;
        this.cfmportrait = cfmportrait;
        this.opType = opType;
        this.contentType = contentType;
        this.idx = idx;
    }

    /**
     * Same as the eleven-argument constructor, but also sets contentPic.
     */
    public DialogChapterSentenceBean(String CCID, String CRID, String sort, String CSTID,
                                     String content, String role, String nickname, String cfmportrait, String opType, int contentType, int idx, String contentPic) {
        this.CCID = CCID;
        this.CRID = CRID;
        this.sort = sort;
        this.CSTID = CSTID;
        this.content = content;
        this.role = role;
        this.nickname = nickname;
        this.cfmportrait = cfmportrait;
        this.opType = opType;
        this.contentType = contentType;
        this.idx = idx;
        this.contentPic = contentPic;
    }


    public String getCBID() {
        return CBID;
    }

    public void setCBID(String cBID) {
        CBID = cBID;
    }

    public String getCCID() {
        return CCID;
    }

    public void setCCID(String cCID) {
        CCID = cCID;
    }

    public String getCRID() {
        return CRID;
    }

    public void setCRID(String cRID) {
        CRID = cRID;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getCSTID() {
        return CSTID;
    }

    public void setCSTID(String cSTID) {
        CSTID = cSTID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCfmportrait() {
        return cfmportrait;
    }

    public void setCfmportrait(String cfmportrait) {
        this.cfmportrait = cfmportrait;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContentPic() {
        return contentPic;
    }

    public void setContentPic(String contentPic) {
        this.contentPic = contentPic;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }
}
