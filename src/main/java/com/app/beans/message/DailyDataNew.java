/*
 * Stores one day's counters for one book and one user as an ORMLite table row, and wraps the row
 * operations that act on it. Callers pass in the DAO each time. save, update and delete act on
 * this instance, while the two static queries look rows up by userQQ, one also narrowed to a
 * single date. Each of these methods swallows any exception, so failure shows only as a null
 * result or an unchanged table.
 */
package com.app.beans.message;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "DailyDataNew")
public class DailyDataNew implements Serializable {
    public static final String TAG = "DailyDataNew";
    private static final long serialVersionUID = 1L;

    /**
     * Key column generated by the database; the DAO's update and delete find the row by this
     * value.
     */
    @DatabaseField(generatedId = true)
    private int id = -1;

    /**
     * date is text, so the descending sort in queryAllDailyData compares strings character by
     * character.
     */
    @DatabaseField(columnName = "date")
    private String date = "";

    @DatabaseField(columnName = "dateFormat")
    private String dateFormat = "";

    @DatabaseField(columnName = "booktitle")
    private String booktitle = "";

    /**
     * The four counters are kept as strings that default to empty, so callers must parse them
     * before doing arithmetic.
     */
    @DatabaseField(columnName = "rewardNum")
    private String rewardNum = "";

    @DatabaseField(columnName = "monthticketNum")
    private String monthticketNum = "";

    @DatabaseField(columnName = "recmmdNum")
    private String recmmdNum = "";

    @DatabaseField(columnName = "collectNum")
    private String collectNum = "";

    @DatabaseField(columnName = "userQQ")
    private long userQQ;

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

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getBooktitle() {
        return booktitle;
    }

    public void setBooktitle(String booktitle) {
        this.booktitle = booktitle;
    }

    public String getRewardNum() {
        return rewardNum;
    }

    public void setRewardNum(String rewardNum) {
        this.rewardNum = rewardNum;
    }

    public String getMonthticketNum() {
        return monthticketNum;
    }

    public void setMonthticketNum(String monthticketNum) {
        this.monthticketNum = monthticketNum;
    }

    public String getRecmmdNum() {
        return recmmdNum;
    }

    public void setRecmmdNum(String recmmdNum) {
        this.recmmdNum = recmmdNum;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public long getUserQQ() {
        return userQQ;
    }

    public void setUserQQ(long userQQ) {
        this.userQQ = userQQ;
    }

    @Override
    public String toString() {
        return "DailyDataNew{" +
                "id=" + id +
                ", date='" + date + '\'' +
                ", dateFormat='" + dateFormat + '\'' +
                ", booktitle='" + booktitle + '\'' +
                ", rewardNum='" + rewardNum + '\'' +
                ", monthticketNum='" + monthticketNum + '\'' +
                ", recmmdNum='" + recmmdNum + '\'' +
                ", collectNum='" + collectNum + '\'' +
                ", userQQ=" + userQQ +
                '}';
    }

    /**
     * Inserts this row unless a row with the same id already exists, in which case ORMLite returns
     * that existing row instead; returns null if the DAO throws.
     */
    public DailyDataNew save(final Dao<DailyDataNew, Integer> dao) {

        DailyDataNew ddn = null;
        try {
            ddn = dao.createIfNotExists(this);
        } catch (Exception e) {
        }
        return ddn;
    }


    /**
     * Deletes the row whose id matches this instance; a failed delete is silent.
     */
    public void delete(final Dao<DailyDataNew, Integer> dao) {
        try {
            dao.delete(this);
        } catch (Exception e) {
        }
    }


    /**
     * Writes every column of this instance to the row with the same id; a failure gives no signal.
     */
    public void update(final Dao<DailyDataNew, Integer> dao) {
        try {
            dao.update(this);
        } catch (Exception e) {
        }
    }


    /**
     * Builds WHERE date = ? AND userQQ = ?. If several rows match, the first one the query returns
     * is used; no match or any exception gives null.
     */
    public static DailyDataNew queryDailyDataByDate(long userQQ, String date, Dao<DailyDataNew, Integer> dao) {
        DailyDataNew ddn = null;
        try {
            QueryBuilder<DailyDataNew, Integer> builder = dao.queryBuilder();
            Where<DailyDataNew, Integer> where = builder.where();
            where.eq("date", date);
            where.and().eq("userQQ", userQQ);
            List<DailyDataNew> list = builder.query();
            if (list != null && list.size() >= 1) {
                ddn = list.get(0);
            }
        } catch (Exception e) {
        }
        return ddn;
    }


    /**
     * Returns all of one user's rows, sorted by date descending; an empty list means there are no
     * rows, while null means the query threw.
     */
    public static List<DailyDataNew> queryAllDailyData(long userQQ, Dao<DailyDataNew, Integer> dao) {
        List<DailyDataNew> list = null;
        try {
            QueryBuilder<DailyDataNew, Integer> builder = dao.queryBuilder();
            builder.where().eq("userQQ", userQQ);
            builder.orderBy("date", false);//desc
            list = builder.query();
        } catch (Exception e) {
        }
        return list;
    }
}
