/*
 * Serializable profile record for an author, covering identity, contact, real-name, writing
 * statistics, account flags and three nested value types. It only holds data: getters and setters
 * store and return values unchanged. Most accessors declared before toString are synchronized on
 * the instance. getCardNoLabel, setCardNoLabel and getIsbindmobile are not synchronized, and
 * neither is any accessor after toString. Many of the later fields have a getter but no setter.
 */
package com.app.beans.me;

import java.util.List;

import java.io.Serializable;

/**
 * Serializing this object also writes delAccount, writeDiary and bankList, whose element types
 * each implement Serializable; the List objects held in bankList must be serializable too for
 * writing to succeed.
 */
public class AuthorInfo implements Serializable
{
    public static final String TAG = "AuthorInfo";
    private static final long serialVersionUID = 1L;
    
    /**
     * code starts at 1, UID at "0", and info, avatar, authorName, signature and sex at empty
     * strings, so an object built in code returns these, not null, before any setter runs; the
     * other references start as null.
     */
    private int code = 1;
    
    private String info = "";
    
    private String avatar = "";
    
    private String authorName = "";
    
    private String signature = "";
    
    private String UID = "0";
    
    private String sex = "";
    
    private int Authorgrade;
    
    /**
     * Authorintegral is a float while NextAuthorIntegral is a long, so comparing them converts the
     * long to float, which can round large values.
     */
    private float Authorintegral;
    
    private long NextAuthorIntegral;
    
    private String mobile;
    private String realname;
    private String card_id;
    private int isrealnamecert;
    /**
     * isCanEditName and isCanFansSet are ints rather than booleans, and this class gives no
     * meaning to their values.
     */
    private int isCanEditName;
    private int isCanFansSet;
    /** * 联系方式前缀 * @description */
    private String telPre;
    private String telPreLabel;
    private String cardNoLabel;
    /**
     * Not synchronized, unlike most accessors around it.
     */
    public String getCardNoLabel()
    {
        return cardNoLabel;
    }
    
    public void setCardNoLabel(String cardNoLabel)
    {
        this.cardNoLabel = cardNoLabel;
    }
    
    /**
     * Reads isbindmobile, which is declared further down; this getter takes no lock, while
     * setIsbindmobile is synchronized.
     */
    public int getIsbindmobile()
    {
        return isbindmobile;
    }
    
    /**
     * writedays, allwords and rank are held as strings, so arithmetic on them needs parsing first.
     */
    private String writedays;
    
    private String allwords;
    
    private String rank;
    
    /**
     * Defaults to false; its getter is getTimeline rather than an is-prefixed name.
     */
    private boolean timeline = false;
    
    /**
     * allwordsunit sits beside allwords, and totalwordsunit beside totalwords; the class never
     * combines a count with its unit.
     */
    private String allwordsunit;
    
    private int isbindmobile;
    
    /**
     * Each synchronized accessor holds the lock for one read or one write only. A caller reading
     * two fields can therefore see them from different updates unless it locks the object itself
     * around both reads.
     */
    public synchronized float getAuthorintegral()
    {
        return Authorintegral;
    }
    
    public synchronized void setAuthorintegral(float authorintegral)
    {
        this.Authorintegral = authorintegral;
    }
    
    public synchronized long getNextAuthorIntegral()
    {
        return NextAuthorIntegral;
    }
    
    public synchronized void setNextAuthorIntegral(long nextAuthorIntegral)
    {
        NextAuthorIntegral = nextAuthorIntegral;
    }
    
    public synchronized int getCode()
    {
        return code;
    }
    
    public synchronized void setCode(int code)
    {
        this.code = code;
    }
    
    public synchronized String getInfo()
    {
        return info;
    }
    
    public synchronized void setInfo(String info)
    {
        this.info = info;
    }
    
    public synchronized String getAuthorName()
    {
        return authorName;
    }
    
    public synchronized void setAuthorName(String authorName)
    {
        this.authorName = authorName;
    }
    
    public synchronized String getSignature()
    {
        return signature;
    }
    
    public synchronized void setSignature(String signature)
    {
        this.signature = signature;
    }
    
    public synchronized String getSex()
    {
        return sex;
    }
    
    public synchronized void setSex(String sex)
    {
        this.sex = sex;
    }
    
    public synchronized int getAuthorgrade()
    {
        return Authorgrade;
    }
    
    public synchronized void setAuthorgrade(int authorgrade)
    {
        this.Authorgrade = authorgrade;
    }
    
    public synchronized String getUID()
    {
        return UID;
    }
    
    public synchronized void setUID(String uID)
    {
        UID = uID;
    }
    
    /**
     * getAvatarUrl/setAvatarUrl and getAvatar/setAvatar share the one avatar field, so a write
     * through either pair shows in both getters.
     */
    public synchronized String getAvatarUrl()
    {
        return avatar;
    }
    
    public synchronized void setAvatarUrl(String avatar)
    {
        this.avatar = avatar;
    }
    
    public synchronized String getAvatar()
    {
        return avatar;
    }
    
    public synchronized void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }
    
    public synchronized String getMobile()
    {
        return mobile;
    }
    
    public synchronized void setMobile(String mobile)
    {
        this.mobile = mobile;
    }
    
    public synchronized String getRealname()
    {
        return realname;
    }
    
    public synchronized void setRealname(String realname)
    {
        this.realname = realname;
    }
    
    /**
     * card_id is separate from cardId further down; getCard_id and getCardId read different
     * fields.
     */
    public synchronized String getCard_id()
    {
        return card_id;
    }
    
    public synchronized void setCard_id(String card_id)
    {
        this.card_id = card_id;
    }
    
    public synchronized int getIsrealnamecert()
    {
        return isrealnamecert;
    }
    
    public synchronized void setIsrealnamecert(int isrealnamecert)
    {
        this.isrealnamecert = isrealnamecert;
    }
    
    public synchronized void setIsCanEditName(int isCanEditName)
    {
        this.isCanEditName = isCanEditName;
    }
    
    public synchronized int getIsCanEditName()
    {
        return isCanEditName;
    }
    
    public synchronized int getIsCanFansSet()
    {
        return isCanFansSet;
    }
    
    public synchronized void setIsCanFansSet(int isCanFansSet)
    {
        this.isCanFansSet = isCanFansSet;
    }
    
    public synchronized String getTelPre()
    {
        return telPre;
    }
    
    public synchronized void setTelPre(String telPre)
    {
        this.telPre = telPre;
    }
    
    /** * @description　telPre点击规则 */
    public synchronized String getTelPreLabel()
    {
        return telPreLabel;
    }
    
    public synchronized void setTelPreLabel(String telPreLabel)
    {
        this.telPreLabel = telPreLabel;
    }
    
    public synchronized String getWritedays()
    {
        return writedays;
    }
    
    public synchronized void setWritedays(String writedays)
    {
        this.writedays = writedays;
    }
    
    public synchronized String getAllwords()
    {
        return allwords;
    }
    
    public synchronized void setAllwords(String allwords)
    {
        this.allwords = allwords;
    }
    
    public synchronized String getRank()
    {
        return rank;
    }
    
    public synchronized void setRank(String rank)
    {
        this.rank = rank;
    }
    
    public synchronized boolean getTimeline()
    {
        return timeline;
    }
    
    public synchronized void setTimeline(boolean timeline)
    {
        this.timeline = timeline;
    }
    
    public synchronized String getAllwordsunit()
    {
        return allwordsunit;
    }
    
    public synchronized void setAllwordsunit(String allwordsunit)
    {
        this.allwordsunit = allwordsunit;
    }
    
    public synchronized void setIsbindmobile(int isbindmobile)
    {
        this.isbindmobile = isbindmobile;
    }
    
    @Override
    public String toString()
    {
        // UID and sex print run together, and so do cardNoLabel, telPre and telPreLabel, with no
        // labels between them: UID "0" with sex "m" shows as UID='0m'. Fields from completeness
        // onward are not printed.
        return "AuthorInfo{" + "code=" + code + ", info='" + info + '\'' + ", avatar='" + avatar + '\'' + ", authorName='" + authorName + '\'' + ", signature='" + signature + '\'' + ", Authorgrade=" + Authorgrade + ", UID='" + UID + "" + sex + '\'' + ", Authorintegral=" + Authorintegral + ", NextAuthorIntegral=" + NextAuthorIntegral + ", mobile='" + mobile + '\'' + ", realname='" + realname + '\'' + ", card_id='" + card_id + '\'' + ", isrealnamecert=" + isrealnamecert + ", isCanEditName=" + isCanEditName + ", isCanFansSet=" + isCanFansSet + ", cardNoLabel='" + cardNoLabel + "" + telPre + "" + telPreLabel + "', writedays='" + writedays + '\'' + ", allwords='" + allwords + '\'' + ", rank='" + rank + '\'' + ", timeline='" + timeline + '\'' + ", allwordsunit='" + allwordsunit + '\'' + ", isbindmobile=" + isbindmobile + '}';
    }
    

    /**
     * Fields from here on have plain, unsynchronized accessors and do not appear in toString.
     */
    private int completeness;
    /**
     * delAccount, authorid, cardTypeText, cardId, waitAuditName, bankList, writeDiary and every
     * field from portraitDecoration on have a getter but no setter in this class.
     */
    private DelAccountBean delAccount;
    /**
     * authorid is a field separate from UID; nothing here copies one into the other.
     */
    private String authorid;
    /**
     * sexText sits beside sex above; setting one leaves the other unchanged.
     */
    private String sexText;
    private String cardTypeText;
    private String cardId;
    private String provinceid;
    private String cityid;
    private String area;
    private String address;
    private String authorNameStatusShow;
    private String waitAuditName;
    private String contactQQ;
    private String email;
    /**
     * ispublish, association, workStatus, job, degree and isdefaultname are ints. workStatus, job
     * and degree each have a matching text field (workStatusText, jobText, degreeText) that this
     * class does not keep in step with them.
     */
    private int ispublish;
    private int association;
    private int workStatus;
    private String workStatusText;
    private String jobText;
    private String degreeText;
    private String school;
    /**
     * Nested lists of BankListBean; getBankList hands back the stored reference, so changes a
     * caller makes to it show in this object.
     */
    private List<List<BankListBean>> bankList;
    private int job;
    private int degree;
    private int isdefaultname;
    private WriteDiary writeDiary;
    private String portraitDecoration;
    private String collegeVipIcon;
    private String purchaseUrl;
    private String rankIco;
    /**
     * Read through isHasVipPsw; defaults to false.
     */
    private boolean hasVipPsw;
    private String nickName;
    private String nickNamePortrait;
    private String friendTotal;
    private String followFansTotal;
    private String totalwords;
    private String totalwordsunit;

    public int getCompleteness() {
        return completeness;
    }

    public void setCompleteness(int completeness) {
        this.completeness = completeness;
    }

    public DelAccountBean getDelAccount() {
        return delAccount;
    }

    public String getAuthorid() {
        return authorid;
    }

    public String getSexText() {
        return sexText;
    }

    public void setSexText(String sexText) {
        this.sexText = sexText;
    }

    public String getCardTypeText() {
        return cardTypeText;
    }

    public String getCardId() {
        return cardId;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAuthorNameStatusShow() {
        return authorNameStatusShow;
    }

    public void setAuthorNameStatusShow(String authorNameStatusShow) {
        this.authorNameStatusShow = authorNameStatusShow;
    }

    public String getWaitAuditName() {
        return waitAuditName;
    }

    public String getContactQQ() {
        return contactQQ;
    }

    public void setContactQQ(String contactQQ) {
        this.contactQQ = contactQQ;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getIspublish() {
        return ispublish;
    }

    public void setIspublish(int ispublish) {
        this.ispublish = ispublish;
    }

    public int getAssociation() {
        return association;
    }

    public void setAssociation(int association) {
        this.association = association;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public String getWorkStatusText() {
        return workStatusText;
    }

    public void setWorkStatusText(String workStatusText) {
        this.workStatusText = workStatusText;
    }

    public String getJobText() {
        return jobText;
    }

    public void setJobText(String jobText) {
        this.jobText = jobText;
    }

    public String getDegreeText() {
        return degreeText;
    }

    public void setDegreeText(String degreeText) {
        this.degreeText = degreeText;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public List<List<BankListBean>> getBankList() {
        return bankList;
    }

    public int getJob() {
        return job;
    }

    public void setJob(int job) {
        this.job = job;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public int getIsdefaultname() {
        return isdefaultname;
    }

    public void setIsdefaultname(int isdefaultname) {
        this.isdefaultname = isdefaultname;
    }

    public WriteDiary getWriteDiary() {
        return writeDiary;
    }

    public String getPortraitDecoration() {
        return portraitDecoration;
    }

    public String getCollegeVipIcon() {
        return collegeVipIcon;
    }

    public String getPurchaseUrl() {
        return purchaseUrl;
    }

    public String getRankIco() {
        return rankIco;
    }

    public boolean isHasVipPsw() {
        return hasVipPsw;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNickNamePortrait() {
        return nickNamePortrait;
    }

    public String getFriendTotal() {
        return friendTotal;
    }

    public String getFollowFansTotal() {
        return followFansTotal;
    }

    public String getTotalwords() {
        return totalwords;
    }

    public String getTotalwordsunit() {
        return totalwordsunit;
    }

    /**
     * Static nested, so it holds no reference to an AuthorInfo; value and name have getters only.
     */
    public static class BankListBean implements Serializable {
        private String value;
        private String name;

        public String getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Static nested holder with an int open, a label and an actUrl, all read-only through getters.
     */
    public static class DelAccountBean implements Serializable {
        private String label;
        private int open;
        private String actUrl;

        public String getLabel() {
            return label;
        }

        public int getOpen() {
            return open;
        }

        public String getActUrl() {
            return actUrl;
        }
    }

    /**
     * Same shape as DelAccountBean: an int open plus actId and showText strings, with getters
     * only.
     */
    public static class WriteDiary implements Serializable {
        private int open;
        private String actId;
        private String showText;

        public int getOpen() {
            return open;
        }

        public String getActId() {
            return actId;
        }

        public String getShowText() {
            return showText;
        }
    }
}
