package com.app.beans.discover;

import java.io.Serializable;

public class DiscoverTabBean implements Serializable {
    private String CREATOR;
    private String secId;
    private String url;

    public String getCREATOR() {
        return CREATOR;
    }

    public String getSecId() {
        return secId;
    }

    public String getUrl() {
        return url;
    }
}
