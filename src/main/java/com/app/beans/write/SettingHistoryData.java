/*
 * Keeps a capped history of setting records in an ORMLite table, grouped by the IDX and level
 * pair. saveOrUpdate reads the group for the incoming record through getSettingHistoryList,
 * deletes the lowest-id rows until 19 remain, then inserts the new record inside a batch task, so
 * a group holds 20 rows or fewer after a save when the deletes succeed. Query, delete and write
 * errors are printed or logged and swallowed rather than thrown.
 */
package com.app.beans.write;

import com.j256.ormlite.table.DatabaseTable;

import com.app.utils.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import com.j256.ormlite.field.DatabaseField;

@DatabaseTable(tableName = "SettingHistoryData")
public class SettingHistoryData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts at -1 and is filled by the database when a row is inserted.
     */
    @DatabaseField(generatedId = true)
    private int id = -1;

    @DatabaseField(columnName = "IDX")
    private String IDX = "";

    @DatabaseField(columnName = "level")
    private int level = 0;

    @DatabaseField(columnName = "name")
    private String name = "";

    @DatabaseField(columnName = "desc")
    private String desc = "";

    @DatabaseField(columnName = "sort")
    private int sort = 0;

    @DatabaseField(columnName = "updatetime")
    private long updatetime = 0;

    @DatabaseField(columnName = "isDelete")
    private boolean isDelete = false;

    @DatabaseField(columnName = "parent_IDX")
    private String parent_IDX = "";

    @DatabaseField(columnName = "CBID")
    private String CBID = "";

    @DatabaseField(columnName = "data")
    private String data = "";


    /**
     * Returns the rows whose IDX and level both equal the arguments, in database order; if
     * building or running the query throws, the error is printed and an empty list is returned.
     */
    public static List<SettingHistoryData> getSettingHistoryList(String IDX, int level, Dao<SettingHistoryData, Integer> dao) {
        List<SettingHistoryData> historyList = new ArrayList<>();
        try {
            QueryBuilder<SettingHistoryData, Integer> builder = dao.queryBuilder();
            Where<SettingHistoryData, Integer> where = builder.where();
            where.eq("IDX", IDX);
            where.and();
            where.eq("level", level);
            historyList = builder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return historyList;
    }


    public SettingHistoryData saveOrUpdate(Dao<SettingHistoryData, Integer> historyDao, SettingHistoryData historyData) {
        try {
            List<SettingHistoryData> historyList = getSettingHistoryList(historyData.getIDX(), historyData.getLevel(), historyDao);
            // Sorting by id ascending puts the lowest ids first, so those are the rows the trim
            // below removes.
            Collections.sort(historyList, (a, b) -> Integer.compare(a.getId(), b.getId()));
            if (historyList.size() >= 20) {
                //已有20条及以上记录时，删除前面的记录，保存后最多保留20条
                List<SettingHistoryData> deleHistoryList = historyList.subList(0, historyList.size() - 19);
                for (SettingHistoryData data : deleHistoryList) {
                    // Each delete swallows its own failure, so a row that cannot be removed stays
                    // and the save still goes ahead.
                    data.delete(historyDao);
                }
            }
            // The passed object is mutated: its id is reset to -1 so an id it carried in from an
            // earlier row is not what createOrUpdate looks up.
            historyData.setId(-1);
            // A RuntimeException from createOrUpdate is printed and the log line still runs, while
            // a checked exception escapes the task and is logged by the outer catch.
            historyDao.callBatchTasks((Callable<SettingHistoryData>) () -> {
                try {
                    historyDao.createOrUpdate(historyData);
                } catch (RuntimeException he) {
                    he.printStackTrace();
                }
                Logger.log("SettingHistoryData", "方法名saveOrUpdate");
                return null;
            });
        } catch (Exception e) {
            Logger.log("SettingHistoryData", "方法名saveOrUpdate,异常信息:" + e.getMessage());
        }
        // Returns the receiver, not historyData.
        return this;
    }


    /**
     * Copies every persisted column except the generated id into a new map keyed by column name.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> db = new HashMap<>();
        db.put("IDX", IDX);
        db.put("level", level);
        db.put("name", name);
        db.put("desc", desc);
        db.put("sort", sort);
        db.put("updatetime", updatetime);
        db.put("isDelete", isDelete);
        db.put("parent_IDX", parent_IDX);
        db.put("CBID", CBID);
        db.put("data", data);
        return db;
    }

    /**
     * Deletes the row matching this object's id; any exception is silently dropped.
     */
    public void delete(Dao<SettingHistoryData, Integer> dao) {
        try {
            dao.delete(this);
        } catch (Exception ignored) {
        }
    }

    public String getCBID() {
        return CBID;
    }

    public String getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    public String getIDX() {
        return IDX;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getParent_IDX() {
        return parent_IDX;
    }

    public int getSort() {
        return sort;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setCBID(String CBID) {
        this.CBID = CBID;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIDX(String IDX) {
        this.IDX = IDX;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent_IDX(String parent_IDX) {
        this.parent_IDX = parent_IDX;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }
}
