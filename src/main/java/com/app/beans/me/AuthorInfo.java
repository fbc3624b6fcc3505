package com.app.beans.me;

import java.io.Serializable;
import java.util.List;

public class AuthorInfo implements Serializable {
    private String avatar;
    private long authorintegral;
    private int completeness;
    private DelAccountBean delAccount;
    private String authorName;
    private String authorid;
    private String realname;
    private String cardNoLabel;
    private int isrealnamecert;
    private String telPre;
    private String telPreLabel;
    private String mobile;
    private String sexText;
    private String cardTypeText;
    private String cardId;
    private String provinceid;
    private String cityid;
    private String area;
    private String address;
    private int isbindmobile;
    private String authorNameStatusShow;
    private int authorgrade;
    private String rank;
    private int isCanEditName;
    private String waitAuditName;
    private String contactQQ;
    private String email;
    private String ispublish;
    private String association;
    private String workStatus;
    private String workStatusText;
    private String jobText;
    private String degreeText;
    private String school;
    private List<List<BankListBean>> bankList;
    private String job;
    private String sex;
    private String degree;
    private int isdefaultname;
    private WriteDiary writeDiary;
    private String portraitDecoration;
    private String collegeVipIcon;
    private String purchaseUrl;
    private String allwords;
    private String allwordsunit;
    private String writedays;
    private String rankIco;
    private boolean hasVipPsw;
    private String nickName;
    private String nickNamePortrait;
    private String friendTotal;
    private String followFansTotal;
    private String totalwords;
    private String totalwordsunit;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getAuthorintegral() {
        return authorintegral;
    }

    public int getCompleteness() {
        return completeness;
    }

    public void setCompleteness(int completeness) {
        this.completeness = completeness;
    }

    public DelAccountBean getDelAccount() {
        return delAccount;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorid() {
        return authorid;
    }

    public String getRealname() {
        return realname;
    }

    public String getCardNoLabel() {
        return cardNoLabel;
    }

    public int getIsrealnamecert() {
        return isrealnamecert;
    }

    public void setIsrealnamecert(int isrealnamecert) {
        this.isrealnamecert = isrealnamecert;
    }

    public String getTelPre() {
        return telPre;
    }

    public void setTelPre(String telPre) {
        this.telPre = telPre;
    }

    public String getTelPreLabel() {
        return telPreLabel;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public int getIsbindmobile() {
        return isbindmobile;
    }

    public void setIsbindmobile(int isbindmobile) {
        this.isbindmobile = isbindmobile;
    }

    public String getAuthorNameStatusShow() {
        return authorNameStatusShow;
    }

    public void setAuthorNameStatusShow(String authorNameStatusShow) {
        this.authorNameStatusShow = authorNameStatusShow;
    }

    public int getAuthorgrade() {
        return authorgrade;
    }

    public String getRank() {
        return rank;
    }

    public int getIsCanEditName() {
        return isCanEditName;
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

    public String getIspublish() {
        return ispublish;
    }

    public void setIspublish(String ispublish) {
        this.ispublish = ispublish;
    }

    public String getAssociation() {
        return association;
    }

    public void setAssociation(String association) {
        this.association = association;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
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

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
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

    public String getAllwords() {
        return allwords;
    }

    public String getAllwordsunit() {
        return allwordsunit;
    }

    public String getWritedays() {
        return writedays;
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

    public static class BankListBean implements Serializable {
    }

    public static class DelAccountBean implements Serializable {
    }

    public static class WriteDiary implements Serializable {
    }
}
