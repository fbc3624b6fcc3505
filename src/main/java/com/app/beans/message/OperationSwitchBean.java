/*
 * Stores a per-author switch in the OperationSwitchBean table via ORMLite: a flag, a close time,
 * and the author id used for lookups. Instance save, update and delete act on this object's row
 * through a Dao the caller supplies. Static helpers fetch one author's row, list every row, or
 * reset all of them. Each method catches its own exceptions, so callers see null, an empty list or
 * an unchanged table rather than an error.
 */
package com.app.beans.message;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 操作开启类
 */
@DatabaseTable(tableName = "OperationSwitchBean")
public class OperationSwitchBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays -1 until ORMLite assigns the generated id on insert.
	 */
	@DatabaseField(generatedId = true)
	private int id=-1;
	
	@DatabaseField(columnName = "operationCloseTime")
	private long operationCloseTime;
	
	@DatabaseField(columnName = "isCloseOperation")
	private int isCloseOperation ;
	
	@DatabaseField(columnName = "authorId")
	private String authorId ;
	
	/** 增 */
    public OperationSwitchBean save(Dao<OperationSwitchBean, Integer> operationSwitchDao){  	
    	OperationSwitchBean operationSwitchBean = null;
        try {        	
        	// Returns the existing row when one with this id is found, otherwise inserts and
        	// returns this object; returns null on any exception.
        	operationSwitchBean = operationSwitchDao.createIfNotExists(this);	
        } catch (Exception e) {
        	
        }
        return operationSwitchBean;
    }
 
    /** 删除 */
    public void delete(Dao<OperationSwitchBean, Integer> operationSwitchDao){
        try {
        	operationSwitchDao.delete(this);
        } catch (Exception e) {
        }	
    }
    
    /** 依据authorId, 获取开关信息*/
    public static OperationSwitchBean getOperationSwitchBeanByAuthorId(String authorId,Dao<OperationSwitchBean, Integer> operationSwitchDao){
    	
    	OperationSwitchBean operationSwitchBean = null;
        try {
        	// 构建查询语句
        	QueryBuilder<OperationSwitchBean, Integer> queryBuilder = operationSwitchDao.queryBuilder();
        	// 构建查询条件
            queryBuilder.where().eq("authorId", authorId);
            // 查询
            List<OperationSwitchBean> list=queryBuilder.query();
            if(list!=null&&list.size()>=1){
            	operationSwitchBean=list.get(0);
            }
        } catch (Exception e) {
        }
        return operationSwitchBean;
    	
    } 
    
    /** 列出所有*/
	public static ArrayList<OperationSwitchBean> getOperationSwitch(Dao<OperationSwitchBean, Integer> operationSwitchDao){
		ArrayList<OperationSwitchBean> list=new ArrayList<OperationSwitchBean>();
		try {
			// A thrown query or a failed cast leaves the empty list from above as the result.
			list = (ArrayList<OperationSwitchBean>) operationSwitchDao.queryBuilder().query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/** 删除所有 */
	public static void deleteAllOperationSwitch(Dao<OperationSwitchBean, Integer> operationSwitchDao){
		
		try {
			ArrayList<OperationSwitchBean> operationSwitchBeans=getOperationSwitch(operationSwitchDao);
			// Rows are not deleted: the flag and the close time both go back to 0 and each row is
			// updated in place.
			for (OperationSwitchBean operationSwitchBean : operationSwitchBeans) {
				operationSwitchBean.setIsCloseOperation(0);
				operationSwitchBean.setOperationCloseTime(0);
				operationSwitchBean.update(operationSwitchDao);
			}
		} catch (Exception e) {	
			e.printStackTrace();
		}
	}
    
    /** 更新 */
    public void update(Dao<OperationSwitchBean, Integer> operationSwitchDao){
        try {
        	
        	// Failures here are not even printed, so a lost update leaves no trace.
        	operationSwitchDao.update(this);
        } catch (Exception e) {
        	
        }
    }

	public String getAuthorId() {
		return authorId;
	}

	public int getId() {
		return id;
	}


	public int getIsCloseOperation() {
		return isCloseOperation;
	}

	public long getOperationCloseTime() {
		return operationCloseTime;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsCloseOperation(int isCloseOperation) {
		this.isCloseOperation = isCloseOperation;
	}

	public void setOperationCloseTime(long operationCloseTime) {
		this.operationCloseTime = operationCloseTime;
	}

	@Override
	public String toString() {
		return "OperationSwitchBean{operationCloseTime=" +
	operationCloseTime + ", isCloseOperation=" + isCloseOperation + ", authorId='" + authorId + "', id=" + id + "}";
	}

}
