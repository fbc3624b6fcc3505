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
    private List<SpanRange> listRange;
    private String leftButtonIsShow;
    private String rightButtonIsShow;
    private String titlePosition;
    private String iconBackPosition;
    private String leftButtonText;
    private String rightButtonText;
    private String iconBackIsShow;
    private Boolean clickTextHasUnderline;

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

    public List<SpanRange> getListRange() {
        return listRange;
    }

    public void setListRange(List<SpanRange> listRange) {
        this.listRange = listRange;
    }

    public String getLeftButtonIsShow() {
        return leftButtonIsShow;
    }

    public String getRightButtonIsShow() {
        return rightButtonIsShow;
    }

    public String getTitlePosition() {
        return titlePosition;
    }

    public String getIconBackPosition() {
        return iconBackPosition;
    }

    public String getLeftButtonText() {
        return leftButtonText;
    }

    public String getRightButtonText() {
        return rightButtonText;
    }

    public String getIconBackIsShow() {
        return iconBackIsShow;
    }

    public Boolean getClickTextHasUnderline() {
        return clickTextHasUnderline;
    }
}
