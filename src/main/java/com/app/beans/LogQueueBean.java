/*
 * ORMLite-mapped queue of log file paths, each stamped with the date it was queued. add stores a
 * path only when no row already has it. get returns rows dated before today, and delete removes
 * this row. Database access in add, get, the path lookup and delete goes through the log-queue DAO
 * from the App component. Failures are printed or ignored rather than thrown, so on error get
 * returns an empty list, the lookup returns null, and the others return normally.
 */
package com.app.beans;

import com.app.application.App;
import com.app.utils.TimeUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;

import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@DatabaseTable(tableName = "LogQueueBean")
public class LogQueueBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private int id = -1;

    @DatabaseField(columnName = "path")
    private String path;


    @DatabaseField(columnName = "date")
    private String date;

    public LogQueueBean(String path) {
        this.path = path;
        // The queue date is the current date at construction. get compares it as a string with lt,
        // so the date format must sort in date order for that filter to hold.
        date = TimeUtils.getCurrentDate();

    }

    /**
     * No-argument constructor that ORMLite uses to build the rows it reads.
     */
    public LogQueueBean() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getDate() {
        return date;
    }

    /**
     * Rows queued today are excluded, so a path is returned only from the day after it was queued;
     * a row dated yesterday is returned, today's is not.
     */
    public static List<LogQueueBean> get() {
        List<LogQueueBean> list = new ArrayList<>();
        try {
            QueryBuilder<LogQueueBean, Integer> queryBuilder = App.component.getLogQueueDao().queryBuilder();
            queryBuilder.where().lt("date", TimeUtils.getCurrentDate());
            list = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Looks up the path first, so adding the same path twice leaves one row. A failed lookup also
     * returns null and so leads to a save attempt.
     */
    public static void add(LogQueueBean bean) {
        LogQueueBean item = queryLogQueueBeanByPath(bean.getPath());
        if (item == null) {
            bean.saveOrUpdate(App.getComponent().getLogQueueDao(), bean);
        }

    }

    /**
     * Stores the bean passed in and returns this either way. Any exception is printed and otherwise ignored.
     */
    public LogQueueBean saveOrUpdate(final Dao<LogQueueBean, Integer> logQueueBeanDao, final LogQueueBean logQueueBean) {
        try {
            logQueueBeanDao.callBatchTasks(new Callable<LogQueueBean>() {
                @Override
                public LogQueueBean call() throws Exception {
                    // The write uses the DAO from App, not the parameter, so the passed DAO only
                    // supplies the batch wrapper.
                    App.getComponent().getLogQueueDao().createOrUpdate(logQueueBean);
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * The argument is compared with the path column. Returns the first match, or null when none
     * exists or the query fails.
     */
    public static LogQueueBean queryLogQueueBeanByPath(String logId) {
        LogQueueBean pbl = null;
        try {
            Dao<LogQueueBean, Integer> queryBookDao = App.getComponent().getLogQueueDao();
            QueryBuilder<LogQueueBean, Integer> builder = queryBookDao.queryBuilder();
            builder.where().eq("path", logId);
            List<LogQueueBean> list = builder.query();
            if (list != null && list.size() >= 1) {
                pbl = list.get(0);
            }
        } catch (Exception e) {
        }
        return pbl;
    }


    public void delete() {

        try {
            // ORMLite deletes by this bean's id, so this works for beans that came back from get
            // or the path lookup.
            App.component.getLogQueueDao().delete(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
