/*
 * Bundles a book id, a search key, a cursor and an int type for a paged chapter search. All four
 * are set once in the constructor and have no getters.
 */
package com.app.beans.write;

import java.io.Serializable;

public class SearchChapterMoreParam implements Serializable {
    private String cbid;
    private String key;
    private String cursor;
    private int type;

    public SearchChapterMoreParam(String cbid, String key, String cursor, int type) {
        this.cbid = cbid;
        this.key = key;
        this.cursor = cursor;
        this.type = type;
    }
}
