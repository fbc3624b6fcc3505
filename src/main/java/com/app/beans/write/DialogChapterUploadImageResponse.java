/*
 * Carries the result of a picture upload for one dialogue sentence into DialogChapterBean.replace.
 * LCCID is matched against the local generated id to find the chapter. dialogChapterSentenceStr is
 * parsed as the sentence to put back, and dialogPic and picId become that sentence's contentPic
 * and content.
 */
package com.app.beans.write;

import androidx.annotation.Keep;

@Keep
public class DialogChapterUploadImageResponse {
    private String CBID = "";
    private String CCID = "";
    private String localPic = "";
    private String picId = "";
    /**
     * An int, unlike the string ids, because replace passes it to queryLocalChapter as the row id.
     */
    private int LCCID;
    private String dialogChapterSentenceStr = "";
    private String dialogPic = "";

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

    public void setLCCID(int LCCID) {
        this.LCCID = LCCID;
    }

    public String getDialogChapterSentenceStr() {
        return dialogChapterSentenceStr;
    }

    public void setDialogChapterSentenceStr(String dialogChapterSentenceStr) {
        this.dialogChapterSentenceStr = dialogChapterSentenceStr;
    }
}
