/*
 * Pairs a name with a status string; both are read-only, and nothing here assigns either one.
 */
package com.app.beans.write;

import java.io.Serializable;

public class NovelStatus implements Serializable {
    private String name;
    private String status;

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }
}
