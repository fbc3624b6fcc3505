package com.app.utils;

/**
 * What the chapter editor tells WordCountReportManage about the writing since the last record:
 * the words added, the seconds typed (one a counted edit), when the first and the last change of
 * the session were made, and whether any change waits to be recorded. clear() starts the next
 * session's words and seconds at 0.
 */
public interface VolumeApi {

    int getCursorPos();

    long getLastSaveTime();

    boolean hasPendingWordCount();

    long getLastAutoSaveTime();

    void clear();

    int getSessionWordCount();
}
