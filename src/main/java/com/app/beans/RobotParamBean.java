package com.app.beans;

import java.io.Serializable;

public class RobotParamBean implements Serializable {
    private boolean newerAuthor;

    public boolean getNewerAuthor() {
        return newerAuthor;
    }
}
