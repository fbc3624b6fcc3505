package com.app.beans.write;

import java.io.Serializable;

public class NamesSearchResultBean implements Serializable {

    public static class NamelistBean implements Serializable {
    }
}
