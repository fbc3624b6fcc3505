/*
 * Holds only a reward type, which is 0 until filled from outside.
 */
package com.app.beans.message;

import java.io.Serializable;

public class SignInResultBean implements Serializable {
    private int rewardType;

    public int getRewardType() {
        return rewardType;
    }
}
