/*
 * Callbacks that hand one loaded page of an author's articles to the homepage tab, or report that
 * loading more failed.
 */
package app.core.contract.homepage;

import com.app.base.BaseView;
import com.app.beans.me.EditorArticleModel;
import com.app.beans.me.ListModel;

/**
 * The articles tab of an author's homepage.
 */
public interface EditorArticleView extends BaseView<EditorArticlePresenterContract> {
    void showArticles(ListModel<EditorArticleModel> listModel, boolean isRefresh, String type);

    void onLoadMoreFailed();
}
