package com.app.beans.me;

import java.io.Serializable;
import java.util.List;

public class AreaBean implements Serializable {
    private String name;
    private List<Object> city;

    public String getName() {
        return name;
    }

    public List<Object> getCity() {
        return city;
    }
}
