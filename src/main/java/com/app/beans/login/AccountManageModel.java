/*
 * Persists login account records with ORMLite in the AccountManageModel table, keyed by the string
 * ywGuid. Static helpers look up one account by key or list all accounts by createTime descending,
 * and instance methods delete a row or insert-or-update one. Every database helper catches and
 * logs its exceptions instead of throwing, so on failure callers get null, an empty list, or
 * nothing changes. Fields are plain columns with getters and setters, and isSelected defaults to
 * false for new instances.
 */
package com.app.beans.login;

import com.j256.ormlite.table.DatabaseTable;

import com.app.utils.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.j256.ormlite.field.DatabaseField;

/**
 * 帐号信息
 */
@DatabaseTable(tableName = "AccountManageModel")
public class AccountManageModel implements Serializable {
	private static final long serialVersionUID = 1L;

	// ywguid
	@DatabaseField(id = true)
	private String ywGuid;

	// ywkey
	@DatabaseField(columnName = "ywKey")
	private String ywKey;

	// 作者id
	@DatabaseField(columnName = "authorId")
	private String authorId;

	// 作者名
	@DatabaseField(columnName = "authorName")
	private String authorName;

	// 头像
	@DatabaseField(columnName = "avatar")
	private String avatar;

	// 是否为作者
	@DatabaseField(columnName = "isAuthor")
	private boolean isAuthor;

	// 创建时间
	@DatabaseField(columnName = "createTime")
	private String createTime;

	// 会话
	@DatabaseField(columnName = "session")
	private String session;

	// lgtoken
	@DatabaseField(columnName = "lgToken")
	private String lgToken;

	// 是否为选中状态
	@DatabaseField(columnName = "isSelected")
	private boolean isSelected = false;

	/**
	 * 查询单个帐号信息
	 * 
	 * @return
	 */
	public static AccountManageModel queryAccount(
			Dao<AccountManageModel, Integer> mAccountManageDao, String ywGuid) {
		// Stays null when no row matches or the query throws, so callers must check for null.
		AccountManageModel info = null;
		try {
			QueryBuilder<AccountManageModel, Integer> qb = mAccountManageDao
					.queryBuilder();
			// The column is named after the id field because it declares no columnName. Since
			// ywGuid is the primary key, at most one row should match, and the first element is
			// taken.
			qb.where().eq("ywGuid", ywGuid);
			List<AccountManageModel> _list = qb.query();
			if (_list != null && _list.size() >= 1) {
				info = _list.get(0);
			}
		} catch (Exception e) {
			Logger.error("AccountManageModel", "queryAccount异常:", e);
		}
		return info;
	}

	/**
	 * 查询所有帐号信息
	 * 
	 * @return
	 */
	public static List<AccountManageModel> queryAccountList(
			Dao<AccountManageModel, Integer> mAccountManageDao) {
		List<AccountManageModel> list = new ArrayList<AccountManageModel>();
		try {
			QueryBuilder<AccountManageModel, Integer> qb = mAccountManageDao
					.queryBuilder();

			// Passing false sorts descending. createTime is stored as text, so rows are ordered by
			// string comparison, not by parsed time.
			qb.orderBy("createTime", false);

			list = qb.query();
			// Guarantees a non-null result on the success path.
			if (list == null)
				list = new ArrayList<AccountManageModel>();
			return list;
		} catch (Exception e) {
			Logger.error("AccountManageModel", "queryAccountList异常: ", e);
		}

		// Reached only after an exception; list then still holds the empty list created at the
		// start, because the failed query never replaced it.
		return list;
	}

	/**
	 * 删除帐号信息
	 * 
	 */
	public void deleteAccount(Dao<AccountManageModel, Integer> mAccountManageDao) {
		try {
			// ORMLite matches the row by the id field, so this removes the row whose ywGuid equals
			// this object's. Failures are only logged.
			mAccountManageDao.delete(this);
		} catch (Exception e) {
			Logger.error("AccountManageModel", "deleteAccount异常: ", e);
		}
	}

	/**
	 * 保存帐号信息
	 * 
	 * @param dao
	 * @param model
	 * @return
	 */
	public AccountManageModel saveOrUpdate(
			Dao<AccountManageModel, Integer> dao,
			final AccountManageModel model) {
		try {
			// callBatchTasks runs the callable as one batch. The callable's return value is
			// ignored.
			dao.callBatchTasks(new Callable<AccountManageModel>() {
				@Override
				public AccountManageModel call() throws Exception {
					try {
						// Inserts when no row has model's ywGuid, otherwise overwrites all of that
						// row's columns. The catch here swallows the error, so the outer batch
						// call never sees it.
						dao.createOrUpdate(model);
					} catch (Exception e) {
						Logger.error("AccountManageModel", "saveOrUpdate异常: ", e);
					}
					return null;
				}
			});
		} catch (Exception e) {
			Logger.error("AccountManageModel", "saveOrUpdate异常:: ", e);
		}
		// Returns the receiver whether or not the save succeeded and even when model is a
		// different object.
		return this;
	}

	/**
	 * 获取作者ID
	 * 
	 * @return
	 */
	public String getAuthorId() {
		return authorId;
	}

	/**
	 * 获取作者姓名
	 * 
	 * @return
	 */
	public String getAuthorName() {
		return authorName;
	}

	/**
	 * 获取头像
	 * 
	 * @return
	 */
	public String getAvatar() {
		return avatar;
	}

	/**
	 * 获取创建时间
	 * 
	 * @return
	 */
	public String getCreateTime() {
		return createTime;
	}

	/**
	 * 获取LGToken
	 * 
	 * @return
	 */
	public String getLgToken() {
		return lgToken;
	}

	/**
	 * 获取session
	 * 
	 * @return
	 */
	public String getSession() {
		return session;
	}

	/**
	 * 获取ywGuid
	 * 
	 * @return
	 */
	public String getYwGuid() {
		return ywGuid;
	}

	/**
	 * 获取ywKey
	 * 
	 * @return
	 */
	public String getYwKey() {
		return ywKey;
	}

	/**
	 * 是否作者
	 * 
	 * @return
	 */
	public boolean isAuthor() {
		return isAuthor;
	}

	/**
	 * 是否为选择状态
	 * 
	 * @return
	 */
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * 设置是否为作者
	 * 
	 * @param isAuthor
	 */
	public void setAuthor(boolean isAuthor) {
		this.isAuthor = isAuthor;
	}

	/**
	 * 设置作者ID
	 * 
	 * @param authorId
	 */
	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	/**
	 * 设作者姓名
	 * 
	 * @param authorName
	 */
	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	/**
	 * 设置头像
	 * 
	 * @param avatar
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * 设置创建时间
	 * 
	 * @param createTime
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * 设置lgToken
	 * 
	 * @param lgToken
	 */
	public void setLgToken(String lgToken) {
		this.lgToken = lgToken;
	}

	/**
	 * 设置是否选中
	 * 
	 * @param isSelected
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * 设置session
	 * 
	 * @param session
	 */
	public void setSession(String session) {
		this.session = session;
	}

	/**
	 * 设置ywguid
	 * 
	 * @param ywGuid
	 */
	public void setYwGuid(String ywGuid) {
		// ywGuid is the primary key. After changing it, saveOrUpdate and deleteAccount act on the
		// row with the new key, and the old row is left untouched.
		this.ywGuid = ywGuid;
	}

	/**
	 * 设置ywkey
	 * 
	 * @param ywKey
	 */
	public void setYwKey(String ywKey) {
		this.ywKey = ywKey;
	}

}
