/*
 * One page of answer comments: the list, a count and a top comment, with GodTalkComment as the
 * element type. hasValidComments checks only the list and ignores the count and the top comment,
 * so a page with a top comment but an empty list counts as having none. deleteComment edits the
 * held list in place.
 */
package com.app.beans.godtalk;

import java.io.Serializable;
import java.util.List;

public class GodTalkCommentWrapper implements Serializable {
    /**
     * Whether the page holds at least one comment.
     */
    public static boolean hasValidComments(GodTalkCommentWrapper wrapper) {
        // Short-circuits in order, so a null wrapper or a null list returns false and never
        // throws.
        return wrapper != null && wrapper.getCommentList() != null && !wrapper.getCommentList().isEmpty();
    }

    private List<GodTalkComment> commentList;
    private Count count;
    private GodTalkComment topComment;

    public List<GodTalkComment> getCommentList() {
        return commentList;
    }

    public Count getCount() {
        return count;
    }

    /**
     * Drops the comment with this reply id from the page, as after the user deleted it.
     */
    public void deleteComment(String replyId) {
        // A null replyId removes nothing. Comments whose own reply id is null never match, because
        // equals returns false for a null argument.
        if (commentList != null && replyId != null) {
            // Removes through the iterator, because removing from the list inside a for-each loop
            // would throw ConcurrentModificationException. Every match goes, not just the first:
            // [a, b, a] with "a" leaves [b].
            for (java.util.Iterator<GodTalkComment> it = commentList.iterator(); it.hasNext(); ) {
                if (replyId.equals(it.next().getReplyId())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * The question's comment counts.
     */
    public static class Count implements Serializable {
        /**
         * An int that stays 0 when it is absent.
         */
        private int replycount;

        public int getReplycount() {
            return replycount;
        }
    }

    public GodTalkComment getTopComment() {
        return topComment;
    }

    public static class GodTalkComment implements Serializable {
        private String replyId;
        private String guid;
        private String nickname;
        /**
         * index is a long kept as it was received. Nothing in this class orders or numbers the
         * comments by it.
         */
        private long index;
        private String avatar;
        private String repnickname;
        private String content;
        private String createTime;

        public String getReplyId() {
            return replyId;
        }

        public String getGuid() {
            return guid;
        }

        public String getNickname() {
            return nickname;
        }

        public long getIndex() {
            return index;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getRepnickname() {
            return repnickname;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
