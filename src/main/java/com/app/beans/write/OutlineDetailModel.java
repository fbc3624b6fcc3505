/*
 * Maps one outline entry of a book to an ORMLite table keyed by dgIdx. Static helpers query rows
 * by book, with optional AND filters, and delete what such a query finds. saveOrUpdate writes a
 * given instance in a batch task, and toMap flattens all fields into a map whose keys match the
 * column names. Every field starts as an empty string or zero, so a new instance holds no null
 * unless a setter passes one. Database errors are printed and swallowed, so callers get an empty
 * list or a normal return instead of an exception.
 */
package com.app.beans.write;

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

import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.field.DatabaseField;

/**
 * 描述：大纲详情
 */
@DatabaseTable(tableName = "OutlineDetailModel")
public class OutlineDetailModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Primary key column: createOrUpdate matches on it to choose insert or update, and
     * queryOutlineDetailOfDgIdx filters on it when it is non-empty.
     */
    @DatabaseField(id = true)
    private String dgIdx = "";

    /**
     * Every query in this class filters on this column, so rows with a different or empty bookId
     * are never returned together.
     */
    @DatabaseField(columnName = "bookId")
    private String bookId = "";

    @DatabaseField(columnName = "title")
    private String title = "";

    @DatabaseField(columnName = "sourceReqId")
    private String sourceReqId = "";

    @DatabaseField(columnName = "updatetime")
    private long updatetime = 0l;

    @DatabaseField(columnName = "words")
    private int words = 0;

    @DatabaseField(columnName = "isDefault")
    private int isDefault = 0;

    @DatabaseField(columnName = "daGang")
    private String daGang = "";

    @DatabaseField(columnName = "sort")
    private int sort = 0;

    @DatabaseField(columnName = "foreshadows")
    private int foreshadows = 0;

    /**
     * OutlineListModel uses a column of the same name as its primary key; this class stores the
     * value without checking it.
     */
    @DatabaseField(columnName = "cateIdx")
    private String cateIdx = "";

    @DatabaseField(columnName = "data")
    private String data = "";

    @DatabaseField(columnName = "level")
    private int level = 0;

    @DatabaseField(columnName = "localId")
    private String localId = "";
    @DatabaseField(columnName = "isDelete")
    private int isDelete = 0;
    @DatabaseField(columnName = "intro")
    private String intro = "";
    /**
     * Query filters apply this column only when the argument is non-zero, so a stored 0 cannot be
     * selected on its own.
     */
    @DatabaseField(columnName = "isAppCreate")
    private int isAppCreate = 0;
    @DatabaseField(columnName = "cateName")
    private String cateName = "";
    /**
     * Filtered the same way as isAppCreate: a zero argument drops the condition rather than
     * matching rows holding 0.
     */
    @DatabaseField(columnName = "isOfflineChangeCate")
    private int isOfflineChangeCate = 0;

    /**
     * Deletes the rows found by queryOutlineDetailOfDgIdx with both flag filters off. For example,
     * dgIdx "" and bookId "b1" removes every row of b1, while dgIdx "d1" removes only that key
     * within b1. Rows go one at a time, so a failure partway leaves earlier deletions in place and
     * is only printed.
     */
    public static void delete(Dao<OutlineDetailModel, Integer> outlineListModelDao, String dgIdx, String bookId) {
        try {
            // Passing 0 for both flags means "no filter", not "flag equals 0", so rows are matched
            // whatever their flag values.
            List<OutlineDetailModel> contents = queryOutlineDetailOfDgIdx(dgIdx, bookId, 0, 0, outlineListModelDao);
            if (contents != null && contents.size() > 0) {
                for (OutlineDetailModel l : contents) {
                    outlineListModelDao.delete(l);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds WHERE bookId = ? and appends AND clauses only for a non-empty dgIdx and non-zero
     * flags. For example, ("d1", "b1", 1, 0) yields bookId = b1 AND dgIdx = d1 AND isAppCreate =
     * 1. Any exception is printed and the empty list is returned.
     */
    public static List<OutlineDetailModel> queryOutlineDetailOfDgIdx(String dgIdx, String bookId, int isAppCreate,
            int isOfflineChangeCate, Dao<OutlineDetailModel, Integer> outlineDetailModelDao) {
        // Starts empty so a failed query still yields a non-null, empty result.
        List<OutlineDetailModel> list = new ArrayList<>();
        try {
            QueryBuilder<OutlineDetailModel, Integer> builder = outlineDetailModelDao.queryBuilder();
            Where<OutlineDetailModel, Integer> w = builder.where();
            w.eq("bookId", bookId);
            // Whatever StringUtils.isEmpty treats as empty drops the key condition, widening the
            // query to the whole book.
            if (!StringUtils.isEmpty(dgIdx)) {
                w.and();
                w.eq("dgIdx", dgIdx);
            }

            if (isAppCreate != 0) {
                w.and();
                w.eq("isAppCreate", isAppCreate);
            }
            if (isOfflineChangeCate != 0) {
                w.and();
                w.eq("isOfflineChangeCate", isOfflineChangeCate);
            }

            list = builder.query();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Writes the argument, not the receiver, inside callBatchTasks. A RuntimeException from
     * createOrUpdate is printed inside the task. Other exceptions escape the task and are printed
     * by the outer catch, so the caller cannot tell whether the write succeeded.
     */
    public OutlineDetailModel saveOrUpdate(final Dao<OutlineDetailModel, Integer> outlineListModelDao,
            final OutlineDetailModel outlineDetailModel) {
        try {
            outlineListModelDao.callBatchTasks(new Callable<OutlineListModel>() {
                @Override
                public OutlineListModel call() throws Exception {
                    try {
                        outlineListModelDao.createOrUpdate(outlineDetailModel);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the receiver even when outlineDetailModel is a different instance, so the return
        // value is not necessarily the row written.
        return this;
    }

    /**
     * Keys equal the column names; updatetime is boxed as Long and the int fields as Integer.
     * OutlineListModel.toMap calls this on each decoded entry.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("dgIdx", dgIdx);
        map.put("bookId", bookId);
        map.put("title", title);
        map.put("sourceReqId", sourceReqId);
        map.put("updatetime", updatetime);
        map.put("words", words);
        map.put("isDefault", isDefault);
        map.put("daGang", daGang);
        map.put("sort", sort);
        map.put("foreshadows", foreshadows);
        map.put("cateIdx", cateIdx);
        map.put("data", data);
        map.put("level", level);
        map.put("localId", localId);
        map.put("intro", intro);
        map.put("isDelete", isDelete);
        map.put("isAppCreate", isAppCreate);
        map.put("cateName", cateName);
        map.put("isOfflineChangeCate", isOfflineChangeCate);
        return map;
    }

    public String getBookId() {
        return bookId;
    }

    public String getCateIdx() {
        return cateIdx;
    }

    public String getCateName() {
        return cateName;
    }

    public String getDaGang() {
        return daGang;
    }

    public String getData() {
        return data;
    }

    public String getDgIdx() {
        return dgIdx;
    }

    public int getForeshadows() {
        return foreshadows;
    }

    public String getIntro() {
        return intro;
    }

    public int getIsAppCreate() {
        return isAppCreate;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public int getIsOfflineChangeCate() {
        return isOfflineChangeCate;
    }

    public int getLevel() {
        return level;
    }

    public String getLocalId() {
        return localId;
    }

    public int getSort() {
        return sort;
    }

    public String getSourceReqId() {
        return sourceReqId;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public int getWords() {
        return words;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setCateIdx(String cateIdx) {
        this.cateIdx = cateIdx;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setDaGang(String daGang) {
        this.daGang = daGang;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * This is the primary key, so changing it and then calling saveOrUpdate writes a new row
     * instead of updating the row with the old key.
     */
    public void setDgIdx(String dgIdx) {
        this.dgIdx = dgIdx;
    }

    public void setForeshadows(int foreshadows) {
        this.foreshadows = foreshadows;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIsAppCreate(int isAppCreate) {
        this.isAppCreate = isAppCreate;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public void setIsOfflineChangeCate(int isOfflineChangeCate) {
        this.isOfflineChangeCate = isOfflineChangeCate;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSourceReqId(String sourceReqId) {
        this.sourceReqId = sourceReqId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public void setWords(int words) {
        this.words = words;
    }
}
