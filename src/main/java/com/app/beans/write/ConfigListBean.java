package com.app.beans.write;

import java.io.Serializable;

public class ConfigListBean implements Serializable {
    private String ugcReviewConf;
    private String braveLinConf;
    private DashenIndexConf dashenIndexConf;

    public String getUgcReviewConf() {
        return ugcReviewConf;
    }

    public String getBraveLinConf() {
        return braveLinConf;
    }

    public DashenIndexConf getDashenIndexConf() {
        return dashenIndexConf;
    }

    public static class DashenIndexConf implements Serializable {
    }
}
