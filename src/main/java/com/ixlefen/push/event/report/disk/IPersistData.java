package com.ixlefen.push.event.report.disk;

import java.util.List;

import org.json.JSONObject;

/** Where ProcessReports keeps the reports until the server has them. */
public interface IPersistData {
    /** Stores one report; returns how many are stored, or -1 when it could not be stored. */
    int addJSON(JSONObject data);

    /** Stores the reports; returns how many are stored, or -1 when they could not be stored. */
    int addJSON(List<JSONObject> data);

    /** The oldest reports, at most limit: {last key, JSON array}, or null when none is stored. */
    String[] generateDataString(int limit);

    /** Deletes the reports up to the key; returns how many are left. */
    int deleteReports(String key);

    void deleteAllReports();
}
