package app.core.contract.homepage;

import com.app.base.BasePresenter;

/**
 * Loads an author's homepage and follows or unfollows the author.
 */
public interface HomepagePresenter extends BasePresenter {
    void loadHomepage(String authorGuid, boolean refresh);

    void follow(String followGuid, boolean follow);
}
