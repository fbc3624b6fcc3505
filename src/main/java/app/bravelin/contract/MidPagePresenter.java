package app.bravelin.contract;

import com.app.base.BasePresenter;
import com.app.beans.write.IntermediatePageBean;

/**
 * The mid-page (brave-lin) editor's requests: relations, page detail, configs and vote config to
 * show, the image upload and the save or create of the page.
 */
public interface MidPagePresenter extends BasePresenter {
    void createPage(IntermediatePageBean bean);

    void compressAndUpload(String imagePath, boolean isCreate, boolean isSave, IntermediatePageBean bean);

    void loadRelations(boolean isCreate);

    void savePage(IntermediatePageBean bean);

    void loadBraveLinDetail(String pageId);

    void showAudioDuration(String filePath);

    void loadConfigs();

    void loadVoteConfig(boolean needError);
}
