package com.app.beans.common;

import java.io.Serializable;

/**
 * A range of characters [start, end) in a DescBean's content, paired by position with its action
 * and colour.
 */
public class SpanRange implements Serializable {
    private int start;
    private int end;

    public SpanRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int startIndex() {
        return start;
    }

    public int endIndex() {
        return end;
    }
}
