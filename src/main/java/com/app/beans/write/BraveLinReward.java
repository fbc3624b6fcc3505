/*
 * Holds two display texts, one for the interaction type and one for the reward type; either may be
 * null.
 */
package com.app.beans.write;

import java.io.Serializable;

public class BraveLinReward implements Serializable {
    private String interactTypeShow;
    private String rewardTypeShow;

    public String getInteractTypeShow() {
        return interactTypeShow;
    }

    public String getRewardTypeShow() {
        return rewardTypeShow;
    }
}
