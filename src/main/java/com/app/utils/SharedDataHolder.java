package com.app.utils;

/**
 * Hands a value that is too large for an intent extra (such as the list of works) from one screen
 * to the next one in the same process. The last value set is kept until another replaces it.
 */
public class SharedDataHolder {

    private static final SharedDataHolder INSTANCE = new SharedDataHolder();

    private Object data;

    public static SharedDataHolder getInstance() {
        return INSTANCE;
    }

    public void setValue(Object value) {
        data = value;
    }

    public Object getData() {
        return data;
    }
}
