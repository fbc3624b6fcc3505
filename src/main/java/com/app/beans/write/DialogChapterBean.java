/*
 * Represents a dialogue-style chapter in two ways: as an ORMLite row in the DialogChapterBean
 * table, and as the source of form parameters for server requests. The sentences are stored in the
 * column contentListStr as Gson JSON. Each request builder parses that JSON, drops "del" sentences
 * that have no CSTID, and re-serializes the rest as dialogList. The static queries use the Dao
 * they are given, while replace and isCanDelRole get their Dao from App.getComponent(). Conflict
 * detection depends on newChapterKeepOldVersion having saved a title and content_md5 baseline,
 * which isConflicted then compares with the server copy.
 */
package com.app.beans.write;

import com.app.application.App;
import com.app.utils.StringUtils;
import com.app.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@DatabaseTable(tableName = "DialogChapterBean")
public class DialogChapterBean implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    public static final String TAG = "Chapter";

//    正常状态
    public static final int NORMAL_STATE = 0;
    
    /**
     * These state values go in dialogChapterState, not status. queryLocalUnCommitChapters selects
     * rows by UNCOMMITTED_STATE.
     */
    public static final int UNCOMMITTED_STATE = 1;   //未提交
    
    public static final int CONFLICT_STATE = 2;   //冲突
    
    public static final int DELETED_STATE = 3;   //已删除

    public static final int PUBLISHED_STATE = 4;

    /**
     * Generated by ORMLite on insert, so -1 marks an object that has not been stored yet.
     * createOrUpdate in saveOrUpdate uses this id to choose between insert and update, and
     * queryLocalChapter and replace look chapters up by it.
     */
    @DatabaseField(generatedId = true)
    private int id = -1; // 数据库主键 ID

    @DatabaseField(columnName = "CCID")
    private String CCID = ""; // 对话小说章节ID(10位16机制)

    private String blockReason; //封禁原因

    @DatabaseField(columnName = "CBID")
    private String CBID = ""; // 对话书籍ID(10位16机制)

    @DatabaseField(columnName = "chaptertitle")
    private String chaptertitle = ""; // 章节名

    @DatabaseField(columnName = "actualwords")
    private int actualwords = 0; // 实际章节字数

    @DatabaseField(columnName = "chaptertype")
    private int chaptertype; // 章节类型（1普通章，2付费章，3vip章，4收费章）

    @DatabaseField(columnName = "vipflag")
    private int vipflag; // 是否为vip章（1不是 2是）

    @DatabaseField(columnName = "status")
    private int status; // 审核状态（0待审核，1有效审核通过，2审核不通过，3无效屏蔽，4违规屏蔽，5定时发布，6草稿箱）默认为0

    @DatabaseField(columnName = "createtime")
    private String createtime = ""; // 创建时间

    @DatabaseField(columnName = "updatetime")
    private String updatetime = ""; // 修改时间

    @DatabaseField(columnName = "publishtime")
    private String publishtime = ""; // 发布时间

    @DatabaseField(columnName = "CVID")
    private String CVID = ""; // 卷id

    /**
     * isEqualsServerChapter compares it, ignoring case, with the MD5 of a local contentListStr,
     * and newChapterKeepOldVersion copies it into oldVersionContentMD5.
     */
    @DatabaseField(columnName = "content_md5")
    private String content_md5 = ""; // 内容md5

    @DatabaseField(columnName = "isfinelayout")
    private String isfinelayout; // 是否精排:1为精排

    @DatabaseField(columnName = "sentenceNum")
    private int sentenceNum = 0; // 正文句数

    @DatabaseField(columnName = "syTime")
    private String syTime; // 剩余发布时间 秒

    // 卷显示序号
    @DatabaseField(columnName = "volShowTitle")
    private String volShowTitle = "";

    /**
     * Not a database column. The persisted form of the sentences is contentListStr, and no method
     * in this class fills one from the other.
     */
    private List<DialogChapterSentenceBean> contentList;

    /**
     * A Gson JSON array of DialogChapterSentenceBean. The three parameter builders and replace
     * parse it, and isCanDelRole searches it as plain text.
     */
    @DatabaseField(columnName = "contentListStr")
    private String contentListStr = "";

    @DatabaseField(columnName = "fbdText")
    private String fbdText = "";
    
    /**
     * Holds one of the *_STATE constants for local sync bookkeeping. The server-facing status
     * field is separate.
     */
    @DatabaseField(columnName = "dialogChapterState")
    private int dialogChapterState;
    
    /**
     * Together with oldVersionContentMD5, this is the baseline written by newChapterKeepOldVersion
     * and compared with the server copy in isConflicted. A null value is treated as an empty
     * string there.
     */
    @DatabaseField(columnName = "oldVersionTitle")
    private String oldVersionTitle;
    
    @DatabaseField(columnName = "oldVersionContentMD5")
    private String oldVersionContentMD5;

    /**
     * Sent as rightrole by the publish, upload and update builders.
     */
    @DatabaseField(columnName = "rightrole")
    private String rightrole = ""; // 当前角色CRID

    public String getRightrole() {
        return rightrole;
    }

    public void setRightrole(String rightrole) {
        this.rightrole = rightrole;
    }

    /**
     * Builds the form for a publish request and sends the given status as text. A null or empty
     * title is replaced by a fixed placeholder. If contentListStr parses to null (for example an
     * empty string), dialogList becomes "[]". publishtime is added only when status is 5 and
     * publishtime is non-null, so any other status leaves it out.
     */
    public HashMap<String, String> publishDialogChapterParams(int status) {
        HashMap<String, String> params = new HashMap<>();
        params.put("CCID", getCCID());
        params.put("CBID", getCBID());
        params.put("chaptertitle", !StringUtils.isEmpty(chaptertitle)?chaptertitle:"无标题章节");
        params.put("rightrole", getRightrole());

        List<DialogChapterSentenceBean> dialogChapterList = GsonUtils.getGson().fromJson(contentListStr, new TypeToken<List<DialogChapterSentenceBean>>() {
        }.getType());
        if (dialogChapterList == null) {
            dialogChapterList = new ArrayList<>();
        }
        // A "del" sentence is sent only when it has a CSTID, and every other sentence always
        // passes. Example: [add, del with CSTID "", del with CSTID "x"] sends the add and the "x"
        // deletion.
        List<DialogChapterSentenceBean> sentencesToSend = new ArrayList<>();
        for (DialogChapterSentenceBean dialogChapterSentenceBean : dialogChapterList) {
            if(dialogChapterSentenceBean.getOpType().equals("del")){
                if(!StringUtils.isEmpty(dialogChapterSentenceBean.getCSTID())){
                    sentencesToSend.add(dialogChapterSentenceBean);
                }
            }else {
                sentencesToSend.add(dialogChapterSentenceBean);
            }
        }
        params.put("dialogList", GsonUtils.getGson().toJson(sentencesToSend));
        params.put("status", status+"");
        if(status == 5 && publishtime!=null){
            params.put("publishtime", publishtime + "");
        }
        return params;
    }
    
    /**
     * 用于上传
     */
    public HashMap<String, String> uploadDialogChapterParams() {
        // Uses the same title placeholder and "del" filter as publishDialogChapterParams. Here
        // status is always sent as "1" and publishtime is never added.
        HashMap<String, String> params = new HashMap<>();
        params.put("CCID", getCCID());
        params.put("CBID", getCBID());
        params.put("chaptertitle", !StringUtils.isEmpty(chaptertitle)?chaptertitle:"无标题章节");
        List<DialogChapterSentenceBean> dialogChapterList = GsonUtils.getGson().fromJson(contentListStr, new TypeToken<List<DialogChapterSentenceBean>>() {
        }.getType());
        List<DialogChapterSentenceBean> sentencesToSend = new ArrayList<>();
        for (DialogChapterSentenceBean dialogChapterSentenceBean : dialogChapterList) {
            if(dialogChapterSentenceBean.getOpType().equals("del")){
                if(!StringUtils.isEmpty(dialogChapterSentenceBean.getCSTID())){
                    sentencesToSend.add(dialogChapterSentenceBean);
                }
            }else {
                sentencesToSend.add(dialogChapterSentenceBean);
            }
        }
        params.put("dialogList", GsonUtils.getGson().toJson(sentencesToSend));
        params.put("rightrole", getRightrole());
        params.put("status", 1+"");
        return params;
    }

    public HashMap<String, String> deleteParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("CCID", getCCID());
        params.put("CBID", getCBID());
        return params;
    }

    /**
     * Unlike the publish and upload forms, this sends the stored title without the placeholder and
     * takes status from the field. publishtime follows the same status-5 rule.
     */
    public HashMap<String, String> updateChapterParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("CCID", getCCID());
        params.put("CBID", getCBID());
        params.put("chaptertitle", chaptertitle);
        List<DialogChapterSentenceBean> dialogChapterList = GsonUtils.getGson().fromJson(contentListStr, new TypeToken<List<DialogChapterSentenceBean>>() {
        }.getType());
        List<DialogChapterSentenceBean> sentencesToSend = new ArrayList<>();
        for (DialogChapterSentenceBean dialogChapterSentenceBean : dialogChapterList) {
            if(dialogChapterSentenceBean.getOpType().equals("del")){
                if(!StringUtils.isEmpty(dialogChapterSentenceBean.getCSTID())){
                    sentencesToSend.add(dialogChapterSentenceBean);
                }
            }else {
                sentencesToSend.add(dialogChapterSentenceBean);
            }
        }
        params.put("dialogList", GsonUtils.getGson().toJson(sentencesToSend));
        params.put("rightrole", getRightrole());
        params.put("status", status + "");
        if (status == 5 && publishtime != null) {
            params.put("publishtime", publishtime + "");
        }
        return params;
    }
    
    /**
     * Returns null instead of a map when the id list is null or empty. The ids are joined with
     * commas and the trailing comma is cut off: ["a1", "b2"] builds "a1,b2," and sends CCIDs as
     * "a1,b2". Ids are not deduplicated.
     */
    public static HashMap<String, String> getChapterListByIds(String CBID, List<String> CCIDList) {
        if (CCIDList == null || CCIDList.size() == 0) {
            return null;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("CBID", CBID);
        String joinedIds = "";
        for (String it : CCIDList) {
            joinedIds += it + ",";
        }
        if (joinedIds.length() == 0) {
            return null;
        }
        params.put("CCIDs", joinedIds.substring(0, joinedIds.length() - 1));
        return params;
    }

    /**
     * Writes the bean passed as an argument, which need not be this object, using createOrUpdate
     * inside callBatchTasks, and discards the callable's null result. It returns this whether the
     * write succeeds or throws, so the return value does not show success.
     */
    public DialogChapterBean saveOrUpdate(
            final Dao<DialogChapterBean, Integer> dialogChapterBeanDao,
            final DialogChapterBean dialogChapterBean) {
        try {
            dialogChapterBeanDao.callBatchTasks(new Callable<DialogChapterBean>() {
                @Override
                public DialogChapterBean call() throws Exception {
                    dialogChapterBeanDao.createOrUpdate(dialogChapterBean);
                    return null;
                }
            });
            return this;
        } catch (Exception e) {
            return this;
        }
    }

    /**
     * Deletes the row that matches this object's id. Any exception is caught and ignored, so the
     * caller gets no signal either way.
     */
    public void delete(Dao<DialogChapterBean, Integer> dialogChapterBeanDao) {
        try {
             dialogChapterBeanDao.delete(this);
        } catch (Exception e) {
        }
    }
    
    /**
     * 查询本地章节
     * @param id 对话章节id
     */
    public static DialogChapterBean queryLocalChapter(int id, Dao<DialogChapterBean, Integer> dialogChapterBeanDao) {
        // Looks the chapter up by generated id and returns the first match. It returns null when
        // nothing matches or the query throws.
        List<DialogChapterBean> list = null;
        try {
            QueryBuilder<DialogChapterBean, Integer> queryBuilder = dialogChapterBeanDao.queryBuilder();
            queryBuilder.where().eq("id", id);
            list = queryBuilder.query();
            if (list == null || list.size() < 1) {
                return null;
            }
            return list.get(0);
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * 查询本地章节列表
     * @param CBID 书籍id
     */
    public static List<DialogChapterBean> queryLocalChapters(String CBID, String CCID, Dao<DialogChapterBean, Integer> dialogChapterBeanDao) {
        // Both ids must match, and rows come back oldest id first. On any failure the initial
        // empty list is returned, never null.
        List<DialogChapterBean> list = new ArrayList<DialogChapterBean>();
        try {
            QueryBuilder<DialogChapterBean, Integer> queryBuilder = dialogChapterBeanDao.queryBuilder();
            Where<DialogChapterBean, Integer> where = queryBuilder.where();
            where.eq("CBID", CBID);
            where.and();
            where.eq("CCID", CCID);
            queryBuilder.orderBy("id", true);
            list = queryBuilder.query();
        } catch (Exception e) {
        }
        return list;
    }
    
    /**
     * 查询本地未提交章节列表
     */
    public static List<DialogChapterBean> queryLocalUnCommitChapters(Dao<DialogChapterBean, Integer> dialogChapterBeanDao) {
        // Returns rows from every book whose dialogChapterState is UNCOMMITTED_STATE, ordered by
        // id. The list is empty if the query fails.
        List<DialogChapterBean> list = new ArrayList<DialogChapterBean>();
        try {
            QueryBuilder<DialogChapterBean, Integer> queryBuilder = dialogChapterBeanDao.queryBuilder();
            Where<DialogChapterBean, Integer> where = queryBuilder.where();
            where.eq("dialogChapterState", UNCOMMITTED_STATE);
            queryBuilder.orderBy("id", true);
            list = queryBuilder.query();
        } catch (Exception e) {
        }
        return list;
    }
    
    /**
     * 查询本地章节列表
     * @param CBID 书籍id
     */
    public static List<DialogChapterBean> queryLocalChapters(String CBID, Dao<DialogChapterBean, Integer> dialogChapterBeanDao) {
        // Returns every local chapter of the book. An exception gives an empty list instead of
        // null, which lets isCanDelRole loop without a null check.
        List<DialogChapterBean> list = new ArrayList<DialogChapterBean>();
        try {
            QueryBuilder<DialogChapterBean, Integer> queryBuilder = dialogChapterBeanDao.queryBuilder();
            queryBuilder.where().eq("CBID", CBID);
            queryBuilder.orderBy("createTime", false);
            list = queryBuilder.query();
        } catch (Exception e) {
        }
        return list;
    }
    
    /**
     * 查询本地从来没有上传过的章节列表
     * @param CBID 书籍id
     */
    public static List<DialogChapterBean> queryNeverUploadedChapters(String CBID, Dao<DialogChapterBean, Integer> dialogChapterBeanDao) {
        // Matches rows of the book whose CCID is exactly the empty string, the field's default. A
        // row with a null CCID would not match eq(""). No ordering is applied.
        List<DialogChapterBean> list = new ArrayList<DialogChapterBean>();
        try {
            QueryBuilder<DialogChapterBean, Integer> queryBuilder = dialogChapterBeanDao.queryBuilder();
            Where<DialogChapterBean, Integer> where = queryBuilder.where();
            where.eq("CCID", "");
            where.and();
            where.eq("CBID", CBID);
            list = queryBuilder.query();
        } catch (Exception e) {
        }
        return list;
    }
    
    /**
     * 判断当前角色能否删除
     * @param CBID 书籍id
     * @param role 删除的角色名
     */
    public static boolean isCanDelRole(String CBID, String role) {
        // Runs a plain substring search on each chapter's stored JSON. If the role text appears in
        // any field of any sentence, or inside a longer value, the result is false. A book with no
        // local chapters gives true.
        List<DialogChapterBean> list = DialogChapterBean.queryLocalChapters(CBID, App.getComponent().getDialogChapterDao());
        for (DialogChapterBean dialogChapterBean : list) {
            if (dialogChapterBean.getContentListStr().contains(role)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 只更新对话中具体一句
     */
    public static void replace(DialogChapterUploadImageResponse uploadImageResponse){
        // Loads the local chapter by LCCID, which is the generated row id. It then parses the
        // single sentence carried in the response and the chapter's whole sentence list.
        DialogChapterBean localDialogChapter = DialogChapterBean.queryLocalChapter(uploadImageResponse.getLCCID(), App.getComponent().getDialogChapterDao());
        DialogChapterSentenceBean newDialog = GsonUtils.getGson().fromJson(uploadImageResponse.getDialogChapterSentenceStr(), DialogChapterSentenceBean.class);
        List<DialogChapterSentenceBean> localSentenceList = GsonUtils.getGson().fromJson(localDialogChapter.getContentListStr(), new TypeToken<List<DialogChapterSentenceBean>>(){}.getType());

        // A stored sentence with a CSTID is matched only by CSTID, and one without a CSTID is
        // matched by idx; the first match wins. Example: a new sentence with CSTID "" and idx 3
        // replaces the first entry that has no CSTID and an idx of 3.
        int pos = -1;
        for(int i = 0; i < localSentenceList.size();i++){
            DialogChapterSentenceBean localSentenceBean = localSentenceList.get(i);
            if(!StringUtils.isEmpty(localSentenceBean.getCSTID())){
                if(localSentenceBean.getCSTID().equals(newDialog.getCSTID())){
                    pos = i;
                    break;
                }
            }else {
                if(localSentenceBean.getIdx() == newDialog.getIdx()){
                    pos = i;
                    break;
                }
            }
        }
        // An empty sentence list or no matching sentence leaves pos at -1, so nothing is
        // replaced, though the chapter is still saved.
        if(pos>=0 && pos < localSentenceList.size()){
            // The replacement takes the server's picture address as contentPic and the picture id
            // as content, overwriting what the parsed sentence carried.
            newDialog.setContentPic(uploadImageResponse.getDialogPic());
            newDialog.setContent(uploadImageResponse.getPicId());
            localSentenceList.set(pos, newDialog);
        }
        localDialogChapter.setContentListStr(GsonUtils.getGson().toJson(localSentenceList));
        // The chapter is both receiver and argument, so createOrUpdate updates the row found by
        // its id.
        localDialogChapter.saveOrUpdate(App.getComponent().getDialogChapterDao(), localDialogChapter);
    }

    /**
     * Copies the current title and content_md5 into the oldVersion fields that isConflicted reads.
     * Until this runs, those fields stay null and are compared as empty strings.
     */
    public void newChapterKeepOldVersion(){
        try {
            setOldVersionTitle(getChaptertitle());
            setOldVersionContentMD5(getContent_md5());
        }
        catch (Exception e) {
        }
    }
    
    /**
     * 判断本地章节是否和服务器章节相等
     */
    public boolean isEqualsServerChapter(DialogChapterBean serverDialogChapter) {
        // Equal means two things: the MD5 of this chapter's contentListStr matches the server's
        // content_md5 ignoring case, and the titles match exactly. A null contentListStr or
        // chaptertitle is first set to "" on this object, and that change persists. Any exception
        // gives false.
        if (serverDialogChapter == null) {
            return false;
        }
        try {
            if (contentListStr == null) {
                contentListStr = "";
            }
            if (!((StringUtils.md5(getContentListStr()).equalsIgnoreCase(serverDialogChapter.getContent_md5())))) {
                return false;
            }
            if (chaptertitle == null) {
                chaptertitle = "";
            }
        
            if (!chaptertitle.equals(serverDialogChapter.getChaptertitle())) {
                return false;
            }
           
            return true;
        } catch (Exception e) {
        }
        return false;
    }
    
    /**
     * 章节是否冲突
     */
    public boolean isConflicted(DialogChapterBean serverDialogChapter) {
        // A chapter with a CCID is in conflict when the server copy is missing, or when the
        // server's content_md5 (ignoring case) or title differs from the saved baseline. The
        // current local content is not consulted. Null baselines are set to "" on this object
        // before the comparison.
        if (StringUtils.isEmpty(CCID)) {
            // 新增的章节，肯定不会和服务器冲突
            return false;
        } else {
            if (serverDialogChapter == null) {
                return true;
            }
            if (oldVersionContentMD5 == null) {
                oldVersionContentMD5 = "";
            }
            if (!oldVersionContentMD5.equalsIgnoreCase(serverDialogChapter.getContent_md5())) {
                return true;
            }
            if (oldVersionTitle == null) {
                oldVersionTitle = "";
            }
            if (!oldVersionTitle.equals(serverDialogChapter.getChaptertitle())) {
                return true;
            }
            return false;
        }
    }
    
    /**
     * 返回 li 中有而 lt 中没有（按 CCID 比较）的章节
     */
    public static List<DialogChapterBean> diff(List<DialogChapterBean> li, List<DialogChapterBean> lt) {
        // Indexes lt by CCID in a HashMap, so the cost is linear in both sizes. The order and
        // duplicates of li are kept: li [a, a, c] with lt [c] gives [a, a]. Chapters still holding
        // the default CCID "" share one key, so any such chapter in lt excludes every empty-CCID
        // chapter of li.
        List<DialogChapterBean> list = new ArrayList<DialogChapterBean>();
        Map<String, DialogChapterBean> maps = new HashMap<String, DialogChapterBean>();
        for (DialogChapterBean temp : lt) {
            maps.put(temp.getCCID(), temp);
        }

        for (DialogChapterBean temp : li) {
            if (!maps.containsKey(temp.getCCID())) {
                list.add(temp);
            }
        }
        return list;
    }

    /**
     * Object.clone makes a shallow copy. contentList and other references are shared, and the copy
     * keeps the same id, so saving it through createOrUpdate targets the original's row.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCCID() {
        return CCID;
    }

    public void setCCID(String cCID) {
        CCID = cCID;
    }
    
    public String getBlockReason() {
        return blockReason;
    }
    
    public void setBlockReason(String blockReason) {
        this.blockReason = blockReason;
    }

    public String getCBID() {
        return CBID;
    }

    public void setCBID(String cBID) {
        CBID = cBID;
    }

    public String getChaptertitle() {
        return chaptertitle;
    }

    public void setChaptertitle(String chaptertitle) {
        this.chaptertitle = chaptertitle;
    }

    public int getActualwords() {
        return actualwords;
    }

    public void setActualwords(int actualwords) {
        this.actualwords = actualwords;
    }

    public int getChaptertype() {
        return chaptertype;
    }

    public void setChaptertype(int chaptertype) {
        this.chaptertype = chaptertype;
    }

    public int getVipflag() {
        return vipflag;
    }

    public void setVipflag(int vipflag) {
        this.vipflag = vipflag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }

    public String getCVID() {
        return CVID;
    }

    public void setCVID(String cVID) {
        CVID = cVID;
    }

    public String getContent_md5() {
        return content_md5;
    }

    public void setContent_md5(String content_md5) {
        this.content_md5 = content_md5;
    }

    public String getIsfinelayout() {
        return isfinelayout;
    }

    public void setIsfinelayout(String isfinelayout) {
        this.isfinelayout = isfinelayout;
    }

    public int getSentenceNum() {
        return sentenceNum;
    }

    public void setSentenceNum(int sentenceNum) {
        this.sentenceNum = sentenceNum;
    }

    public String getSyTime() {
        return syTime;
    }

    public void setSyTime(String syTime) {
        this.syTime = syTime;
    }

    public String getVolShowTitle() {
        return volShowTitle;
    }

    public void setVolShowTitle(String volShowTitle) {
        this.volShowTitle = volShowTitle;
    }

    public List<DialogChapterSentenceBean> getContentList() {
        return contentList;
    }

    public void setContentList(List<DialogChapterSentenceBean> contentList) {
        this.contentList = contentList;
    }

    public String getContentListStr() {
        return contentListStr;
    }

    /**
     * Does not update content_md5 or contentList. isEqualsServerChapter hashes this string again
     * on every call.
     */
    public void setContentListStr(String contentStr) {
        this.contentListStr = contentStr;
    }

    public String getFbdText() {
        return fbdText;
    }

    public void setFbdText(String fbdText) {
        this.fbdText = fbdText;
    }

    public int getDialogChapterState() {
        return dialogChapterState;
    }

    public void setDialogChapterState(int dialogChapterState) {
        this.dialogChapterState = dialogChapterState;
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

}
