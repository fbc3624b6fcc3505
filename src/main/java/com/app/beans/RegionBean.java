package com.app.beans;

import java.io.Serializable;

public class RegionBean implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
