package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

public class BraveLinVoteConfigBean implements Serializable {
    private List<BraveLinVoteEndDayBean> braveLinVoteEndDay;

    public List<BraveLinVoteEndDayBean> getBraveLinVoteEndDay() {
        return braveLinVoteEndDay;
    }

    public static class BraveLinVoteEndDayBean implements Serializable {
    }
}
