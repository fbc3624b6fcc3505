package app.core.contract.homepage;

import com.app.base.BasePresenter;

/**
 * Loads one page of an author's articles; pageNo "1" with refresh starts over.
 */
public interface EditorArticlePresenterContract extends BasePresenter {
    void loadArticles(String authorId, String pageNo, boolean refresh);
}
