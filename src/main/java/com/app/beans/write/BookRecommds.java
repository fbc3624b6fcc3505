/*
 * Pairs a list of recommended books with one reason text. Both fields have setters, so this bean
 * can be built locally as well as read, and either field may be null.
 */
package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

public class BookRecommds implements Serializable {
    private List<RecommendBookBean> books;
    private String reason;

    public List<RecommendBookBean> getBooks() {
        return books;
    }

    public void setBooks(List<RecommendBookBean> books) {
        this.books = books;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
