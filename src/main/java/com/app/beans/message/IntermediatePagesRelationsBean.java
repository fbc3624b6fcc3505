package com.app.beans.message;

import java.io.Serializable;
import java.util.List;

public class IntermediatePagesRelationsBean implements Serializable {
    private List<Object> bookList;
    private List<InteractionTypeBean> interactionType;
    private String qdRewardSetUrl;
    private String bravelinChapter;
    private List<Object> relatedActList;

    public List<Object> getBookList() {
        return bookList;
    }

    public List<InteractionTypeBean> getInteractionType() {
        return interactionType;
    }

    public void setInteractionType(List<InteractionTypeBean> interactionType) {
        this.interactionType = interactionType;
    }

    public String getQdRewardSetUrl() {
        return qdRewardSetUrl;
    }

    public String getBravelinChapter() {
        return bravelinChapter;
    }

    public List<Object> getRelatedActList() {
        return relatedActList;
    }

    public static class BookListBean implements Serializable {
    }

    public static class InteractionTypeBean implements Serializable {
    }

    public static class RelatedActBean implements Serializable {
    }
}
