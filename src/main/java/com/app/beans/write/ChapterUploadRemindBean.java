/*
 * Table row stored through ORMLite that pairs an authorId with an int reminder flag. Instance
 * methods save, update or delete this row through a caller-supplied Dao and drop any exception.
 * Static helpers list all rows, find one by authorId, or set every row's flag back to 0 while
 * keeping the rows.
 */
package com.app.beans.write;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "ChapterUploadRemindBean")
public class ChapterUploadRemindBean implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Generated by the database; objects built in code start at -1, while rows read from the table
     * carry their stored id.
     */
    @DatabaseField(generatedId = true)
    private int id = -1;
    
    @DatabaseField(columnName = "isUploadReminderShowed")
    private int isUploadReminderShowed;
    
    @DatabaseField(columnName = "authorId")
    private String authorId;
    
    /**
     * ORMLite builds objects from rows through this no-argument constructor.
     */
    public ChapterUploadRemindBean()
    {
    }
    
    public ChapterUploadRemindBean(int isUploadReminderShowed, String authorId)
    {
        this.isUploadReminderShowed = isUploadReminderShowed;
        this.authorId = authorId;
    }
    
    public int getId()
    {
        return id;
    }
    
    public void setId(int id)
    {
        this.id = id;
    }
    
    public int getIsUploadReminderShowed()
    {
        return isUploadReminderShowed;
    }
    
    public void setIsUploadReminderShowed(int isUploadReminderShowed)
    {
        this.isUploadReminderShowed = isUploadReminderShowed;
    }
    
    public String getAuthorId()
    {
        return authorId;
    }
    
    public void setAuthorId(String authorId)
    {
        this.authorId = authorId;
    }
    
    @Override
    public String toString()
    {
        // The text opens with "{, " and runs authorId straight into id: flag 1, authorId "a1" and
        // id 7 give ChapterUploadRemindBean{, isUploadReminderShowed=1, authorId='a17}.
        return "ChapterUploadRemindBean{" +
                ", isUploadReminderShowed=" + isUploadReminderShowed +
                ", authorId='" + authorId + "" +
                id +
                '}';
    }
    
    /**
     * Inserts only if no row has this id and returns the stored row; any exception yields null.
     */
    public ChapterUploadRemindBean save(Dao<ChapterUploadRemindBean, Integer> dao)
    {
        try
        {
            return dao.createIfNotExists(this);
        }
        catch (Exception e)
        {}
        return null;
    }
    
    /**
     * Removes the row with this id; errors are dropped, so the caller cannot tell whether it was
     * removed.
     */
    public void delete(Dao<ChapterUploadRemindBean, Integer> dao)
    {
        try
        {
            dao.delete(this);
        }
        catch (Exception e)
        {}
    }
    
    /**
     * Writes all columns back to the row with this id; exceptions are dropped.
     */
    public void update(Dao<ChapterUploadRemindBean, Integer> dao)
    {
        try
        {
            dao.update(this);
        }
        catch (Exception e)
        {}
    }
    
    /**
     * Removes no rows: each row's isUploadReminderShowed is set to 0 and saved, one update per
     * row. A failed read gives an empty list and no updates.
     */
    public static void deleteAllUploadRemindBean(Dao<ChapterUploadRemindBean, Integer> dao)
    {
        ArrayList<ChapterUploadRemindBean> list = getUploadRemindBeans(dao);
        try
        {
            for (ChapterUploadRemindBean varBean : list) //清空reminder
            {
                varBean.setIsUploadReminderShowed(0);
                varBean.update(dao);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * If the query or the ArrayList cast throws, the empty list made first is returned.
     */
    public static ArrayList<ChapterUploadRemindBean> getUploadRemindBeans(Dao<ChapterUploadRemindBean, Integer> dao)
    {
        ArrayList<ChapterUploadRemindBean> list = new ArrayList<>();
        try
        {
            QueryBuilder<ChapterUploadRemindBean, Integer> qb = dao.queryBuilder();
            list = (ArrayList<ChapterUploadRemindBean>) qb.query();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * Returns the first row whose authorId column matches, or null when none match or the query
     * throws; other matches are ignored.
     */
    public static ChapterUploadRemindBean getUploadRemindBeanByAuthorId(String authorId, Dao<ChapterUploadRemindBean, Integer> dao)
    {
        try
        {
            QueryBuilder<ChapterUploadRemindBean, Integer> qb = dao.queryBuilder();
            Where<ChapterUploadRemindBean, Integer> where = qb.where();
            where.eq("authorId", authorId);
            List<ChapterUploadRemindBean> list = qb.query();
            if (null != list && list.size() >= 1)
                return list.get(0);
        }
        catch (Exception e)
        {
            return null;
        }
        return null;
    }

}
