/*
 * Wraps a list of recommended books. The setter stores the caller's list itself, so later changes
 * the caller makes to that list show through here.
 */
package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

public class SearchResult implements Serializable {
    private List<RecommendBookBean> searchList;

    public List<RecommendBookBean> getSearchList() {
        return searchList;
    }

    public void setSearchList(List<RecommendBookBean> searchList) {
        this.searchList = searchList;
    }
}
