/*
 * Mutable result of one rich editor image upload: two long ids, an int id and two picture strings,
 * chapterpic and localPic, with accessors and a toString for logging.
 */
package com.app.beans.write;

import java.io.Serializable;

public class RichEditorUploadImageResponse {
    private long CBID;
    /**
     * Both picture strings start empty rather than null, so readers and toString see an empty
     * value until a setter runs.
     */
    private String chapterpic = "";
    private long CCID;
    private String localPic = "";
    private int LCCID;

    public long getCBID() {
        return CBID;
    }

    public void setCBID(long CBID) {
        this.CBID = CBID;
    }

    public String getChapterpic() {
        return chapterpic;
    }

    public void setChapterpic(String chapterpic) {
        this.chapterpic = chapterpic;
    }

    public long getCCID() {
        return CCID;
    }

    public void setCCID(long CCID) {
        this.CCID = CCID;
    }

    public String getLocalPic() {
        return localPic;
    }

    public void setLocalPic(String localPic) {
        this.localPic = localPic;
    }

    public int getLCCID() {
        return LCCID;
    }

    public void setLCCID(int LCCID) {
        this.LCCID = LCCID;
    }

    @Override
    public String toString() {
        // Single-quotes the two string fields so that empty values stay visible in log output.
        return "RichEditorUploadImageResponse{" +
                "CBID=" + CBID +
                ", chapterpic='" + chapterpic + '\'' +
                ", CCID=" + CCID +
                ", localPic='" + localPic + '\'' +
                ", LCCID=" + LCCID +
                '}';
    }

}
