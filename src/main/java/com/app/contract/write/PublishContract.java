/*
 * The presenter adds nothing to BasePresenter. The view has no defaults, so a publish screen must
 * implement hiding the loader, success with the published chapter, the page message and the
 * publish time.
 */
package com.app.contract.write;

import com.app.base.BasePresenter;
import com.app.base.BaseView;
import com.app.beans.write.DialogChapterBean;
import com.app.beans.write.PublishPageMessageBean;

/**
 * The dialog chapter's publish screen and its presenter.
 */
public interface PublishContract {

    interface Presenter extends BasePresenter {
    }

    interface View extends BaseView<Presenter> {
        void hideLoading();

        void onPublishSuccess(DialogChapterBean chapter);

        void showPageMessage(PublishPageMessageBean pageMessage);

        void showPublishTime(String publishTime);
    }
}
