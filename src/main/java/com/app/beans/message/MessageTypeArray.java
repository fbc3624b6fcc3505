/*
 * A label and a count, both Strings. num must be parsed before any arithmetic.
 */
package com.app.beans.message;

import java.io.Serializable;

public class MessageTypeArray implements Serializable {
    private String label;
    private String num;

    public String getLabel() {
        return label;
    }

    public String getNum() {
        return num;
    }
}
