package com.app.beans.me;

import java.io.Serializable;

public class DecorateInfo implements Serializable {
    private String decorateBean;
    private String personInfo;
    private String decorateList;
    private String purchaseUrl;

    public String getDecorateBean() {
        return decorateBean;
    }

    public String getPersonInfo() {
        return personInfo;
    }

    public String getDecorateList() {
        return decorateList;
    }

    public String getPurchaseUrl() {
        return purchaseUrl;
    }
}
