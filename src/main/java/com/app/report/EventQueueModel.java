package com.app.report;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The table of queued report events that AppDatabaseHelper creates and hands out through
 * getEventQueueDao().
 */
@DatabaseTable(tableName = "EventQueueModel")
public class EventQueueModel implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "event")
    private String event;

    public int getId() {
        return id;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
