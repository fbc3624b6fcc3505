/*
 * Read-only data for one question and its answer: asker, price, content, status, expiry, book,
 * listen counts, income and share texts, most of them kept as strings. Only answerUrl and the
 * comments can be replaced after filling. The nested CommentsBean and CountBean form a second
 * comment model, with a string reply count and a delete that removes only the first match.
 */
package com.app.beans.godtalk;

import com.app.beans.godtalk.GodTalkCommentWrapper.GodTalkComment;
import java.io.Serializable;
import java.util.List;

public class GodTalk implements Serializable {
    private String questionId;
    private String avatar;
    private String nickname;
    private String price;
    private String content;
    private long expiredEndTime;
    private String statusText;
    private String lqid;
    private String askqq;
    private String answerUrl;
    private String answerId;
    /**
     * status is an int code, while statusText carries a matching text as a String.
     */
    private int status;
    private String proportionText;
    private String answerScene;
    private String answerSceneText;
    private String CBID;
    private String booktitle;
    private String answerTime;
    private String listenCount;
    private String quietlyListenCount;
    private String totalNumber;
    private String income;
    /**
     * Comments are held as a GodTalkCommentWrapper and not as the nested CommentsBean. Its
     * deleteComment removes every match, and setComments swaps in a whole new page.
     */
    private GodTalkCommentWrapper comments;
    private String shareTitle;
    private String shareDesc;
    private String shareIco;
    private String shareUrl;
    private String createTime;

    public String getQuestionId() {
        return questionId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPrice() {
        return price;
    }

    public String getContent() {
        return content;
    }

    public long getExpiredEndTime() {
        return expiredEndTime;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getLqid() {
        return lqid;
    }

    public String getAskqq() {
        return askqq;
    }

    public String getAnswerUrl() {
        return answerUrl;
    }

    /**
     * answerUrl can be replaced after the object is filled.
     */
    public void setAnswerUrl(String answerUrl) {
        this.answerUrl = answerUrl;
    }

    public String getAnswerId() {
        return answerId;
    }

    public int getStatus() {
        return status;
    }

    public String getProportionText() {
        return proportionText;
    }

    public String getAnswerScene() {
        return answerScene;
    }

    public String getAnswerSceneText() {
        return answerSceneText;
    }

    public String getCBID() {
        return CBID;
    }

    public String getBooktitle() {
        return booktitle;
    }

    public String getAnswerTime() {
        return answerTime;
    }

    public String getListenCount() {
        return listenCount;
    }

    public String getQuietlyListenCount() {
        return quietlyListenCount;
    }

    public String getTotalNumber() {
        return totalNumber;
    }

    public String getIncome() {
        return income;
    }

    public GodTalkCommentWrapper getComments() {
        return comments;
    }

    public void setComments(GodTalkCommentWrapper comments) {
        this.comments = comments;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getShareIco() {
        return shareIco;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * A comment page: a count, a top comment and the list of comments. Only the list can change,
     * through deleteComment.
     */
    public static class CommentsBean implements Serializable {
        /**
         * Removes the first comment whose reply id matches, as the comment list on screen does.
         */
        public void deleteComment(String replyId) {
            // A null list has nothing to remove. Returning here keeps the loop from dereferencing
            // null.
            if (commentList == null) {
                return;
            }
            // Removing at i and then returning at once means the index shift after removal never
            // matters, and a null replyId matches nothing. For example, reply ids [a, b, a] with
            // "a" leave [b, a].
            for (int i = 0; i < commentList.size(); i++) {
                if (replyId != null && replyId.equals(commentList.get(i).getReplyId())) {
                    commentList.remove(i);
                    return;
                }
            }
        }

        private CountBean count;
        private GodTalkComment topComment;
        private List<GodTalkComment> commentList;

        public CountBean getCount() {
            return count;
        }

        public GodTalkComment getTopComment() {
            return topComment;
        }

        public List<GodTalkComment> getCommentList() {
            return commentList;
        }
    }

    /**
     * replycount is a String here, while GodTalkCommentWrapper.Count keeps it as an int.
     */
    public static class CountBean implements Serializable {
        private String replycount;

        public String getReplycount() {
            return replycount;
        }
    }
}
