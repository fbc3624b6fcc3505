package module.core.contract.volume;

import com.app.base.BaseView;
import com.app.beans.write.Volume;

import java.util.List;

/**
 * Screens that list, add, update or delete volumes.
 */
public interface VolumeView extends BaseView<VolumePresenter> {
    void onVolumesLoaded(List<Volume> volumes);

    void onVolumesLoadFailed(String message);

    void onSubmitSuccess();
}
