/*
 * Stores outline chapter lists in an ORMLite table keyed by cvid and filtered by cbid, with the
 * chapters held as a JSON array string. getChapterList reads rows for a cbid, optionally narrowed
 * to one cvid. saveOrUpdate writes a row through a DAO the caller supplies, and toMap expands the
 * stored JSON into a map of parsed objects.
 */
package com.app.beans.write;

import com.j256.ormlite.table.DatabaseTable;

import com.app.utils.KeyboardUtils;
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

import org.json.JSONArray;
import org.json.JSONException;

import com.j256.ormlite.field.DatabaseField;

@DatabaseTable(tableName = "OutlineChapterListModel")
public class OutlineChapterListModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "cbid")
    private String cbid = "";

    /**
     * Primary key, so saving a model with an existing cvid replaces that row.
     */
    @DatabaseField(id = true)
    private String cvid = "";

    @DatabaseField(columnName = "showtitle")
    private String showtitle = "";

    @DatabaseField(columnName = "chapters")
    private String chapters = "";

    public OutlineChapterListModel() {

    }

    public static List<OutlineChapterListModel> getChapterList(Dao<OutlineChapterListModel, Integer> outlineChapterListModelDao, String cbid, String cvid) {
        List<OutlineChapterListModel> list = new ArrayList<>();
        try {
            QueryBuilder<OutlineChapterListModel, Integer> mutiQueryBuilder = outlineChapterListModelDao.queryBuilder();
            Where<OutlineChapterListModel, Integer> datawhere = mutiQueryBuilder.where();
            datawhere.eq("cbid", cbid);
            // An empty cvid drops the second condition, so every row for the cbid is returned.
            if (!StringUtils.isEmpty(cvid)) {
                datawhere.and();
                datawhere.eq("cvid", cvid);
            }
            // On failure the stack trace is printed and the empty list created above is returned.
            list = outlineChapterListModelDao.query(mutiQueryBuilder.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 保存或更新
     */
    public OutlineChapterListModel saveOrUpdate(OutlineChapterListModel model, Dao<OutlineChapterListModel, Integer> outlineChapterListModelDao) {
        try {
            // Writes the model argument, not this instance. The inner catch handles only runtime
            // exceptions from createOrUpdate; SQL exceptions leave call() and reach the outer
            // catch.
            outlineChapterListModelDao.callBatchTasks(new Callable<OutlineListModel>() {
                @Override
                public OutlineListModel call() throws Exception {
                    try {
                        outlineChapterListModelDao.createOrUpdate(model);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns this regardless of which model was written.
        return this;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cbid", cbid);
        map.put("cvid", cvid);
        map.put("showtitle", showtitle);

        List<Object> temps = new ArrayList<>();
        // A null chapters string leaves the list empty. The default "" is not a valid JSON array,
        // so it fails in the parse below.
        if (this.chapters != null) {
            try {
                JSONArray json = new JSONArray(this.chapters);
                for (int i = 0; i < json.length(); i++) {
                    temps.add(KeyboardUtils.parseJsonObject(json.getJSONObject(i)));
                }
            } catch (JSONException e) {
                // Parse errors are rethrown unchecked, so toMap fails rather than returning a
                // partial chapter list.
                throw new RuntimeException(e);
            }
        }
        map.put("chapters", temps);
        return map;
    }
}
