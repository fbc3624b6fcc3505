/*
 * Chapter is both an ORMLite row of the "Chapter" table and the Gson target for chapter JSON from
 * the server; only fields marked @DatabaseField are stored, the rest live in memory or JSON only.
 * The static parsers build chapters from server responses, and most of them then call
 * newChapterKeepOldVersion, which records the server's title, content MD5 and extra as a baseline.
 * isConflicted later checks that baseline against a fresh server copy. The static query helpers
 * read the local table through a Dao passed in by the caller. The instance methods compare a local
 * chapter with another copy, or build the String-keyed parameter maps for add, update, publish,
 * recover and delete requests.
 */
package com.app.beans.write;

import com.app.application.App;
import com.app.utils.Logger;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.ixlefen.authorapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import com.app.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: Chapter
 * @Description: 章节实体类
 */
@DatabaseTable(tableName = "Chapter")
public class Chapter implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    public static final String TAG = "Chapter";
    /**
     * 正常状态(没有冲突)
     */
    public static final int NORMAL_STATE = 0;
    /**
     * 冲突状态
     */
    public static final int CONFLICT_STATE = 2;
    /**
     * 未提交状态
     */
    public static final int UNCOMMITTED_STATE = 1;
    /**
     * 删除状态
     */
    public static final int DELETED_STATE = 3;
    /**
     * 已出版状态 published
     */
    public static final int PUBLISHED_STATE = 4;
    /**
     * Local row key, generated by the database when the row is created; queryLocalChapter and
     * replace look chapters up by it. It is separate from chapterId.
     */
    @DatabaseField(generatedId = true)
    private int id = -1;
    @DatabaseField(columnName = "actualWords")
    private int actualWords;
    @DatabaseField(columnName = "chapterContent")
    private String chapterContent = "";
    @DatabaseField(columnName = "chapterExtra")
    private String chapterExtra = "";
    /**
     * Server-side id. -1 means the chapter has never received one: queryNeverUploadedChapters
     * selects on -1, publishChapterParams sends type "add" for it, and isConflicted reports no
     * conflict for it.
     */
    @DatabaseField(columnName = "chapterId")
    private long chapterId = -1;
    @DatabaseField(columnName = "chapterTitle")
    private String chapterTitle;
    @DatabaseField(columnName = "createTime")
    private String createTime;
    @DatabaseField(columnName = "novelId")
    private long novelId;
    @DatabaseField(columnName = "publishTime")
    private String publishTime;
    @DatabaseField(columnName = "volTitle")
    private String volTitle;
    @DatabaseField(columnName = "volShowTitle")
    private String volShowTitle;
    @DatabaseField(columnName = "voiceFid")
    private String voiceFid = "";
    /**
     * In-memory vote object, not stored; the stored form is the JSON text in voteInfoStr below.
     */
    private AuthorWordsVote voteInfo;
    /**
     * JSON of an AuthorWordsVote, or "" when there is none. isEqualVote and the request-parameter
     * builders parse it back, and they add CWVID only when it is non-empty.
     */
    @DatabaseField(columnName = "voteInfoStr")
    private String voteInfoStr = "";
    @DatabaseField(columnName = "voiceUrl")
    private String voiceUrl = "";
    @DatabaseField(columnName = "volumesort")
    private int volumesort;
    /**
     * JSON of a BookRecommds, or "" when there is none. isEqualBookRecommds parses it, and the
     * request builders send it as is under "bookRecommds".
     */
    @DatabaseField(columnName = "bookRecommdsStr")
    private String bookRecommdsStr = "";
    private BookRecommds bookRecommds;
    /**
     * Vote id that isEqualVote reads from the chapter passed to it; null or empty counts as "0".
     */
    private String CWVID;
    private String fbdTxt;
    @DatabaseField(columnName = "status")
    private int status;
    @DatabaseField(columnName = "updateTime")
    private String updateTime;
    @DatabaseField(columnName = "volumeTitle")
    private String volumeTitle;
    @DatabaseField(columnName = "vipFlag")
    private int vipFlag;
    /**
     * Only matters for display when vipFlag is 1; getChapterTypeName maps 1 and 2 to their own
     * labels and everything else to the default label.
     */
    @DatabaseField(columnName = "chapterType")
    private int chapterType; // 付费类型
    /**
     * isEqualsChapter compares it directly between two chapters; isEqualsServerChapter compares
     * the server's value against a hash freshly computed from the local content instead.
     */
    @DatabaseField(columnName = "chapterContentMD5")
    private String chapterContentMD5;
    private Volume volume;
    @DatabaseField(columnName = "volumeId")
    private long volumeId; //卷ID
    /**
     * Filled by newChapterKeepOldVersion together with the next two fields; isConflicted compares
     * all three with the latest server copy.
     */
    @DatabaseField(columnName = "oldVersionTitle")
    private String oldVersionTitle; // 作品冲突的时候记录老的章节标题
    @DatabaseField(columnName = "oldVersionContentMD5")
    private String oldVersionContentMD5;// 作品冲突的时候记录老的章节内容MD5
    @DatabaseField(columnName = "oldVersionExtra")
    private String oldVersionExtra;// 作品冲突的时候记录老的章节附注信息
    /**
     * Holds one of the *_STATE constants above. The detail parser resets it to NORMAL_STATE, and
     * queryLocalUnCommitChapters selects rows in UNCOMMITTED_STATE.
     */
    @DatabaseField(columnName = "chapterState")
    private int chapterState = 0; // 章节状态（冲突，正常...）
    @DatabaseField(columnName = "isfinelayout")
    private int isfinelayout = -1;
    private int isCanEdit = -1;// 章节的编辑权限
    private String blockReason;
    private int preAuditStatus; // 预审状态，0 为未预审
    private int preAuditChanceCount;
    private Long correctIDX; // 最后处理的纠错标记
    private int newCorrectMark;
    private boolean isImg; // 图片章节
    private boolean locked;
    private String lockedMsg;
    private int volInnerSort;
    private boolean auditorChange;
    private String reqid; // 最后保存云端章节的请求来源（"android_" 加设备号）

    /**
     * Returns the local chapters whose chapterId is missing from the server list, in local order.
     * Server ids go into a HashMap first, so each local check is a single lookup instead of a scan
     * of the server list. Example: local ids [-1, 5, 7] and server ids [5] give the chapters with
     * ids -1 and 7.
     */
    public static List<Chapter> diff(List<Chapter> localChapters, List<Chapter> serverChapters) {
        List<Chapter> diffChapters = new ArrayList<Chapter>();
        Map<Long, Chapter> map = new HashMap<Long, Chapter>();
        for (Chapter c1 : serverChapters) {
            map.put(c1.getChapterId(), c1);
        }

        for (Chapter c2 : localChapters) {
            if (!map.containsKey(c2.getChapterId())) {
                diffChapters.add(c2);
            }
        }
        return diffChapters;
    }

    /**
     * 组织查询章节列表参数.
     */
    public static HashMap<String, String> getChapterListByIds(long novelId, List<Long> ids) {
        // Returns null, not an empty map, when there are no ids, so callers must check for null
        // before sending the request.
        if (ids == null || ids.size() == 0) {
            return null;
        }
        HashMap<String, String> infos = new HashMap<String, String>();
        infos.put("novelId", "" + novelId);
        String chapterIds = "";
        // Each id is followed by a comma, and the last comma is cut off below: ids [3, 8] build
        // "3,8," and end up as "3,8".
        for (long id : ids) {
            chapterIds += id + ",";
        }
        if (chapterIds.length() == 0) {
            return null;
        }
        chapterIds = chapterIds.substring(0, chapterIds.length() - 1);
        infos.put("cIds", chapterIds);
        return infos;
    }

    /**
     * Request parameters for listing a novel's chapters; novelId is the only key.
     */
    public static HashMap<String, String> getServerChaptersListParams(long novelId) {
        HashMap<String, String> infos = new HashMap<String, String>();
        infos.put("novelId", "" + novelId);
        return infos;
    }

    /**
     * 序列化章节 单章 json
     */
    public static Chapter parseChapterDetail(JSONObject result) {
        // Starts from an empty Chapter, so the caller never gets null. A null result, missing
        // keys, or a failure partway through all return whatever chapter had been built by then.
        Chapter chapter = new Chapter();
        try {
            if (result != null) {
                if (result.has("result")) {
                    JSONObject re = result.getJSONObject("result");
                    if (re.has("chapter")) {
                        JSONObject chapterJson = re.getJSONObject("chapter");
                        // Gson fills the fields from the matching JSON names and replaces the
                        // empty chapter made above.
                        chapter = GsonUtil.getGson().fromJson(chapterJson.toString(), Chapter.class); // 创建了chapter对象
                        // 转换 该接口返回的卷号参数
                        if (chapterJson.has("volumeSort")) {
                            // The JSON key volumeSort is copied into the field volumesort by hand.
                            chapter.setVolumeSort(chapterJson.getInt("volumeSort"));
                        }
                        if (chapterJson.has("voteInfo")) {
                            // The vote object's text is stored as a string, and "{}" becomes "".
                            // The parameter builders then see an empty string and skip the CWVID
                            // lookup instead of parsing an empty vote.
                            chapter.setVoteInfoStr(chapterJson.getString("voteInfo").equals("{}") ? "" : chapterJson.getString("voteInfo"));
                        }
                        if (chapterJson.has("bookRecommds")) {
                            chapter.setBookRecommdsStr(chapterJson.getString("bookRecommds").equals("{}") ? "" : chapterJson.getString("bookRecommds"));
                        }
                        // Marks the freshly fetched copy as in sync with the server, then records
                        // its title, MD5 and extra as the baseline for later conflict checks.
                        chapter.setChapterState(Chapter.NORMAL_STATE);
                        chapter.newChapterKeepOldVersion();
                    }
                    // volumeTitle and blockReason sit beside "chapter" in the result, not inside
                    // it. They are applied even when "chapter" is missing, in which case they land
                    // on the empty chapter.
                    if (re.has("volumeTitle")) {
                        chapter.setVolumeTitle(re.getString("volumeTitle"));
                    }
                    if (re.has("blockReason")) {
                        chapter.setBlockReason(re.getString("blockReason"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return chapter;
    }

    /**
     * 序列化章节 多章 json
     */
    public static List<Chapter> parseChapterListByIds(JSONObject result) {
        // Returns an empty list unless code is 2000 and result is present and not JSON null; any
        // parse error is swallowed and also yields the empty list. These chapters do not get a
        // baseline recorded.
        List<Chapter> chapters = new ArrayList<Chapter>();
        try {
            if (result.getInt("code") == 2000) {
                if (result.has("result") && !result.isNull("result")) {
                    chapters = GsonUtil.getGson().fromJson(result.getString("result"), new TypeToken<List<Chapter>>() {
                    }.getType());
                }
            }
        } catch (Exception e) {
        }
        return chapters;
    }

    /**
     * 序列化章节物 json
     */
    public static ArrayList<Chapter> parseChaptersLists(JSONObject result) {
        // Returns null for a null response. getJSONObject and getJSONArray throw on a missing key,
        // so a missing result or draftlist ends in the catch and returns null. A failure inside
        // the loop returns the chapters parsed before it.
        ArrayList<Chapter> chapters = null;
        try {
            if (result == null) {
                return null;
            }
            JSONObject re = result.getJSONObject("result");
            if (re == null) {
                return chapters;
            }
            JSONArray array = re.getJSONArray("draftlist");
            if (array == null) {
                return chapters;
            }
            chapters = new ArrayList<Chapter>();
            for (int i = 0; i < array.length(); i++) {
                Chapter chapter = null;
                chapter = GsonUtil.getGson().fromJson(String.valueOf(array.getJSONObject(i)), Chapter.class);
                // volumeSort is copied by hand into volumesort for each draft.
                if (array.getJSONObject(i).has("volumeSort")) {
                    chapter.setVolumeSort(array.getJSONObject(i).getInt("volumeSort"));
                }
                // Each draft records its own title, MD5 and extra as the baseline for
                // isConflicted.
                chapter.newChapterKeepOldVersion();
                chapters.add(chapter);
            }
        } catch (Exception e) {
        }
        return chapters;
    }

    /**
     * Returns null unless code is 2000 and result.data parses to a chapter with a positive
     * chapterId. Gson builds the object through the no-argument constructor, so a data object
     * without chapterId keeps -1 and the result is null; the same holds for chapterId 0.
     */
    public static Chapter parsePublishedChapter(JSONObject result) {
        Chapter chapter = null;
        try {
            if (result.getInt("code") == 2000) {
                JSONObject chapterJson = result.getJSONObject("result").getJSONObject("data");
                chapter = GsonUtil.getGson().fromJson(chapterJson.toString(), Chapter.class);
                chapter.newChapterKeepOldVersion();
                if (chapter.getChapterId() <= 0) {
                    chapter = null;
                }
            }
        } catch (Exception e) {
        }

        return chapter;
    }

    /**
     * 获取章节 json
     */
    public static Chapter parseUpdatedChapter(JSONObject result) {
        // Parses the same way as parsePublishedChapter: data under result, baseline recorded, and
        // null for a non-2000 code or a chapterId not above zero.
        Chapter chapter = null;
        try {
            if (result.getInt("code") == 2000) {
                JSONObject chapterJson = result.getJSONObject("result").getJSONObject("data");
                chapter = GsonUtil.getGson().fromJson(chapterJson.toString(), Chapter.class);
                chapter.newChapterKeepOldVersion();
                if (chapter.getChapterId() <= 0) {
                    chapter = null;
                }
            }
        } catch (Exception e) {
        }

        return chapter;
    }

    /**
     * 上传章节
     */
    public static Chapter parseUploadChapter(JSONObject result) {
        // Same parsing and null rules as parsePublishedChapter, applied to the response of an
        // upload.
        Chapter chapter = null;
        try {
            if (result.getInt("code") == 2000) {
                JSONObject chapterJson = result.getJSONObject("result").getJSONObject("data");
                chapter = GsonUtil.getGson().fromJson(chapterJson.toString(), Chapter.class);
                chapter.newChapterKeepOldVersion();
                if (chapter.getChapterId() <= 0) {
                    chapter = null;
                }
            }
        } catch (Exception e) {
        }
        return chapter;
    }

    /**
     * Reads six columns with raw SQL and builds chapters that hold only those fields; every other
     * field keeps its default, such as id -1. The inner try skips a row that fails to parse
     * without losing the rest; an outer failure returns the rows collected so far.
     */
    public static List<Chapter> queryAllChapterInLocal(Dao<Chapter, Integer> chapterDao) {
        List<Chapter> chapters = new ArrayList<Chapter>();
        try {
            // Rows with empty content are excluded, and by SQL comparison rules so are rows whose
            // content is NULL.
            String sql = "select novelId, chapterId, chapterTitle, chapterContent, chapterExtra, chapterState from Chapter where chapterContent != ''" + ";";
            for (String[] strArr : chapterDao.queryRaw(sql).getResults()) {
                Chapter chapter = null;
                try {
                    chapter = new Chapter();
                    // The array indices follow the column order of the select above, so changing
                    // one means changing the other.
                    chapter.setNovelId(Long.parseLong(strArr[0]));
                    chapter.setChapterId(Long.parseLong(strArr[1]));
                    chapter.setChapterTitle(strArr[2]);
                    chapter.setChapterContent(strArr[3]);
                    chapter.setChapterExtra(strArr[4]);
                    chapter.setChapterState(Integer.parseInt(strArr[5]));
                    chapters.add(chapter);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        return chapters;
    }

    /**
     * Looks a chapter up by its local generated id; returns null when no row matches or the query
     * fails.
     */
    public static Chapter queryLocalChapter(int id, Dao<Chapter, Integer> chapterDao) {
        Chapter chapter = null;
        try {
            QueryBuilder<Chapter, Integer> queryBuilder = chapterDao.queryBuilder();
            queryBuilder.where().eq("id", id);
            List<Chapter> chapters = queryBuilder.query();
            if (chapters != null && chapters.size() >= 1) {
                chapter = chapters.get(0);
            }
        } catch (Exception e) {
        }
        return chapter;
    }

    public static List<Chapter> queryLocalChapters(long novelId, long volumeId, Dao<Chapter, Integer> chapterDao) {
        // Returns an empty list, not null, when the query fails.
        List<Chapter> list = new ArrayList<Chapter>();
        try {
            QueryBuilder<Chapter, Integer> queryBuilder = chapterDao.queryBuilder();
            Where<Chapter, Integer> where = queryBuilder.where();
            where.eq("novelId", novelId);
            where.and();
            where.eq("chapterId", volumeId);
            queryBuilder.orderBy("id", true);
            list = queryBuilder.query();
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Covers chapters of every novel that are in UNCOMMITTED_STATE, in ascending local id order;
     * returns an empty list on failure.
     */
    public static List<Chapter> queryLocalUnCommitChapters(Dao<Chapter, Integer> chapterDao) {
        List<Chapter> list = new ArrayList<Chapter>();
        try {
            QueryBuilder<Chapter, Integer> queryBuilder = chapterDao.queryBuilder();
            Where<Chapter, Integer> where = queryBuilder.where();
            where.eq("chapterState", Chapter.UNCOMMITTED_STATE);// 代表未提交
            queryBuilder.orderBy("id", true);
            list = queryBuilder.query();
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Chapters of one novel whose chapterId is still -1, meaning they have never received a server
     * id.
     */
    public static List<Chapter> queryNeverUploadedChapters(long novelId, Dao<Chapter, Integer> chapterDao) {
        List<Chapter> list = new ArrayList<Chapter>();
        try {
            QueryBuilder<Chapter, Integer> queryBuilder = chapterDao.queryBuilder();
            Where<Chapter, Integer> where = queryBuilder.where();
            where.eq("chapterId", -1);
            where.and();
            where.eq("novelId", novelId);
            list = queryBuilder.query();
        } catch (Exception e) {
        }
        return list;
    }

    public static void replace(RichEditorUploadImageResponse richEditorUploadImageResponse) {
        // The response's LCCID is used as the local row id; when no such row exists, nothing
        // happens.
        Chapter chapter = queryLocalChapter(richEditorUploadImageResponse.getLCCID(), App.component.getChapterDao());
        if (chapter == null) {
            return;
        }
        // Swaps the local picture reference in the content for the uploaded picture address, then
        // writes the chapter back to the table.
        chapter.setChapterContent(chapter.getChapterContent().replaceAll(richEditorUploadImageResponse.getLocalPic(), richEditorUploadImageResponse.getChapterpic()));
        chapter.saveOrUpdate(App.component.getChapterDao(), chapter);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the clone shares references such as volume,
        // voteInfo and bookRecommds with the original.
        return super.clone();
    }

    /**
     * Deletes the row matching this chapter's id; errors are swallowed, so the caller is not told
     * if nothing was deleted.
     */
    public void delete(Dao<Chapter, Integer> chapterDao) {
        try {
            chapterDao.delete(this);
        } catch (Exception e) {
        }
    }

    /**
     * Delete request parameters: identifying ids plus vipFlag, and no content.
     */
    public HashMap<String, String> deleteParams() {
        HashMap<String, String> infos = new HashMap<String, String>();
        infos.put("type", "delete");
        infos.put("novelId", "" + novelId);
        infos.put("volumeId", "" + volumeId);
        infos.put("chapterId", "" + chapterId);
        infos.put("vipFlag", "" + vipFlag);
        return infos;
    }

    public int getActualWords() {
        return actualWords;
    }

    public String getBlockReason() {
        return blockReason;
    }

    public int getPreAuditStatus() {
        return preAuditStatus;
    }

    public void setPreAuditStatus(int preAuditStatus) {
        this.preAuditStatus = preAuditStatus;
    }

    public int getPreAuditChanceCount() {
        return preAuditChanceCount;
    }

    public Long getCorrectIDX() {
        return correctIDX;
    }

    public void setCorrectIDX(Long correctIDX) {
        this.correctIDX = correctIDX;
    }

    public int getNewCorrectMark() {
        return newCorrectMark;
    }

    public boolean isImg() {
        return isImg;
    }

    public boolean isLocked() {
        return locked;
    }

    public String getLockedMsg() {
        return lockedMsg;
    }

    public int getVolInnerSort() {
        return volInnerSort;
    }

    public void setVolInnerSort(int volInnerSort) {
        this.volInnerSort = volInnerSort;
    }

    public boolean isAuditorChange() {
        return auditorChange;
    }

    public String getReqid() {
        return reqid;
    }

    /**
     * @return the bookRecommds
     */
    public BookRecommds getBookRecommds() {
        return bookRecommds;
    }

    public String getBookRecommdsStr() {
        return bookRecommdsStr;
    }

    public String getCWVID() {
        return CWVID;
    }

    public String getChapterContent() {
        return chapterContent;
    }

    public String getChapterContentMD5() {
        return chapterContentMD5;
    }

    public String getChapterExtra() {
        return chapterExtra;
    }

    public long getChapterId() {
        return chapterId;
    }

    public int getChapterState() {
        return chapterState;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public int getChapterType() {
        return chapterType;
    }

    public int getChapterTypeName() {
        // Returns a string resource id, not text. Example: vipFlag 1 with chapterType 2 gives
        // chapter_type_2, while vipFlag 0 gives chapter_type_0 whatever chapterType is.
        int resid = 0;
        if (vipFlag == 1) {
            switch (chapterType) {
                case 1:
                    resid = R.string.chapter_type_1;
                    break;
                case 2:
                    resid = R.string.chapter_type_2;
                    break;
                default:
                    resid = R.string.chapter_type_0;
                    break;
            }
        } else {
            resid = R.string.chapter_type_0;
        }
        return resid;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFbdTxt() {
        return fbdTxt;
    }

    public int getId() {
        return id;
    }

    public int getIsfinelayout() {
        return isfinelayout;
    }

    public long getNovelId() {
        return novelId;
    }

    public String getOldVersionContentMD5() {
        return oldVersionContentMD5;
    }

    public String getOldVersionExtra() {
        return oldVersionExtra;
    }

    public String getOldVersionTitle() {
        return oldVersionTitle;
    }

    public String getPublishTime() {
        return publishTime;
    }

    /**
     * Builds its map only from its arguments, so it gives the same result whichever chapter it is
     * called on.
     */
    public HashMap<String, String> getServerChapterDetailParams(long novelId, long chapterId) {
        HashMap<String, String> mapInfo = new HashMap<String, String>();
        mapInfo.put("novelId", "" + novelId);
        mapInfo.put("chapterId", "" + chapterId);
        return mapInfo;
    }

    public int getStatus() {
        return status;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getVipFlag() {
        return vipFlag;
    }

    public String getVoiceFid() {
        return voiceFid;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public String getVolShowTitle() {
        return volShowTitle;
    }

    public String getVolTitle() {
        return volTitle;
    }

    public Volume getVolume() {
        return volume;
    }

    public long getVolumeId() {
        return volumeId;
    }

    public int getVolumeSort() {
        return volumesort;
    }

    public String getVolumeTitle() {
        return volumeTitle;
    }

    public AuthorWordsVote getVoteInfo() {
        return voteInfo;
    }

    public String getVoteInfoStr() {
        return voteInfoStr;
    }

    public int isCanEdit() {
        return isCanEdit;
    }

    public boolean isConflicted(Chapter latestServerChapter) {
        // A chapter that was never uploaded cannot conflict, and a missing server copy always
        // counts as a conflict. Otherwise there is no conflict only when the baseline MD5
        // (compared ignoring case), title and extra all match the server copy. Null baseline
        // fields are replaced by "" in place. Example: baseline title "A" against server title "B"
        // returns true.
        if (chapterId == -1) {
            return false;
        }
        if (latestServerChapter != null) {
            if (oldVersionContentMD5 == null)
                oldVersionContentMD5 = "";
            if (oldVersionContentMD5.equalsIgnoreCase(latestServerChapter.getChapterContentMD5())) {
                if (oldVersionTitle == null)
                    oldVersionTitle = "";
                if (oldVersionTitle.equals(latestServerChapter.getChapterTitle())) {
                    if (oldVersionExtra == null)
                        oldVersionExtra = "";
                    if (oldVersionExtra.equals(latestServerChapter.getChapterExtra())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public boolean isEqualBookRecommds(Chapter chapter) {
        // Compares the other chapter's in-memory BookRecommds with this chapter's stored JSON. An
        // object with a null book list counts as none, and Gson returns null for "", so an empty
        // bookRecommdsStr also counts as none.
        BookRecommds otherRecommends = chapter.getBookRecommds();
        if (otherRecommends != null && otherRecommends.getBooks() == null) {
            otherRecommends = null;
        }
        BookRecommds storedRecommends = GsonUtil.getGson().fromJson(bookRecommdsStr, BookRecommds.class);
        // result means "different" and the method returns its negation. Two absent lists are
        // equal. Two present lists are equal when their reasons match, their sizes match, and
        // every CBID on the other side appears in the stored list. Example: stored [x, y] against
        // other [y, x] is equal; other [x, z] is not.
        boolean result = true;//书单是否不相等，默认true
        if (otherRecommends == null && storedRecommends == null) {//都为空为相等
            result = false;
        } else if (otherRecommends != null && storedRecommends != null) {
            //判断标题是否相同
            if (otherRecommends.getReason().equals(storedRecommends.getReason())) {
                //如果下面书籍的长度不相等则不等
                if (otherRecommends.getBooks().size() == storedRecommends.getBooks().size()) {
                    result = false;
                    List<String> bookIds = new ArrayList<String>();
                    for (RecommendBookBean rec : storedRecommends.getBooks()) {
                        bookIds.add(rec.getCBID());
                    }
                    for (RecommendBookBean rec : otherRecommends.getBooks()) {
                        if (bookIds.contains(rec.getCBID()) == false) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        Logger.info(TAG, "book equal =" + !result);
        return !result;
    }

    public boolean isEqualVote(Chapter chapter) {
        // Both sides fall back to "0" when there is no vote. Example: an empty voteInfoStr and a
        // null CWVID compare as "0" against "0" and are equal.
        AuthorWordsVote storedVote = GsonUtil.getGson().fromJson(voteInfoStr, AuthorWordsVote.class);
        String storedVoteId = storedVote == null ? "0" : storedVote.getVote().getCwvid();
        String otherVoteId = chapter.getCWVID();
        otherVoteId = MiscUtils.isEmptyOrNull(otherVoteId) ? "0" : otherVoteId;
        Logger.info(TAG, "vote equal =" + otherVoteId.equals(storedVoteId));
        return otherVoteId.equals(storedVoteId);
    }

    public boolean isEqualsChapter(Chapter chapter) {
        // Compares the stored MD5s of both chapters without rehashing, then title, extra,
        // volumeId, chapterType, chapterState and status, stopping at the first difference. A null
        // chapter is never equal, and any exception, for example from a null MD5 or title on this
        // side, makes the result false. A null chapterExtra is set to "" in place.
        boolean bolResult = true;
        try {
            if (chapter == null) {
                bolResult = false;
            } else {
                if (!chapterContentMD5.equalsIgnoreCase(chapter.getChapterContentMD5())) {
                    bolResult = false;
                } else if (!chapterTitle.equals(chapter.getChapterTitle())) {
                    bolResult = false;
                } else {
                    if (chapterExtra == null)
                        chapterExtra = "";
                    if (!chapterExtra.equals(chapter.getChapterExtra())) {
                        bolResult = false;
                    } else {
                        if (volumeId != chapter.getVolumeId()) {
                            bolResult = false;
                        } else if (chapterType != chapter.getChapterType()) {
                            bolResult = false;
                        } else if (chapterState != chapter.getChapterState()) {
                            bolResult = false;
                        } else if (status != chapter.getStatus()) {
                            bolResult = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            bolResult = false;
        }
        return bolResult;
    }

    public boolean isEqualsServerChapter(Chapter chapter) {
        // Checks a local copy against a server copy. The local content is hashed and compared with
        // the server's MD5, ignoring case; then title, extra, voiceFid, vote, book list, volumeId
        // and chapterType are compared in that order. Unlike isEqualsChapter, chapterState and
        // status are not compared. Null content, title and extra are set to "" in place. Any
        // exception makes the result false.
        boolean bolResult = true;
        try {
            if (chapter == null) {
                bolResult = false;
            } else {
                if (chapterContent == null)
                    chapterContent = "";
                if (MiscUtils.md5Hex(getChapterContent()).equalsIgnoreCase(chapter.getChapterContentMD5())) {
                    if (chapterTitle == null)
                        chapterTitle = "";
                    if (chapterTitle.equals(chapter.getChapterTitle())) {
                        if (chapterExtra == null)
                            chapterExtra = "";
                        if (chapterExtra.equals(chapter.getChapterExtra())) {
                            if (voiceFid.equals(chapter.getVoiceFid())) {
                                if (isEqualVote(chapter)) {
                                    if (isEqualBookRecommds(chapter)) {//书单比较
                                        if (volumeId == chapter.getVolumeId()) {
                                            if (chapterType == chapter.getChapterType()) {
                                                bolResult = true;
                                            } else
                                                bolResult = false;
                                        } else
                                            bolResult = false;
                                    } else
                                        bolResult = false;
                                } else
                                    bolResult = false;
                            } else
                                bolResult = false;
                        } else
                            bolResult = false;
                    } else
                        bolResult = false;
                } else
                    bolResult = false;
            }
        } catch (Exception e) {
            bolResult = false;
        }
        return bolResult;
    }

    public void newChapterKeepOldVersion() {
        // Copies the current title, content MD5 and extra into the oldVersion fields. The parsers
        // call it right after filling a chapter from the server, so the baseline matches what the
        // server held at that point.
        try {
            setOldVersionTitle(getChapterTitle());
            setOldVersionContentMD5(getChapterContentMD5());
            setOldVersionExtra(getChapterExtra());
        } catch (Exception e) {
        }
    }

    /**
     * 发布章节 之传递参数.
     */
    public HashMap<String, String> publishChapterParams(String apHash, int status) {
        // The type is "add" when chapterId is -1 and "update" otherwise, and chapterId is sent
        // either way, as "-1" for an add. The status sent is the argument, not the field.
        HashMap<String, String> infos = new HashMap<String, String>();
        infos.put("__aphash__", apHash);
        if (chapterId == -1) {
            infos.put("type", "add");
        } else {
            infos.put("type", "update");
        }
        infos.put("chapterId", getChapterId() + "");
        infos.put("novelId", novelId + "");
        infos.put("volumeId", volumeId + "");
        infos.put("vipFlag", vipFlag + "");
        infos.put("chapterType", "" + chapterType);
        infos.put("chapterTitle", chapterTitle);
        infos.put("chapterContent", chapterContent);
        infos.put("chapterExtra", chapterExtra == null ? "" : chapterExtra);
        infos.put("voiceFid", voiceFid);
        // CWVID is added only when vote JSON is stored; it is read from the parsed vote.
        if (!StringUtils.isEmpty(voteInfoStr)) {
            AuthorWordsVote v = GsonUtil.getGson().fromJson(voteInfoStr, AuthorWordsVote.class);
            infos.put("CWVID", v.getVote().getCwvid());
        }
        infos.put("bookRecommds", bookRecommdsStr);
        infos.put("status", Integer.toString(status));
        // publishTime is sent only when the status argument is 5 and a time is set.
        if (status == 5) {
            if (this.publishTime != null) {
                infos.put("publishTime", this.publishTime);
            }
        }
        return infos;
    }

    public HashMap<String, String> recoverChapterParams(String apHash) {
        // Always sends type "update". chapterExtra and voiceFid are left out when empty or null,
        // publishTime when empty, and status comes from the field.
        HashMap<String, String> infos = new HashMap<String, String>();
        infos.put("__aphash__", apHash);
        infos.put("type", "update");
        infos.put("novelId", "" + novelId);
        infos.put("volumeId", "" + getVolumeId());
        infos.put("chapterType", "" + getChapterType());
        infos.put("chapterId", "" + getChapterId());
        infos.put("vipFlag", "" + getVipFlag());
        infos.put("chapterTitle", getChapterTitle());
        infos.put("chapterContent", getChapterContent());

        if (!MiscUtils.isEmptyOrNull(chapterExtra)) {
            infos.put("chapterExtra", getChapterExtra());
        }
        if (!MiscUtils.isEmptyOrNull(voiceFid)) {
            infos.put("voiceFid", getVoiceFid());
        }
        if (!StringUtils.isEmpty(voteInfoStr)) {
            AuthorWordsVote v = GsonUtil.getGson().fromJson(voteInfoStr, AuthorWordsVote.class);
            infos.put("CWVID", v.getVote().getCwvid());
        }
        infos.put("bookRecommds", bookRecommdsStr);
        infos.put("status", "" + getStatus());
        if (publishTime != null && publishTime.length() > 0) {
            infos.put("publishTime", publishTime);
        }

        return infos;
    }

    /**
     * 保存或更新章节
     */
    public Chapter saveOrUpdate(Dao<Chapter, Integer> chapterDao, Chapter chatpter) {
        // Runs createOrUpdate inside callBatchTasks, which inserts the row or updates the one with
        // the same id. Failures are swallowed, so callers cannot tell whether the write happened.
        try {
            chapterDao.callBatchTasks(new Callable<Chapter>() {
                @Override
                public Chapter call() throws Exception {
                    chapterDao.createOrUpdate(chatpter);
                    return null;
                }
            });
        } catch (Exception e) {
        }
        return this;
    }

    public void setActualWords(int actualWords) {
        this.actualWords = actualWords;
    }

    public void setBlockReason(String blockReason) {
        this.blockReason = blockReason;
    }

    /**
     * @param bookRecommds the bookRecommds to set
     */
    public void setBookRecommds(BookRecommds bookRecommds) {
        this.bookRecommds = bookRecommds;
    }

    public void setBookRecommdsStr(String bookRecommdsStr) {
        this.bookRecommdsStr = bookRecommdsStr;
    }

    public void setCWVID(String cWVID) {
        CWVID = cWVID;
    }

    public void setChapterContent(String chapterContent) {
        this.chapterContent = chapterContent;
    }

    public void setChapterContentMD5(String chapterContentMD5) {
        this.chapterContentMD5 = chapterContentMD5;
    }

    public void setChapterExtra(String chapterExtra) {
        this.chapterExtra = chapterExtra;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterState(int chapterState) {
        this.chapterState = chapterState;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public void setChapterType(int chapterType) {
        this.chapterType = chapterType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFbdTxt(String fbdTxt) {
        this.fbdTxt = fbdTxt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsCanEdit(int isCanEdit) {
        this.isCanEdit = isCanEdit;
    }

    public void setIsfinelayout(int isfinelayout) {
        this.isfinelayout = isfinelayout;
    }

    public void setNovelId(long novelId) {
        this.novelId = novelId;
    }

    public void setOldVersionContentMD5(String oldVersionContentMD5) {
        this.oldVersionContentMD5 = oldVersionContentMD5;
    }

    public void setOldVersionExtra(String oldVersionExtra) {
        this.oldVersionExtra = oldVersionExtra;
    }

    public void setOldVersionTitle(String oldVersionTitle) {
        this.oldVersionTitle = oldVersionTitle;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVipFlag(int vipFlag) {
        this.vipFlag = vipFlag;
    }

    public void setVoiceFid(String voiceFid) {
        this.voiceFid = voiceFid;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public void setVolShowTitle(String volShowTitle) {
        this.volShowTitle = volShowTitle;
    }

    public void setVolTitle(String volTitle) {
        this.volTitle = volTitle;
    }

    public void setVolume(Volume volume) {
        this.volume = volume;
    }

    public void setVolumeId(long volumeId) {
        this.volumeId = volumeId;
    }

    public void setVolumeSort(int volumesort) {
        this.volumesort = volumesort;
    }

    public void setVolumeTitle(String volumeTitle) {
        this.volumeTitle = volumeTitle;
    }

    public void setVoteInfo(AuthorWordsVote voteInfo) {
        this.voteInfo = voteInfo;
    }

    public void setVoteInfoStr(String voteInfoStr) {
        this.voteInfoStr = voteInfoStr;
    }

    @Override
    public String toString() {
        // The full chapter content is included, so the string can be as long as the chapter.
        return "Chapter{id=" + id + ", actualWords=" + actualWords + ", chapterContent='" + chapterContent + "', chapterExtra='" + chapterExtra + "', chapterId=" + chapterId
                + ", chapterTitle='" + chapterTitle + "', createTime='" + createTime + "', novelId=" + novelId + ", publishTime='" + publishTime + "', volTitle='" + volTitle
                + "', volShowTitle='" + volShowTitle + "', voiceFid='" + voiceFid + "', voteInfo='" + voteInfo + "', voiceUrl='" + voiceUrl + "', volumesort=" + volumesort + ", voteInfo="
                + voteInfo + ", fbdTxt='" + fbdTxt + "', status=" + status + ", updateTime='" + updateTime + "', volumeTitle='" + volumeTitle + "', vipFlag=" + vipFlag + ", chapterType="
                + chapterType + ", chapterContentMD5='" + chapterContentMD5 + "', volume=" + volume + ", volumeId=" + volumeId + ", oldVersionTitle='" + oldVersionTitle
                + "', oldVersionContentMD5='" + oldVersionContentMD5 + "', oldVersionExtra='" + oldVersionExtra + "', chapterState=" + chapterState + ", isfinelayout=" + isfinelayout
                + ", isCanEdit=" + isCanEdit + "}";
    }

    /**
     * 更新章节传参.
     */
    public HashMap<String, String> updateChapterParams(String apHash) {
        // Always sends type "update" with the status field. chapterExtra and voiceFid are sent
        // even when null, while CWVID and publishTime are added only when present.
        Logger.info(TAG, "chapter ");
        HashMap<String, String> infos = new HashMap<String, String>();
        infos.put("__aphash__", apHash);
        infos.put("type", "update");
        infos.put("novelId", "" + novelId);
        infos.put("volumeId", "" + getVolumeId());
        infos.put("chapterType", "" + getChapterType());
        infos.put("chapterId", "" + getChapterId());
        infos.put("vipFlag", "" + getVipFlag());
        infos.put("chapterTitle", getChapterTitle());
        infos.put("chapterContent", getChapterContent());
        infos.put("chapterExtra", getChapterExtra());

        if (!StringUtils.isEmpty(voteInfoStr)) {
            AuthorWordsVote v = GsonUtil.getGson().fromJson(voteInfoStr, AuthorWordsVote.class);
            infos.put("CWVID", v.getVote().getCwvid());
        }
        infos.put("voiceFid", voiceFid);
        infos.put("bookRecommds", bookRecommdsStr);
        infos.put("status", Integer.toString(getStatus()));
        if (publishTime != null && publishTime.length() > 0) {
            infos.put("publishTime", publishTime);
        }

        return infos;
    }

    /**
     * 上传章节 传参.
     */
    public HashMap<String, String> uploadChapter(String apHash) {
        HashMap<String, String> infos = null;
        // Returns null when there is no apHash. Otherwise the type is always "add" and status is
        // always "1", and no chapterId is sent, since the server has not assigned one yet.
        if (apHash == null || apHash.length() == 0) {
            return null;
        }
        infos = new HashMap<String, String>();
        infos.put("type", "add");
        infos.put("novelId", novelId + "");
        infos.put("volumeId", volumeId + "");
        infos.put("chapterType", "" + chapterType);
        infos.put("vipFlag", vipFlag + "");
        infos.put("chapterTitle", getChapterTitle());
        infos.put("chapterContent", getChapterContent());
        infos.put("chapterExtra", getChapterExtra());
        infos.put("status", "1");
        if (!StringUtils.isEmpty(voteInfoStr)) {
            AuthorWordsVote v = GsonUtil.getGson().fromJson(voteInfoStr, AuthorWordsVote.class);
            infos.put("CWVID", v.getVote().getCwvid());
        }
        infos.put("bookRecommds", bookRecommdsStr);
        infos.put("voiceFid", voiceFid);
        infos.put("__aphash__", apHash);
        return infos;
    }

    public static List<Chapter> queryLocalChapters(long novelId, Dao<Chapter, Integer> chapterDao) {
        // All chapters of a novel, newest createTime first; returns an empty list on failure.
        // createTime is stored as a string, so the order is the database's text order of that
        // column.
        List<Chapter> list = new ArrayList<Chapter>();
        try {
            QueryBuilder<Chapter, Integer> queryBuilder = chapterDao.queryBuilder();
            Where<Chapter, Integer> where = queryBuilder.where();
            where.eq("novelId", novelId);
            queryBuilder.orderBy("createTime", false);
            list = queryBuilder.query();
        } catch (Exception e) {
        }
        return list;
    }

    /** The chapter's fields by their JSON names, for pages that take plain key/value data. */
    public Map<String, Object> toMap() {
        // Serialises this chapter with the shared Gson and reads the text back as a new map, so
        // changes to the map never reach this chapter.
        return GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(this), new TypeToken<Map<String, Object>>() {}.getType());
    }

}
