/*
 * A value and name pair of strings, readable only through its two getters.
 */
package com.app.beans.write;

import java.io.Serializable;

public class NovelAuthType implements Serializable {
    private String val;
    private String name;

    public String getVal() {
        return val;
    }

    public String getName() {
        return name;
    }
}
