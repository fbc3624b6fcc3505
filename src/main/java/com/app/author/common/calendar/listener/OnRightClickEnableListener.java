package com.app.author.common.calendar.listener;

/** Hears whether paging back and paging on are possible from the page shown. */
public interface OnRightClickEnableListener {
    void onPreMonthEnableChanged(boolean enable);

    void onNextMonthEnableChanged(boolean enable);
}
