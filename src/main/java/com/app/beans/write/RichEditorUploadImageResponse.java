package com.app.beans.write;

import java.io.Serializable;

public class RichEditorUploadImageResponse implements Serializable {
    private int LCCID;
    private String localPic;
    private String chapterpic;
    private Long CBID;
    private long CCID;

    public int getLCCID() {
        return LCCID;
    }

    public void setLCCID(int LCCID) {
        this.LCCID = LCCID;
    }

    public String getLocalPic() {
        return localPic;
    }

    public void setLocalPic(String localPic) {
        this.localPic = localPic;
    }

    public String getChapterpic() {
        return chapterpic;
    }

    public Long getCBID() {
        return CBID;
    }

    public void setCBID(Long CBID) {
        this.CBID = CBID;
    }

    public long getCCID() {
        return CCID;
    }

    public void setCCID(long CCID) {
        this.CCID = CCID;
    }
}
