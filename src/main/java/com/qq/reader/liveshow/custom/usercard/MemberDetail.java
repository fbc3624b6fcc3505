/*
 * Holds one member's profile, filled by Gson from JSON, with plain getters and setters over public
 * fields. It also derives which moderation command applies to the member. getAuthorityCmd reads
 * the owner and user live levels from this same object and maps the pair through a fixed nested
 * table to an AuthorityCmd.
 */
package com.qq.reader.liveshow.custom.usercard;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class MemberDetail {

        @SerializedName("userIcon")
        public String userIcon;

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    @SerializedName("nickName")
        public String nickName;

        /**
         * A null or empty nickname both come back as "", so callers can display the result without
         * a null check.
         */
        public String getNickName() {
                if(TextUtils.isEmpty(nickName)){
                    return "";
                }
            return nickName;
        }

        /**
         * With no SerializedName, Gson matches this field by its own name, userId.
         */
        public String userId;

        public void setUserId(String userId){
            this.userId=userId;
        }

        public String getUserId(){
            return userId;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        @SerializedName("sign")
        public String sign;

        @SerializedName("gender")
        public int gender;

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getThisContribution() {
            return thisContribution;
        }

        public void setThisContribution(int thisContribution) {
            this.thisContribution = thisContribution;
        }

        public int getIsMonthPay() {
            return isMonthPay;
        }

        public void setIsMonthPay(int isMonthPay) {
            this.isMonthPay = isMonthPay;
        }

        public int getVipLevel() {
            return vipLevel;
        }

        public void setVipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
        }

        public int getGrowLevel() {
            return growLevel;
        }

        public void setGrowLevel(int growLevel) {
            this.growLevel = growLevel;
        }

        public long getReadTime() {
            return readTime;
        }

        public void setReadTime(long readTime) {
            this.readTime = readTime;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        public void setPraiseNum(int praiseNum) {
            this.praiseNum = praiseNum;
        }

        @SerializedName("thisContribution")
        public int thisContribution;

        /**
         * The JSON key isPayMonth differs from the field and accessor name isMonthPay. If the
         * annotation stops matching the server key, Gson leaves the field at 0.
         */
        @SerializedName("isPayMonth")
        public int isMonthPay;

        @SerializedName("vipLevel")
        public int vipLevel;

        @SerializedName("growLevel")
        public int growLevel;

        @SerializedName("readTime")
        public long readTime;

        @SerializedName("praiseNum")
        public int praiseNum;

        /**
         * If a level key is absent, Gson leaves the int at 0, and getAuthorityCmd remaps that 0
         * before its lookup.
         */
        @SerializedName("userLiveLevel")
        public int userLiveLevel;

        @SerializedName("ownerLiveLevel")
        public int ownerLiveLevel;

        public int getUserLiveLevel() {
            return userLiveLevel;
        }

        public void setUserLiveLevel(int userLiveLevel) {
            this.userLiveLevel = userLiveLevel;
        }

        public int getOwnerLiveLevel() {
            return ownerLiveLevel;
        }

        public void setOwnerLiveLevel(int ownerLiveLevel) {
            this.ownerLiveLevel = ownerLiveLevel;
        }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    @SerializedName("vipStatus")
        public int vipStatus;


        private AuthorityCmd authorityCmd;
        /**
         * The result starts as NULL and is replaced only where the table has a matching case. The
         * outer switch picks a branch by the owner level, and the inner switch picks the command
         * by the member level.
         */
        public AuthorityCmd getAuthorityCmd(){
            AuthorityCmd authorityCmd = AuthorityCmd.NULL;
            int level_owner = getOwnerLiveLevel();
            int level_member = getUserLiveLevel();
            // a level of 0 is treated as the lowest level
            if (level_owner == 0) {
                level_owner = 4;
            }
            if (level_member == 0) {
                level_member = 4;
            }
            // Example: owner 1 with member 0 gives member 4 and then SHOTUP_BLACK. Owner 2 with
            // member 4 gives SHOTUP.
            switch (level_owner) {
                case 1:
                    // Under owner 1, member levels 1 and 2 give REPORT, 3 and 4 give SHOTUP_BLACK,
                    // and 5 gives UNSHOTUP_BLACK. Any other member level keeps NULL.
                    switch (level_member) {
                        case 1:
                        case 2:
                            authorityCmd = AuthorityCmd.REPORT;
                            break;
                        case 3:
                        case 4:
                            authorityCmd = AuthorityCmd.SHOTUP_BLACK;
                            break;
                        case 5:
                            authorityCmd = AuthorityCmd.UNSHOTUP_BLACK;
                            break;
                    }
                    break;
                case 2:
                    // Under owner 2, member levels 1 and 3 give REPORT, 4 gives SHOTUP and 5 gives
                    // UNSHOTUP. Member levels with no case here, such as 2 or anything above 5,
                    // keep NULL.
                    switch (level_member) {
                        case 1:
                        case 3:
                            authorityCmd = AuthorityCmd.REPORT;
                            break;
                        case 4:
                            authorityCmd = AuthorityCmd.SHOTUP;
                            break;
                        case 5:
                            authorityCmd = AuthorityCmd.UNSHOTUP;
                            break;
                    }
                    break;
                case 3:
                    // Owner 3 matches owner 2 except that member level 2 also gives REPORT.
                    switch (level_member) {
                        case 1:
                        case 2:
                        case 3:
                            authorityCmd = AuthorityCmd.REPORT;
                            break;
                        case 4:
                            authorityCmd = AuthorityCmd.SHOTUP;
                            break;
                        case 5:
                            authorityCmd = AuthorityCmd.UNSHOTUP;
                            break;
                    }
                    break;
                // Owner 4, which includes a remapped 0, gives REPORT whatever the member level is.
                case 4:
                    authorityCmd = AuthorityCmd.REPORT;
                    break;
                // Negative owner levels and owner levels above 4 also give REPORT, so only owners
                // 1 to 3 can ever get a moderation command or NULL.
                default:
                    authorityCmd = AuthorityCmd.REPORT;
                    break;
            }
            return authorityCmd;
        }
}
