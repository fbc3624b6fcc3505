package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

public class NamesSearchResultBean implements Serializable {
    private List<NamelistBean> namelist;

    public List<NamelistBean> getNamelist() {
        return namelist;
    }

    public static class NamelistBean implements Serializable {
    }
}
