package com.app.beans.discover;

/**
 * The kind of a discover list: the normal feed, the interest feed or topics.
 */
public enum DicoverListType {
    NORMER,
    INTREST,
    TOPIC
}
