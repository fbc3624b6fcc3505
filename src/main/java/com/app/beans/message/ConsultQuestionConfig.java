package com.app.beans.message;

import java.io.Serializable;
import java.util.List;

public class ConsultQuestionConfig implements Serializable {
    private List<Object> questionSites;
    private List<Object> questionTypes;
    private List<Object> questionLimit;
    private List<Object> novelList;
    private List<Object> questionBookLimit;

    public List<Object> getQuestionSites() {
        return questionSites;
    }

    public List<Object> getQuestionTypes() {
        return questionTypes;
    }

    public List<Object> getQuestionLimit() {
        return questionLimit;
    }

    public List<Object> getNovelList() {
        return novelList;
    }

    public List<Object> getQuestionBookLimit() {
        return questionBookLimit;
    }

    public static class QuestionSitesBean implements Serializable {
    }

    public static class QuestionTypesBean implements Serializable {
    }
}
