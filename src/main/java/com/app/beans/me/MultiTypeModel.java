/*
 * Base for list rows that share one integer itemType, which stays 0 until set.
 */
package com.app.beans.me;

import java.io.Serializable;

public class MultiTypeModel implements Serializable {
    private int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
