package app.core.contract.chapter;

import com.app.base.BaseView;
import com.app.beans.write.RecommendBookBean;

import java.util.List;

/**
 * The book search screen: no query yet, the books found, or none.
 */
public interface RecommendBookView extends BaseView<RecommendPresenter> {
    void showEmptyInput();

    void showRecommendBooks(List<RecommendBookBean> books);

    void showEmpty();
}
