/*
 * Persists snapshots of a chapter as rows of the HistoryChapter table through ORMLite.
 * getHistoryChapterForChapter copies a Chapter's fields and stamps the current time in two
 * formats. saveOrUpdate writes a record through a DAO the caller supplies. The static query
 * methods read records back, filtered by row id, by novel plus local chapter id, or by novel plus
 * chapter id. The list lookups return an empty list on failure, while the single-row lookup
 * returns null.
 */
package com.app.beans.write;

import com.j256.ormlite.table.DatabaseTable;

import com.app.utils.Logger;
import com.app.utils.StringUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import com.j256.ormlite.field.DatabaseField;

/**
 * Each instance maps to one row. The columnName strings are also the literals the query methods
 * below filter and sort on ("novelId", "chapterId", "chapterDatabaseId", "createTime"), so they
 * must stay in step.
 */
@DatabaseTable(tableName = "HistoryChapter")
public class HistoryChapter implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts at -1 before the row is stored; as a generated id, the database supplies the value
     * when the row is created.
     */
    @DatabaseField(generatedId = true)
    private int id = -1;

    /**
     * 章节内容
     */
    @DatabaseField(columnName = "chapterContent")
    private String chapterContent = "";

    /**
     * 章节Id
     */
    @DatabaseField(columnName = "chapterId")
    private long chapterId = -1;


    /**
     * 章节标题
     */
    @DatabaseField(columnName = "chapterTitle")
    private String chapterTitle;

    /**
     * 小说Id
     */
    @DatabaseField(columnName = "novelId")
    private long novelId;

    /**
     * 创建时间
     */
    @DatabaseField(columnName = "createTime")
    private String createTime;

    /**
     * 章节实际字数
     */
    @DatabaseField(columnName = "actualWords")
    private int actualWords;

    /**
     * 格式化后的创建时间（MM.dd HH:mm）
     */
    @DatabaseField(columnName = "formatTime")
    private String formatTime = "";

    /**
     * 章节在数据库中的Id
     */
    @DatabaseField(columnName = "chapterDatabaseId")
    private int chapterDatabaseId = -1;

    /**
     * 根据章节信息生成一个历史章节Bean
     */
    public static HistoryChapter getHistoryChapterForChapter(Chapter novel) {
        // Fields not copied below keep their defaults. If a step throws a RuntimeException, the
        // bean is returned holding only what was set before it. A null novel fails on the first
        // getter and yields a bean with nothing but defaults.
        HistoryChapter chapter = new HistoryChapter();
        try {
            // The source chapter's own row id goes into chapterDatabaseId, leaving id free for
            // this table's generated key.
            chapter.setChapterDatabaseId(novel.getId());
            chapter.setChapterContent(novel.getChapterContent());
            chapter.setChapterId(novel.getChapterId());
            chapter.setChapterTitle(novel.getChapterTitle());
            chapter.setNovelId(novel.getNovelId());
            chapter.setActualWords(novel.getActualWords());

            // One Date feeds both formatters, so createTime and formatTime describe the same
            // instant.
            Date curDate = new Date();
            // The fixed-width, zero-padded pattern makes string order match time order, which
            // queryLocalChapters relies on when it sorts by createTime.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String createTimeTemp = formatter.format(curDate);

            SimpleDateFormat displayFormatter = new SimpleDateFormat("MM.dd HH:mm");
            String tempFormatTime = displayFormatter.format(curDate);

            chapter.setCreateTime(createTimeTemp);
            chapter.setFormatTime(tempFormatTime);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return chapter;
    }


    /**
     * 保存或更新历史记录
     */
    public HistoryChapter saveOrUpdate(final Dao<HistoryChapter, Integer> historyChapterDao, final HistoryChapter historyChapter) {
        try {
            // Writes the historyChapter argument, not this instance, inside an ORMLite batch.
            // createOrUpdate inserts when no row with that id exists and updates otherwise.
            historyChapterDao.callBatchTasks((Callable<Chapter>) () -> {
                historyChapterDao.createOrUpdate(historyChapter);
                Logger.log("HistoryChapter", "方法名saveOrUpdate");
                return null;
            });
        } catch (Exception e) {
            // The exception is logged with its message and not rethrown, and the method still
            // returns this.
            Logger.log("HistoryChapter", "方法名saveOrUpdate,异常信息:" + e.getMessage());
        }
        return this;
    }

    /**
     * Builds a map view of the record. chapterId, novelId and chapterDatabaseId become strings by
     * concatenation with "", while id and actualWords stay boxed integers.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", this.id);
        map.put("chapterContent", this.chapterContent);
        map.put("chapterId", "" + this.chapterId);
        map.put("chapterTitle", this.chapterTitle);
        map.put("novelId", "" + this.novelId);
        map.put("createTime", this.createTime);
        map.put("actualWords", this.actualWords);
        map.put("formatTime", this.formatTime);
        map.put("chapterDatabaseId", "" + this.chapterDatabaseId);
        return map;
    }

    /**
     * 每次删除一个
     */
    public void delete(Dao<HistoryChapter, Integer> historyChapterDao) {
        try {
            // ORMLite deletes by the id field, so a bean whose id is still -1 matches no row. Any
            // exception is dropped without logging.
            historyChapterDao.delete(this);
        } catch (Exception e) {
        }
    }

    /**
     * 查询所有历史章节
     */
    public static List<HistoryChapter> queryAllHistoryChapter(Dao<HistoryChapter, Integer> historyChapterDao) {
        try {
            // Returns every row of the table, unfiltered and in no set order.
            return historyChapterDao.queryForAll();
        } catch (Exception e) {
            // A failed query yields a new empty list, so callers can iterate without a null check.
            return new ArrayList<HistoryChapter>();
        }
    }

    /**
     * Looks up by the generated row id. An empty result makes list.get(0) throw
     * IndexOutOfBoundsException, which the catch turns into null, the same result as a database
     * error.
     */
    public static HistoryChapter queryHistoryChapterById(int id, Dao<HistoryChapter, Integer> historyChapterDao) {
        try {
            QueryBuilder<HistoryChapter, Integer> queryBuilder = historyChapterDao.queryBuilder();
            Where<HistoryChapter, Integer> where = queryBuilder.where();
            where.eq("id", id);
            List<HistoryChapter> list = queryBuilder.query();
            return list.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The chapterId argument is compared with the chapterDatabaseId column, not the chapterId
     * column, and is joined with novelId by AND.
     */
    public static List<HistoryChapter> queryLocalChapterById(int chapterId, long novelId, Dao<HistoryChapter, Integer> mHistoryChapterDao) {
        List<HistoryChapter> list = new ArrayList<>();
        try {
            QueryBuilder<HistoryChapter, Integer> queryBuilder = mHistoryChapterDao.queryBuilder();
            Where<HistoryChapter, Integer> where = queryBuilder.where();
            where.eq("novelId", novelId);
            where.and();
            where.eq("chapterDatabaseId", chapterId);

            list = queryBuilder.query();

        } catch (Exception e) {
        }
        // No ordering is applied, and an exception leaves the initial empty list.
        return list;
    }

    /**
     * 查询某章节的历史记录，按创建时间排序；章节Id为-1时按章节本地Id查询
     *
     * @param novelId     小说Id
     * @param chapterId   章节本地Id
     * @param chapterId_  章节Id，无则为-1
     * @param mHistoryChapterDao
     */
    public static List<HistoryChapter> queryLocalChapters(long novelId, int chapterId, long chapterId_, Dao<HistoryChapter, Integer> mHistoryChapterDao) {
        List<HistoryChapter> list = new ArrayList<>();
        try {
            // A chapterId_ of -1, the same as the chapterId field's default, switches the match to
            // the local row id in chapterDatabaseId. Example: novelId 7, chapterId 12 and
            // chapterId_ -1 select rows with novelId 7 and chapterDatabaseId 12.
            if (chapterId_ != -1) {
                QueryBuilder<HistoryChapter, Integer> queryBuilder = mHistoryChapterDao.queryBuilder();
                Where<HistoryChapter, Integer> where = queryBuilder.where();
                where.eq("novelId", novelId);
                where.and();
                where.eq("chapterId", chapterId_);
                // Ascending createTime puts the oldest snapshot first, since yyyy-MM-dd HH:mm:ss
                // strings sort chronologically.
                queryBuilder.orderBy("createTime", true);
                list = queryBuilder.query();
            } else {
                QueryBuilder<HistoryChapter, Integer> queryBuilder = mHistoryChapterDao.queryBuilder();
                Where<HistoryChapter, Integer> where = queryBuilder.where();
                where.eq("novelId", novelId);
                where.and();
                where.eq("chapterDatabaseId", chapterId);
                queryBuilder.orderBy("createTime", true);
                list = queryBuilder.query();
            }

        } catch (Exception e) {
        }
        return list;
    }

    public HistoryChapter() {
        super();
    }

    public int getActualWords() {
        return actualWords;
    }

    public String getChapterContent() {
        // Content and title pass through StringUtils.safeString on read, while the other getters
        // return the raw field.
        return StringUtils.safeString(chapterContent);
    }

    public int getChapterDatabaseId() {
        return chapterDatabaseId;
    }

    public long getChapterId() {
        return chapterId;
    }

    public String getChapterTitle() {
        return StringUtils.safeString(chapterTitle);
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFormatTime() {
        return formatTime;
    }

    public int getId() {
        return id;
    }

    public long getNovelId() {
        return novelId;
    }

    public void setActualWords(int actualWords) {
        this.actualWords = actualWords;
    }

    public void setChapterContent(String chapterContent) {
        this.chapterContent = chapterContent;
    }

    public void setChapterDatabaseId(int chapterDatabaseId) {
        this.chapterDatabaseId = chapterDatabaseId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFormatTime(String formatTime) {
        this.formatTime = formatTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNovelId(long novelId) {
        this.novelId = novelId;
    }
}
