/*
 * Read-only group of related data returned together: books, interaction types, a reward-settings
 * link, one chapter and related activities, each held in its own nested bean. Only interactionType
 * has a setter, so it is the one list a caller can replace after the object is built.
 */
package com.app.beans.message;

import java.io.Serializable;
import java.util.List;

public class IntermediatePagesRelationsBean implements Serializable {
    private List<BookListBean> bookList;
    private List<InteractionTypeBean> interactionType;
    private String qdRewardSetUrl;
    private BravelinChapterBean bravelinChapter;
    private List<RelatedActListBean> relatedActList;

    public List<BookListBean> getBookList() {
        return bookList;
    }

    public List<InteractionTypeBean> getInteractionType() {
        return interactionType;
    }

    /**
     * Replaces the list reference, not its contents. Passing null makes getInteractionType return
     * null.
     */
    public void setInteractionType(List<InteractionTypeBean> interactionType) {
        this.interactionType = interactionType;
    }

    public String getQdRewardSetUrl() {
        return qdRewardSetUrl;
    }

    public BravelinChapterBean getBravelinChapter() {
        return bravelinChapter;
    }

    public List<RelatedActListBean> getRelatedActList() {
        return relatedActList;
    }

    public static class BookListBean implements Serializable {
        private String bookName;
        private String cbid;

        public String getBookName() {
            return bookName;
        }

        public String getCbid() {
            return cbid;
        }
    }

    /**
     * type is a boxed Integer, so it can be null, and unboxing a null into an int throws
     * NullPointerException.
     */
    public static class InteractionTypeBean implements Serializable {
        private String acttionName;
        private Integer type;

        public String getActtionName() {
            return acttionName;
        }

        public Integer getType() {
            return type;
        }
    }

    /**
     * Same fields and getters as RelatedActListBean. No field of the outer class uses this type;
     * relatedActList uses the list-bean type.
     */
    public static class RelatedActBean implements Serializable {
        private String activityName;
        private long activityId;
        private int[] interactionType;

        public String getActivityName() {
            return activityName;
        }

        public long getActivityId() {
            return activityId;
        }

        /**
         * Returns the stored array itself, so writes to its elements change this bean.
         */
        public int[] getInteractionType() {
            return interactionType;
        }
    }

    public static class BravelinChapterBean implements Serializable {
        private String chaptertitle;
        private String ccid;

        public String getChaptertitle() {
            return chaptertitle;
        }

        public String getCcid() {
            return ccid;
        }
    }

    public static class RelatedActListBean implements Serializable {
        private String activityName;
        private long activityId;
        private int[] interactionType;

        public String getActivityName() {
            return activityName;
        }

        public long getActivityId() {
            return activityId;
        }

        /**
         * Returns the stored array itself, so writes to its elements change this bean.
         */
        public int[] getInteractionType() {
            return interactionType;
        }
    }
}
