/*
 * A talk's comment list, plus one comment held apart as cmt_top. Both use the nested
 * AuthorTalkComment type. Each comment carries its writer's nickname and avatar, the nickname of
 * the comment it answers, its content, time and like state. Only likeCount and isLiked have
 * setters, so those are the parts a caller updates in place after a like.
 */
package com.app.beans.authortalk;

import java.io.Serializable;
import java.util.List;

public class AuthorTalkDetail implements Serializable {
    private List<AuthorTalkComment> commentlist;
    /**
     * Held apart from commentlist; the class does not say whether it also appears in that list.
     */
    private AuthorTalkComment cmt_top;

    public List<AuthorTalkComment> getCommentlist() {
        return commentlist;
    }

    public AuthorTalkComment getCmt_top() {
        return cmt_top;
    }

    public static class AuthorTalkComment implements Serializable {
        private String nickname;
        private String liveId;
        private String id;
        private String avatar;
        private String parentNickname;
        private String content;
        private String createTime;
        /**
         * Kept as text, so a caller that changes it on a like has to parse and format the number
         * itself.
         */
        private String likeCount;
        /**
         * An int rather than a boolean; the class gives no meaning to its values.
         */
        private int isLiked;

        public String getNickname() {
            return nickname;
        }

        public String getLiveId() {
            return liveId;
        }

        public String getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getParentNickname() {
            return parentNickname;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(String likeCount) {
            this.likeCount = likeCount;
        }

        public int getIsLiked() {
            return isLiked;
        }

        public void setIsLiked(int isLiked) {
            this.isLiked = isLiked;
        }
    }
}
