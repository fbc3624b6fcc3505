/*
 * Keeps the reports that are queued for sending as rows of JSON text keyed by an increasing id, in
 * one process-wide helper whose methods are synchronized. Reports are read oldest first in batches
 * that carry the id of their last row. Once a batch is sent, deleting up to that id drops exactly
 * that batch, while rows added meanwhile have larger ids and stay.
 */
package com.ixlefen.push.event.report.disk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlefen.push.event.report.YWReportAPI;
import com.ixlefen.push.event.report.disk.IPersistData;
import com.ixlefen.push.util.YWPushLog;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The push reports waiting to be sent, in their own SQLite table. */
public class ReportDbDao extends SQLiteOpenHelper implements IPersistData {
    private static final String TABLE = "reports";
    private static volatile ReportDbDao instance;

    private ReportDbDao(Context context) {
        super(context, "yw_push_reports.db", null, 1);
    }

    /**
     * The first call takes its context from YWReportAPI.getInstance(), so that instance must
     * already exist by then.
     */
    public static ReportDbDao getInstance() {
        if (instance == null) {
            synchronized (ReportDbDao.class) {
                if (instance == null) {
                    instance = new ReportDbDao(YWReportAPI.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising and never reuses one, which the id-bounded delete relies
        // on.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public int addJSON(JSONObject data) {
        return addJSON(Collections.singletonList(data));
    }

    @Override
    public synchronized int addJSON(List<JSONObject> data) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // One transaction, so the whole list is committed together rather than with one write
            // per row.
            db.beginTransaction();
            try {
                for (JSONObject report : data) {
                    ContentValues values = new ContentValues();
                    values.put("data", report.toString());
                    db.insert(TABLE, null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // This is the count of all stored rows, not of those just added: 5 stored plus 2 added
            // returns 7.
            return (int) DatabaseUtils.queryNumEntries(db, TABLE);
        } catch (Exception e) {
            YWPushLog.printStackTrace(e);
            return -1;
        }
    }

    @Override
    public synchronized String[] generateDataString(int limit) {
        // Ordered by _id ascending with limit as the SQL LIMIT, so limit 20 with ids 3 to 40
        // stored reads ids 3 to 22.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id", "data"}, null, null, null, null, "_id", String.valueOf(limit));
        try {
            JSONArray reports = new JSONArray();
            String lastKey = null;
            while (cursor.moveToNext()) {
                lastKey = cursor.getString(0);
                reports.put(new JSONObject(cursor.getString(1)));
            }
            // An empty table leaves lastKey null, so the result is null rather than an empty
            // array; a row whose text is not valid JSON also ends in null through the catch.
            return lastKey == null ? null : new String[]{lastKey, reports.toString()};
        } catch (Exception e) {
            YWPushLog.printStackTrace(e);
            return null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public synchronized int deleteReports(String key) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every row with an id at or below key: key "22" deletes ids 3 to 22 and keeps 23
        // onward.
        db.delete(TABLE, "_id <= ?", new String[]{key});
        return (int) DatabaseUtils.queryNumEntries(db, TABLE);
    }

    @Override
    public synchronized void deleteAllReports() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
