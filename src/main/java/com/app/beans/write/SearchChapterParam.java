/*
 * Bundles a book id and a search key, set once in the constructor, with no getters.
 */
package com.app.beans.write;

import java.io.Serializable;

public class SearchChapterParam implements Serializable {
    private String cbid;
    private String key;

    public SearchChapterParam(String cbid, String key) {
        this.cbid = cbid;
        this.key = key;
    }
}
