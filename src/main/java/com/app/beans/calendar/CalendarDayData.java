/*
 * An ORMLite table row that caches one day's calendar JSON for a date and an author. The static
 * query finds a row by date and author. A caller then either creates a new row with save or writes
 * the found one back with update, which goes by the generated id. All three database methods catch
 * any exception and return quietly: a failed query gives null, and a failed save or update gives
 * no sign.
 */
package com.app.beans.calendar;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * One day of the author's calendar as the server sent it (data holds the JSON text), cached per
 * date and author.
 */
@DatabaseTable(tableName = "CalendarDayData")
public class CalendarDayData implements Serializable {
    /**
     * Set by the database on create. update finds the row by this id, so it only writes a row that
     * was saved or read before.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "date")
    private String date;
    @DatabaseField(columnName = "authorId")
    private String authorId;
    @DatabaseField(columnName = "data")
    private String data;

    public static CalendarDayData queryCalendarDayDataByDateAddAuthorId(String date, String authorId, Dao<CalendarDayData, Integer> dao) {
        try {
            // Both conditions must match; a null date or authorId is passed to eq as given.
            List<CalendarDayData> list = dao.queryBuilder().where().eq("date", date).and().eq("authorId", authorId).query();
            // When several rows share the date and author, only the first returned is used.
            if (list != null && list.size() >= 1) {
                return list.get(0);
            }
        } catch (Exception e) {
        }
        // Reached both when no row matches and when the query throws.
        return null;
    }

    public void save(Dao<CalendarDayData, Integer> dao) {
        try {
            // Inserts a new row on each call, so saving a date already cached adds a second row
            // rather than replacing it.
            dao.create(this);
        } catch (Exception e) {
        }
    }

    public void update(Dao<CalendarDayData, Integer> dao) {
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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
