package com.app.main.write.pretener;

import com.app.base.BasePresenter;

import java.util.HashMap;

/**
 * What the volume screens ask of their presenter: load a novel's volumes, and submit an add,
 * update or delete form.
 */
public interface VolumePresenterContract extends BasePresenter {
    void loadVolumeList(String novelId, boolean isPersonal);

    void editVolume(HashMap<String, String> params, boolean isPersonal);
}
