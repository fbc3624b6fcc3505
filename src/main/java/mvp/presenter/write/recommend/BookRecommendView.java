package mvp.presenter.write.recommend;

import com.app.base.BaseView;
import com.app.beans.write.RecommendBookBean;

import java.util.List;

/**
 * The screen that edits a chapter's recommended books.
 */
public interface BookRecommendView extends BaseView<BookRecommendPresenter> {
    void showLoadingView();

    void hideLoadingView();

    void showRecommendBooks(List<RecommendBookBean> books);
}
