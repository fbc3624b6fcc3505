/*
 * Holds one setting, the list of end-day choices for votes as Integers; it is null when absent.
 */
package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

public class BraveLinVoteConfigBean implements Serializable {
    private List<Integer> braveLinVoteEndDay;

    public List<Integer> getBraveLinVoteEndDay() {
        return braveLinVoteEndDay;
    }
}
