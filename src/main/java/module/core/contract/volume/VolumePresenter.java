package module.core.contract.volume;

import com.app.base.BasePresenter;

/**
 * What the volume screens ask of their presenter: load a novel's volumes.
 */
public interface VolumePresenter extends BasePresenter {
    void loadVolumes(String novelId);
}
