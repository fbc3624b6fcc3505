package com.app.beans;

import java.io.Serializable;

public class SelectBundle implements Serializable {
    private String title;
    private String selectedKey;
    private String items;
    private int eventBusCode;

    public String getTitle() {
        return title;
    }

    public String getSelectedKey() {
        return selectedKey;
    }

    public String getItems() {
        return items;
    }

    public int getEventBusCode() {
        return eventBusCode;
    }

    public static class Builder implements Serializable {
    }
}
