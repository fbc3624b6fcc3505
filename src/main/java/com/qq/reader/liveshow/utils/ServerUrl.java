package com.qq.reader.liveshow.utils;

/** The live service's addresses: a room's details and the actions on a user in a room. */
public class ServerUrl {

    private static String HOST = "https://m.service.example";

    /** Picks the live service's test or release host, as Constants.DEBUG says. */
    public static void initServerUrlConfig() {
        HOST = Constants.DEBUG ? "https://test-server.example" : "https://m.service.example";
    }

    public static String getRoomInfoUrl(int roomId) {
        return HOST + "/live/room/info?roomId=" + roomId;
    }

    /** Mutes the user in the room for duration seconds; 0 lifts the mute. */
    public static String getFrobidUserUrl(int roomId, String tinyid, int duration) {
        return HOST + "/live/user/forbid?roomId=" + roomId + "&tinyid=" + tinyid + "&duration=" + duration;
    }

    /** Puts the user out of the room and on its black list. */
    public static String getAddBlack(int roomId, String tinyid) {
        return HOST + "/live/user/addBlack?roomId=" + roomId + "&tinyid=" + tinyid;
    }

    public static String getReportUrl(int roomId, String tinyid) {
        return HOST + "/live/user/report?roomId=" + roomId + "&tinyid=" + tinyid;
    }
}
