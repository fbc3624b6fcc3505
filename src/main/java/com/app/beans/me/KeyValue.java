/*
 * An int key with a string value. The no-argument constructor leaves key 0 and value null.
 */
package com.app.beans.me;

import java.io.Serializable;

public class KeyValue implements Serializable {
    public KeyValue() {
    }

    public KeyValue(int key, String value) {
        this.key = key;
        this.value = value;
    }

    private int key;
    private String value;

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
