/*
 * Serializable model of an author's writing plan. It holds a hasPlan flag, the author's name and
 * avatar, and a PlanInfoBean with the plan's totals and one PlanDateListBean per day.
 * WritePlanStatisticsPagerAdapter takes its page count and pages from planInfo.planDateList, and
 * uses planInfo.dayPlanWords as the daily target. dayPlanWords and completedRate are kept as
 * strings while the word counts are ints, so code that computes with the target must parse it
 * first.
 */
package com.app.author.writeplan.bean;

import java.io.Serializable;
import java.util.List;

public class WritePlanListBean implements Serializable {
    private int hasPlan;
    /**
     * WritePlanStatisticsPagerAdapter dereferences this without a check, so it must be present
     * whenever that adapter is built from the bean.
     */
    private PlanInfoBean planInfo;
    private AuthorBean author;

    public AuthorBean getAuthor() {
        return author;
    }

    public int getHasPlan() {
        return hasPlan;
    }

    public PlanInfoBean getPlanInfo() {
        return planInfo;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
    }

    public void setHasPlan(int hasPlan) {
        this.hasPlan = hasPlan;
    }

    public void setPlanInfo(PlanInfoBean planInfo) {
        this.planInfo = planInfo;
    }

    @Override
    public String toString() {
        // Nested beans print through their own toString. AuthorBean does not override it, so
        // author prints in the default Object form.
        return "WritePlanListBean{" +
                "hasPlan=" + hasPlan +
                ", planInfo=" + planInfo +
                ", author=" + author +
                '}';
    }

    /**
     * Display fields of the author, stored and returned as given.
     */
    public static class AuthorBean implements Serializable {
        private String authorname;
        private String avatar;

        public String getAuthorname() {
            return authorname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAuthorname(String authorname) {
            this.authorname = authorname;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

    /**
     * Plan-wide figures plus the per-day list. completedWords and planTotalWords are ints, while
     * dayPlanWords and completedRate are strings; the adapter parses dayPlanWords with
     * Float.parseFloat before dividing by it.
     */
    public static class PlanInfoBean implements Serializable {
        private String IDX;
        /**
         * Daily target as text. It must parse as a number, for example "3000", because the
         * adapter's progress fraction divides by its parsed value.
         */
        private String dayPlanWords;
        private int completedWords;
        private int planTotalWords;
        private String completedRate;
        private String shareText;
        /**
         * One entry per plan day, in the order the adapter shows them as pages. A null list yields
         * zero pages there.
         */
        private List<PlanDateListBean> planDateList;

        public String getCompletedRate() {
            return completedRate;
        }

        public int getCompletedWords() {
            return completedWords;
        }

        public String getDayPlanWords() {
            return dayPlanWords;
        }

        public String getIDX() {
            return IDX;
        }

        public List<PlanDateListBean> getPlanDateList() {
            return planDateList;
        }

        public int getPlanTotalWords() {
            return planTotalWords;
        }

        public String getShareText() {
            return shareText;
        }

        public void setCompletedRate(String completedRate) {
            this.completedRate = completedRate;
        }

        public void setCompletedWords(int completedWords) {
            this.completedWords = completedWords;
        }

        public void setDayPlanWords(String dayPlanWords) {
            this.dayPlanWords = dayPlanWords;
        }

        public void setIDX(String IDX) {
            this.IDX = IDX;
        }

        public void setPlanDateList(List<PlanDateListBean> planDateList) {
            this.planDateList = planDateList;
        }

        public void setPlanTotalWords(int planTotalWords) {
            this.planTotalWords = planTotalWords;
        }

        public void setShareText(String shareText) {
            this.shareText = shareText;
        }

        @Override
        public String toString() {
            // planDateList prints through List.toString, which in turn calls each
            // PlanDateListBean's toString.
            return "PlanInfoBean{" +
                    "IDX='" + IDX + '\'' +
                    ", dayPlanWords='" + dayPlanWords + '\'' +
                    ", completedWords=" + completedWords +
                    ", planTotalWords=" + planTotalWords +
                    ", completedRate='" + completedRate + '\'' +
                    ", shareText='" + shareText + '\'' +
                    ", planDateList=" + planDateList +
                    '}';
        }

        /**
         * One day of the plan. finished picks the adapter's colors: 1 and 2 each have their own
         * color, and any other value uses a gray fallback. daywords is the numerator of that day's
         * progress fraction.
         */
        public static class PlanDateListBean implements Serializable {
            //完成打卡的状态为1 未完成的为2 其他为未开始
            private int finished;
            /**
             * Kept as text; no date format is parsed or checked here.
             */
            private String date;
            private int daywords;

            public String getDate() {
                return date;
            }

            public int getDaywords() {
                return daywords;
            }

            public int getFinished() {
                return finished;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public void setDaywords(int daywords) {
                this.daywords = daywords;
            }

            public void setFinished(int finished) {
                this.finished = finished;
            }

            @Override
            public String toString() {
                return "PlanDateListBean{" +
                        "date='" + date + '\'' +
                        ", daywords=" + daywords +
                        ", finished=" + finished +
                        '}';
            }
        }
    }
}
