/*
 * Wraps the list of recommended users to follow. It is read-only and stays null until it is
 * filled.
 */
package com.app.beans.discover;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendFollowList implements Serializable {
    private ArrayList<RecommendFollowModel> recommendList;

    public ArrayList<RecommendFollowModel> getRecommendList() {
        return recommendList;
    }
}
