package com.app.author.common.newcalendar.enumeration;

/** How days get selected: one day at a time, today selected from the start. */
public enum CheckModel {
    SINGLE_DEFAULT_CHECKED
}
