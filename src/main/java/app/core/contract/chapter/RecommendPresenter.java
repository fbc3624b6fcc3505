package app.core.contract.chapter;

import com.app.base.BasePresenter;

/**
 * Searches the books that an author may recommend under a chapter.
 */
public interface RecommendPresenter extends BasePresenter {
    void fetchRecommendBooks(String keyword, String novelId);
}
