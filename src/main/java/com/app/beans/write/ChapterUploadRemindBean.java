package com.app.beans.write;

import java.io.Serializable;

public class ChapterUploadRemindBean implements Serializable {
    private int isUploadReminderShowed;
    private String authorId;

    public int getIsUploadReminderShowed() {
        return isUploadReminderShowed;
    }

    public void setIsUploadReminderShowed(int isUploadReminderShowed) {
        this.isUploadReminderShowed = isUploadReminderShowed;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }
}
