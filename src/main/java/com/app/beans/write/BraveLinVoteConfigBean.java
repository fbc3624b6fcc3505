package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

public class BraveLinVoteConfigBean implements Serializable {
    private List<Object> braveLinVoteEndDay;

    public List<Object> getBraveLinVoteEndDay() {
        return braveLinVoteEndDay;
    }
}
