/*
 * Configuration for a question form. It lists the sites and question types to choose from, the
 * author's novels tagged by site, and two integer lists named as limits. Sites and types each
 * carry an int checked value. NovelListBean shares the int site code with QuestionSitesBean, so
 * novels and sites can be matched on that code.
 */
package com.app.beans.message;

import java.io.Serializable;
import java.util.List;

public class ConsultQuestionConfig implements Serializable {
    private List<QuestionSitesBean> questionSites;
    private List<QuestionTypesBean> questionTypes;
    /**
     * Both limit fields are lists of Integer rather than single numbers, so reading one means
     * picking an element and unboxing it.
     */
    private List<Integer> questionLimit;
    private List<NovelListBean> novelList;
    private List<Integer> questionBookLimit;

    public List<QuestionSitesBean> getQuestionSites() {
        return questionSites;
    }

    public List<QuestionTypesBean> getQuestionTypes() {
        return questionTypes;
    }

    public List<Integer> getQuestionLimit() {
        return questionLimit;
    }

    public List<NovelListBean> getNovelList() {
        return novelList;
    }

    public List<Integer> getQuestionBookLimit() {
        return questionBookLimit;
    }

    public static class QuestionSitesBean implements Serializable {
        private String siteName;
        private int site;
        /**
         * checked is held as an int rather than a boolean and reads 0 when never filled.
         */
        private int checked;

        public String getSiteName() {
            return siteName;
        }

        public int getSite() {
            return site;
        }

        public int getChecked() {
            return checked;
        }
    }

    public static class QuestionTypesBean implements Serializable {
        private String quesName;
        private int valId;
        /**
         * Same int checked form as in QuestionSitesBean.
         */
        private int checked;

        public String getQuesName() {
            return quesName;
        }

        public int getValId() {
            return valId;
        }

        public int getChecked() {
            return checked;
        }
    }

    public static class NovelListBean implements Serializable {
        /**
         * The site code that links a novel to a QuestionSitesBean entry with the same site value.
         */
        private int site;
        private String title;
        private String cbid;

        public int getSite() {
            return site;
        }

        public String getTitle() {
            return title;
        }

        public String getCbid() {
            return cbid;
        }
    }
}
