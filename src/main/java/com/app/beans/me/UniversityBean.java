/*
 * An ORMLite table of school names with a local search and a full replace. query matches names
 * that contain the given text; replaceUniversitys swaps the whole table inside one batch call.
 */
package com.app.beans.me;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

@DatabaseTable(tableName = "UniversityBean")
public class UniversityBean implements Serializable {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "university_name")
    private String university_name;

    public String getUniversity_name() {
        return university_name;
    }

    /** Schools whose name contains the typed text. */
    public static List<UniversityBean> query(String name, Dao<UniversityBean, Integer> dao) throws SQLException {
        // The text goes between % wildcards as typed, so a % or _ inside it also acts as a
        // wildcard in the LIKE match.
        return dao.queryBuilder().where().like("university_name", "%" + name + "%").query();
    }

    /** Replaces the stored school list with the one the server sent. */
    public static void replaceUniversitys(final List<UniversityBean> list, final Dao<UniversityBean, Integer> dao) throws Exception {
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Deleting every old row before create means the table afterwards holds only the
                // rows in list, with no duplicates from earlier loads.
                dao.deleteBuilder().delete();
                dao.create(list);
                return null;
            }
        });
    }
}
