/*
 * Keeps a persisted queue of pending image uploads in the ORMLite table UploadQueueModel, and each
 * row holds one JSON string. Rows whose JSON contains "dialogChapterSentenceStr" belong to dialog
 * chapters; getDialog returns them, and deleteDialog or deleteNotUploadDialog remove them. get
 * returns only the other rows. Callers add a row, read one back and call delete once its upload is
 * done. Most methods use the DAO from App.component, while queryByUploadStr and saveOrUpdate take
 * the DAO as an argument.
 */
package com.app.update;

import com.app.application.App;
import com.app.beans.write.DialogChapterBean;
import com.app.beans.write.DialogChapterSentenceBean;
import com.app.beans.write.DialogChapterUploadImageResponse;
import com.app.utils.GsonUtils;
import com.app.utils.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;

import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.Callable;

@DatabaseTable(tableName = "UploadQueueModel")
public class UploadQueueModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database generates the key when the row is created; -1 is what a new object holds until
     * then.
     */
    @DatabaseField(generatedId = true)
    private int id = -1;

    /**
     * The whole upload description as JSON. get and getDialog tell the two kinds of upload apart
     * only by searching this text.
     */
    @DatabaseField(columnName = "upload")
    private String upload;

    /**
     * ORMLite builds rows read from the table through this no-argument constructor.
     */
    public UploadQueueModel() {
    }


    /**
     * Deletes the row matching this object's id. Errors are printed and ignored, so a caller
     * cannot tell whether the row is gone.
     */
    public void delete() {
        try {
            App.component.getUploadQueueDao().delete(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * createOrUpdate inserts when no row has the model's id and updates the matching row
     * otherwise.
     */
    public static boolean add(final UploadQueueModel model) {
        try {
            Logger.info("upload model","");
            // Exceptions are printed and false is returned, so callers learn when the row was not
            // stored.
            App.component.getUploadQueueDao().createOrUpdate(model);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static UploadQueueModel get() {
        UploadQueueModel model = null;
        try {
            QueryBuilder<UploadQueueModel, Integer> builder = App.component.getUploadQueueDao().queryBuilder();
            // Rows containing "dialogChapterSentenceStr" are excluded in the query before the
            // limit, so the first plain upload is returned when one exists.
            builder.where().not().like("upload", "%dialogChapterSentenceStr%");
            builder.limit(1L);
            List<UploadQueueModel> models = builder.query();
            if (models != null && models.size() >= 1) {
                for (UploadQueueModel newModel : models) {
                    // The contains check repeats the query's filter on the single row the limit
                    // allows, so a row that still carries the marker leaves the result null.
                    if(!newModel.getUpload().contains("dialogChapterSentenceStr")){
                        model = newModel;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means either that no plain upload is waiting or that the query failed.
        return model;
    }

    public static UploadQueueModel queryByUploadStr(String upload,
                                                    Dao<UploadQueueModel, Integer> dao) {
        UploadQueueModel model = null;
        try {
            QueryBuilder<UploadQueueModel, Integer> builder = dao
                    .queryBuilder();
            // Matches only on equality of the whole JSON string and returns the first match. Null
            // comes back when nothing matches, and any exception is swallowed silently, which also
            // gives null.
            builder.where().eq("upload", upload);
            List<UploadQueueModel> models = builder.query();
            if (models != null && models.size() >= 1) {
                model = models.get(0);
            }
        } catch (Exception e) {

        }
        return model;
    }

    public int getId() {
        return id;
    }

    public String getUpload() {
        return upload;
    }

    public UploadQueueModel saveOrUpdate(final Dao<UploadQueueModel, Integer> dao,
                            final UploadQueueModel model) {
        try {
            // The argument model is written, not this, and this is returned only when the write
            // succeeded; null is returned otherwise.
            dao.callBatchTasks(new Callable<UploadQueueModel>() {
                @Override
                public UploadQueueModel call() throws Exception {
                    dao.createOrUpdate(model);
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return this;
    }

    public void setUpload(String upload) {
        this.upload = upload;
    }

    public UploadQueueModel(String upload) {
        this.upload = upload;
    }

    /** The queued dialog-chapter images, each with its queue row. */
    private static void deleteDialogImages(java.util.function.Predicate<DialogChapterUploadImageResponse> which) {
        try {
            // Every row is loaded, but only dialog rows are parsed as
            // DialogChapterUploadImageResponse and offered to the predicate. An exception ends the
            // scan and leaves the later rows in place.
            for (UploadQueueModel model : App.component.getUploadQueueDao().queryForAll()) {
                if (model.getUpload() != null && model.getUpload().contains("dialogChapterSentenceStr")
                        && which.test(GsonUtils.getGson().fromJson(model.getUpload(), DialogChapterUploadImageResponse.class))) {
                    model.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The first queued dialog-chapter image, or null when none waits. */
    public static UploadQueueModel getDialog() {
        try {
            // Rows are checked in the order queryForAll returns them, and the scan stops at the
            // first that carries the dialog marker. A query error is printed and gives null.
            for (UploadQueueModel model : App.component.getUploadQueueDao().queryForAll()) {
                if (model.getUpload() != null && model.getUpload().contains("dialogChapterSentenceStr")) {
                    return model;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Drops the queued upload of one image sentence, found by its local picture. */
    public static void deleteDialog(DialogChapterSentenceBean sentence) {
        // Every queued row with that picture is deleted, not just the first one found.
        deleteDialogImages(image -> image.getLocalPic().equals(sentence.getContentPic()));
    }

    /** Drops the queued images of a local dialog chapter. */
    public static void deleteNotUploadDialog(DialogChapterBean chapter) {
        // Every queued image whose LCCID equals the chapter's id is removed in the same scan.
        deleteDialogImages(image -> image.getLCCID() == chapter.getId());
    }
}
