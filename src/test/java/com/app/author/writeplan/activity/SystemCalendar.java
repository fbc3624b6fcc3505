/*
 * Registers an in-memory SQLite content provider under the calendar authority, so calendar code
 * under test writes and reads real rows. install must run before that code reaches the provider.
 * onCreate builds the calendars, events and reminders tables, and each call picks its table from
 * the URI's first path segment. starts lets a test read event start times straight from the
 * database, without going through the resolver.
 */
package com.app.author.writeplan.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's calendar provider (com.android.calendar) for the tests, which Robolectric lacks:
 * its calendars, events and reminders tables, in memory.
 */
public class SystemCalendar extends ContentProvider {

    /**
     * Created in onCreate with no file name, so the data lives only in memory and is lost with the
     * provider.
     */
    private SQLiteDatabase db;

    public static SystemCalendar install() {
        // Robolectric builds the provider, runs onCreate, and registers it for the calendar
        // authority in one step.
        return Robolectric.setupContentProvider(SystemCalendar.class, CalendarContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name, account_name, account_type, calendar_displayName,"
                + " visible, calendar_color, calendar_access_level, sync_events, calendar_timezone, ownerAccount, canOrganizerRespond)");
        // deleted defaults to 0, so rows inserted without it still pass the deleted != 1 filter in
        // starts.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, title, description, calendar_id, dtstart, dtend, hasAlarm,"
                + " eventTimezone, deleted INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id, minutes, method)");
        return true;
    }

    /** The start times of the events with the title, earliest first. */
    public List<Long> starts(String title) {
        List<Long> starts = new ArrayList<>();
        // Rows are ordered by dtstart ascending, and rows with deleted = 1 are skipped. A title
        // with no events gives an empty list.
        try (Cursor cursor = db.query("events", new String[]{"dtstart"}, "title = ? AND deleted != 1", new String[]{title}, null, null, "dtstart")) {
            while (cursor.moveToNext()) starts.add(cursor.getLong(0));
        }
        return starts;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the first path segment is used, so both /events and /events/12 read the whole
        // events table, filtered by the caller's selection.
        return db.query(uri.getPathSegments().get(0), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(uri.getPathSegments().get(0), null, values);
        // Any query part is removed before the new id is appended. An insert into events?x=1 that
        // gets id 4 therefore returns the events URI with /4.
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The caller's selection is ignored; only the row whose _id equals the last path segment
        // is removed. A plain table URI compares the table name with _id and so deletes nothing.
        return db.delete(uri.getPathSegments().get(0), "_id = ?", new String[]{uri.getLastPathSegment()});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates are never applied; callers always get 0 rows changed.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
