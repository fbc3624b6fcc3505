/*
 * Keeps word-count records for an author's works in the LocalWordCount table and turns them into
 * an upload request. Records are keyed by createTimeAndNovelId, so saveOrUpdate with an existing
 * key replaces that row. getRequestBody filters the stored records and deletes empty ones from
 * earlier days. It serialises the rest into a JSON body with a timestamp, and
 * isDayFirstUpdateTimeLessThanFive supplies the last-update time sent for each record. All DAO
 * access goes through the application component. Errors are logged, and the query and request
 * methods then return null.
 */
package com.app.beans.write;

import androidx.annotation.NonNull;

import com.j256.ormlite.table.DatabaseTable;

import com.app.application.App;
import com.app.beans.WordCountBean;
import com.app.beans.WordCountBeanChild;
import com.app.utils.JsonUtils;
import com.app.utils.Logger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.j256.ormlite.field.DatabaseField;

/**
 * 本地保存的作者的创作作品字数信息
 */
@DatabaseTable(tableName = "LocalWordCount")
public class LocalWordCount implements Serializable {

    private static final long serialVersionUID = 1L;
    //id = 创建时间 + 作品id
    @DatabaseField(id = true, columnName = "createTimeAndNovelId")
    private String createTimeAndNovelId ;
    /**
     * This is the filter column for queryAllByAuthorId.
     */
    @DatabaseField(columnName = "authorId")
    private String authorId;
    /**
     * Kept as a string and sent unchanged as the CBID of each uploaded entry.
     */
    @DatabaseField(columnName = "novelId")
    private String novelId;

    // 创建时间 yyyy/MM/dd
    @DatabaseField(columnName = "createTime")
    private String createTime ;
    //当天第一次更新时间
    @DatabaseField(columnName = "dayFirstUpdateTime")
    private String dayFirstUpdateTime ;
    //当天最后一次更新时间
    @DatabaseField(columnName = "dayLastUpdateTime")
    private String dayLastUpdateTime ;
    //字数
    @DatabaseField(columnName = "wordCounts")
    private Long wordCounts ;//字数
    //当天更新的秒数
    @DatabaseField(columnName = "dayUpdateSecond")
    private Long dayUpdateSecond ;

    public static void deleteAll(List<LocalWordCount> localWordCounts){
        try {
            // Removes all the given records in one DAO call. An exception is logged and not
            // rethrown.
            Dao<LocalWordCount, Integer> selectDao = App.getComponent().getLocalWordCountDao();
            selectDao.delete(localWordCounts);
        } catch (Exception e) {
            Logger.log("LocalWordCount", "delete: " + e.getMessage());
        }
    }
    public static RequestBody getRequestBody(List<LocalWordCount> allRecords){
        // Null or empty input produces no body at all.
        if (allRecords==null || allRecords.size()==0){
            return null;
        }
        // Today's date in the same yyyy/MM/dd form as createTime, so the equality check below
        // compares like with like.
        String chartDateNow = new SimpleDateFormat("yyyy/MM/dd").format(new Date());// 当前日期
        try {
            List<WordCountBeanChild> data = new ArrayList<>();
            // wordCounts is unboxed for the check below, so a record with a null wordCounts throws
            // NullPointerException, and the whole method returns null through the catch.
            for (LocalWordCount localWordCount: allRecords){
                //没有字数的记录不上传，非当天的直接删除
                if (localWordCount.wordCounts <=0){
                    // Zero-word records dated today are skipped but left in the table. Older ones
                    // are deleted through delete() during the loop, so building the body also
                    // changes stored data.
                    if (!chartDateNow.equals(localWordCount.getCreateTime())){
                        localWordCount.delete();
                    }
                    continue;
                }
                WordCountBeanChild wordCountSwapBean = new WordCountBeanChild();
                wordCountSwapBean.setTime(localWordCount.getCreateTime());
                wordCountSwapBean.setWords(localWordCount.getWordCounts());
                // Sends an adjusted last-update time rather than the stored string; see
                // isDayFirstUpdateTimeLessThanFive.
                wordCountSwapBean.setDaylastupdatetime(
                        LocalWordCount.isDayFirstUpdateTimeLessThanFive(localWordCount.getDayFirstUpdateTime(), localWordCount.getDayLastUpdateTime())
                        );
                wordCountSwapBean.setDayupdatesecond(localWordCount.getDayUpdateSecond());
                wordCountSwapBean.setCBID(localWordCount.getNovelId());
                data.add(wordCountSwapBean);
            }
            // When every record was filtered out, the result is null rather than a body with an
            // empty list.
            if(data.isEmpty()){
                return null;
            }
            // The upload carries the current time in milliseconds alongside the entries.
            long timestamp = System.currentTimeMillis();
            WordCountBean wordCountBean = new WordCountBean(timestamp,data);
            String jsonString = JsonUtils.toJson(wordCountBean);
            // OkHttp body with an explicit UTF-8 JSON media type.
            return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonString);
        } catch (Exception e) {
            Logger.log("LocalWordCount", "getRequestBody: " + e.getMessage());
        }

        return null;
    }

    /**
     * Picks the last-update time to report from two space-separated "date time" strings, reading
     * hours and minutes from the second token. When the first update was before hour 5 and the
     * last one is past 05:00, the result is capped at "5:00"; otherwise the time token of
     * dayLastUpdateTime is returned as stored. Example: first "D 03:40:00" and last "D 06:15:00"
     * give "5:00", while last "D 05:00:30" gives "05:00:30" because minute 0 is not past the hour.
     */
    public static String isDayFirstUpdateTimeLessThanFive(String dayFirstUpdateTime,String dayLastUpdateTime) {
        try {
            String[] date1Array = dayFirstUpdateTime.split(" ");
            String[] date2Array = dayLastUpdateTime.split(" ");
            String[] time1Array =  date1Array[1].split(":");
            String[] time2Array =  date2Array[1].split(":");
            int firstHour = Integer.parseInt(time1Array[0]);
            int lastHour = Integer.parseInt(time2Array[0]);
            int lastMinute = Integer.parseInt(time2Array[1]);
            // Only the hour of the first update matters; its minutes are never read.
            if (firstHour < 5) {
                if(lastHour > 5) {
                    return "5:00";
                }else if (lastHour == 5) {
                    if (lastMinute > 0) {
                        return "5:00";
                    }else {
                        return date2Array[1];
                    }
                }else {
                    return date2Array[1];
                }
            } else {
                // A first update at hour 5 or later leaves the last time unchanged.
                return date2Array[1];
            }
        } catch (Exception e) {
            Logger.log("LocalWordCount", "isDayFirstUpdateTimeLessThanFive: " + e.getMessage());
        }
        // Any parse failure ends here with "5:00". This includes null input, a value with no
        // space, or non-numeric hour or minute fields.
        return "5:00";
    }

    /**
     * 按作者Id查询字数记录
     *
     * @param authorId
     */
    public static List<LocalWordCount> queryAllByAuthorId(final String authorId) {
        // Starts as null, so a failed query returns null rather than an empty list, and callers
        // must check.
        List<LocalWordCount> list = null;
        try {
            Dao<LocalWordCount, Integer> selectDao = App.getComponent().getLocalWordCountDao();
            QueryBuilder<LocalWordCount, Integer> queryBuilder = selectDao.queryBuilder();
            Where<LocalWordCount, Integer> where = queryBuilder.where();
            where.eq("authorId", authorId);
            list = queryBuilder.query();
        } catch (Exception e) {
            Logger.log("LocalWordCount", "queryAllByAuthorId: " + e.getMessage());
        }
        return list;
    }

    /**
     * 按创建时间和作品Id查询字数记录
     *
     * @param createTimeAndNovelId
     */
    public static List<LocalWordCount> queryByCreateDataAndNovelId(final String createTimeAndNovelId) {
        try {
            Dao<LocalWordCount, Integer> selectDao = App.getComponent().getLocalWordCountDao();
            QueryBuilder<LocalWordCount, Integer> queryBuilder = selectDao.queryBuilder();
            Where<LocalWordCount, Integer> where = queryBuilder.where();
            where.eq("createTimeAndNovelId", createTimeAndNovelId);
            // createTimeAndNovelId is the primary key, so the result holds at most one record.
            return queryBuilder.query();
        } catch (Exception e) {
            Logger.log("LocalWordCount", "queryNovelByNovelId: " + e.getMessage());
        }
        return null;
    }



    /**
     * 删除当前记录
     */
    public void delete() {
        try {
            // Deletes by the primary key createTimeAndNovelId; getRequestBody calls this on
            // zero-word records from earlier days.
            Dao<LocalWordCount, Integer> selectDao = App.getComponent().getLocalWordCountDao();
            selectDao.delete(this);
        } catch (Exception e) {
            Logger.log("LocalWordCount", "delete: " + e.getMessage());
        }
    }

    public LocalWordCount saveOrUpdate(final LocalWordCount localWordCount) {
        try {
            Dao<LocalWordCount, Integer> selectDao = App.getComponent().getLocalWordCountDao();
            // Stores the localWordCount argument, not this instance. createOrUpdate inserts it or
            // replaces the row with the same key.
            selectDao.callBatchTasks((Callable<LocalWordCount>) () -> {
                selectDao.createOrUpdate(localWordCount);
                return null;
            });
        } catch (Exception e) {
            Logger.log("LocalWordCount", "saveOrUpdate: " + e.getMessage());
        }
        // Returns this whichever record was written and whether or not the write succeeded.
        return this;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateTimeAndNovelId() {
        return createTimeAndNovelId;
    }

    public String getDayFirstUpdateTime() {
        return dayFirstUpdateTime;
    }

    public String getDayLastUpdateTime() {
        return dayLastUpdateTime;
    }

    public Long getDayUpdateSecond() {
        return dayUpdateSecond;
    }

    public String getNovelId() {
        return novelId;
    }

    public Long getWordCounts() {
        return wordCounts;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateTimeAndNovelId(String createTimeAndNovelId) {
        this.createTimeAndNovelId = createTimeAndNovelId;
    }

    public void setDayFirstUpdateTime(String dayFirstUpdateTime) {
        this.dayFirstUpdateTime = dayFirstUpdateTime;
    }

    public void setDayLastUpdateTime(String dayLastUpdateTime) {
        this.dayLastUpdateTime = dayLastUpdateTime;
    }

    public void setDayUpdateSecond(Long dayUpdateSecond) {
        this.dayUpdateSecond = dayUpdateSecond;
    }

    public void setNovelId(String novelId) {
        this.novelId = novelId;
    }

    public void setWordCounts(Long wordCounts) {
        this.wordCounts = wordCounts;
    }

    @NonNull
    @Override
    public String toString() {
        return "LocalWordCount{" +
                "createTimeAndNovelId='" + createTimeAndNovelId + '\'' +
                ", authorId='" + authorId + '\'' +
                ", novelId='" + novelId + '\'' +
                ", createTime='" + createTime + '\'' +
                ", dayFirstUpdateTime='" + dayFirstUpdateTime + '\'' +
                ", dayLastUpdateTime='" + dayLastUpdateTime + '\'' +
                ", wordCounts=" + wordCounts +
                ", dayUpdateSecond=" + dayUpdateSecond +
                '}';
    }
}
