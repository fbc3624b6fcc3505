/*
 * Holds limits and on/off values for dialogue novels, read from JSON by objectFromData with a new
 * Gson instance instead of GsonUtils. Gson uses the implicit no-argument constructor, so missing
 * numeric keys stay 0 and missing text or lists stay null. Callers must therefore handle a null
 * sentenceLengthLimit or roleLengthLimit.
 */
package com.app.beans.write;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class DialogNovelConfig implements Serializable {

    private int sentenceLimit;
    private int roleNumLimit;
    private String contentTips;
    private List<Integer> sentenceLengthLimit;
    private List<Integer> roleLengthLimit;
    /**
     * Both switches are plain ints read as given, and no boolean mapping is done here.
     */
    private int dialogNovelIsOpen;
    private int dialogImgIsOpen;

    /**
     * Gson returns null for a null or empty string and throws JsonSyntaxException for malformed
     * JSON.
     */
    public static DialogNovelConfig objectFromData(String str) {
        return new Gson().fromJson(str, DialogNovelConfig.class);
    }

    public int getDialogNovelIsOpen() {
        return dialogNovelIsOpen;
    }

    public void setDialogNovelIsOpen(int dialogNovelIsOpen) {
        this.dialogNovelIsOpen = dialogNovelIsOpen;
    }

    public int getDialogImgIsOpen() {
        return dialogImgIsOpen;
    }

    public void setDialogImgIsOpen(int dialogImgIsOpen) {
        this.dialogImgIsOpen = dialogImgIsOpen;
    }

    public int getSentenceLimit() {
        return sentenceLimit;
    }

    public void setSentenceLimit(int sentenceLimit) {
        this.sentenceLimit = sentenceLimit;
    }

    public int getRoleNumLimit() {
        return roleNumLimit;
    }

    public void setRoleNumLimit(int roleNumLimit) {
        this.roleNumLimit = roleNumLimit;
    }

    public String getContentTips() {
        return contentTips;
    }

    public void setContentTips(String contentTips) {
        this.contentTips = contentTips;
    }

    public List<Integer> getSentenceLengthLimit() {
        return sentenceLengthLimit;
    }

    public void setSentenceLengthLimit(List<Integer> sentenceLengthLimit) {
        this.sentenceLengthLimit = sentenceLengthLimit;
    }

    public List<Integer> getRoleLengthLimit() {
        return roleLengthLimit;
    }

    public void setRoleLengthLimit(List<Integer> roleLengthLimit) {
        this.roleLengthLimit = roleLengthLimit;
    }
}
