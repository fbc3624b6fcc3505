package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

public class Novel implements Serializable {
    private int index;
    private long userId;
    private Long novelId;
    private int site;
    private String id;
    private int isInArtcle;
    private String coverUrl;
    private int canDesignCover;
    private String title;
    private boolean newerTask;
    private int isTempNovel;
    private String CBID;
    private int isfinelayout;
    private String signType;
    private int website;
    private String intro;
    private String pagemess;
    private String tips;
    private int statusNew;
    private String recommendwords;
    private String statusText;
    private String globalId;
    private String siteName;
    private String categoryName;
    private String signTypeName;
    private String salePurposeName;
    private String status;
    private int category;
    private String salePurposeTitle;
    private int vipFlag;
    private String statusTextNew;
    private int isCanDeleteNovel;
    private int isCanEditNovel;
    private int categoryParentId;
    private int salePurpose;
    private String novelGroup;
    private String novelGroupName;
    private boolean canSetTag;
    private int novelTagNum;
    private boolean preCollection;
    private String designCoverUrl;
    private String preCollectionTips;
    private String CNID;
    private List<Novel.TarChoose> tarChoose;
    private String footTips;
    private String defaultPlatform;
    private int defaultPlatformId;
    private String commentUrl;
    private String latelyCCID;
    private boolean hide;
    private String signOnlineUrl;
    private boolean signOnline;
    private boolean canUsePoster;
    private int auditstatus;
    private String latelyChaptertitle;
    private boolean showStatisticsComment;
    private boolean personalNovel;
    private int anonymousStatus;
    private String anonymousName;
    private int bookHiden;
    private String essayUrl;
    private boolean signNovel;
    private int bookHidenStatus;
    private String teartime;
    private boolean canModifyName;
    private String sellSpotWordsDetail;
    private String essayTitle;
    private boolean hasSellSpotWords;
    private int hideSign;

    public void setIndex(int index) {
        this.index = index;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Long getNovelId() {
        return novelId;
    }

    public void setNovelId(Long novelId) {
        this.novelId = novelId;
    }

    public int getSite() {
        return site;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public boolean getNewerTask() {
        return newerTask;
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
        return canSetTag;
    }

    public void setCanSetTag(boolean canSetTag) {
        this.canSetTag = canSetTag;
    }

    public int getNovelTagNum() {
        return novelTagNum;
    }

    public void setNovelTagNum(int novelTagNum) {
        this.novelTagNum = novelTagNum;
    }

    public boolean isPreCollection() {
        return preCollection;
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
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public String getSignOnlineUrl() {
        return signOnlineUrl;
    }

    public boolean isSignOnline() {
        return signOnline;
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
        return showStatisticsComment;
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

    public int getHideSign() {
        return hideSign;
    }

    public void setHideSign(int hideSign) {
        this.hideSign = hideSign;
    }

    public static class TarChoose implements Serializable {
    }
}
