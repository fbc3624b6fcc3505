/*
 * An ORMLite table row that caches one month's calendar JSON for a month ("yyyy-MM") and an
 * author. The static query finds a row by month and author. A caller then creates it with save or
 * writes it back with update, keyed by the generated id. The database methods catch any exception
 * and return quietly. getYear and getMonth parse the stored month text on each call.
 */
package com.app.beans.calendar;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * One month of the author's calendar as the server sent it (data holds the JSON text), cached per
 * month ("yyyy-MM") and author.
 */
@DatabaseTable(tableName = "CalendarMonthData")
public class CalendarMonthData implements Serializable {
    /**
     * Set by the database on create; update writes the row with this id.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "month")
    private String month;
    @DatabaseField(columnName = "authorId")
    private String authorId;
    @DatabaseField(columnName = "data")
    private String data;

    public static CalendarMonthData queryCalendarMonthDataByMonthAddAuthorId(String month, String authorId, Dao<CalendarMonthData, Integer> dao) {
        try {
            List<CalendarMonthData> list = dao.queryBuilder().where().eq("month", month).and().eq("authorId", authorId).query();
            // When several rows share the month and author, only the first is used.
            if (list != null && list.size() >= 1) {
                return list.get(0);
            }
        } catch (Exception e) {
        }
        return null;
    }

    public void save(Dao<CalendarMonthData, Integer> dao) {
        try {
            // Adds a new row on each call, even for a month already stored.
            dao.create(this);
        } catch (Exception e) {
        }
    }

    public void update(Dao<CalendarMonthData, Integer> dao) {
        try {
            dao.update(this);
        } catch (Exception e) {
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    /**
     * The raw stored text; getMonth returns the parsed number instead.
     */
    public String getMonthInString() {
        return month;
    }

    public int getYear() {
        // The first four characters: "2024-03" gives 2024. A month string that is null, shorter
        // than four characters or not numeric throws.
        return Integer.parseInt(month.substring(0, 4));
    }

    public int getMonth() {
        // Characters 5 and 6, after the dash: "2024-03" gives "03", which parseInt reads as 3.
        // Needs at least seven characters.
        return Integer.parseInt(month.substring(5, 7));
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
