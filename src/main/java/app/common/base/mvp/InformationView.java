package app.common.base.mvp;

import com.app.base.BaseView;
import com.app.beans.me.AuthorInfo;

/**
 * The profile screen, as its avatar presenter sees it.
 */
public interface InformationView extends BaseView<InformationPresenter> {
    void showAuthorInfo(AuthorInfo authorInfo);
}
