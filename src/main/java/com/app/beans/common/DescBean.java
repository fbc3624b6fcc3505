package com.app.beans.common;

import java.io.Serializable;
import java.util.List;

public class DescBean implements Serializable {
    private String content;
    private String title;
    private List<String> listAction;
    private List<Integer> listColorRes;
    private int contentColorRes;
    private int titleColorRes;

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setListAction(List<String> listAction) {
        this.listAction = listAction;
    }

    public void setListColorRes(List<Integer> listColorRes) {
        this.listColorRes = listColorRes;
    }

    public void setContentColorRes(int contentColorRes) {
        this.contentColorRes = contentColorRes;
    }

    public void setTitleColorRes(int titleColorRes) {
        this.titleColorRes = titleColorRes;
    }
}
