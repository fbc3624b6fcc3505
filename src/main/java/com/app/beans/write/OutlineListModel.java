/*
 * Maps one outline category of a book to an ORMLite table keyed by cateIdx, keeping its entries as
 * JSON text in daGangList. fromJson builds an instance from a map, and toMap goes the other way,
 * expanding daGangList into a list of OutlineDetailModel maps. queryList filters by book and an
 * optional category, and delete and saveOrUpdate write through the supplied DAO. delete rethrows
 * failures, while queryList and saveOrUpdate print and swallow them.
 */
package com.app.beans.write;

import com.app.utils.JsonUtils;
import com.app.utils.StringUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;

import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.field.DatabaseField;

/**
 * 描述：大纲列表
 */
@DatabaseTable(tableName = "OutlineListModel")
public class OutlineListModel implements Serializable {
	private static final long serialVersionUID = 1L;

	@DatabaseField(id = true)
	private String cateIdx = "";
	@DatabaseField(columnName = "bookId")
	private String bookId = "";
	@DatabaseField(columnName = "cateName")
	private String cateName = "";
	@DatabaseField(columnName = "updatetime")
	private long updatetime = 0l;
	@DatabaseField(columnName = "isDefault")
	private int isDefault = 0;
	/**
	 * Held as JSON text: fromJson fills it through JsonUtils.toJson, and toMap parses it as a
	 * JSONArray whose elements are decoded one by one into OutlineDetailModel.
	 */
	@DatabaseField(columnName = "daGangList")
	private String daGangList = "";
	@DatabaseField(columnName = "data")
	private String data = "";
	@DatabaseField(columnName = "sort")
	private int sort = 0;
	@DatabaseField(columnName = "level")
	private int level = 0;
	@DatabaseField(columnName = "localId")
	private String localId = "";
	@DatabaseField(columnName = "isDelete")
	private int isDelete = 0;

	/**
	 * The map must hold updatetime as a Long and isDefault, sort and isDelete as Integer. If one
	 * is missing, unboxing null throws NullPointerException; if it has another boxed type, the
	 * cast throws ClassCastException. Missing string keys set the field to null, replacing its ""
	 * default.
	 */
	public static OutlineListModel fromJson(Map<String, Object> map) {
		OutlineListModel model = new OutlineListModel();
		model.setCateIdx((String) map.get("cateIdx"));
		model.setBookId((String) map.get("bookId"));
		model.setCateName((String) map.get("cateName"));
		model.setUpdatetime((Long) map.get("updatetime"));
		model.setIsDefault((Integer) map.get("isDefault"));
		model.setDaGangList(JsonUtils.toJson(map.get("daGangList")));
		model.setData((String) map.get("data"));
		model.setSort((Integer) map.get("sort"));
		// level is the only numeric key given a fallback: if it is absent, 0 is used.
		model.setLevel((Integer) (map.get("level") == null ? 0 : map.get("level")));
		model.setLocalId((String) map.get("localId"));
		model.setIsDelete((Integer) map.get("isDelete"));
		return model;
	}

	/**
	 * Builds WHERE bookId = ?, adding AND cateIdx = ? only for a non-empty cateIdx. For example,
	 * ("b1", "") returns every category of b1. On any exception the empty list is returned.
	 */
	public static List<OutlineListModel> queryList(String bookId, String cateIdx,
			Dao<OutlineListModel, Integer> outlineListModelDao) {
		List<OutlineListModel> list = new ArrayList<>();
		try {
			QueryBuilder<OutlineListModel, Integer> builder = outlineListModelDao.queryBuilder();
			Where<OutlineListModel, Integer> w = builder.where();
			w.eq("bookId", bookId);
			if (!StringUtils.isEmpty(cateIdx)) {
				w.and();
				w.eq("cateIdx", cateIdx);
			}
			list = builder.query();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Deletes by the receiver's id, wrapping SQLException in a RuntimeException so the caller sees
	 * the failure.
	 */
	public void delete(Dao<OutlineListModel, Integer> outlineListModelDao) {
		try {
			outlineListModelDao.delete(this);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same pattern as OutlineDetailModel.saveOrUpdate: the argument is written, errors are
	 * printed, and the receiver is returned.
	 */
	public OutlineListModel saveOrUpdate(final Dao<OutlineListModel, Integer> outlineListModelDao,
			final OutlineListModel outlineListModel) {
		try {
			outlineListModelDao.callBatchTasks(new Callable<OutlineListModel>() {
				@Override
				public OutlineListModel call() throws Exception {
					try {
						outlineListModelDao.createOrUpdate(outlineListModel);
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
					return null;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Returns plain fields plus a decoded daGangList. An empty daGangList gives an empty list,
	 * while text that is not a JSON array raises a RuntimeException.
	 */
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<>();
		map.put("cateIdx", cateIdx);
		map.put("bookId", bookId);
		map.put("cateName", cateName);
		map.put("updatetime", updatetime);
		map.put("isDefault", isDefault);
		List<Map<String, Object>> daGangMaps = new ArrayList<>();
		try {
			// daGangList holds a JSON array of serialized OutlineDetailModel entries
			if (!StringUtils.isEmpty(daGangList)) {
				JSONArray array = new JSONArray(daGangList);
				for (int i = 0; i < array.length(); i++) {
					// Each element takes a round trip, string to OutlineDetailModel to map, so two
					// array elements give two maps keyed by that class's column names.
					daGangMaps.add(JsonUtils.fromJson(array.getString(i), OutlineDetailModel.class).toMap());
				}
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		// Stored as a list of maps rather than text; fromJson turns whatever sits under this key
		// back into text with JsonUtils.toJson.
		map.put("daGangList", daGangMaps);

		map.put("data", data);
		map.put("sort", sort);
		map.put("level", level);
		map.put("localId", localId);
		map.put("isDelete", isDelete);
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

	public String getDaGangList() {
		return daGangList;
	}

	public String getData() {
		return data;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public int getIsDelete() {
		return isDelete;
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

	public long getUpdatetime() {
		return updatetime;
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

	public void setDaGangList(String daGangList) {
		this.daGangList = daGangList;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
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

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}
}
