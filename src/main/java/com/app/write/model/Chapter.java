/*
 * Models one chapter of a novel as a local database row and as the shape of its server requests
 * and responses. Instance methods turn the chapter into string maps for add, update, publish,
 * recover and delete requests. Static parse methods read server JSON through Gson and then call
 * newChapterKeepOldVersion, so the server's title, content MD5 and extra become a stored baseline.
 * Static query helpers read local rows through an ORMLite Dao; a chapterId of -1 marks drafts the
 * server never accepted, and chapterState holds the state constants. The comparison methods weigh
 * that baseline and the live fields to decide whether a local draft matches a server copy or
 * conflicts with it.
 */
package com.app.write.model;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.app.beans.write.AuthorWordsVote;
import com.app.beans.write.BookRecommds;
import com.app.beans.write.RecommendBookBean;
import com.app.beans.write.Volume;
import com.app.utils.GsonUtils;
import com.app.utils.Logger;
import com.app.utils.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.ixlefen.authorapp.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import jp.wasabeef.richeditor.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

@Entity(tableName = "chapter")
public class Chapter implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    public static final String TAG = "Chapter";
    /**
     * Local row key generated by the database, separate from chapterId, which is the server's id.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    private int actualWords;
    private String chapterContent = "";
    private String chapterExtra = "";
    /**
     * Server-side id. At -1 the server has not yet accepted the chapter: publishChapterParams then
     * sends type add, queryNeverUploadedChapters selects the draft, and isConflicted rules out any
     * conflict.
     */
    private long chapterId = -1;

    private String chapterTitle;
    private String createTime;
    private long novelId;
    private String publishTime;
    private String volTitle;
    private String volShowTitle;
    private String voiceFid = "";
    /**
     * Not a column. The persisted form is voteInfoStr, which the request builders and isEqualVote
     * parse each time they need it.
     */
    @Ignore
    private AuthorWordsVote voteInfo;
    private String voteInfoStr = "";
    private String voiceUrl = "";

    private int volumesort;

    /**
     * Not a column. It holds the other side's vote id when this object is the server copy passed
     * into isEqualVote.
     */
    @Ignore
    private String CWVID;
    /**
     * Not a column. isEqualBookRecommds reads it from the server copy, while the local copy is
     * compared through bookRecommdsStr.
     */
    @Ignore
    private BookRecommds bookRecommds;

    /**
     * JSON text sent unchanged as the bookRecommds request value and parsed back into a
     * BookRecommds when comparing.
     */
    private String bookRecommdsStr = "";   //本地数据库用
    @Ignore
    private String fbdTxt;

    private int status;

    private String updateTime;
    private String volumeTitle;
    private int vipFlag;
    private int chapterType;
    /**
     * Content MD5 as stored on the object. isEqualsServerChapter hashes the local content instead
     * of trusting this field, whereas isEqualsChapter compares these stored values directly.
     */
    private String chapterContentMD5;
    @Ignore
    private Volume volume;
    private long volumeId;
    /**
     * Baseline written by newChapterKeepOldVersion. isConflicted compares it, together with the
     * two fields below, against a fresh server copy.
     */
    private String oldVersionTitle;
    private String oldVersionContentMD5;
    private String oldVersionExtra;
    /**
     * Holds one of the state constants declared below. parseChapterDetail resets it to
     * NORMAL_STATE, and queryLocalUnCommitChapters filters on it.
     */
    private int chapterState = NORMAL_STATE;
    private int isfinelayout = -1;//默认-1
    @Ignore
    private String blockReason;

    @Ignore
    private int isCanEdit = -1;//本章是否可以编辑，默认-1

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getCWVID() {
        return CWVID;
    }

    public void setCWVID(String CWVID) {
        this.CWVID = CWVID;
    }

    public String getBlockReason() {
        return blockReason;
    }

    public void setBlockReason(String blockReason) {
        this.blockReason = blockReason;
    }

    public String getBookRecommdsStr() {
        return bookRecommdsStr;
    }

    public void setBookRecommdsStr(String bookRecommdsStr) {
        this.bookRecommdsStr = bookRecommdsStr;
    }

    public BookRecommds getBookRecommds() {
        return bookRecommds;
    }

    public void setBookRecommds(BookRecommds bookRecommds) {
        this.bookRecommds = bookRecommds;
    }

    /**
     * Builds the add-or-update request: type is add while chapterId is -1 and update otherwise,
     * and status comes from the argument, not the field. For example, chapterId -1, status 5 and a
     * set publishTime yield type add, status "5" and a publishTime entry. With status 1 the
     * publishTime is left out even when set.
     */
    public HashMap<String, String> publishChapterParams(String token, int status) {

        HashMap<String, String> params = new HashMap<>();
        params.put("__aphash__", token);
        if (chapterId == -1) {
            params.put("type", "add");
        } else {
            params.put("type", "update");
        }

        params.put("chapterId", "" + getChapterId());
        params.put("novelId", "" + novelId);
        params.put("volumeId", "" + volumeId);
        params.put("vipFlag", "" + vipFlag);
        params.put("chapterType", "" + chapterType);
        params.put("chapterTitle", chapterTitle);
        params.put("chapterContent", chapterContent);
        // Only this builder replaces a null chapterExtra with an empty string; the others put the
        // getter's value as it is.
        params.put("chapterExtra", chapterExtra == null ? "" : chapterExtra);
        params.put("voiceFid", voiceFid);
        // The vote id is taken from the stored JSON each time, not from the CWVID field, so the
        // value sent always follows voteInfoStr.
        if (!StringUtil.isEmpty(voteInfoStr)) {
            AuthorWordsVote authorWordsVote = GsonUtils.getGson().fromJson(voteInfoStr, AuthorWordsVote.class);
            params.put("CWVID", authorWordsVote.getVote().getCWVID());
        }
        params.put("bookRecommds", bookRecommdsStr);
        params.put("status", Integer.toString(status));
        if (status == 5 && publishTime != null) {
            params.put("publishTime", publishTime);
        }
        return params;
    }

    /**
     * Returns the saved chapter only when code is 2000 and the parsed chapterId is positive. Any
     * other code, a missing key or a failed parse gives null, and the exception is dropped. A
     * response without chapterId is also rejected, since the field is then left at -1 or 0.
     */
    public static Chapter parsePublishedChapter(JSONObject jsonObject) {
        Chapter chapter = null;
        try {
            if (jsonObject.getInt("code") == 2000) {
                JSONObject data = jsonObject.getJSONObject("result").getJSONObject("data");
                chapter = GsonUtils.getGson().fromJson(data.toString(),
                        Chapter.class);
                // The baseline is taken before the id check; it only matters when the chapter is
                // returned.
                chapter.newChapterKeepOldVersion();
                if (chapter.getChapterId() > 0) {
                    return chapter;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Builds a request that always creates a new chapter with status 1, whatever chapterId and
     * status currently hold. No chapterId is sent.
     */
    public HashMap<String, String> uploadChapter() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "add");
        params.put("novelId", "" + novelId);
        params.put("volumeId", Long.toString(volumeId));
        params.put("chapterType", Long.toString(chapterType));
        params.put("vipFlag", Integer.toString(vipFlag));
        params.put("chapterTitle", getChapterTitle());
        params.put("chapterContent", getChapterContent());
        params.put("chapterExtra", getChapterExtra());
        params.put("status", "1");
        if (!StringUtil.isEmpty(voteInfoStr)) {
            AuthorWordsVote authorWordsVote = GsonUtils.getGson().fromJson(voteInfoStr, AuthorWordsVote.class);
            params.put("CWVID", authorWordsVote.getVote().getCWVID());
        }
        params.put("bookRecommds", bookRecommdsStr);
        params.put("voiceFid", voiceFid);
        return params;
    }

    /**
     * 解析上传草稿,chapter属性并未完全取出
     */
    public static Chapter parseUploadChapter(JSONObject jsonObject) {
        Chapter chapter = null;
        try {
            if (jsonObject.getInt("code") == 2000) {
                JSONObject data = jsonObject.getJSONObject("result").getJSONObject("data");
                chapter = GsonUtils.getGson().fromJson(data.toString(),
                        Chapter.class);
                chapter.newChapterKeepOldVersion();
                if (chapter.getChapterId() > 0) {
                    return chapter;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 删除章节参数
     */
    public HashMap<String, String> deleteParams() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "delete");
        params.put("novelId", Long.toString(novelId));
        params.put("volumeId", Long.toString(volumeId));
        params.put("chapterId", Long.toString(chapterId));
        params.put("vipFlag", Integer.toString(vipFlag));
        return params;
    }

    /**
     * Unlike publishChapterParams, status comes from the field, and publishTime is added whenever
     * it is non-empty, whatever the status.
     */
    public HashMap<String, String> updateChapterParams() { // 更新章节的参数
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "update");
        params.put("novelId", Long.toString(novelId));
        params.put("volumeId", Long.toString(getVolumeId()));
        params.put("chapterType", Long.toString(getChapterType()));
        params.put("chapterId", Long.toString(getChapterId()));
        params.put("vipFlag", Integer.toString(getVipFlag()));
        params.put("chapterTitle", getChapterTitle());
        params.put("chapterContent", getChapterContent());
        params.put("chapterExtra", getChapterExtra());
        if (!StringUtil.isEmpty(voteInfoStr)) {
            AuthorWordsVote authorWordsVote = GsonUtils.getGson().fromJson(voteInfoStr, AuthorWordsVote.class);
            params.put("CWVID", authorWordsVote.getVote().getCWVID());
        }
        params.put("voiceFid", voiceFid);
        params.put("bookRecommds", bookRecommdsStr);
        params.put("status", Integer.toString(getStatus()));

        if (publishTime != null && publishTime.length() > 0) {
            params.put("publishTime", publishTime);

        }
        return params;
    }

    /**
     * 恢复未保存的草稿
     */
    public HashMap<String, String> recoverChapterParams(String token) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("__aphash__", token);
        params.put("type", "update");
        params.put("novelId", Long.toString(novelId));
        params.put("volumeId", Long.toString(getVolumeId()));
        params.put("chapterType", Long.toString(getChapterType()));
        params.put("chapterId", Long.toString(getChapterId()));
        params.put("vipFlag", Integer.toString(getVipFlag()));
        params.put("chapterTitle", getChapterTitle());
        params.put("chapterContent", getChapterContent());
        if (!StringUtils.isEmpty(chapterExtra)) {
            params.put("chapterExtra", getChapterExtra());
        }
        if (!StringUtils.isEmpty(voiceFid)) {
            params.put("voiceFid", getVoiceFid());
        }
        if (!StringUtil.isEmpty(voteInfoStr)) {
            AuthorWordsVote authorWordsVote = GsonUtils.getGson().fromJson(voteInfoStr, AuthorWordsVote.class);
            params.put("CWVID", authorWordsVote.getVote().getCWVID());
        }
        params.put("bookRecommds", bookRecommdsStr);
        params.put("status", Integer.toString(getStatus()));

        if (publishTime != null && publishTime.length() > 0) {
            params.put("publishTime", publishTime);

        }
        return params;
    }

    /**
     * Uses the same acceptance rule as the other parse methods: code 2000 and a positive
     * chapterId, otherwise null.
     */
    public static Chapter parseUpdatedChapter(JSONObject jsonObject) {
        Chapter chapter = null;
        try {
            if (jsonObject.getInt("code") == 2000) {
                JSONObject data = jsonObject.getJSONObject("result").getJSONObject("data");
                chapter = GsonUtils.getGson().fromJson(data.toString(),
                        Chapter.class);
                chapter.newChapterKeepOldVersion();
                if (chapter.getChapterId() > 0) {
                    return chapter;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Packs the ids into one comma-separated cIds value. For example, [12, 34] builds "12,34," in
     * the loop and becomes "12,34". A null or empty list returns null, and a null element throws
     * NullPointerException at longValue.
     */
    public static HashMap<String, String> getChapterListByIds(long novelId,
                                                              List<Long> cids) {
        if (cids == null || cids.size() == 0) {
            return null;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("novelId", Long.toString(novelId));
        String mCids = "";
        for (Long cid : cids) {
            mCids += cid.longValue() + ",";
        }
        if (mCids.length() == 0) {
            return null;
        }

        // Cuts the trailing comma the loop leaves behind.
        mCids = mCids.substring(0, mCids.length() - 1);
        params.put("cIds", mCids);
        return params;

    }

    /**
     * Never returns null. A code other than 2000, a missing or null result, or any parse error all
     * give an empty list.
     */
    public static List<Chapter> parseChapterListByIds(JSONObject jsonObject) {
        List<Chapter> chapters = new ArrayList<Chapter>();
        try {
            if (jsonObject.getInt("code") == 2000) {
                if (jsonObject.has("result") && !jsonObject.isNull("result")) {
                    Type listType = new TypeToken<List<Chapter>>() {
                    }.getType();
                    // The whole result value is read as a JSON array of chapters.
                    chapters = GsonUtils.getGson().fromJson(jsonObject.getString("result"), listType);
                }
            }
        } catch (Exception e) {
        }
        return chapters;
    }

    /**
     * Uses only its arguments, not this chapter's fields.
     */
    public HashMap<String, String> getServerChapterDetailParams(long novelId, long chapterId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("novelId", Long.toString(novelId));
        params.put("chapterId", Long.toString(chapterId));
        return params;
    }

    /**
     * 解析服务器返回的章节详情,chapter只有部分属性
     */
    public static Chapter parseChapterDetail(JSONObject jsonObject) {
        Chapter chapter = new Chapter();
        try {
            if (jsonObject != null && jsonObject.has("result")) {
                JSONObject result = jsonObject.getJSONObject("result");
                if (result.has("chapter")) {
                    JSONObject chapterJson = result.getJSONObject("chapter");
                    chapter = GsonUtils.getGson().fromJson(chapterJson.toString(), Chapter.class);
                    // The server's volumeSort key is copied into the volumesort field by hand.
                    if (chapterJson.has("volumeSort")) {
                        chapter.setVolumesort(chapterJson.getInt("volumeSort"));
                    }
                    if (chapterJson.has("voteInfo")) {
                        // An empty JSON object "{}" is stored as an empty string, so later checks
                        // treat it as no vote. The same rule applies to bookRecommds below.
                        String voteinfo = chapterJson.getString("voteInfo").equals("{}") ? "" : chapterJson.getString("voteInfo");
                        chapter.setVoteInfoStr(voteinfo);
                    }
                    if (chapterJson.has("bookRecommds")) {
                        String recommds = chapterJson.getString("bookRecommds").equals("{}") ? "" : chapterJson.getString("bookRecommds");
                        chapter.setBookRecommdsStr(recommds);
                    }
                    // A freshly loaded server chapter starts in NORMAL_STATE, and its title,
                    // content MD5 and extra become the conflict baseline.
                    chapter.setChapterState(Chapter.NORMAL_STATE);
                    chapter.newChapterKeepOldVersion();
                }
                // These are read from the outer result, so they are applied even when no chapter
                // object was present.
                if (result.has("volumeTitle")) {
                    String volumeTitle = result.getString("volumeTitle");
                    chapter.setVolumeTitle(volumeTitle);
                }
                if (result.has("blockReason")) {
                    String blockReason = result.getString("blockReason");
                    chapter.setBlockReason(blockReason);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chapter;
    }

    public static HashMap<String, String> getServerChaptersListParams(long novelId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("novelId", Long.toString(novelId));
        return params;
    }

    /**
     * 解析服务器返回的所有章节
     */
    public static ArrayList<Chapter> parseChaptersLists(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ArrayList<Chapter> chapters = null;
        try {
            JSONObject result = jsonObject.getJSONObject("result");
            if (result == null)
                return null;
            JSONArray json = result.getJSONArray("draftlist");
            if (json != null) {
                chapters = new ArrayList<Chapter>();
                Chapter chapter;
                for (int i = 0; i < json.length(); i++) {
                    chapter = GsonUtils.getGson().fromJson(String.valueOf(json.getJSONObject(i)), Chapter.class);
                    if (json.getJSONObject(i).has("volumeSort")) {
                        chapter.setVolumesort(json.getJSONObject(i).getInt("volumeSort"));
                    }
                    chapter.newChapterKeepOldVersion();
                    chapters.add(chapter);
                }
            }
        } catch (Exception e) {
        }
        return chapters;
    }

    public Chapter saveOrUpdate(final Dao<Chapter, Integer> chapterDao,
                                final Chapter chapter) throws SQLException {
        try {
            // The chapter argument, not this, is what goes to the dao inside the batch. The method
            // still returns this. A failed save reaches the caller as a SQLException.
            chapterDao.callBatchTasks(new Callable<Chapter>() {
                @Override
                public Chapter call() throws Exception {
                    // createOrUpdate inserts the row or updates it, depending on whether a row
                    // with the object's id already exists.
                    chapterDao.createOrUpdate(chapter);
                    return null;
                }
            });
        } catch (Exception e) {
            // The original failure is kept as the cause of the thrown SQLException.
            throw new SQLException(e);
        }
        return this;
    }

    /**
     * Deletes the row matching this object's id. Any failure is swallowed, so the caller cannot
     * tell whether a row was removed.
     */
    public void delete(Dao<Chapter, Integer> chapterDao) {
        try {
            chapterDao.delete(this);
        } catch (Exception e) {
        }
    }

    /**
     * Looks up by the local id column, not chapterId. Returns the first match, or null when
     * nothing matches or the query fails.
     */
    public static Chapter queryLocalChapter(int id, Dao<Chapter, Integer> dao) {
        Chapter chapter = null;
        try {
            QueryBuilder<Chapter, Integer> queryBuilder = dao.queryBuilder();
            Where<Chapter, Integer> where = queryBuilder.where();
            where.eq("id", id);
            List<Chapter> chapters = queryBuilder.query();
            if (chapters != null && chapters.size() >= 1) {
                chapter = chapters.get(0);
            }
        } catch (Exception e) {
        }
        return chapter;
    }

    /**
     * Returns all local rows for one server chapter of one novel, oldest local row first by id, or
     * an empty list on failure.
     */
    public static List<Chapter> queryLocalChapters(long novelId, long chapterId,
                                                   Dao<Chapter, Integer> dao) {
        List<Chapter> chapters = new ArrayList<Chapter>();
        try {
            QueryBuilder<Chapter, Integer> queryBuilder = dao.queryBuilder();
            Where<Chapter, Integer> where = queryBuilder.where();
            where.eq("novelId", novelId).and().eq("chapterId",
                    chapterId);
            queryBuilder.orderBy("id", true);
            chapters = queryBuilder.query();
        } catch (Exception e) {
        }
        return chapters;
    }

    /**
     * Returns drafts in UNCOMMITTED_STATE across every novel, in id order, or an empty list on
     * failure.
     */
    public static List<Chapter> queryLocalUnCommitChapters(
            Dao<Chapter, Integer> dao) {
        List<Chapter> chapters = new ArrayList<Chapter>();
        try {
            QueryBuilder<Chapter, Integer> queryBuilder = dao.queryBuilder();
            Where<Chapter, Integer> where = queryBuilder.where();
            where.eq("chapterState", Chapter.UNCOMMITTED_STATE);
            queryBuilder.orderBy("id", true);
            chapters = queryBuilder.query();
        } catch (Exception e) {
        }
        return chapters;
    }

    /**
     * Returns the rows of one novel in descending createTime order, or an empty list on failure.
     */
    public static List<Chapter> queryLocalChapters(long novelId, Dao<Chapter, Integer> dao) {
        List<Chapter> chapters = new ArrayList<Chapter>();
        try {
            QueryBuilder<Chapter, Integer> queryBuilder = dao.queryBuilder();
            Where<Chapter, Integer> where = queryBuilder.where();
            where.eq("novelId", novelId);
            queryBuilder.orderBy("createTime", false);
            chapters = queryBuilder.query();
        } catch (Exception e) {
        }
        return chapters;
    }

    /**
     * 根据novelId获取从来没有提交过服务器的草稿
     */
    public static List<Chapter> queryNeverUploadedChapters(long novelId, Dao<Chapter, Integer> dao) {
        List<Chapter> chapters = new ArrayList<Chapter>();
        try {
            QueryBuilder<Chapter, Integer> queryBuilder = dao.queryBuilder();
            Where<Chapter, Integer> where = queryBuilder.where();
            where.eq("chapterId", -1).and().eq("novelId",
                    novelId);
            chapters = queryBuilder.query();
        } catch (Exception e) {
        }
        return chapters;
    }

    public static List<Chapter> queryAllChapterInLocal(Dao<Chapter, Integer> dao) {
        List<Chapter> localChapters = new ArrayList<>();
        try {
            // Selects six columns in a fixed order that the item indexes below depend on. Rows
            // with empty content are excluded by the query itself.
            GenericRawResults<String[]> genericRawResults = dao.queryRaw("select novelId, chapterId, chapterTitle, chapterContent, chapterExtra, chapterState from Chapter where chapterContent != '';");
            List<String[]> strings = genericRawResults.getResults();
            for (String[] item : strings) {
                // A row whose ids or state fail to parse is skipped on its own without losing the
                // others. The resulting chapters carry only these six fields, and every other
                // field keeps its default.
                try {
                    Chapter chapter = new Chapter();
                    chapter.setNovelId(Long.parseLong(item[0]));
                    chapter.setChapterId(Long.parseLong(item[1]));
                    chapter.setChapterTitle(item[2]);
                    chapter.setChapterContent(item[3]);
                    chapter.setChapterExtra(item[4]);
                    chapter.setChapterState(Integer.parseInt(item[5]));
                    localChapters.add(chapter);
                } catch (Exception ex) {

                }
            }
        } catch (Exception e) {
        }
        return localChapters;
    }

    /**
     * Values stored in chapterState.
     */
    public static final int NORMAL_STATE = 0;
    public static final int UNCOMMITTED_STATE = 1; // 草稿状态
    public static final int CONFLICT_STATE = 2; // 冲突
    public static final int DELETED_STATE = 3; // 删除
    public static final int PUBLISHED_STATE = 4; // 表示发布了
    public static final int FORCE_COVER = 6; // 强制覆盖

    /**
     * 本地章节，每次服务器端拉回章节都一起要更新保留一个版本
     */
    public void newChapterKeepOldVersion() {
        try {
            setOldVersionTitle(getChapterTitle());// 设置老版本
            setOldVersionContentMD5(getChapterContentMD5());
            setOldVersionExtra(getChapterExtra());
        } catch (Exception e) {
        }

    }

    /**
     * 和服务器的章节比较内容是否相同
     */
    public boolean isEqualsServerChapter(Chapter chapter) {
        if (chapter != null) {
            try {
                if (chapterContent == null)
                    chapterContent = "";
                if (StringUtils.md5(getChapterContent()).equalsIgnoreCase(
                        chapter.getChapterContentMD5())) { // MD5
                    if (chapterTitle == null)
                        chapterTitle = "";
                    if (chapterTitle.equals(chapter.getChapterTitle())) { // 标题
                        if (chapterExtra == null)
                            chapterExtra = "";
                        if (chapterExtra.equals(chapter.getChapterExtra()) && voiceFid.equals(chapter.getVoiceFid()) && isEqualVote(chapter) && isEqualBookRecommds(chapter)) {
                            // 作者说的话，语音
                            if (volumeId == chapter.getVolumeId() && chapterType == chapter.getChapterType())
                                return true; // 章节所属卷、类型
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 判断投票是否一致
     */
    public boolean isEqualVote(Chapter chapter) {
        AuthorWordsVote vote = GsonUtils.getGson().fromJson(voteInfoStr, AuthorWordsVote.class);
        String cwvid = vote == null ? "0" : vote.getVote().getCWVID();
        String thisId = chapter.getCWVID();
        if (StringUtils.isEmpty(thisId)) {
            thisId = "0";
        }
        Logger.d(TAG, "vote equal =" + thisId.equals(cwvid));
        return thisId.equals(cwvid);
    }

    /**
     * 判断推荐书籍是否一致
     */
    public boolean isEqualBookRecommds(Chapter chapter) {
        BookRecommds bookRecom = chapter.getBookRecommds();
        if (bookRecom != null && bookRecom.getBooks() == null) {
            bookRecom = null;
        }
        BookRecommds book = GsonUtils.getGson().fromJson(bookRecommdsStr, BookRecommds.class);
        boolean diff = false;
        if (bookRecom == null && book == null) {
            diff = false;
        } else if (bookRecom == null || book == null) {
            diff = true;
        } else {
            if (!bookRecom.getReason().equals(book.getReason())) {
                diff = true;
            } else {
                if (bookRecom.getBooks().size() != book.getBooks().size()) {
                    diff = true;
                } else {
                    // Order is ignored. Local ["a","b"] against server ["b","a"] has equal size,
                    // and every server CBID is found among the local ones, so diff stays false.
                    List<String> book2Id = new ArrayList<>();
                    for (RecommendBookBean book1 : book.getBooks()) {
                        book2Id.add(book1.getCBID());
                    }

                    for (RecommendBookBean book2 : bookRecom.getBooks()) {
                        if (!book2Id.contains(book2.getCBID())) {
                            diff = true;
                            break;
                        }
                    }
                }
            }
        }
        Logger.d(TAG, "book equal =" + !diff);
        return !diff;
    }

    /**
     * 判断章节内容是一致
     */
    public boolean isEqualsChapter(Chapter chapter) {
        if (chapter != null) {
            try {
                if (this.chapterContentMD5.equalsIgnoreCase(chapter
                        .getChapterContentMD5())) { // MD5
                    if (chapterTitle.equals(chapter.getChapterTitle())) { // 标题

                        if (chapterExtra == null) {
                            chapterExtra = "";
                        }
                        if (chapterExtra.equals(chapter.getChapterExtra())) { // 作者说的话
                            if (volumeId == chapter.getVolumeId()
                                    && chapterType == chapter.getChapterType()
                                    && chapterState == chapter.getChapterState()
                                    && status == chapter.getStatus()) {
                                return true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 是否发生了冲突
     */
    public boolean isConflicted(Chapter otherChapter) {
        if (this.chapterId == -1) { // 还未上传服务器的草稿，没有发生冲突的可能
            return false;
        }
        if (otherChapter != null) {
            // Null baseline fields are replaced with empty strings, so this call can write to this
            // object.
            if (oldVersionContentMD5 == null) { // 老版本的MD5
                oldVersionContentMD5 = "";
            }
            if (oldVersionContentMD5
                    .equalsIgnoreCase(otherChapter.getChapterContentMD5())) {// 内容MD5
                if (oldVersionTitle == null) { // 老版本的 title
                    oldVersionTitle = "";
                }
                if (oldVersionTitle.equals(otherChapter.getChapterTitle())) { // 标题
                    if (oldVersionExtra == null) { // 老版本的 extra
                        oldVersionExtra = "";
                    }
                    if (oldVersionExtra
                            .equals(otherChapter.getChapterExtra())) { // 作者说的话
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 从list1中过滤出list2中不存在的chapterId的Chapter
     */
    public static List<Chapter> diff(List<Chapter> list1, List<Chapter> list2) {
        List<Chapter> diffChapters = new ArrayList<>();
        Map<Long, Chapter> c2Map = new HashMap<Long, Chapter>();
        for (Chapter c2 : list2) {
            // A later entry with the same chapterId replaces an earlier one; only the keys are
            // used.
            c2Map.put(c2.getChapterId(), c2);
        }

        for (Chapter c1 : list1) {
            if (!c2Map.containsKey(c1.getChapterId())) {
                diffChapters.add(c1);
            }
        }
        return diffChapters;
    }


    public String getVoiceFid() {
        return voiceFid;
    }

    public void setVoiceFid(String voiceFid) {
        this.voiceFid = voiceFid;
    }

    public String getVoteInfoStr() {
        return voteInfoStr;
    }

    public AuthorWordsVote getVoteInfo() {
        return voteInfo;
    }

    public void setVoteInfoStr(String voteInfoStr) {
        this.voteInfoStr = voteInfoStr;
    }

    public int getActualWords() {
        return actualWords;
    }

    public void setActualWords(int actualWords) {
        this.actualWords = actualWords;
    }

    public String getChapterContent() {
        return chapterContent;
    }

    public void setChapterContent(String chapterContent) {
        this.chapterContent = chapterContent;
    }

    public int getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(int vipFlag) {
        this.vipFlag = vipFlag;
    }

    public String getChapterExtra() {
        return chapterExtra;
    }

    public void setChapterExtra(String chapterExtra) {
        this.chapterExtra = chapterExtra;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getNovelId() {
        return novelId;
    }

    public void setNovelId(long novelId) {
        this.novelId = novelId;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getVolumeTitle() {
        return volumeTitle;
    }

    public void setVolumeTitle(String volumeTitle) {
        this.volumeTitle = volumeTitle;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getChapterContentMD5() {
        return chapterContentMD5;
    }

    public void setChapterContentMD5(String chapterContentMD5) {
        this.chapterContentMD5 = chapterContentMD5;
    }

    public Volume getVolume() {
        return volume;
    }

    public void setVolume(Volume volume) {
        this.volume = volume;
    }

    public long getVolumeId() {
        return volumeId;
    }

    public void setVolumeId(long volumeId) {
        this.volumeId = volumeId;
    }

    public int getChapterType() {
        return chapterType;
    }

    /**
     * Returns a string resource id, not text. A non-VIP chapter always maps to chapter_type_0. A
     * VIP chapter maps types 1 and 2 to their own strings and any other type to chapter_type_0.
     */
    public int getChapterTypeName() {
        if (vipFlag == 1) {
            switch (chapterType) {
                case 1:
                    return R.string.chapter_type_1;
                case 2:
                    return R.string.chapter_type_2;
                default:
                    return R.string.chapter_type_0;
            }
        } else {
            return R.string.chapter_type_0;
        }
    }

    public void setChapterType(int chapterType) {
        this.chapterType = chapterType;
    }

    public String getOldVersionTitle() {
        return oldVersionTitle;
    }

    public void setOldVersionTitle(String oldVersionTitle) {
        this.oldVersionTitle = oldVersionTitle;
    }

    public String getOldVersionContentMD5() {
        return oldVersionContentMD5;
    }

    public void setOldVersionContentMD5(String oldVersionContentMD5) {
        this.oldVersionContentMD5 = oldVersionContentMD5;
    }

    public String getOldVersionExtra() {
        return oldVersionExtra;
    }

    public void setOldVersionExtra(String oldVersionExtra) {
        this.oldVersionExtra = oldVersionExtra;
    }

    private boolean contentLoaded;

    public boolean isContentLoaded() {
        return contentLoaded;
    }

    public void setContentLoaded(boolean contentLoaded) {
        this.contentLoaded = contentLoaded;
    }

    public int getChapterState() {
        return chapterState;
    }

    public void setChapterState(int chapterState) {
        this.chapterState = chapterState;
    }

    public String getVolTitle() {
        return volTitle;
    }

    public void setVolTitle(String volTitle) {
        this.volTitle = volTitle;
    }

    public String getVolShowTitle() {
        return volShowTitle;
    }

    public void setVolShowTitle(String volShowTitle) {
        this.volShowTitle = volShowTitle;
    }

    public int getVolumesort() {
        return volumesort;
    }

    public void setVolumesort(int volumesort) {
        this.volumesort = volumesort;
    }

    public int getIsfinelayout() {
        return isfinelayout;
    }

    public void setIsfinelayout(int isfinelayout) {
        this.isfinelayout = isfinelayout;
    }

    /**
     * Returns the raw flag, which stays at -1 until setIsCanEdit is called.
     */
    public int isCanEdit() {
        return isCanEdit;
    }

    public void setIsCanEdit(int isCanEdit) {
        this.isCanEdit = isCanEdit;
    }

    public void setVoteInfo(AuthorWordsVote voteInfo) {
        this.voteInfo = voteInfo;
    }

    public String getFbdTxt() {
        return fbdTxt;
    }

    public void setFbdTxt(String fbdTxt) {
        this.fbdTxt = fbdTxt;
    }

    @Override
    public String toString() {
        return "Chapter{" +
                "id=" + id +
                ", actualWords=" + actualWords +
                ", chapterContent='" + chapterContent + '\'' +
                ", chapterExtra='" + chapterExtra + '\'' +
                ", chapterId=" + chapterId +
                ", chapterTitle='" + chapterTitle + '\'' +
                ", createTime='" + createTime + '\'' +
                ", novelId=" + novelId +
                ", publishTime='" + publishTime + '\'' +
                ", volTitle='" + volTitle + '\'' +
                ", volShowTitle='" + volShowTitle + '\'' +
                ", voiceFid='" + voiceFid + '\'' +
                ", voteInfo='" + voteInfo + '\'' +
                ", voiceUrl='" + voiceUrl + '\'' +
                ", volumesort=" + volumesort +
                ", voteInfo=" + voteInfo +
                ", fbdTxt='" + fbdTxt + '\'' +
                ", status=" + status +
                ", updateTime='" + updateTime + '\'' +
                ", volumeTitle='" + volumeTitle + '\'' +
                ", vipFlag=" + vipFlag +
                ", chapterType=" + chapterType +
                ", chapterContentMD5='" + chapterContentMD5 + '\'' +
                ", volume=" + volume +
                ", volumeId=" + volumeId +
                ", oldVersionTitle='" + oldVersionTitle + '\'' +
                ", oldVersionContentMD5='" + oldVersionContentMD5 + '\'' +
                ", oldVersionExtra='" + oldVersionExtra + '\'' +
                ", chapterState=" + chapterState +
                ", isfinelayout=" + isfinelayout +
                ", isCanEdit=" + isCanEdit +
                '}';
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
