package com.app.utils;

/**
 * Hands objects from one screen to the next without putting them in an intent (such as the list
 * of works, too large for an extra): the caller sets them before starting the screen, and the
 * screen reads them back. The last value set is kept until another replaces it.
 */
public class SharedDataHolder {
    private static final SharedDataHolder INSTANCE = new SharedDataHolder();

    private Object value;
    private Object extra;

    public static SharedDataHolder getInstance() {
        return INSTANCE;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
