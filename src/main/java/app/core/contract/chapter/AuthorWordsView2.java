package app.core.contract.chapter;

import com.app.base.BaseView;
import com.app.beans.write.AuthorWordConfig;

/**
 * The author-words screen, which shows the loaded settings.
 */
public interface AuthorWordsView2 extends BaseView<AuthorWordsPresenter> {
    void showAuthorWordConfig(AuthorWordConfig config);
}
