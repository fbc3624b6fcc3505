/*
 * ORMLite-mapped row recording, per author and IDX, whether a new caring card is waiting.
 * saveOrUpdate writes a given bean through the DAO inside a batch task. queryByAuthorId reads back
 * the first row whose authorId matches. Neither method reports exceptions: a failed write returns
 * normally, and a failed read returns null, the same as no match.
 */
package com.app.beans;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;

import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.Callable;

@DatabaseTable(tableName = "HasNewCaringCardBean")
public class HasNewCaringCardBean implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Starts at -1 until ORMLite fills in the generated id. createOrUpdate creates a row when no
     * row has this id and updates the existing row otherwise.
     */
    @DatabaseField(generatedId = true)
    private int id = -1;

    @DatabaseField(columnName = "IDX")
    private String IDX = "";

    @DatabaseField(columnName = "authorId")
    private String authorId = "";

    @DatabaseField(columnName = "hasNewCaringCard")
    private boolean hasNewCaringCard;

    public HasNewCaringCardBean(String IDX, String authorId, boolean hasNewCaringCard) {
        this.IDX = IDX;
        this.authorId = authorId;
        this.hasNewCaringCard = hasNewCaringCard;
    }

    /**
     * No-argument constructor that ORMLite uses to build instances when it reads rows.
     */
    public HasNewCaringCardBean() {
    }

    public void setIDX(String IDX) {
        this.IDX = IDX;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setHasNewCaringCard(boolean hasNewCaringCard) {
        this.hasNewCaringCard = hasNewCaringCard;
    }


    public String getIDX() {
        return IDX;
    }

    public String getAuthorId() {
        return authorId;
    }

    public boolean isHasNewCaringCard() {
        return hasNewCaringCard;
    }

    /**
     * Writes the argument, not this, and always returns this whatever happened. callBatchTasks
     * runs the Callable as one batch, and the Callable's null return value is discarded.
     */
    public HasNewCaringCardBean saveOrUpdate(final Dao<HasNewCaringCardBean, Integer> hasNewCaringCardBeanDao, final HasNewCaringCardBean hasNewCaringCardBean) {
        try {
            hasNewCaringCardBeanDao.callBatchTasks(new Callable<HasNewCaringCardBean>() {
                @Override
                public HasNewCaringCardBean call() throws Exception {
                    hasNewCaringCardBeanDao.createOrUpdate(hasNewCaringCardBean);
                    return null;
                }
            });
        } catch (Exception e) {
        }
        return this;
    }


    /**
     * When several rows share an authorId only the first is returned; null means either no match
     * or a failed query.
     */
    public static HasNewCaringCardBean queryByAuthorId(String authorId, Dao<HasNewCaringCardBean, Integer> hasNewCaringCardBeanDao) {
        HasNewCaringCardBean hasNewCaringCardBean = null;
        try {
            QueryBuilder<HasNewCaringCardBean, Integer> builder = hasNewCaringCardBeanDao.queryBuilder();
            builder.where().eq("authorId", authorId);
            List<HasNewCaringCardBean> list = builder.query();
            if (list != null && list.size() >= 1) {
                hasNewCaringCardBean = list.get(0);
            }
        } catch (Exception e) {
        }
        return hasNewCaringCardBean;
    }
}
