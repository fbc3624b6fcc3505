/*
 * Writes events with alert reminders into the Android calendar provider, and finds or removes
 * events by title. addEventWithReminder gets a calendar id through getOrCreateCalendarId. That
 * method queries the calendars table and, when it is empty, inserts a local calendar through a
 * sync-adapter call and queries again. The event row is inserted next, and its new id ties one
 * reminder row to it. deleteEventsByTitle, isTitleAvailable and isEventProviderUnavailable all
 * query the events table with the same filter that skips rows flagged as deleted.
 */
package app.calendar;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.annotation.UiThread;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarHelper {

    /**
     * Values for the local calendar row. accountName and accountType also go into the insert URI's
     * query parameters, so both places use the same pair.
     */
    private static String calendarName = "zjzs", accountName = "account@calendar.example", accountType = "com.android.zjzs", displayName = "作家助手账户";
    private static String calendarsUri = "content://com.android.calendar/calendars", eventsUri = "content://com.android.calendar/events", remindersUri = "content://com.android.calendar/reminders";

    /**
     * Inserts one local calendar and returns its row id, parsed from the URI the provider hands
     * back. A null result or any exception gives -1.
     */
    private static long insertLocalCalendar(Context context) {
        long calendarId = -1;
        TimeZone timeZone = TimeZone.getDefault();

        // create a new local calendar
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, calendarName);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(calendarsUri);
        // The insert is made as a sync-adapter call for this account name and type, matching the
        // values put in the row.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();
        try {
            Uri result = context.getContentResolver().insert(calendarUri, value);
            calendarId = result == null ? -1 : ContentUris.parseId(result);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return calendarId;
    }

    /**
     * Adds an event at startMillis to the calendar from getOrCreateCalendarId, plus an alert
     * reminder min days earlier. It returns without notice on a null context, when no calendar id
     * is found, or when the event insert throws or returns null. All provider calls run
     * synchronously on the calling thread.
     */
    @UiThread
    public static void addEventWithReminder(Context context, String event, String description, long startMillis, int min) {
        if (context == null) {
            return;
        }
        int calendarId = getOrCreateCalendarId(context);
        if (calendarId < 0) {
            return;
        }
        // Round-tripping through Calendar leaves startMillis unchanged, and endMillis is read back
        // from the same instant, so DTEND equals DTSTART.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startMillis);
        startMillis = calendar.getTime().getTime();
        calendar.setTimeInMillis(startMillis);
        long endMillis = calendar.getTime().getTime();

        //set value
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Events.TITLE, event);
        value.put(CalendarContract.Events.DESCRIPTION, description);
        value.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        value.put(CalendarContract.Events.DTSTART, startMillis);
        value.put(CalendarContract.Events.DTEND, endMillis);
        value.put(CalendarContract.Events.HAS_ALARM, 1);
        value.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        // get uri to insert a event
        Uri calendarUri = null;
        try {
            calendarUri = context.getContentResolver()
                    .insert(Uri.parse(eventsUri), value);
            if (calendarUri == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        // reminder, given in days before the event
        value.clear();
        // The event id is parsed from the URI the event insert returned, so this step has to
        // follow a successful insert.
        value.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(calendarUri));
        // For example, min = 2 gives 2 * 24 * 60 = 2880 minutes.
        value.put(CalendarContract.Reminders.MINUTES, min * 24 * 60);
        value.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        // Unlike the event insert, this call is outside a try, so a provider exception here
        // reaches the caller after the event already exists.
        Uri result = context.getContentResolver().insert(Uri.parse(remindersUri), value);
        if (result == null) {
        }
    }


    /**
     * Queries first, and only when no calendar is found does it insert the local calendar and
     * query again, so any non-negative id comes from a query. The id returned by the insert serves
     * only as a success check, and -1 means no calendar.
     */
    private static int getOrCreateCalendarId(Context context) {
        int nCalId = queryCalendarId(context);
        if (nCalId < 0) {
            long accountId = insertLocalCalendar(context);
            if (accountId >= 0) {
                return queryCalendarId(context);
            }
            return -1;
        }
        return  nCalId;
    }

    /**
     * Queries all calendars with no projection or selection and returns the _ID of the first row,
     * whichever calendar that is. A null or empty cursor, or any exception, gives -1, and the
     * cursor is closed in every case.
     */
    private static int queryCalendarId(Context context) {
        int calendarId = -1;
        Cursor cursor = null;
        try {
            Uri calendarUri = Uri.parse(calendarsUri);
            cursor = context.getContentResolver()
                    .query(calendarUri, null, null, null, null);
            if(cursor == null){
                return calendarId;
            }
            if (cursor.getCount() <= 0) {
                return calendarId;
            }
            cursor.moveToFirst();
            calendarId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            return  calendarId;
        } catch (Exception e) {
            e.printStackTrace();
            return calendarId;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes each non-deleted event, in any calendar the provider exposes, whose title exactly
     * equals title; a null or empty title matches nothing. A failed query returns early, and an
     * error during the scan stops it, leaving earlier deletions in place.
     */
    @UiThread
    public static void deleteEventsByTitle(Context context, String title){
        if (context == null) {
            return;
        }
        Cursor eventCursor = null;
        try {
            // The selection DELETED != 1 skips rows the provider has only flagged as deleted.
            eventCursor = context.getContentResolver().query(Uri.parse(eventsUri), null,
                    " (" + CalendarContract.Events.DELETED + " != 1)", null, null);
        } catch (Exception e){
            e.printStackTrace();
            return;
        }
        try {
            if (eventCursor == null) {
                return;
            }
            if (eventCursor.getCount() > 0) {
                eventCursor.moveToFirst();
                while (!eventCursor.isAfterLast()) {
                    String t = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                    if (!TextUtils.isEmpty(title) && title.equals(t)) {
                        int id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events._ID));
                        // Each match is deleted through the events URI with its id appended, and a
                        // result of -1 ends the scan.
                        Uri deleteUri = ContentUris.withAppendedId(Uri.parse(eventsUri), id);
                        int rows = context.getContentResolver().delete(deleteUri, null, null);
                        if (rows == -1) {
                            return;
                        }
                    }
                    eventCursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }

    /**
     * Returns false only when a non-deleted event has exactly this title, and the scan stops at
     * the first match. A null or empty title, a null cursor, or any exception gives true; that
     * includes the exception raised by a null context.
     */
    @UiThread
    public static boolean isTitleAvailable(Context context, String title){
        Cursor eventCursor = null;
        boolean isTitleAvailable = true;
        try {
            eventCursor = context.getContentResolver().query(Uri.parse(eventsUri), null,
                    " (" + CalendarContract.Events.DELETED + " != 1)", null, null);
            if (eventCursor == null) {
                return isTitleAvailable;
            }
            if (eventCursor.getCount() > 0) {
                eventCursor.moveToFirst();
                while (!eventCursor.isAfterLast()) {
                    String t = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                    if (!TextUtils.isEmpty(title) && title.equals(t)) {
                        isTitleAvailable = false;
                        return isTitleAvailable;
                    }
                    eventCursor.moveToNext();
                }
            }
            return isTitleAvailable;
        } catch (Exception e){
            e.printStackTrace();
            return isTitleAvailable;
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }

    /**
     * Runs the same events query and reports true when the resolver returns no cursor or throws.
     * Any non-null cursor, even an empty one, gives false.
     */
    public static boolean isEventProviderUnavailable(Context context){
        boolean isUnavailable = true;
        Cursor eventCursor = null;
        try {
            eventCursor = context.getContentResolver().query(Uri.parse(eventsUri), null,
                    " (" + CalendarContract.Events.DELETED + " != 1)", null, null);
            if (eventCursor == null) {
                return isUnavailable;
            }
            isUnavailable = false;
            return isUnavailable;
        } catch (Exception e){
            e.printStackTrace();
            return isUnavailable;
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }

}
