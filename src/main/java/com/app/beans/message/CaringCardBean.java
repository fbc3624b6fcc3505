/*
 * A caring card message: the card itself plus the avatar and author name shown with it. The nested
 * card keeps its card id, growth id, content, book name, URL, growth time and type, all as
 * strings.
 */
package com.app.beans.message;

import java.io.Serializable;

public class CaringCardBean implements Serializable {
    private CardBean card;
    private String avatar;
    private String authorname;

    public CardBean getCard() {
        return card;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAuthorname() {
        return authorname;
    }

    /**
     * Of the card's fields only content has a setter, so content is the one value that can be
     * replaced after the card is filled.
     */
    public static class CardBean implements Serializable {
        private String cardid;
        private String growthid;
        private String content;
        private String bookname;
        private String url;
        private String growthTime;
        private String type;

        public String getCardid() {
            return cardid;
        }

        public String getGrowthid() {
            return growthid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getBookname() {
            return bookname;
        }

        public String getUrl() {
            return url;
        }

        public String getGrowthTime() {
            return growthTime;
        }

        public String getType() {
            return type;
        }
    }
}
