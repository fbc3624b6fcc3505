package com.app.beans;

import java.io.Serializable;

public class CountryCodeBean implements Serializable {
    public CountryCodeBean() {
    }

    public CountryCodeBean(String name) {
        this.name = name;
    }

    private String code;
    private boolean top;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public String getName() {
        return name;
    }
}
