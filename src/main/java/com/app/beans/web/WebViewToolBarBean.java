package com.app.beans.web;

import java.io.Serializable;
import java.util.List;

public class WebViewToolBarBean implements Serializable {
    private List<Object> topRightButtonIcon;
    private String topLeftButton;
    private List<Object> topRightButtonContent;

    public List<Object> getTopRightButtonIcon() {
        return topRightButtonIcon;
    }

    public String getTopLeftButton() {
        return topLeftButton;
    }

    public List<Object> getTopRightButtonContent() {
        return topRightButtonContent;
    }

    public static class TopRightButtonIconBean implements Serializable {
    }

    public static class TopRightButtonContentBean implements Serializable {
    }
}
