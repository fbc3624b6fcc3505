/*
 * The result of taking one envelope: the envelope's own details and the list of people who took
 * from it. HongbaoBean keeps its counts and sent money as ints, while each TakelistBean row keeps
 * its money and time as strings.
 */
package com.app.beans.message;

import java.io.Serializable;
import java.util.List;

public class EnvelopeSingleTakeResultBean implements Serializable {
    private HongbaoBean hongbao;
    private List<TakelistBean> takelist;

    public HongbaoBean getHongbao() {
        return hongbao;
    }

    public List<TakelistBean> getTakelist() {
        return takelist;
    }

    public static class HongbaoBean implements Serializable {
        private String authorName;
        private String avatar;
        private String fromChapterDesc;
        private String passwd;
        private String message;
        /**
         * Both counts are primitive ints defaulting to 0, so a check such as useCount <
         * allsendCount is false when neither has been filled (0 < 0).
         */
        private int allsendCount;
        private int useCount;
        /**
         * allsendMoney is an int while TakelistBean.takeMoney is a String, so totalling or
         * comparing amounts across takers means parsing each takeMoney first.
         */
        private int allsendMoney;

        public String getAuthorName() {
            return authorName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getFromChapterDesc() {
            return fromChapterDesc;
        }

        public String getPasswd() {
            return passwd;
        }

        public String getMessage() {
            return message;
        }

        public int getAllsendCount() {
            return allsendCount;
        }

        public int getUseCount() {
            return useCount;
        }

        public int getAllsendMoney() {
            return allsendMoney;
        }
    }

    /**
     * One taker's entry: name, avatar and userfrom text, with the take time and money kept as
     * strings.
     */
    public static class TakelistBean implements Serializable {
        private String userName;
        private String useTime;
        private String takeMoney;
        private String userAvatar;
        private String userfrom;

        public String getUserName() {
            return userName;
        }

        public String getUseTime() {
            return useTime;
        }

        public String getTakeMoney() {
            return takeMoney;
        }

        public String getUserAvatar() {
            return userAvatar;
        }

        public String getUserfrom() {
            return userfrom;
        }
    }
}
