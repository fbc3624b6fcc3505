package mvp.presenter.write.recommend;

import com.app.base.BasePresenter;

/**
 * The presenter of the screen that edits a chapter's recommended books.
 */
public interface BookRecommendPresenter extends BasePresenter {
}
