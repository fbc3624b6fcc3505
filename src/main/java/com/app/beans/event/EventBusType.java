/*
 * A generic event that carries an int id and optional data of type T. The one-argument constructor
 * leaves data null, and two id constants are declared for callers to use.
 */
package com.app.beans.event;

import java.io.Serializable;

public class EventBusType<T> implements Serializable {
    public static final int ID0x2002 = 0x2002;
    public static final int ID0x9001 = 0x9001;

    private int id;
    private T data;

    public EventBusType(int id) {
        this.id = id;
    }

    public EventBusType(int id, T data) {
        this.id = id;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public T getData() {
        return data;
    }
}
