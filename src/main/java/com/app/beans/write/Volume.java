/*
 * Maps one volume of a novel to an ORMLite table row. The row is keyed by a generated id and holds
 * the owning novel, the volume's own id, its sort order, both titles, a VIP flag and a
 * description. The static query and the update and delete methods all take the caller's DAO and
 * turn any failure into an unchecked exception.
 */
package com.app.beans.write;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "Volume")
public class Volume implements Serializable {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "novelId")
    private long novelId;
    /**
     * Not a column, so ORMLite never stores or loads it; it is null after a query until something
     * sets it.
     */
    private List<Chapter> chapters;
    @DatabaseField(columnName = "volumeId")
    private long volumeId;
    @DatabaseField(columnName = "volumeSort")
    private int volumeSort;
    @DatabaseField(columnName = "volumeTitle")
    private String volumeTitle;
    @DatabaseField(columnName = "showTitle")
    private String showTitle;
    @DatabaseField(columnName = "vipFlag")
    private int vipFlag;
    @DatabaseField(columnName = "volumeDesc")
    private String volumeDesc;

    /**
     * The novel's volumes stored on this device, in volume order (the last one is the newest).
     */
    public static List<Volume> queryVolumesByNovelId(long novelId, Dao<Volume, Integer> volumeDao) {
        List<Volume> list = new ArrayList<>();
        try {
            // Sorts by ascending volumeSort and keeps only rows with a matching novelId. Stored
            // sorts 3, 1 and 2 for the novel come back as 1, 2, 3, other novels' rows are left
            // out, and a novel with no stored rows gives an empty list.
            list = volumeDao.queryBuilder().orderBy("volumeSort", true).where().eq("novelId", novelId).query();
        } catch (Exception e) {
            // Wraps the checked database error so callers need no throws clause, but they must
            // still expect a RuntimeException.
            throw new RuntimeException(e);
        }
        return list;
    }

    /**
     * ORMLite updates the row whose id equals this object's id and writes every mapped column;
     * chapters is never written.
     */
    public void update(Dao<Volume, Integer> volumeDao) {
        try {
            volumeDao.update(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Also matches the row by id, so the object must carry the id it was read or created with.
     */
    public void delete(Dao<Volume, Integer> volumeDao) {
        try {
            volumeDao.delete(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public long getNovelId() {
        return novelId;
    }

    public void setNovelId(long novelId) {
        this.novelId = novelId;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public long getVolumeId() {
        return volumeId;
    }

    public void setVolumeId(long volumeId) {
        this.volumeId = volumeId;
    }

    public int getVolumeSort() {
        return volumeSort;
    }

    public String getVolumeTitle() {
        return volumeTitle;
    }

    public void setVolumeTitle(String volumeTitle) {
        this.volumeTitle = volumeTitle;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public int getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(int vipFlag) {
        this.vipFlag = vipFlag;
    }

    public String getVolumeDesc() {
        return volumeDesc;
    }

    public void setVolumeDesc(String volumeDesc) {
        this.volumeDesc = volumeDesc;
    }
}
