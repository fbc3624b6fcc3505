/*
 * Stores one row per setting, keyed by the string IDX, in an ORMLite table and offers static
 * lookups over it. Rows are grouped by CBID and level, linked to a parent through parent_IDX, and
 * tagged with two integer flags that querySubSetList can filter on. saveOrUpdate writes one record
 * through createOrUpdate inside a batch task, while delete finds rows through querySettingsData
 * and removes them one by one. Database errors are printed or logged and swallowed, so callers get
 * an empty list or an unchanged table instead of an exception.
 */
package com.app.beans.write;

import com.j256.ormlite.table.DatabaseTable;

import com.app.utils.Logger;
import com.app.utils.StringUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import com.j256.ormlite.field.DatabaseField;

@DatabaseTable(tableName = "SettingsData")
public class SettingsData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * IDX is the primary key, so saving a record with an IDX already stored updates that row
     * instead of adding another.
     */
    @DatabaseField(id = true)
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
     * Stored and matched as an integer; querySubSetList treats 0 as no filter, so rows cannot be
     * selected by a value of 0.
     */
    @DatabaseField(columnName = "isAppCreate")
    private int isAppCreate = 0;

    @DatabaseField(columnName = "isOfflineChangeCate")
    private int isOfflineChangeCate = 0;

    /**
     * Returns rows whose CBID and level both match, ordered by sort ascending; on any exception
     * the error is printed and an empty list is returned.
     */
    public static List<SettingsData> querySetList(String CBID, int level, Dao<SettingsData, Integer> dao) {
        List<SettingsData> setlist = new ArrayList<>();
        try {
            QueryBuilder<SettingsData, Integer> builder = dao.queryBuilder();
            Where<SettingsData, Integer> where = builder.where();
            where.eq("CBID", CBID);
            where.and();
            where.eq("level", level);
            builder.orderBy("sort", true);
            setlist = builder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return setlist;
    }

    /**
     * createOrUpdate inserts settingsData when no row has its IDX and updates that row otherwise;
     * a RuntimeException inside the batch is printed, a checked one is logged by the outer catch,
     * and the receiver, not settingsData, is returned.
     */
    public SettingsData saveOrUpdate(Dao<SettingsData, Integer> settingsDataDao, SettingsData settingsData) {
        try {
            settingsDataDao.callBatchTasks(new Callable<SettingsData>() {
                @Override
                public SettingsData call() throws Exception {
                    try {
                        settingsDataDao.createOrUpdate(settingsData);
                    } catch (RuntimeException he) {
                        he.printStackTrace();
                    }
                    Logger.log("SettingsData", "方法名saveOrUpdate");
                    return null;
                }
            });
        } catch (Exception e) {
            Logger.log("SettingsData", "方法名saveOrUpdate,异常信息:" + e.getMessage());
        }
        return this;
    }

    /**
     * Looks up rows by IDX; since IDX is the primary key this yields zero or one row, and an empty
     * list on error.
     */
    public static List<SettingsData> querySettingsData(String IDX, Dao<SettingsData, Integer> dao) {
        List<SettingsData> setlist = new ArrayList<>();
        try {
            QueryBuilder<SettingsData, Integer> builder = dao.queryBuilder();
            Where<SettingsData, Integer> where = builder.where();
            where.eq("IDX", IDX);
            setlist = builder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return setlist;
    }


    public static List<SettingsData> querySubSetList(String parent_IDX, int isAppCreate, int isOfflineChangeCate, Dao<SettingsData, Integer> dao, String IDX, String CBID) {
        List<SettingsData> setlist = new ArrayList<>();
        try {
            QueryBuilder<SettingsData, Integer> builder = dao.queryBuilder();
            Where<SettingsData, Integer> where = builder.where();
            // Only one locating column is used, chosen in the order parent_IDX, IDX, CBID; the
            // first non-empty one wins and the others are ignored.
            if (!StringUtils.isEmpty(parent_IDX)) {
                where.eq("parent_IDX", parent_IDX);
            } else if (!StringUtils.isEmpty(IDX)) {
                where.eq("IDX", IDX);
            } else if (!StringUtils.isEmpty(CBID)) {
                where.eq("CBID", CBID);
            }
            // Each flag is ANDed on only when nonzero; for example parent_IDX empty, IDX "a",
            // isAppCreate 1 and isOfflineChangeCate 0 gives IDX = 'a' AND isAppCreate = 1.
            if (isAppCreate != 0) {
                where.and();
                where.eq("isAppCreate", isAppCreate);
            }
            if (isOfflineChangeCate != 0) {
                where.and();
                where.eq("isOfflineChangeCate", isOfflineChangeCate);
            }
            // Results are ordered by sort ascending, and any error while building or running the
            // query yields an empty list.
            builder.orderBy("sort", true);
            setlist = builder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return setlist;
    }

    /**
     * Removes the rows whose IDX matches by querying first and deleting each result; a failing
     * delete is printed and stops the remaining ones.
     */
    public static void delete(Dao<SettingsData, Integer> dao, String IDX) {
        try {
            List<SettingsData> settingList = querySettingsData(IDX, dao);
            if (settingList != null && settingList.size() > 0) {
                for (SettingsData data : settingList) {
                    dao.delete(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies all twelve columns, including the IDX key and both integer flags, into a new map
     * keyed by column name.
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
        db.put("isAppCreate", isAppCreate);
        db.put("isOfflineChangeCate", isOfflineChangeCate);
        return db;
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

    public int getIsAppCreate() {
        return isAppCreate;
    }

    public int getIsOfflineChangeCate() {
        return isOfflineChangeCate;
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

    public void setIsAppCreate(int isAppCreate) {
        this.isAppCreate = isAppCreate;
    }

    public void setIsOfflineChangeCate(int isOfflineChangeCate) {
        this.isOfflineChangeCate = isOfflineChangeCate;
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
