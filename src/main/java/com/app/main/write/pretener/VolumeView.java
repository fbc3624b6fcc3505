/*
 * Callbacks a volume presenter makes on the main thread: the loaded list, a saved form or an error
 * message.
 */
package com.app.main.write.pretener;

import com.app.base.BaseView;
import com.app.beans.write.Volume;

import java.util.List;

/**
 * Screens that list or edit volumes.
 */
public interface VolumeView extends BaseView<VolumePresenterContract> {
    void onRequestFailed(String error);

    void onVolumeListLoaded(List<Volume> list);

    void onVolumeSaved();
}
