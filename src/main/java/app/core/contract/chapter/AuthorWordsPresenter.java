package app.core.contract.chapter;

import com.app.base.BasePresenter;

/**
 * Loads the author-words settings of one chapter.
 */
public interface AuthorWordsPresenter extends BasePresenter {
    void fetchAuthorWordConfig(String novelId, String chapterId, String wordsType);
}
