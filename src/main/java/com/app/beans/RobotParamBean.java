package com.app.beans;

import java.io.Serializable;
import java.util.List;

public class RobotParamBean implements Serializable {
    private boolean newerAuthor;
    private List<String> robotNotice;
    private String authorName;
    private String newerTask;

    public boolean getNewerAuthor() {
        return newerAuthor;
    }

    public List<String> getRobotNotice() {
        return robotNotice;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getNewerTask() {
        return newerTask;
    }
}
