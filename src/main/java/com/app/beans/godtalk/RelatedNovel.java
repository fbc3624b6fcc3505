/*
 * A string value and key pair exposed through getters only; nothing in the class assigns either
 * field.
 */
package com.app.beans.godtalk;

import java.io.Serializable;

public class RelatedNovel implements Serializable {
    private String value;
    private String key;

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }
}
