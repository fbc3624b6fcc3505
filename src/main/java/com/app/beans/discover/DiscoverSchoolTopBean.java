package com.app.beans.discover;

import java.io.Serializable;

public class DiscoverSchoolTopBean implements Serializable {

    public static class DiscoverDashenVideos implements Serializable {
    }

    public static class DiscoverRanks implements Serializable {
    }

    public static class DiscoverSubTitle implements Serializable {
    }

    public static class DiscoverVideoConf implements Serializable {
    }
}
