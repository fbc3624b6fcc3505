/*
 * Keeps check state for a novel in its own ORMLite table, looked up by the novelId string rather
 * than by the generated id. queryByNovelId returns the first row with that novelId or null, and
 * saveOrUpdate writes a bean through the DAO; both wrap DAO failures in IllegalStateException.
 * ORMLite builds loaded rows through the no-argument constructor, and the other two constructors
 * fill the columns for a new row.
 */
package com.app.beans.write;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * Per novel (keyed by the novel id as a string): whether its chapters still need the word check,
 * its status and the pre-collection flags.
 */
@DatabaseTable(tableName = "NovelNeedCheckWordsBean")
public class NovelNeedCheckWordsBean implements Serializable {
    /**
     * Assigned by the database on insert; a bean built with a constructor has id 0, so saving it
     * inserts a new row even when one with the same novelId exists, and queryByNovelId then
     * returns whichever the database lists first.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "novelId")
    private String novelId;
    @DatabaseField(columnName = "need")
    private boolean need;
    @DatabaseField(columnName = "status")
    private int status;
    @DatabaseField(columnName = "needShowPreCollectionTips")
    private boolean needShowPreCollectionTips;
    @DatabaseField(columnName = "isPreCollection")
    private boolean isPreCollection;

    public NovelNeedCheckWordsBean() {
    }

    public NovelNeedCheckWordsBean(String novelId, boolean need, int status) {
        this.novelId = novelId;
        this.need = need;
        this.status = status;
    }

    /**
     * Calls the three-argument form first so novelId, need and status are set in one place, then
     * adds the two pre-collection flags, which the shorter form leaves false.
     */
    public NovelNeedCheckWordsBean(String novelId, boolean need, int status, boolean needShowPreCollectionTips, boolean isPreCollection) {
        this(novelId, need, status);
        this.needShowPreCollectionTips = needShowPreCollectionTips;
        this.isPreCollection = isPreCollection;
    }

    public static NovelNeedCheckWordsBean queryByNovelId(String novelId, Dao<NovelNeedCheckWordsBean, Integer> dao) {
        try {
            List<NovelNeedCheckWordsBean> list = dao.queryBuilder().where().eq("novelId", novelId).query();
            if (list != null && list.size() >= 1) {
                return list.get(0);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Failed to query NovelNeedCheckWordsBean for novelId " + novelId, e);
        }
        return null;
    }

    /**
     * Writes the bean argument, not necessarily this object, and returns this.
     */
    public NovelNeedCheckWordsBean saveOrUpdate(Dao<NovelNeedCheckWordsBean, Integer> dao, NovelNeedCheckWordsBean bean) {
        try {
            dao.createOrUpdate(bean);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to save NovelNeedCheckWordsBean", e);
        }
        return this;
    }

    public String getNovelId() {
        return novelId;
    }

    public boolean isNeed() {
        return need;
    }

    public void setNeed(boolean need) {
        this.need = need;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isNeedShowPreCollectionTips() {
        return needShowPreCollectionTips;
    }

    public void setNeedShowPreCollectionTips(boolean needShowPreCollectionTips) {
        this.needShowPreCollectionTips = needShowPreCollectionTips;
    }

    public boolean isPreCollection() {
        return isPreCollection;
    }

    public void setPreCollection(boolean preCollection) {
        this.isPreCollection = preCollection;
    }
}
