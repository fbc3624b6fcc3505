/*
 * Keeps analytics events in one static list, shared by all callers and guarded by the class lock.
 * record turns each call into an Event with a text id, text fields and a millisecond timestamp.
 * init must run first to set the context; it restores events saved by persistPending and puts them
 * ahead of any recorded earlier. flushIfFull logs the whole batch once it reaches FLUSH_SIZE, then
 * clears the list and saves the now empty state.
 */
package com.app.report;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.utils.GsonUtil;
import com.app.utils.Logger;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 埋点记录：事件先进内存队列，persistPending() 存到本地，init() 时取回；
 * 队列满 FLUSH_SIZE 条时 flushIfFull() 整批交出（写日志）并清空。
 * 各 report/track 方法的参数依次为事件 id 与其附带字段。
 */
public class EventTracker {

    /**
     * A threshold, not a batch size: with 25 queued, all 25 are logged in one flush.
     */
    static final int FLUSH_SIZE = 20;
    private static final String PREFS_NAME = "EVENT_TRACKER";
    private static final String KEY_PENDING = "pending";

    private static Context appContext;
    /**
     * Each access happens inside a synchronized static method, and getPending hands out a copy, so
     * outside code never touches the live list.
     */
    private static final List<Event> pending = new ArrayList<>();

    public static class Event {
        public String id;
        public List<String> params;
        public long time;
    }

    public static synchronized void init(Context context) {
        // The application context is kept so the static field does not hold on to an Activity; the
        // given context is used only if that is null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // prefs() needs appContext, so reading the saved list must come after the assignment
        // above.
        String json = prefs().getString(KEY_PENDING, "");
        if (json.length() > 0) {
            List<Event> saved = GsonUtil.getGson().fromJson(json, new TypeToken<List<Event>>() {
            }.getType());
            if (saved != null) {
                // Saved events go in at index 0, ahead of any recorded before init, so the oldest
                // stay first.
                pending.addAll(0, saved);
            }
        }
    }

    static synchronized void record(Object... params) {
        // A call with no arguments records nothing; params is null only when a null array is
        // passed explicitly.
        if (params == null || params.length == 0) {
            return;
        }
        Event event = new Event();
        // The first argument is always the id; a null id becomes the text "null".
        event.id = String.valueOf(params[0]);
        event.params = new ArrayList<>();
        // The remaining arguments become text in order, with null as an empty string. For example,
        // record("click", 3, null) gives id "click" and fields ["3", ""].
        for (Object param : Arrays.asList(params).subList(1, params.length)) {
            event.params.add(param == null ? "" : String.valueOf(param));
        }
        event.time = System.currentTimeMillis();
        pending.add(event);
    }

    /** 未上报的事件。 */
    public static synchronized List<Event> getPending() {
        return new ArrayList<>(pending);
    }

    public static synchronized void persistPending() {
        // Before init there is no context, so nothing is saved and the events live only in memory.
        if (appContext == null) {
            return;
        }
        // The whole list is rewritten on each call; apply writes to storage in the background.
        prefs().edit().putString(KEY_PENDING, GsonUtil.getGson().toJson(pending)).apply();
    }

    public static synchronized void flushIfFull() {
        if (pending.size() < FLUSH_SIZE) {
            return;
        }
        for (Event event : pending) {
            // One log line per event: id, field list and timestamp.
            Logger.log("EventTracker", event.id + " " + event.params + " " + event.time);
        }
        // Clearing and then saving also empties the stored copy, so init will not bring back
        // events that were already logged.
        pending.clear();
        persistPending();
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * This method and all the report and track methods below are plain aliases of record.
     */
    public static void trackClick(Object... params) {
        record(params);
    }

    public static void reportEvent(Object... params) {
        record(params);
    }

    public static void reportPage(Object... params) {
        record(params);
    }

    public static void reportImpressionExtra(Object... params) {
        record(params);
    }

    public static void reportPageWithFallback(Object... params) {
        record(params);
    }

    public static void trackEvent(Object... params) {
        record(params);
    }

    public static void reportPageExtra(Object... params) {
        record(params);
    }

    public static void track(Object... params) {
        record(params);
    }

    public static void reportAction(Object... params) {
        record(params);
    }

    public static void trackPage(Object... params) {
        record(params);
    }

    public static void reportClick(Object... params) {
        record(params);
    }

    public static void reportImpressionWithFallback(Object... params) {
        record(params);
    }

    public static void reportPageView(Object... params) {
        record(params);
    }

    public static void reportExposure(Object... params) {
        record(params);
    }

    public static void trackClickWithExtras(Object... params) {
        record(params);
    }

    public static void reportLaunch(Object... params) {
        record(params);
    }

    public static void reportRegisterDetail(Object... params) {
        record(params);
    }

    public static void reportPageDetail(Object... params) {
        record(params);
    }

    public static void reportRefresh(Object... params) {
        record(params);
    }

    public static void reportImpressionDetail(Object... params) {
        record(params);
    }
}
