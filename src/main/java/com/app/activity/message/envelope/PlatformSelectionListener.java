/*
 * Callback through which the platform list reports the chosen novel and platform ids.
 */
package com.app.activity.message.envelope;

public interface PlatformSelectionListener {
    void setSelectedIds(long novelId, int platformId);
}
