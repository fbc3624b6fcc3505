package com.app.beans.me;

import java.io.Serializable;

public class RepairCallBackBean implements Serializable {
    private String questionBean;

    public String getQuestionBean() {
        return questionBean;
    }
}
