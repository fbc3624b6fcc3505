/*
 * Table row stored through ORMLite, holding an authorId, an int close flag and a long close time.
 * Instance methods save, update or delete this row through a Dao the caller passes in and drop any
 * exception. Static helpers read all rows, find one by authorId, or reset each row's flag and time
 * to 0 while keeping the rows.
 */
package com.app.beans;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "OperationSwitchBean")
public class OperationSwitchBean implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Generated by the database; an object built in code starts at -1, while rows read from the
     * table carry their stored id.
     */
    @DatabaseField(generatedId = true)
    private int id = -1;

    @DatabaseField(columnName = "operationCloseTime")
    private long operationCloseTime;
    
    @DatabaseField(columnName = "isCloseOperation")
    private int isCloseOperation;
    
    @DatabaseField(columnName = "authorId")
    private String authorId;
    
    public int getId()
    {
        return id;
    }
    
    public void setId(int id)
    {
        this.id = id;
    }
    
    public long getOperationCloseTime()
    {
        return operationCloseTime;
    }
    
    public void setOperationCloseTime(long operationCloseTime)
    {
        this.operationCloseTime = operationCloseTime;
    }
    
    public int getIsCloseOperation()
    {
        return isCloseOperation;
    }
    
    public void setIsCloseOperation(int isCloseOperation)
    {
        this.isCloseOperation = isCloseOperation;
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
        // authorId and id print back to back with no label for id: authorId "a1" and id 5 give
        // authorId='a15}.
        return "OperationSwitchBean{" +
                "operationCloseTime=" + operationCloseTime +
                ", isCloseOperation=" + isCloseOperation +
                ", authorId='" + authorId + "" +
                id +
                '}';
    }
    
    /**
     * createIfNotExists inserts only when no row has this id and returns the stored row; any
     * exception gives null instead.
     */
    public OperationSwitchBean save(Dao<OperationSwitchBean, Integer> dao)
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
     * Removes the row with this id; errors are dropped, so the caller gets no signal either way.
     */
    public void delete(Dao<OperationSwitchBean, Integer> dao)
    {
        try
        {
            dao.delete(this);
        }
        catch (Exception e)
        {}
    }
    
    /**
     * Writes every column of this object to the row with the same id; exceptions are dropped.
     */
    public void update(Dao<OperationSwitchBean, Integer> dao)
    {
        try
        {
            dao.update(this);
        }
        catch (Exception e)
        {}
    }
    
    /**
     * Removes no rows: it zeroes isCloseOperation and operationCloseTime on each row, one update
     * per row. If the read fails, the list is empty and nothing changes.
     */
    public static void deleteAllOperationSwitch(Dao<OperationSwitchBean, Integer> dao)
    {
        ArrayList<OperationSwitchBean> list = getOperationSwitch(dao);
        try
        {
            for (OperationSwitchBean exempt : list)
            {
                exempt.setIsCloseOperation(0);
                exempt.setOperationCloseTime(0);
                exempt.update(dao);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns all rows; if the query or the ArrayList cast throws, the empty list made first comes
     * back.
     */
    public static ArrayList<OperationSwitchBean> getOperationSwitch(Dao<OperationSwitchBean, Integer> dao)
    {
        ArrayList<OperationSwitchBean> list = new ArrayList<>();
        try
        {
            QueryBuilder<OperationSwitchBean, Integer> qb = dao.queryBuilder();
            list = (ArrayList<OperationSwitchBean>) qb.query();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * Returns the first row whose authorId column equals the argument, or null when none match or
     * the query throws; any further matches are ignored.
     */
    public static OperationSwitchBean getOperationSwitchBeanByAuthorId(String authorId, Dao<OperationSwitchBean, Integer> dao)
    {
        try
        {
            QueryBuilder<OperationSwitchBean, Integer> qb = dao.queryBuilder();
            Where<OperationSwitchBean, Integer> where = qb.where();
            where.eq("authorId", authorId);
            List<OperationSwitchBean> list = qb.query();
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
