/*
 * Describes one recommended book by its book id, title, cover and author name. All four are
 * read-only strings that nothing here assigns.
 */
package com.app.beans.write;

import java.io.Serializable;

public class RecommendBookBean implements Serializable {
    private String CBID;
    private String title;
    private String cover;
    private String authorname;

    public String getCBID() {
        return CBID;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getAuthorname() {
        return authorname;
    }
}
