/*
 * Keeps push messages in the PushMessageBean table via ORMLite, each row holding message text, a
 * type and a messageType. These methods take no Dao argument except getPushMessage; the others
 * fetch the DAO from the App component. Rows can be saved in a batch, deleted singly or all at
 * once, and queried by type or by messageType.
 */
package com.app.beans.message;

import com.app.application.App;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@DatabaseTable(tableName = "PushMessageBean")
public class PushMessageBean implements Serializable {

    /**
     * Stays -1 until ORMLite assigns the generated id when the row is inserted.
     */
    @DatabaseField(generatedId = true)
    private int id = -1;

    @DatabaseField(columnName = "message")
    String message;

    @DatabaseField(columnName = "type")
    String type;
    @DatabaseField(columnName = "messageType")
    String messageType;

    /**
     * Sets the three stored columns; id keeps its -1 start.
     */
    public PushMessageBean(String message, String type, String messageType) {
        this.message = message;
        this.type = type;
        this.messageType = messageType;
    }

    public PushMessageBean() {
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    /**
     * 在批量任务中保存或更新指定消息
     */
    public PushMessageBean saveOrUpdate(final PushMessageBean message) {
        try {
            // The task stores the message argument, not this, through createOrUpdate: a row with
            // the same id is updated, otherwise a new row is inserted. The task's null result is
            // ignored.
            Callable<PushMessageBean> callableTask = new Callable<PushMessageBean>() {
                @Override
                public PushMessageBean call() throws Exception {
                    App.getComponent().getPushMessageDao().createOrUpdate(message);
                    return null;
                }
            };
            // callBatchTasks runs the task as one batch on the DAO; any exception it passes on is
            // printed and makes this method return null.
            App.component.getPushMessageDao().callBatchTasks(callableTask);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Returns this once the save succeeded, regardless of which message was passed in; null
        // if the save failed.
        return this;
    }

    public void delete() {
        try {
            App.component.getPushMessageDao().delete(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads every row, then deletes each one with its own delete call; a failing row is only
     * logged and the loop goes on.
     */
    public static void deleteAllPushMessageBean() {
        try {
            List<PushMessageBean> pushMessageBeans = getPushMessage(App.component.getPushMessageDao());
            for (PushMessageBean pushMessageBean : pushMessageBeans) {
                pushMessageBean.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<PushMessageBean> queryPushMessageBeanByMessageType(String messageType) {
        // Returns all matches, possibly an empty list; null only when building or running the
        // query throws.
        try {
            // 构建查询语句
            QueryBuilder<PushMessageBean, Integer> queryBuilder = App.getComponent().getPushMessageDao().queryBuilder();
            // 构建查询条件
            queryBuilder.where().eq("messageType", messageType);
            // 查询
            return queryBuilder.query();
        } catch (Exception e) {
        }
        return null;
    }

    public static List<PushMessageBean> queryPushMessageBeanByType(String type) {
        // Works like the messageType query but matches the type column.
        try {
            // 构建查询语句
            QueryBuilder<PushMessageBean, Integer> queryBuilder = App.getComponent().getPushMessageDao().queryBuilder();
            // 构建查询条件
            queryBuilder.where().eq("type", type);
            // 查询
            return queryBuilder.query();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 列出所有
     */
    public static ArrayList<PushMessageBean> getPushMessage(Dao<PushMessageBean, Integer> pushMessageDao) {
        ArrayList<PushMessageBean> list = new ArrayList<PushMessageBean>();
        try {
            // The cast and the query share one try, so either failing yields the empty list built
            // above.
            list = (ArrayList<PushMessageBean>) pushMessageDao.queryBuilder().query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
