/*
 * Mutable data holder of six text values and one integer, each read and written through a plain
 * getter and setter pair with no checks or logic between them.
 */
package com.app.beans;

public class DialogChapterUploadImageResponse {
    /**
     * Each text field starts as an empty string, so a fresh instance returns an empty string
     * rather than null from its getter until a setter stores something else.
     */
    private  String CBID="";
    private  String CCID="";
    /**
     * This is the only numeric field; it defaults to 0 when never set.
     */
    private int LCCID;
    private  String dialogPic="";
    private  String localPic="";
    private String dialogChapterSentenceStr="";
    private String picId="";

    public String getCBID() {
        return CBID;
    }

    public void setCBID(String CBID) {
        this.CBID = CBID;
    }

    public String getDialogPic() {
        return dialogPic;
    }

    public void setDialogPic(String dialogPic) {
        this.dialogPic = dialogPic;
    }

    public String getCCID() {
        return CCID;
    }

    public void setCCID(String CCID) {
        this.CCID = CCID;
    }

    public String getLocalPic() {
        return localPic;
    }

    public void setLocalPic(String localPic) {
        this.localPic = localPic;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public int getLCCID() {
        return LCCID;
    }

    /**
     * Stores the value exactly as given, so zero or negative numbers pass through unchanged.
     */
    public void setLCCID(int LCCID) {
        this.LCCID = LCCID;
    }

    public String getDialogChapterSentenceStr() {
        return dialogChapterSentenceStr;
    }

    /**
     * Setters accept null without a check, and storing it replaces the empty-string default.
     */
    public void setDialogChapterSentenceStr(String dialogChapterSentenceStr) {
        this.dialogChapterSentenceStr = dialogChapterSentenceStr;
    }
}
