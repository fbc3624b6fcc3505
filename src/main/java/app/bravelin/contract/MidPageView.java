/*
 * Callbacks through which the mid-page presenter returns relations, page detail, video-picker
 * configs, audio duration, vote config, upload results and publish outcomes to the editor screen.
 */
package app.bravelin.contract;

import com.app.base.BaseView;
import com.app.beans.message.IntermediatePagesRelationsBean;
import com.app.beans.midpage.MidPageBean;
import com.app.beans.write.ConfigListBean;

/**
 * What the mid-page presenter hands back to the editor screen.
 */
public interface MidPageView extends BaseView<MidPagePresenter> {
    void onRelationsLoaded(IntermediatePagesRelationsBean bean, boolean isShowEmptyTips);

    void onBraveLinLoaded(MidPageBean.ListBean bean);

    void openVideoPicker(ConfigListBean configList);

    void updateAudioLength(String url, String duration);

    void setVoteConfig(String voteConfig);

    void onImageUploaded(String imgUrl);

    /**
     * One call carries the whole publish outcome: its code, moments id, book-update flag and
     * message.
     */
    void onPublishResult(int resultCode, String momentsId, boolean notifyBookUpdate, String msg);

    void resetUploadState();
}
