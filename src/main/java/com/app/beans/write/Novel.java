/*
 * Holds a novel's data as a Serializable object and as a row of the ORMLite table Novel, one
 * column per annotated field. Rows are reached two ways: saveOrUpdate and delete go by the DAO's
 * key, the generated id, while queryNovelByNovelId looks rows up by the separate novelId column.
 * The nested NewerTask and Task objects are stored inside one column of that row, and TarChoose
 * items make up the tarChoose list. Apart from the three DAO methods, each method only reads or
 * writes one field.
 */
package com.app.beans.write;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * Every columnName equals its field name, so string column references such as "novelId" in
 * queryNovelByNovelId must match these names exactly, and renaming a column means updating those
 * strings too.
 */
@DatabaseTable(tableName = "Novel")
public class Novel implements Serializable {
    /**
     * Has a setter but no getter here; the column stores whatever was last set, 0 by default.
     */
    @DatabaseField(columnName = "index")
    private int index;
    /**
     * userId and novelId are long columns, separate from the int id that keys the DAO.
     */
    @DatabaseField(columnName = "userId")
    private long userId;
    /**
     * The annotation adds no unique constraint, so more than one row can carry the same novelId;
     * queryNovelByNovelId then returns only the first one the database lists.
     */
    @DatabaseField(columnName = "novelId")
    private long novelId;
    @DatabaseField(columnName = "site")
    private int site;
    /**
     * The database assigns it on insert and ORMLite writes it back into this field, so a freshly
     * built Novel has id 0 until it is first saved.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "createTime")
    private String createTime;
    /**
     * Stored as an int, as are canDesignCover, isTempNovel, isCanDeleteNovel and isCanEditNovel,
     * while flags such as isCanSetTag and isHide are booleans; the int ones are read through int
     * getters and compared as numbers.
     */
    @DatabaseField(columnName = "isInArtcle")
    private int isInArtcle;
    @DatabaseField(columnName = "coverUrl")
    private String coverUrl;
    @DatabaseField(columnName = "canDesignCover")
    private int canDesignCover;
    @DatabaseField(columnName = "title")
    private String title;
    /**
     * DataType.SERIALIZABLE stores the whole NewerTask, with its Task objects, as Java-serialized
     * bytes in this one column; those classes declare no serialVersionUID, so changing their
     * fields makes bytes stored before the change fail to load.
     */
    @DatabaseField(columnName = "newerTask", dataType = DataType.SERIALIZABLE)
    private NewerTask newerTask;
    @DatabaseField(columnName = "isTempNovel")
    private int isTempNovel;
    @DatabaseField(columnName = "CBID")
    private String CBID;
    @DatabaseField(columnName = "isfinelayout")
    private int isfinelayout;
    @DatabaseField(columnName = "signType")
    private String signType;
    @DatabaseField(columnName = "website")
    private int website;
    @DatabaseField(columnName = "intro")
    private String intro;
    @DatabaseField(columnName = "pagemess")
    private String pagemess;
    @DatabaseField(columnName = "tips")
    private String tips;
    @DatabaseField(columnName = "statusNew")
    private int statusNew;
    @DatabaseField(columnName = "recommendwords")
    private String recommendwords;
    @DatabaseField(columnName = "statusText")
    private String statusText;
    @DatabaseField(columnName = "globalId")
    private String globalId;
    @DatabaseField(columnName = "siteName")
    private String siteName;
    @DatabaseField(columnName = "categoryName")
    private String categoryName;
    @DatabaseField(columnName = "signTypeName")
    private String signTypeName;
    @DatabaseField(columnName = "salePurposeName")
    private String salePurposeName;
    /**
     * A String column independent of the int statusNew and the text fields statusText and
     * statusTextNew; setting one never updates another.
     */
    @DatabaseField(columnName = "status")
    private String status;
    @DatabaseField(columnName = "category")
    private int category;
    @DatabaseField(columnName = "salePurposeTitle")
    private String salePurposeTitle;
    @DatabaseField(columnName = "vipFlag")
    private int vipFlag;
    @DatabaseField(columnName = "statusTextNew")
    private String statusTextNew;
    @DatabaseField(columnName = "isCanDeleteNovel")
    private int isCanDeleteNovel;
    @DatabaseField(columnName = "isCanEditNovel")
    private int isCanEditNovel;
    @DatabaseField(columnName = "categoryParentId")
    private int categoryParentId;
    @DatabaseField(columnName = "salePurpose")
    private int salePurpose;
    @DatabaseField(columnName = "novelGroup")
    private String novelGroup;
    @DatabaseField(columnName = "novelGroupName")
    private String novelGroupName;
    /**
     * Field, column and getter all carry the is prefix while the setter drops it (setCanSetTag);
     * isHide works the same way, and isPreCollection, isSignOnline and isShowStatisticsComment
     * have getters of the same name as their fields.
     */
    @DatabaseField(columnName = "isCanSetTag")
    private boolean isCanSetTag;
    @DatabaseField(columnName = "novelTagNum")
    private int novelTagNum;
    @DatabaseField(columnName = "isPreCollection")
    private boolean isPreCollection;
    @DatabaseField(columnName = "designCoverUrl")
    private String designCoverUrl;
    @DatabaseField(columnName = "preCollectionTips")
    private String preCollectionTips;
    @DatabaseField(columnName = "CNID")
    private String CNID;
    private List<Novel.TarChoose> tarChoose;
    @DatabaseField(columnName = "footTips")
    private String footTips;
    @DatabaseField(columnName = "defaultPlatform")
    private String defaultPlatform;
    @DatabaseField(columnName = "defaultPlatformId")
    private int defaultPlatformId;
    @DatabaseField(columnName = "commentUrl")
    private String commentUrl;
    @DatabaseField(columnName = "latelyCCID")
    private String latelyCCID;
    @DatabaseField(columnName = "isHide")
    private boolean isHide;
    @DatabaseField(columnName = "signOnlineUrl")
    private String signOnlineUrl;
    @DatabaseField(columnName = "isSignOnline")
    private boolean isSignOnline;
    @DatabaseField(columnName = "canUsePoster")
    private boolean canUsePoster;
    @DatabaseField(columnName = "auditstatus")
    private int auditstatus;
    @DatabaseField(columnName = "latelyChaptertitle")
    private String latelyChaptertitle;
    @DatabaseField(columnName = "isShowStatisticsComment")
    private boolean isShowStatisticsComment;
    @DatabaseField(columnName = "personalNovel")
    private boolean personalNovel;
    @DatabaseField(columnName = "anonymousStatus")
    private int anonymousStatus;
    @DatabaseField(columnName = "anonymousName")
    private String anonymousName;
    @DatabaseField(columnName = "bookHiden")
    private int bookHiden;
    @DatabaseField(columnName = "essayUrl")
    private String essayUrl;
    @DatabaseField(columnName = "signNovel")
    private boolean signNovel;
    @DatabaseField(columnName = "bookHidenStatus")
    private int bookHidenStatus;
    @DatabaseField(columnName = "teartime")
    private String teartime;
    @DatabaseField(columnName = "canModifyName")
    private boolean canModifyName;
    @DatabaseField(columnName = "sellSpotWordsDetail")
    private String sellSpotWordsDetail;
    @DatabaseField(columnName = "essayTitle")
    private String essayTitle;
    @DatabaseField(columnName = "hasSellSpotWords")
    private boolean hasSellSpotWords;
    @DatabaseField(columnName = "hideSign")
    private int hideSign;
    @DatabaseField(columnName = "topSign")
    private int topSign;
    /**
     * topSign and hideSign are int columns and topTime is a String; none of them is parsed or
     * checked in this class.
     */
    @DatabaseField(columnName = "topTime")
    private String topTime;

    public void setIndex(int index) {
        this.index = index;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getNovelId() {
        return novelId;
    }

    public void setNovelId(long novelId) {
        this.novelId = novelId;
    }

    public int getSite() {
        return site;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public int getId() {
        return id;
    }

    /**
     * Changing id changes which row createOrUpdate and delete address; setting it to an existing
     * row's id turns the next saveOrUpdate into an update of that row.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getIsInArtcle() {
        return isInArtcle;
    }

    public void setIsInArtcle(int isInArtcle) {
        this.isInArtcle = isInArtcle;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getCanDesignCover() {
        return canDesignCover;
    }

    public void setCanDesignCover(int canDesignCover) {
        this.canDesignCover = canDesignCover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public NewerTask getNewerTask() {
        return newerTask;
    }

    public void setNewerTask(NewerTask newerTask) {
        this.newerTask = newerTask;
    }

    public int getIsTempNovel() {
        return isTempNovel;
    }

    public void setIsTempNovel(int isTempNovel) {
        this.isTempNovel = isTempNovel;
    }

    public String getCBID() {
        return CBID;
    }

    public void setCBID(String CBID) {
        this.CBID = CBID;
    }

    public int getIsfinelayout() {
        return isfinelayout;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public int getWebsite() {
        return website;
    }

    public void setWebsite(int website) {
        this.website = website;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPagemess() {
        return pagemess;
    }

    public void setPagemess(String pagemess) {
        this.pagemess = pagemess;
    }

    public String getTips() {
        return tips;
    }

    public int getStatusNew() {
        return statusNew;
    }

    public void setStatusNew(int statusNew) {
        this.statusNew = statusNew;
    }

    public String getRecommendwords() {
        return recommendwords;
    }

    public void setRecommendwords(String recommendwords) {
        this.recommendwords = recommendwords;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getGlobalId() {
        return globalId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getSignTypeName() {
        return signTypeName;
    }

    public void setSignTypeName(String signTypeName) {
        this.signTypeName = signTypeName;
    }

    public String getSalePurposeName() {
        return salePurposeName;
    }

    public void setSalePurposeName(String salePurposeName) {
        this.salePurposeName = salePurposeName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getSalePurposeTitle() {
        return salePurposeTitle;
    }

    public void setSalePurposeTitle(String salePurposeTitle) {
        this.salePurposeTitle = salePurposeTitle;
    }

    public int getVipFlag() {
        return vipFlag;
    }

    public String getStatusTextNew() {
        return statusTextNew;
    }

    public void setStatusTextNew(String statusTextNew) {
        this.statusTextNew = statusTextNew;
    }

    public int getIsCanDeleteNovel() {
        return isCanDeleteNovel;
    }

    public int getIsCanEditNovel() {
        return isCanEditNovel;
    }

    public int getCategoryParentId() {
        return categoryParentId;
    }

    public void setCategoryParentId(int categoryParentId) {
        this.categoryParentId = categoryParentId;
    }

    public int getSalePurpose() {
        return salePurpose;
    }

    public void setSalePurpose(int salePurpose) {
        this.salePurpose = salePurpose;
    }

    public String getNovelGroup() {
        return novelGroup;
    }

    public void setNovelGroup(String novelGroup) {
        this.novelGroup = novelGroup;
    }

    public String getNovelGroupName() {
        return novelGroupName;
    }

    public void setNovelGroupName(String novelGroupName) {
        this.novelGroupName = novelGroupName;
    }

    public boolean isCanSetTag() {
        return isCanSetTag;
    }

    public void setCanSetTag(boolean isCanSetTag) {
        this.isCanSetTag = isCanSetTag;
    }

    public int getNovelTagNum() {
        return novelTagNum;
    }

    public void setNovelTagNum(int novelTagNum) {
        this.novelTagNum = novelTagNum;
    }

    public boolean isPreCollection() {
        return isPreCollection;
    }

    public String getDesignCoverUrl() {
        return designCoverUrl;
    }

    public String getPreCollectionTips() {
        return preCollectionTips;
    }

    public String getCNID() {
        return CNID;
    }

    public void setCNID(String CNID) {
        this.CNID = CNID;
    }

    /**
     * Returns the field's own list, so edits through it change this Novel.
     */
    public List<Novel.TarChoose> getTarChoose() {
        return tarChoose;
    }

    public String getFootTips() {
        return footTips;
    }

    public String getDefaultPlatform() {
        return defaultPlatform;
    }

    public int getDefaultPlatformId() {
        return defaultPlatformId;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public String getLatelyCCID() {
        return latelyCCID;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean isHide) {
        this.isHide = isHide;
    }

    public String getSignOnlineUrl() {
        return signOnlineUrl;
    }

    public boolean isSignOnline() {
        return isSignOnline;
    }

    public boolean isCanUsePoster() {
        return canUsePoster;
    }

    public int getAuditstatus() {
        return auditstatus;
    }

    public String getLatelyChaptertitle() {
        return latelyChaptertitle;
    }

    public boolean isShowStatisticsComment() {
        return isShowStatisticsComment;
    }

    public boolean isPersonalNovel() {
        return personalNovel;
    }

    public int getAnonymousStatus() {
        return anonymousStatus;
    }

    public void setAnonymousStatus(int anonymousStatus) {
        this.anonymousStatus = anonymousStatus;
    }

    public String getAnonymousName() {
        return anonymousName;
    }

    public void setAnonymousName(String anonymousName) {
        this.anonymousName = anonymousName;
    }

    public int getBookHiden() {
        return bookHiden;
    }

    public String getEssayUrl() {
        return essayUrl;
    }

    public boolean isSignNovel() {
        return signNovel;
    }

    public int getBookHidenStatus() {
        return bookHidenStatus;
    }

    public String getTeartime() {
        return teartime;
    }

    public boolean isCanModifyName() {
        return canModifyName;
    }

    public void setCanModifyName(boolean canModifyName) {
        this.canModifyName = canModifyName;
    }

    public String getSellSpotWordsDetail() {
        return sellSpotWordsDetail;
    }

    public void setSellSpotWordsDetail(String sellSpotWordsDetail) {
        this.sellSpotWordsDetail = sellSpotWordsDetail;
    }

    public String getEssayTitle() {
        return essayTitle;
    }

    public boolean isHasSellSpotWords() {
        return hasSellSpotWords;
    }

    public int getTopSign() {
        return topSign;
    }

    public void setTopSign(int topSign) {
        this.topSign = topSign;
    }

    public String getTopTime() {
        return topTime;
    }

    public void setTopTime(String topTime) {
        this.topTime = topTime;
    }

    public int getHideSign() {
        return hideSign;
    }

    public void setHideSign(int hideSign) {
        this.hideSign = hideSign;
    }

    /**
     * Looks up a novel by its novelId column rather than the generated id, returning null when no
     * row matches.
     */
    public static Novel queryNovelByNovelId(long novelId, Dao<Novel, Integer> novelDao) {
        Novel novel = null;
        try {
            // The query has no ordering, so when several rows share the novelId, which one comes
            // first is up to the database.
            List<Novel> novels = novelDao.queryBuilder().where().eq("novelId", novelId).query();
            if (novels != null && novels.size() >= 1) {
                novel = novels.get(0);
            }
        } catch (Exception e) {
            // Any failure, such as an SQLException from the DAO, is rethrown unchecked with the
            // original as its cause, so callers need no throws clause but can still read the
            // cause.
            throw new RuntimeException(e);
        }
        return novel;
    }

    /**
     * Writes the novel argument, not this object, and returns this; the two are the same only when
     * the receiver is passed in.
     */
    public Novel saveOrUpdate(Dao<Novel, Integer> novelDao, Novel novel) {
        try {
            // createOrUpdate inserts when no row has the object's id and updates otherwise: a new
            // Novel with id 0 is inserted and gets, say, id 7 written back, and saving that same
            // object again updates row 7 instead of adding another.
            novelDao.createOrUpdate(novel);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return this;
    }

    /**
     * Removes the row whose id equals this object's id, so an object that was never saved (id 0)
     * matches no row; unlike the two methods above it rethrows nothing and returns normally
     * whether or not the delete succeeded.
     */
    public void delete(Dao<Novel, Integer> novelDao) {
        try {
            novelDao.delete(this);
        } catch (Exception e) {
        }
    }

    /**
     * The beginner task shown in the novel guide dialog: the current task, the next one and the
     * tip behind their info icons.
     */
    public static class NewerTask implements Serializable {
        /**
         * All three are written together inside the newerTask column, so they are saved and loaded
         * only as part of the whole Novel row.
         */
        private Task curTask;
        private Task nextTask;
        private String inkTips;

        public Task getCurTask() {
            return curTask;
        }

        public Task getNextTask() {
            return nextTask;
        }

        public String getInkTips() {
            return inkTips;
        }
    }

    /**
     * Stored only as part of a NewerTask, inside its serialized bytes; it has no table of its own.
     */
    public static class Task implements Serializable {
        private String taskName;
        private String intro;

        public String getTaskName() {
            return taskName;
        }

        public String getIntro() {
            return intro;
        }
    }

    /**
     * Exposes valId and tgName as public fields with no accessors, so code reads and writes them
     * directly; instances live in the tarChoose list.
     */
    public static class TarChoose implements Serializable {
        public int valId;
        public String tgName;
    }

    private String statusTextNewExp;

    /**
     * Returns null unless something filled the field, since this class never sets it.
     */
    public String getStatusTextNewExp() {
        return statusTextNewExp;
    }
}
