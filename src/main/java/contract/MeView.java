/*
 * The Me tab's screen as its presenter drives it: the presenter registers itself through
 * setPresenter, then pushes author info, fans figures, banners, operation entries and red-point
 * state into it as each request or click settles.
 */
package contract;

import com.app.author.writeplan.bean.WritePlanListBean;
import com.app.beans.me.AuthorInfo;
import com.app.beans.message.MessageBanner;

import java.util.HashMap;
import java.util.List;

/**
 * What the v3 Me tab shows for its presenter.
 */
public interface MeView {
    /**
     * Called by MePresenterImpl's constructor, before any load starts.
     */
    void setPresenter(MePresenter presenter);

    boolean isCompetitionRedPointShown();

    void onCompetitionRedPointChanged(boolean canShowCompetitionRedPoint);

    void setCompetitionRedPointVisible(boolean isShow);

    void showFollowWechat(boolean isFollow);

    void refreshCompetitionEntry();

    void showToast(String msg);

    void showFansStatistic(HashMap<String, String> statisticMap);

    void showBanners(List<MessageBanner> banners);

    void showAuthorInfo(AuthorInfo authorInfo);

    void openWritePlan(WritePlanListBean writePlanListBean);

    void showCertInfo(AuthorInfo authorInfo);

    void showOperationItems(List<MessageBanner> banners);

    void refreshRedPoints();

    void updateAuthorInfo(AuthorInfo authorInfo);
}
