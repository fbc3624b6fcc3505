/*
 * A string key and value pair read through getters only, so both stay null unless filled from
 * outside.
 */
package com.app.beans.godtalk;

import java.io.Serializable;

public class TypeMap implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
