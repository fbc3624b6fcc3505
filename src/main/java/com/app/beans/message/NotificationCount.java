/*
 * Persists per-type counters in the NotificationCount table through ORMLite. Each row has a
 * generated id and holds a type string, a count and a url. Instance methods save, update and
 * delete act on the row behind this object, while static helpers read rows or reset them. Every
 * method works through a Dao the caller passes in. Failures are caught inside, so reads yield null
 * or an empty list and writes simply do not happen.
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
 * 提醒 保存数量 最小类
 */
@DatabaseTable(tableName = "NotificationCount")
public class NotificationCount implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts at -1; ORMLite assigns the database-generated id when the row is inserted.
	 */
	@DatabaseField(generatedId = true)
	private int id=-1;
	@DatabaseField(columnName = "notificationTypeMessage")
	private String notificationTypeMessage="";

	@DatabaseField(columnName = "notificationCountMessage")
	private int notificationCountMessage = 0;

	@DatabaseField(columnName = "url")
	private String url="";
	
	/** 增 */
	public NotificationCount save(Dao<NotificationCount, Integer> messageDao){
		NotificationCount countNotificationCount = null;
		try {
			// createIfNotExists looks for a row with this object's id and returns it if found;
			// otherwise it inserts this object and returns it. On any exception this method
			// returns null.
			countNotificationCount = messageDao.createIfNotExists(this);
		} catch (Exception e) {
		
		}
		return countNotificationCount;
	}
	
	/** 删除 */
	public void delete(Dao<NotificationCount, Integer> messageDao){
		try {
			// Errors are swallowed without logging, so a failed delete is invisible to the caller.
			messageDao.delete(this);
		} catch (Exception e) {
		}
	}
	
	/** 依据类型获取第一条记录 */
	public static NotificationCount getMessageCountByType(String notificationTypeMessage,Dao<NotificationCount, Integer> messageDao){
		
		NotificationCount countNotificationCount = null;
		try {
			QueryBuilder<NotificationCount, Integer> queryBuilder = messageDao.queryBuilder();			
			// Several rows may share a type, and only the first row the query returns is used.
			// Null comes back when none match or the query throws.
			queryBuilder.where().eq("notificationTypeMessage", notificationTypeMessage);
			List<NotificationCount> list=queryBuilder.query();
			if(list!=null&&list.size()>=1){
				countNotificationCount=list.get(0);
			}
		} catch (Exception e) {
		}
		return countNotificationCount;
		
	   }
	
	/** 列出所有*/
	public static ArrayList<NotificationCount> getMessage(Dao<NotificationCount, Integer> messageDao){
		ArrayList<NotificationCount> list=new ArrayList<NotificationCount>();
		try {	
				// If the query or the cast throws, the empty list created above is returned
				// instead.
				list = (ArrayList<NotificationCount>) messageDao.queryBuilder().query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/** 删除所有 */
	public static void deleteAllCount(Dao<NotificationCount, Integer> messageDao){
		
		try {
			ArrayList<NotificationCount> countNotificationCount=getMessage(messageDao);
			// Rows are kept: each one's count is set to 0 and written back through update, whose
			// errors are only logged.
			for (NotificationCount notificationCount : countNotificationCount) {
				notificationCount.setNotificationCountMessage(0);
				notificationCount.update(messageDao);
			}
		} catch (Exception e) {	
			e.printStackTrace();
		}
	}
	
	/** 更新 */
	public void update(Dao<NotificationCount, Integer> messageDao){
		try {
			 // Errors are logged but not rethrown, so a row whose update fails keeps its stored count.
			 messageDao.update(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public NotificationCount() {	
		
	}

	public int getId() {
		return id;
	}

	public int getNotificationCountMessage() {
		return notificationCountMessage;
	}

	public String getNotificationTypeMessage() {
		return notificationTypeMessage;
	}

	public String getUrl() {
		return url;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNotificationCountMessage(int notificationCountMessage) {
		this.notificationCountMessage = notificationCountMessage;
	}

	public void setNotificationTypeMessage(String notificationTypeMessage) {
		this.notificationTypeMessage = notificationTypeMessage;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "NotificationCount{id=" + id + ", notificationTypeMessage='"
				+ notificationTypeMessage + "', notificationCountMessage="
				+ notificationCountMessage + ", url='" + url + "'}";
	}
}
