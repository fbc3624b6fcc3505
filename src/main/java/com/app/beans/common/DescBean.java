/*
 * Describes a block of titled text with colour resources, clickable ranges in the content, two
 * optional buttons and a back icon. Content, title, colours and the three span lists have setters.
 * The button, position, text and underline settings have only getters, so they keep their field
 * defaults unless they are set by reflection or deserialization.
 */
package com.app.beans.common;

import java.io.Serializable;
import java.util.List;

public class DescBean implements Serializable {
    private String content;
    private String title;
    /**
     * listAction, listColorRes and listRange are read together by index: entry i of each list
     * belongs to the same clickable range, so the three lists need the same length and order.
     */
    private List<String> listAction;
    private List<Integer> listColorRes;
    /**
     * Colour resource ids; each stays 0 when it is never set.
     */
    private int contentColorRes;
    private int titleColorRes;
    private List<SpanRange> listRange;
    /**
     * Boxed Booleans with defaults: both buttons hidden, the back icon shown and no underline
     * under clickable text. If a field is set to null, its getter returns null and auto-unboxing
     * that result throws a NullPointerException.
     */
    private Boolean leftButtonIsShow = false;
    private Boolean rightButtonIsShow = false;
    /**
     * PositionTag values for the title and the back icon; both are null until they are filled.
     */
    private PositionTag titlePosition;
    private PositionTag iconBackPosition;
    private String leftButtonText;
    private String rightButtonText;
    private Boolean iconBackIsShow = true;
    private Boolean clickTextHasUnderline = false;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getListAction() {
        return listAction;
    }

    public List<Integer> getListColorRes() {
        return listColorRes;
    }

    public int getContentColorRes() {
        return contentColorRes;
    }

    public int getTitleColorRes() {
        return titleColorRes;
    }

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

    public Boolean getLeftButtonIsShow() {
        return leftButtonIsShow;
    }

    public Boolean getRightButtonIsShow() {
        return rightButtonIsShow;
    }

    public PositionTag getTitlePosition() {
        return titlePosition;
    }

    public PositionTag getIconBackPosition() {
        return iconBackPosition;
    }

    public String getLeftButtonText() {
        return leftButtonText;
    }

    public String getRightButtonText() {
        return rightButtonText;
    }

    public Boolean getIconBackIsShow() {
        return iconBackIsShow;
    }

    public Boolean getClickTextHasUnderline() {
        return clickTextHasUnderline;
    }
}
